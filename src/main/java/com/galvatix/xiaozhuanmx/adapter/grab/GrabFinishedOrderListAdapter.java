/*
 * Binds finished grabbed orders to item_grab_finished rows, looking up each order's ServiceBean by
 * sub-type to label the row and to decide which address views appear. The constructor starts
 * refreshTask on a Handler. From then on, each tick lowers every order's timeAssure in the shared
 * orders list and calls notifyDataSetChanged, so getView re-renders the remaining assurance time.
 * The task and getView read and write the same OrderInfo objects, and the task runs on the thread
 * that built the adapter, so building it on the main thread keeps ticks and binds on one thread.
 */
package com.galvatix.xiaozhuanmx.adapter.grab;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.OrderDetailActivity;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.view.AddressView;

import java.util.List;

import app.common.TimeFormatter;
import app.service.ServiceCatalog;

/**
 * Adapter for finished grabbed orders. It counts each order's assurance time down in place, once
 * per second, from construction until its fragment stops it.
 */
public class GrabFinishedOrderListAdapter extends BaseAdapter {

    public Context context;
    public List<OrderInfo> orders;
    public MainActivity activity;

    /**
     * The context must be a MainActivity or the cast throws a ClassCastException; it is kept for
     * opening order details. handler and refreshTask are field initializers, so both exist before
     * this body posts the first tick one second ahead.
     */
    public GrabFinishedOrderListAdapter(Context context, List<OrderInfo> orders) {
        activity = (MainActivity) context;
        this.context = context;
        this.orders = orders;
        handler.postDelayed(refreshTask, 1000);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views, stored as the row's tag, so that rebinding skips the lookups.
     */
    public class GrabFinishedViewHolder {
        public TextView school;
        public ImageView sexImage;
        public TextView orderType;
        public TextView price;
        public AddressView addressFrom;
        public AddressView addressTo;
        public TextView finishTime;
        public ImageView timerDelivery;
        public TextView warrantTime;
        public TextView orderContent;
        public TextView viewDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrabFinishedViewHolder holder = null;
        if (convertView == null) {
            holder = new GrabFinishedViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grab_finished, null);

            holder.school = convertView.findViewById(R.id.TextView_school);
            holder.sexImage = convertView.findViewById(R.id.ImageView_sex);
            holder.orderType = convertView.findViewById(R.id.TextView_order_type);
            holder.price = convertView.findViewById(R.id.TextView_price);
            holder.addressFrom = convertView.findViewById(R.id.AddressView_from);
            holder.addressTo = convertView.findViewById(R.id.AddressView_to);
            holder.finishTime = convertView.findViewById(R.id.TextView_finish_time);
            holder.timerDelivery = convertView.findViewById(R.id.ImageView_timer_delivery);
            holder.warrantTime = convertView.findViewById(R.id.TextView_warrant_time);
            holder.orderContent = convertView.findViewById(R.id.TextView_order_content);
            holder.viewDetail = convertView.findViewById(R.id.TextView_view_detail);
            convertView.setTag(holder);
        } else {
            holder = (GrabFinishedViewHolder) convertView.getTag();
        }
        final OrderInfo order = orders.get(position);
        // This lookup drives the order label and the address rows, and its result is used without
        // a null check, so every sub-type shown here needs a catalog entry.
        ServiceBean serviceBean = ServiceCatalog.getInstance().getServiceByType(order.getSubType());
        holder.school.setText(order.getSchoolName());
        holder.orderType.setText(serviceBean.getSrcLabel() + "订单");
        holder.price.setText("￥" + order.getPriceReceiver() + "元");
        holder.finishTime.setText(order.getArriveTime());
        holder.orderContent.setText(order.getInfo());
        // timeAssure is in milliseconds and refreshTask floors it at zero, so zero marks the end
        // of the countdown; any other value is passed to TimeFormatter in whole seconds, e.g.
        // 90500 ms becomes 90.
        if(order.getTimeAssure() != 0) {
            holder.warrantTime.setText(TimeFormatter.format(order.getTimeAssure() / 1000));
        } else {
            holder.warrantTime.setText("担保结束");
        }

        // 0: unknown, 1: male, 2: female
        switch (order.getSex()) {
            case 0:
                holder.sexImage.setImageResource(R.mipmap.ic_commn);
                break;
            case 1:
                holder.sexImage.setImageResource(R.mipmap.ic_boy);
                break;
            case 2:
                holder.sexImage.setImageResource(R.mipmap.ic_girl);
                break;
        }

        // The listener is rebound on each call so that a recycled row opens the order it currently
        // shows.
        holder.viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.startPage(activity, order.getId());
            }
        });

        // Both address views are hidden first so that a recycled row drops any address from its
        // previous order; each is shown again only if the service has that address.
        holder.addressFrom.setVisibility(View.GONE);
        holder.addressTo.setVisibility(View.GONE);

        if (serviceBean.isHasAddressFrom()) {
            holder.addressFrom.setVisibility(View.VISIBLE);
            holder.addressFrom.setTitle(serviceBean.getAddressFromTitle());
            holder.addressFrom.setValue(order.getAddFrom());
        }

        if (serviceBean.isHasAddressTo()) {
            holder.addressTo.setVisibility(View.VISIBLE);
            holder.addressTo.setTitle(serviceBean.getAddressToTitle());
            holder.addressTo.setValue(order.getAddTo());
        }

        if (order.getTimeDeliveryType() == 20250002) {
            holder.timerDelivery.setVisibility(View.VISIBLE);
        } else {
            holder.timerDelivery.setVisibility(View.GONE);
        }

        //for all timer delivery images no visible
        holder.timerDelivery.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * A no-argument Handler posts to the Looper of the thread that creates the adapter.
     */
    public Handler handler = new Handler();
    // Counts down each order's assurance time once per second
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!orders.isEmpty()) {
                // Iterates by index and writes each order back with set; the element is the same
                // object, so setTimeAssure has already made the change.
                for (int i = 0; i < orders.size(); i++) {
                    OrderInfo order = orders.get(i);
                    long ms = order.getTimeAssure();
                    // Each tick takes 1000 ms off a non-zero value, stopping at zero. Zero is left
                    // as is, which the row shows as assurance ended.
                    if(ms !=0 ){
                        // For example, 2500 becomes 1500, then 500, then 0, and stays at 0 on
                        // later ticks.
                        ms = Math.max(0, ms - 1000);
                    }
                    order.setTimeAssure(ms);
                    orders.set(i, order);
                }
                // Redraws once per tick, and only when there are orders to update.
                notifyDataSetChanged();
            }
            // Reposted on every run, even when the list is empty, so ticks continue until the
            // callbacks are removed from handler.
            handler.postDelayed(this, 1000);
        }
    };
}
