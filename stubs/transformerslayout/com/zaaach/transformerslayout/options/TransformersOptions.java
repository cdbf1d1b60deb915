// Stand-in for TransformersLayout's options (grid shape, paging and scroll bar look), made by OptionsBuilder.
package com.zaaach.transformerslayout.options;

public class TransformersOptions {
    public int lines = 1;
    public int spanCount = 5;
    public boolean pagingMode;
    public int scrollBarWidth;
    public int scrollBarHeight;
    public float scrollBarRadius;
    public int scrollBarTopMargin;
    public int scrollBarTrackColor = 0xFFE5E5E5;
    public int scrollBarThumbColor = 0xFF888888;
}
