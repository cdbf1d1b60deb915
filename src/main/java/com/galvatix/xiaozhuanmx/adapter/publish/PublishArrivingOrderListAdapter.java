/*
 * Binds each PublishArrivingOrderBean in the orders list to a row and reuses inflated rows through
 * an ArrivingViewHolder kept in the view tag. For each order, ServiceCatalog supplies a
 * ServiceBean keyed by the order's sub type, which gives the type label and decides which address
 * fields appear. The cancel, urge and overtime-cancel taps first check the order's own flags. When
 * those flags allow it, they pass the order to the OrderActionListener installed by
 * setActionListener. The call and chat taps go straight to PhoneUtil and ConversationActivity.
 * Rows read the list live, so a change to it shows after notifyDataSetChanged.
 */
package com.galvatix.xiaozhuanmx.adapter.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.ConversationActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.DeliveryInfoListAdapter;
import com.galvatix.xiaozhuanmx.adapter.PhotoListAdapter;
import com.galvatix.xiaozhuanmx.bean.PublishArrivingOrderBean;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.view.AddressView;

import java.util.List;

import event.bus.core.ChatManager;

import app.util.ToastUtils;

import app.common.PhoneUtil;
import app.service.ServiceCatalog;
import app.share.dialog.DialogHelper;

/**
 * 订单列表的adapter
 */
