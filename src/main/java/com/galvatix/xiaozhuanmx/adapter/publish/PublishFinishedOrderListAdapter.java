/*
 * Binds each OrderInfo in the orders list to a row, reusing rows through a FinishedViewHolder kept
 * in the view tag. Each row shows a countdown of the order's assure time. The constructor starts
 * refreshTask on a Handler, and each second that task lowers every nonzero getTimeAssure by 1000
 * down to 0. It then calls notifyDataSetChanged, so getView redraws the countdown and hides the
 * request-service button once the time reaches 0. The task reposts itself after every run, whether
 * or not the list is empty.
 */
package com.galvatix.xiaozhuanmx.adapter.publish;

import android.annotation.SuppressLint;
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
import com.galvatix.xiaozhuanmx.activity.RequestServiceActivity;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.view.AddressView;

import java.util.List;

import app.common.TimeFormatter;
import app.service.ServiceCatalog;

/**
 * 订单列表的adapter
 */
public class PublishFinishedOrderListAdapter extends BaseAdapter {
    /**
     * The refresh task writes the lowered times back into this list, so the caller holding the
     * same list sees them too.
     */
    public List<OrderInfo> orders;
    public Context context;
    public MainActivity activity;

    public PublishFinishedOrderListAdapter(Context context, List<OrderInfo> orders) {
        this.activity = (MainActivity) context;
        this.context = context;
        this.orders = orders;

        // Field initialisers run before the constructor body, so handler and refreshTask are
        // already set here. The first tick comes one second after construction.
        handler.postDelayed(refreshTask, 1000);
    }

    /**
     * A Handler built with no Looper argument binds to the current thread's Looper. The adapter
     * must therefore be created on a thread that has one, such as the main thread, where
     * notifyDataSetChanged is safe to call.
     */
    public Handler handler = new Handler();
    // 每秒递减担保剩余时间并刷新列表
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // An empty list skips only the update and the notify. The repost below still runs.
            if (!orders.isEmpty()) {
                for (int i = 0; i < orders.size(); i++) {
                    OrderInfo orderInfo = orders.get(i);
                    long timeAssure = orderInfo.getTimeAssure();
                    // Zero means the time has run out and stays 0. From 1500 the next tick gives
                    // 500, and the tick after that gives max(0, -500), which is 0.
                    if (timeAssure != 0) {
                        timeAssure = Math.max(0, timeAssure - 1000);
                    }
                    orderInfo.setTimeAssure(timeAssure);
                    orders.set(i, orderInfo);
                }
                // Rebinds the visible rows every second, which is how the countdown text and the
                // button visibility stay current.
                PublishFinishedOrderListAdapter.this.notifyDataSetChanged();
            }
            handler.postDelayed(this, 1000);
        }
    };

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
        // The id is just the position, so ids are not stable when orders change.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        FinishedViewHolder viewHolder;
        // Inflates and looks up views only when there is no recycled row to reuse.
        if (view == null) {
            viewHolder = new FinishedViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_publish_finished, null);

            viewHolder.schoolView = view.findViewById(R.id.TextView_school);
            viewHolder.sexView = view.findViewById(R.id.ImageView_sex);
            viewHolder.orderTypeView = view.findViewById(R.id.TextView_order_type);
            viewHolder.priceView = view.findViewById(R.id.TextView_price);
            viewHolder.fromAddressView = view.findViewById(R.id.AddressView_from);
            viewHolder.toAddressView = view.findViewById(R.id.AddressView_to);
            viewHolder.finishTimeView = view.findViewById(R.id.TextView_finish_time);
            viewHolder.timerView = view.findViewById(R.id.ImageView_timer_delivery);
            viewHolder.warrantTimeView = view.findViewById(R.id.TextView_warrant_time);
            viewHolder.contentView = view.findViewById(R.id.TextView_order_content);
            viewHolder.detailView = view.findViewById(R.id.TextView_view_detail);
            viewHolder.requestServiceView = view.findViewById(R.id.TextView_request_service);

            view.setTag(viewHolder);
        } else {
            viewHolder = (FinishedViewHolder) view.getTag();
        }

        final OrderInfo order = orders.get(position);
        // getServiceByType must return a bean for each sub type shown, because its label and
        // address flags are read with no null check.
        ServiceBean serviceBean = ServiceCatalog.getInstance().getServiceByType(order.getSubType());

        viewHolder.schoolView.setText(order.getSchoolName());
        viewHolder.orderTypeView.setText(serviceBean.getSrcLabel() + "订单");
        viewHolder.priceView.setText("￥" + order.getPriceAll() + "元");
        viewHolder.finishTimeView.setText(order.getTimeComplete());
        viewHolder.contentView.setText(order.getInfo());
        // The assure time is kept in milliseconds and shown in seconds: 65000 gives
        // format(65). The request-service button is shown only while time remains.
        if (order.getTimeAssure() != 0) {
            viewHolder.warrantTimeView.setText(
                    TimeFormatter.format(order.getTimeAssure() / 1000));
            viewHolder.requestServiceView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.warrantTimeView.setText("担保结束");
            viewHolder.requestServiceView.setVisibility(View.GONE);
        }

        // 设置性别
        switch (order.getSex()) {
            // Only 0, 1 and 2 set an icon. Any other value keeps the icon from the row's previous
            // order.
            case 0:
                viewHolder.sexView.setImageResource(R.mipmap.ic_commn);
                break;
            case 1:
                viewHolder.sexView.setImageResource(R.mipmap.ic_boy);
                break;
            case 2:
                viewHolder.sexView.setImageResource(R.mipmap.ic_girl);
                break;

        }

        // 设置详情按钮
        viewHolder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons open a page by the order id. They are set again on each bind, so a
                // recycled row opens its current order.
                OrderDetailActivity.startPage(activity, order.getId());
            }
        });

        // 申请客服
        viewHolder.requestServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestServiceActivity.start(context, order.getId());
            }
        });

        // 设置地址
        viewHolder.fromAddressView.setVisibility(View.GONE);
        // Both address views are hidden first and shown again only when the service's flags ask
        // for them. This keeps a recycled row from showing stale addresses.
        viewHolder.toAddressView.setVisibility(View.GONE);
        if (serviceBean.isHasAddressFrom()) {
            viewHolder.fromAddressView.setVisibility(View.VISIBLE);
            viewHolder.fromAddressView.setTitle(serviceBean.getAddressFromTitle());
            viewHolder.fromAddressView.setValue(order.getAddFrom());
        }
        if (serviceBean.isHasAddressTo()) {
            viewHolder.toAddressView.setVisibility(View.VISIBLE);
            viewHolder.toAddressView.setTitle(serviceBean.getAddressToTitle());
            viewHolder.toAddressView.setValue(order.getAddTo());
        }

        // 处理计时器显示
        if (order.getTimeDeliveryType() == 20250002) {
            viewHolder.timerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timerView.setVisibility(View.GONE);
        }

        // 计时器图标在此列表中始终隐藏
        viewHolder.timerView.setVisibility(View.GONE);

        return view;
    }


    /**
     * Holds one row's views so that rebinding, which happens every second, needs no findViewById
     * calls.
     */
    public class FinishedViewHolder {
        public TextView schoolView;  // 学校信息
        public ImageView sexView;
        public TextView orderTypeView;
        public TextView priceView;
        public AddressView fromAddressView;
        public AddressView toAddressView;
        public TextView finishTimeView;
        public ImageView timerView;
        public TextView warrantTimeView;
        public TextView contentView;
        public TextView detailView;
        public TextView requestServiceView;
    }
}
