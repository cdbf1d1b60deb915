// Stand-in for the Matisse photo picker library (com.zhihu.matisse): the settings of one pick.
package com.zhihu.matisse;

import android.content.Context;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Grid size, thumbnail scale, orientation, counters, preview, camera tile and image engine only
 * shape Matisse's own grid; the system picker draws its own, so they are taken and not used.
 */
public final class SelectionCreator {

    /** The settings of the last pick started, read by Matisse.obtainResult. */
    static SelectionCreator current;

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    final Context context;
    final List<Filter> filters = new ArrayList<>();
    int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
        this.context = matisse.getContext().getApplicationContext();
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine engine) {
        return this;
    }

    public SelectionCreator showPreview(boolean showPreview) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    /** Opens the system picker for the chosen types; several items may be picked when maxSelectable > 1. */
    public void forResult(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.mimeType;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        current = this;
        matisse.startForResult(intent, requestCode);
    }
}
