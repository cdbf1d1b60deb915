/*
 * Binds a list of orders that are waiting to arrive into recycled row views, and runs a one-second
 * countdown over the same list. The constructor posts countdownTask on the handler, and the task
 * reschedules itself. Each tick lowers every order's remaining time and calls
 * notifyDataSetChanged, so getView rebuilds the visible rows from the updated data. Cancel and
 * finish taps first ask for confirmation, then pass the order to the listener set through
 * setActionListener. Chat taps record the order with ChatManager and open a conversation with the
 * order's publisher.
 */
package com.galvatix.xiaozhuanmx.adapter.grab;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.ConversationActivity;
import com.galvatix.xiaozhuanmx.adapter.DeliveryInfoListAdapter;
import com.galvatix.xiaozhuanmx.adapter.PhotoListAdapter;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.view.AddressView;
import com.galvatix.xiaozhuanmx.widget.CallView;

import java.util.List;

import event.bus.core.ChatManager;

import app.common.PhoneUtil;
import app.common.TimeFormatter;
import app.service.ServiceCatalog;
import app.share.dialog.DialogHelper;
import app.util.ToastUtils;

public class GrabWaitingArriveOrderListAdapter extends BaseAdapter {
    public Context context;
    /**
     * This list is shared by getView and the countdown task, which changes the remaining time of
     * its elements in place.
     */
    public List<OrderInfo> orders;
    public OrderActionListener actionListener;

    /**
     * A no-argument Handler uses the Looper of the thread that builds it, so the adapter must be
     * built on the UI thread for the countdown's notifyDataSetChanged to run there.
     */
    public Handler handler = new Handler();

    public GrabWaitingArriveOrderListAdapter(Context context, List<OrderInfo> orders) {
        this.context = context;
        this.orders = orders;
        // countdownTask is written below the constructor, but field initializers run before the
        // constructor body, so it is not null when posted here.
        handler.postDelayed(countdownTask, 1000);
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
        // Using the position as the id means ids follow row order, not the order's identity.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        View contentView = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout's root layout params are not applied.
            contentView = LayoutInflater.from(context).inflate(R.layout.item_grab_waitting_arrive, null);
            holder.schoolText = contentView.findViewById(R.id.TextView_school);
            holder.sexIcon = contentView.findViewById(R.id.ImageView_sex);
            holder.orderTypeText = contentView.findViewById(R.id.TextView_order_type);
            holder.priceText = contentView.findViewById(R.id.TextView_price);
            holder.limitTimeText = contentView.findViewById(R.id.TextView_limit_time);
            holder.timerIcon = contentView.findViewById(R.id.ImageView_timer_delivery);
            holder.fromAddress = contentView.findViewById(R.id.AddressView_from);
            holder.toAddress = contentView.findViewById(R.id.AddressView_to);
            holder.contactText = contentView.findViewById(R.id.TextView_contact_info);
            holder.phoneView = contentView.findViewById(R.id.CallView_phone);
            holder.contentText = contentView.findViewById(R.id.TextView_order_content);
            holder.cancelText = contentView.findViewById(R.id.TextView_cancel);
            holder.finishText = contentView.findViewById(R.id.TextView_finish);
            holder.chatLayout = contentView.findViewById(R.id.LinearLayout_chat);
            holder.privateMsgText = contentView.findViewById(R.id.TextView_private_msg);
            holder.photosRecycler = contentView.findViewById(R.id.RecyclerView_photos);
            holder.deliveryRecycler = contentView.findViewById(R.id.RecyclerView_delivery);

            // Each row gets its own photo and delivery adapters, created once per inflated view
            // and then reused with the ViewHolder.
            holder.photoAdapter = new PhotoListAdapter(context);
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            holder.photosRecycler.setLayoutManager(manager);
            holder.photosRecycler.setAdapter(holder.photoAdapter);

            holder.deliveryAdapter = new DeliveryInfoListAdapter(context);
            LinearLayoutManager dManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            holder.deliveryRecycler.setLayoutManager(dManager);
            holder.deliveryRecycler.setAdapter(holder.deliveryAdapter);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            contentView = view;
        }