public class PublishArrivingOrderListAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list as it is, so getCount, getItem and getView all
     * index the list the caller keeps changing.
     */
    public List<PublishArrivingOrderBean> orders;
    public Context context;
    /**
     * Stays null until setActionListener is called, and every tap handler checks for null, so
     * allowed taps do nothing until a listener is set.
     */
    public OrderActionListener actionListener;
    /**
     * The same object as context, cast once, and used as the host for DialogHelper messages.
     */
    public MainActivity activity;

    /**
     * The context must be a MainActivity, or the cast throws ClassCastException before any field
     * is set.
     */
    public PublishArrivingOrderListAdapter(Context context, List<PublishArrivingOrderBean> orders) {
        this.activity = (MainActivity) context;
        this.context = context;
        this.orders = orders;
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
        // The id is just the position, so ids are not stable when orders are added or removed.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ArrivingViewHolder viewHolder;
        // A row is inflated and searched only when the list has no recycled view to offer. Its two
        // RecyclerViews get their layout managers and adapters once here, and later binds only
        // swap the data.
        if (view == null) {
            viewHolder = new ArrivingViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_publish_arriving, null);

            viewHolder.schoolView = view.findViewById(R.id.TextView_school);
            viewHolder.sexView = view.findViewById(R.id.ImageView_sex);
            viewHolder.orderTypeView = view.findViewById(R.id.TextView_order_type);
            viewHolder.priceView = view.findViewById(R.id.TextView_price);
            viewHolder.realMoneyView = view.findViewById(R.id.TextView_real_money);
            viewHolder.createTimeView = view.findViewById(R.id.TextView_create_time);
            viewHolder.hopeTimeView = view.findViewById(R.id.TextView_hope_time);
            viewHolder.timerView = view.findViewById(R.id.ImageView_timer_delivery);
            viewHolder.fromAddressView = view.findViewById(R.id.AddressView_from);
            viewHolder.toAddressView = view.findViewById(R.id.AddressView_to);
            viewHolder.contactView = view.findViewById(R.id.TextView_contact_info);
            viewHolder.callView = view.findViewById(R.id.ImageView_call_to_auth);
            viewHolder.contentView = view.findViewById(R.id.TextView_order_content);
            viewHolder.privateMsgView = view.findViewById(R.id.TextView_private_msg);
            viewHolder.chatLayout = view.findViewById(R.id.LinearLayout_chat);
            viewHolder.cancelView = view.findViewById(R.id.TextView_cancel);
            viewHolder.urgeView = view.findViewById(R.id.TextView_urge);
            viewHolder.overtimeCancelView = view.findViewById(R.id.TextView_cancel_by_time_out);
            viewHolder.deliveryList = view.findViewById(R.id.RecyclerView_delivery);
            viewHolder.photoList = view.findViewById(R.id.RecyclerView_photos);

            viewHolder.photoAdapter = new PhotoListAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                    RecyclerView.HORIZONTAL, false);
            viewHolder.photoList.setLayoutManager(layoutManager);
            viewHolder.photoList.setAdapter(viewHolder.photoAdapter);

            viewHolder.deliveryAdapter = new DeliveryInfoListAdapter(context);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                    RecyclerView.VERTICAL, false);
            viewHolder.deliveryList.setLayoutManager(linearLayoutManager);
            viewHolder.deliveryList.setAdapter(viewHolder.deliveryAdapter);

            // The tag is how the else branch below gets the holder back without calling
            // findViewById again.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ArrivingViewHolder) view.getTag();
        }

        // Declared final so that each listener below captures this position's order. Every
        // listener is set again on each bind, so a recycled row never acts on the order it showed
        // before.
        final PublishArrivingOrderBean order = orders.get(position);
        // getServiceByType must return a bean for every sub type shown, because its label and
        // address flags are read with no null check.
        ServiceBean serviceBean = ServiceCatalog.getInstance().getServiceByType(order.getSubType());
        viewHolder.schoolView.setText(order.getSchoolName());
        viewHolder.orderTypeView.setText(serviceBean.getSrcLabel() + "订单");
        // Price shows getPriceAll and real money what was paid, getPrice.
        viewHolder.priceView.setText("￥" + order.getPriceAll() + "元");
        viewHolder.realMoneyView.setText("￥" + order.getPrice() + "元");
        viewHolder.createTimeView.setText(order.getTimeCreat());
        viewHolder.hopeTimeView.setText(order.getTimePublish());
        viewHolder.contactView.setText(order.getNameReceiverReal() + " " + order.getTelReceiver());
        viewHolder.contentView.setText(order.getInfo());
        viewHolder.privateMsgView.setText(order.getInfoPrivate());
        // getInfoPrivate must not be null. The whole parent of the message view is hidden or
        // shown, and both cases are set on each bind because rows are recycled.
        if (order.getInfoPrivate().isEmpty()) {
            ((View) viewHolder.privateMsgView.getParent()).setVisibility(View.GONE);
        } else {
            ((View) viewHolder.privateMsgView.getParent()).setVisibility(View.VISIBLE);
        }

        viewHolder.callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 调用拨号并填入号码
                PhoneUtil.dial(context, order.getTelReceiver());
            }
        });

        // 设置性别
        switch (order.getSex()) {
            // Only 0, 1 and 2 set an icon. Any other value leaves whatever icon the recycled row
            // last showed.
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

        // 设置地址
        viewHolder.fromAddressView.setVisibility(View.GONE);
        viewHolder.toAddressView.setVisibility(View.GONE);
        // Both address views were hidden first, so a row reused from a service with addresses does
        // not keep them. Each one is shown again only if this service asks for it, with the
        // service's title and the order's value.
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

        // 设置按钮是否可用
        if (order.isCancleable()) {
            // A disabled view receives no clicks. This means the isCancleable check in the click
            // handler matters only when the flag changes after this bind.
            viewHolder.cancelView.setEnabled(true);
            viewHolder.cancelView.setTextColor(ContextCompat.getColor(context, R.color.common_enable_text));
            viewHolder.cancelView.setBackgroundColor(ContextCompat.getColor(context, R.color.common_enable_bg));
        } else {
            viewHolder.cancelView.setEnabled(false);
            viewHolder.cancelView.setTextColor(ContextCompat.getColor(context, R.color.common_disable_text));
            viewHolder.cancelView.setBackgroundColor(ContextCompat.getColor(context, R.color.common_disable_bg));
        }

        viewHolder.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls ChatManager with the order before opening the conversation. The receiver's
                // uid is passed as a string, together with the receiver's name.
                ChatManager.getInstance().removeMsgLimit(order);
                ConversationActivity.start(
                        context, String.valueOf(order.getUidReceiver()), order.getNameReceiver());
            }
        });

        viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!order.isCancleable()) {
                    ToastUtils.showToast("接单已超过3分钟，不可取消");
                    return;
                }
                if (actionListener != null) {
                    actionListener.onCancel(order);
                }
            }
        });

        // The urge button is only recoloured and never disabled, so every tap reaches its handler.
        // The handler checks isHadCallHurry before isHurryAble, so an order already urged gets
        // that message even when it is also not yet hurryable.
        if (order.isHurryAble()){
            viewHolder.urgeView.setTextColor(ContextCompat.getColor(
                    context, R.color.common_enable_text));
            viewHolder.urgeView.setBackgroundColor(ContextCompat.getColor(
                    context, R.color.common_enable_bg));
        } else {
            viewHolder.urgeView.setTextColor(ContextCompat.getColor(
                    context, R.color.common_disable_text));
            viewHolder.urgeView.setBackgroundColor(ContextCompat.getColor(
                    context, R.color.common_disable_bg));
        }

        // viewHolder is assigned in two branches, so it is not effectively final. This final copy
        // lets the anonymous class hand the urge button to onHurry.
        final ArrivingViewHolder holder = viewHolder;
        viewHolder.urgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (order.isHadCallHurry()){
                    DialogHelper.getInstance().showMessage(activity,
                            "温馨提示", "您已经催过了，等等再催吧");
                    return;
                }
                if (!order.isHurryAble()){
                    DialogHelper.getInstance().showMessage(activity,
                            "温馨提示", "订单才被接不久，等等再催吧");
                    return;
                }

                if (actionListener != null) {
                    actionListener.onHurry(holder.urgeView, order);
                }
            }
        });

        // The overtime-cancel button keeps white text on the primary colour in both cases. Only
        // its alpha shows the state, 1.0 when allowed and 0.5 otherwise, and it stays clickable,
        // so the handler checks the flag again at tap time.
        if (order.isOvertimeable()) {
            viewHolder.overtimeCancelView.setTextColor(Color.WHITE);
            viewHolder.overtimeCancelView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorPrimary));
            viewHolder.overtimeCancelView.setAlpha(1.0f);
        } else {
            viewHolder.overtimeCancelView.setTextColor(Color.WHITE);
            viewHolder.overtimeCancelView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorPrimary));
            viewHolder.overtimeCancelView.setAlpha(0.5f);
        }
        viewHolder.overtimeCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!order.isOvertimeable()) {
                    ToastUtils.showToast("现在不可取消");
                    return;
                }

                if (actionListener != null) {
                    actionListener.onCancelOvertime(order);
                }
            }
        });

        // 处理配图和物流信息显示
        if (order.getListExpress() == null || order.getListExpress().size() == 0) {
            // Express entries win over photos. When the express list has any entries, the delivery
            // list shows and the photo container hides. When it is null or empty, the delivery
            // list hides and the photo container shows only if getImgs has at least one entry.
            viewHolder.deliveryList.setVisibility(View.GONE);
            ((View) viewHolder.photoList.getParent()).setVisibility(View.VISIBLE);

            if (order.getImgs() != null && order.getImgs().size() != 0) {
                ((View) viewHolder.photoList.getParent()).setVisibility(View.VISIBLE);
                viewHolder.photoAdapter.setPhotos(order.getImgs());
            } else {
                ((View) viewHolder.photoList.getParent()).setVisibility(View.GONE);
            }
        } else {
            viewHolder.deliveryAdapter.setDeliveries(order.getListExpress());
            viewHolder.deliveryList.setVisibility(View.VISIBLE);
            ((View) viewHolder.photoList.getParent()).setVisibility(View.GONE);
        }

        // 处理计时器显示
        if (order.getTimeDeliveryType() == 20250002) {
            // The timer icon appears only when getTimeDeliveryType equals exactly 20250002.
            viewHolder.timerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timerView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Replaces any earlier listener. Passing null turns off all three callbacks.
     */
    public void setActionListener(OrderActionListener listener) {
        this.actionListener = listener;
    }


    /**
     * Holds one row's views and its two nested list adapters, so that rebinding needs no lookups.
     */
    public class ArrivingViewHolder {
        public TextView schoolView;  // 学校信息
        public ImageView sexView;
        public TextView orderTypeView;
        public TextView priceView;
        public TextView realMoneyView;
        public TextView createTimeView;
        public TextView hopeTimeView;
        public AddressView fromAddressView;
        public AddressView toAddressView;
        public TextView contactView;
        public ImageView callView;
        public TextView contentView;
        public TextView privateMsgView;
        public LinearLayout chatLayout;
        public TextView cancelView;
        public TextView urgeView;
        public TextView overtimeCancelView;
        public RecyclerView photoList;
        public PhotoListAdapter photoAdapter;
        public RecyclerView deliveryList;
        public DeliveryInfoListAdapter deliveryAdapter;
        public ImageView timerView;
    }

    /**
     * The adapter calls these only after its own state checks pass. onHurry also receives the urge
     * button of the tapped row.
     */
    public interface OrderActionListener {
        void onCancel(PublishArrivingOrderBean order);    // 取消订单
        void onHurry(TextView textView, PublishArrivingOrderBean order);   // 催单
        void onCancelOvertime(PublishArrivingOrderBean order);   // 超时取消
    }
}
