/*
 * Renders orders with a layout chosen by the stage held in the public viewType field.
 * getItemViewType returns that same value for every position, so all rows in one adapter share a
 * layout. onCreateViewHolder maps the value to one of four layouts and wraps each in an
 * OrderFinishedHolder. There is no constructor, so callers must assign context, orders and
 * viewType before the adapter is attached.
 */
package com.galvatix.xiaozhuanmx.adapter.waimai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.waimai.WaimaiOrderBean;
import com.galvatix.xiaozhuanmx.holder.order.OrderFinishedHolder;

import java.util.List;

/**
 * 订单列表适配器
 */
public class WaimaiOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<WaimaiOrderBean> orders;
    /**
     * 2 准备中
     * 3 待取餐
     * 4 配送中
     * 5 已完成
     */
    public int viewType;

    @Override
    public int getItemCount() {
        // orders must already be assigned when the RecyclerView first asks for the count.
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position, so changing viewType and then notifying makes the RecyclerView create
        // holders from the new layout for every order.
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // For example, viewType 4 inflates item_waimai_order_sending and 5 inflates
        // item_waimai_order_finished.
        switch (viewType) {
            case 2:
                // context must be set by this point, because it is the inflater's source.
                View makingView = LayoutInflater.from(context).inflate(R.layout.item_waimai_order_making, parent, false);
                holder = new OrderFinishedHolder(makingView);
                break;
            case 3:
                View madeView = LayoutInflater.from(context).inflate(R.layout.item_waimai_order_made, parent, false);
                holder = new OrderFinishedHolder(madeView);
                break;
            case 4:
                View sendingView = LayoutInflater.from(context).inflate(R.layout.item_waimai_order_sending, parent, false);
                holder = new OrderFinishedHolder(sendingView);
                break;
            case 5:
                View finishedView = LayoutInflater.from(context).inflate(R.layout.item_waimai_order_finished, parent, false);
                holder = new OrderFinishedHolder(finishedView);
                break;
        }
        return holder;
    }
}
