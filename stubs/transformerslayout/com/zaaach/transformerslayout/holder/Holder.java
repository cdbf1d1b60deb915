// Stand-in for TransformersLayout's Holder (com.zaaach.transformerslayout.holder): wraps one inflated
// item view and fills it with one item.
package com.zaaach.transformerslayout.holder;

import android.view.View;

public abstract class Holder<T> {
    public final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
    }

    /** Shows item, the position-th entry of the loaded list. */
    public abstract void onBind(T item, int position);
}
