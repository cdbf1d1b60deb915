// Stand-in for TransformersLayout's item click listener: position indexes the loaded list.
package com.zaaach.transformerslayout.listener;

public interface ItemClickListener {
    void onItemClick(int position);
}
