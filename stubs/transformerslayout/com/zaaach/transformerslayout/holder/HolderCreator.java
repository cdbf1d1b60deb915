// Stand-in for TransformersLayout's holder creator: names the item layout and wraps each inflated view.
package com.zaaach.transformerslayout.holder;

import android.view.View;

public interface HolderCreator<T> {
    Holder<T> createHolder(View view);

    int getLayoutId();
}