        final OrderInfo order = orders.get(position);
        // The result is used with no null check, so every sub-type that appears must resolve to a
        // ServiceBean.
        final ServiceBean service = ServiceCatalog.getInstance().getServiceByType(order.getSubType());

        holder.schoolText.setText(order.getSchoolName());
        holder.orderTypeText.setText(service.getSrcLabel() + "订单");
        holder.priceText.setText("￥" + order.getPriceReceiver() + "元");
        holder.contactText.setText(order.getContactName());
        holder.phoneView.setPhone(order.getContactTel());
        holder.contentText.setText(order.getInfo());
        holder.privateMsgText.setText(order.getInfoPrivate());
        // Remaining time is in milliseconds; the countdown clamps it to exactly 0, so this
        // equality reliably catches expiry.
        if (order.getTimeRemained() == 0) {
            holder.limitTimeText.setText("订单已超时");
            holder.limitTimeText.setTextColor(Color.GRAY);
        } else {
            // For example, 65000 ms remaining becomes 65 seconds before TimeFormatter turns it
            // into text.
            holder.limitTimeText.setText(TimeFormatter.format(order.getTimeRemained() / 1000));
            holder.limitTimeText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        // Both address views are hidden first because the row may be recycled from an order whose
        // service showed them.
        holder.fromAddress.setVisibility(View.GONE);
        holder.toAddress.setVisibility(View.GONE);
        if (service.isHasAddressFrom()) {
            holder.fromAddress.setVisibility(View.VISIBLE);
            holder.fromAddress.setTitle(service.getAddressFromTitle());
            holder.fromAddress.setValue(order.getAddFrom());
        }
        if (service.isHasAddressTo()) {
            holder.toAddress.setVisibility(View.VISIBLE);
            holder.toAddress.setTitle(service.getAddressToTitle());
            holder.toAddress.setValue(order.getAddTo());
        }

        // A new listener is attached on every bind so the recycled view dials the current order's
        // number.
        holder.phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.dial(context, order.getContactTel());
            }
        });

        // Hides or shows the parent container of the private message, so the whole section
        // disappears; getInfoPrivate must not return null here.
        if (order.getInfoPrivate().isEmpty()){
            ((View)holder.privateMsgText.getParent()).setVisibility(View.GONE);
        }
        else {
            ((View)holder.privateMsgText.getParent()).setVisibility(View.VISIBLE);
        }

        // Only sex codes 0, 1 and 2 set an icon; any other code leaves the image as it was.
        switch (order.getSex()){
            case 0:
                holder.sexIcon.setImageResource(R.mipmap.ic_commn);
                break;
            case 1:
                holder.sexIcon.setImageResource(R.mipmap.ic_boy);
                break;
            case 2:
                holder.sexIcon.setImageResource(R.mipmap.ic_girl);
                break;
        }

        // Colours follow isCancleable at bind time; the countdown's rebinds each second refresh
        // them.
        if (order.isCancleable()) {
            holder.cancelText.setTextColor(ContextCompat.getColor(context, R.color.common_enable_text));
            holder.cancelText.setBackgroundColor(ContextCompat.getColor(context, R.color.common_enable_bg));
        }
        else {
            holder.cancelText.setTextColor(ContextCompat.getColor(context, R.color.common_disable_text));
            holder.cancelText.setBackgroundColor(ContextCompat.getColor(context, R.color.common_disable_bg));
        }
        holder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelability is checked again at tap time, so a disabled-looking button shows a
                // toast and returns instead of opening the dialog.
                if (!order.isCancleable()) {
                    ToastUtils.showToast(" 接单已超过3分钟，不可取消");
                    return;
                }
                // The cast requires the adapter's context to be an AppCompatActivity.
                DialogHelper.getInstance().showConfirm((AppCompatActivity) context, "温馨提示", "你确定要取消此订单吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The listener is read when the user confirms, not when the row is bound,
                        // so a listener set later is still used.
                        OrderActionListener listener = actionListener;
                        if (listener != null)
                            listener.onCancel(order);
                    }
                });
            }
        });
        holder.finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().showConfirm((AppCompatActivity) context, "确认送达", "你确定已经完成订单委托了吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        OrderActionListener listener = actionListener;
                        if (listener != null)
                            listener.onFinish(order);
                    }
                });
            }
        });
        holder.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is stored in ChatManager before the conversation starts, keyed by the
                // publisher's id turned into a string.
                ChatManager.getInstance().setCurrentOrder(order);
                ConversationActivity.start(context, String.valueOf(order.getUidPublisher()), order.getNamePublisher());
            }
        });

        // An express list takes precedence: when it has entries, the photo container is hidden and
        // only deliveries show.
        if (order.getListExpress() == null || order.getListExpress().size() == 0 ){
            holder.deliveryRecycler.setVisibility(View.GONE);
            ((View)holder.photosRecycler.getParent()).setVisibility(View.VISIBLE);
            // With no express entries, the photo container is shown only when there is at least
            // one image.
            if (order.getImgs() == null || order.getImgs().size() == 0) {
                ((View) holder.photosRecycler.getParent()).setVisibility(View.GONE);
            }else{
                ((View) holder.photosRecycler.getParent()).setVisibility(View.VISIBLE);
                holder.photoAdapter.setPhotos(order.getImgs());
            }
        }else{
            holder.deliveryAdapter.setDeliveries(order.getListExpress());
            holder.deliveryRecycler.setVisibility(View.VISIBLE);
            ((View)holder.photosRecycler.getParent()).setVisibility(View.GONE);
        }
        // The timer icon is shown only for this one delivery type code; every other code hides it.
        if (order.getTimeDeliveryType() == 20250002){
            holder.timerIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.timerIcon.setVisibility(View.GONE);
        }

        return contentView;
    }

    // Counts every order's remaining time down by one second, once per second.
    public Runnable countdownTask = new Runnable() {
        // The task runs on the handler's thread, so it changes orders on the same thread where
        // getView reads them.
        @Override
        public void run() {
            // With an empty list, nothing is updated or notified, but the task still reschedules
            // itself below.
            if (!orders.isEmpty()){
                for (int i = 0; i < orders.size(); i++) {
                    OrderInfo info = orders.get(i);
                    long remain = info.getTimeRemained();
                    // Remaining times that are already 0 are left alone; any other value drops by
                    // 1000 and is clamped at 0, so 1500 becomes 500 and then 0.
                    if (remain != 0)
                        remain = Math.max(0, remain - 1000);
                    info.setTimeRemained(remain);
                    // This writes back the same object that was changed in place, leaving the
                    // list's contents unchanged apart from that change.
                    orders.set(i, info);
                }
                // This triggers getView for the visible rows, which rebuilds every text, colour
                // and click listener from the new times.
                notifyDataSetChanged();
            }
            // The task reposts itself every second and keeps doing so after all orders reach 0.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Only one listener is kept; setting another replaces it, and with null, confirmed actions do
     * nothing.
     */
    public void setActionListener(OrderActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Holds a row's child views and nested adapters so getView looks them up only once for each
     * inflated view.
     */
    public class ViewHolder{
        public TextView schoolText;
        public ImageView sexIcon;
        public TextView orderTypeText;
        public TextView priceText;
        public TextView limitTimeText;
        public ImageView timerIcon;

        public AddressView fromAddress;
        public AddressView toAddress;

        public TextView contactText;
        public CallView phoneView;
        public TextView contentText;

        public TextView cancelText;
        public TextView finishText;

        public LinearLayout chatLayout;
        public TextView privateMsgText;
        public RecyclerView deliveryRecycler;
        public DeliveryInfoListAdapter deliveryAdapter;
        public RecyclerView photosRecycler;
        public PhotoListAdapter photoAdapter;
    }

    /**
     * Called only after the user confirms the matching dialog, and for cancel only when the order
     * was cancelable at tap time.
     */
    public interface OrderActionListener{
        void onCancel(OrderInfo order);
        void onFinish(OrderInfo order);
    }

}
