package com.galvatix.xiaozhuanmx.holder.order;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one row of the takeout order list; the rows show their layout as inflated.
 */
public class OrderFinishedHolder extends RecyclerView.ViewHolder {

    public OrderFinishedHolder(@NonNull View itemView) {
        super(itemView);
    }
}
