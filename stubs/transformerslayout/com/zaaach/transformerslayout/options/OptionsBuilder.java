// Stand-in for TransformersLayout's options builder.
package com.zaaach.transformerslayout.options;

public class OptionsBuilder {
    private final TransformersOptions options = new TransformersOptions();

    /** Rows per page. */
    public OptionsBuilder lines(int lines) {
        options.lines = Math.max(1, lines);
        return this;
    }

    /** Columns per page. */
    public OptionsBuilder spanCount(int spanCount) {
        options.spanCount = Math.max(1, spanCount);
        return this;
    }

    /** true snaps scrolling to whole pages. */
    public OptionsBuilder pagingMode(boolean pagingMode) {
        options.pagingMode = pagingMode;
        return this;
    }

    public OptionsBuilder scrollBarWidth(int width) {
        options.scrollBarWidth = width;
        return this;
    }

    public OptionsBuilder scrollBarHeight(int height) {
        options.scrollBarHeight = height;
        return this;
    }

    public OptionsBuilder scrollBarRadius(float radius) {
        options.scrollBarRadius = radius;
        return this;
    }

    public OptionsBuilder scrollBarTopMargin(int margin) {
        options.scrollBarTopMargin = margin;
        return this;
    }

    public OptionsBuilder scrollBarTrackColor(int color) {
        options.scrollBarTrackColor = color;
        return this;
    }

    public OptionsBuilder scrollBarThumbColor(int color) {
        options.scrollBarThumbColor = color;
        return this;
    }

    public TransformersOptions build() {
        return options;
    }
}
