/*
 * Lists orders waiting to be accepted, with their addresses, photos or delivery entries, and
 * bargain and accept actions. getView reuses rows through WaitingViewHolder; each inflated row
 * gets its own horizontal photo adapter and vertical delivery adapter, which are refilled on every
 * bind. The service found by the order's sub type decides which address views appear and what they
 * are titled. Accepting checks driver authentication, then the order's sex requirement, then asks
 * for confirmation before handing the order to the OrderAcceptListener registered through
 * setAcceptListener. The context is cast to Activity for bargaining and to AppCompatActivity for
 * the accept dialog, so it must be an AppCompatActivity.
 */
package com.galvatix.xiaozhuanmx.adapter.grab;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.DeliveryInfoListAdapter;
import com.galvatix.xiaozhuanmx.adapter.PhotoListAdapter;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.view.AddressView;

import java.util.List;

import app.net.handler.BargainTask;
import app.prefs.UserPrefs;
import app.service.ServiceCatalog;
import app.share.dialog.DialogHelper;
import app.util.ToastUtils;

public class GrabWaitingAcceptOrderListAdapter extends BaseAdapter {

    public Context context;
    public List<OrderInfo> orders;
    /**
     * Null until setAcceptListener is called; a confirmed accept with no listener does nothing.
     */
    public OrderAcceptListener acceptListener;

    public GrabWaitingAcceptOrderListAdapter(Context context, List<OrderInfo> data) {
        this.context = context;
        this.orders = data;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaitingViewHolder viewHolder = null;
        // Only a fresh row is inflated and wired; recycled rows get their holder back from the
        // tag.
        if (convertView == null) {
            viewHolder = new WaitingViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grab_waitting_accept, null);
            viewHolder.schoolText = convertView.findViewById(R.id.TextView_school);
            viewHolder.statsText = convertView.findViewById(R.id.TextView_stats);
            viewHolder.sexImage = convertView.findViewById(R.id.ImageView_sex);
            viewHolder.orderTypeText = convertView.findViewById(R.id.TextView_order_type);
            viewHolder.priceText = convertView.findViewById(R.id.TextView_price);
            viewHolder.limitTimeText = convertView.findViewById(R.id.TextView_limit_time);
            viewHolder.timerImage = convertView.findViewById(R.id.ImageView_timer_delivery);

            viewHolder.fromAddressView = convertView.findViewById(R.id.AddressView_from);
            viewHolder.toAddressView = convertView.findViewById(R.id.AddressView_to);
            viewHolder.contactInfoText = convertView.findViewById(R.id.TextView_contact_info);
            viewHolder.orderContentText = convertView.findViewById(R.id.TextView_order_content);

            viewHolder.photosRecyclerView = convertView.findViewById(R.id.RecyclerView_photos);
            viewHolder.deliveryRecyclerView = convertView.findViewById(R.id.RecyclerView_delivery);

            viewHolder.talkPriceText = convertView.findViewById(R.id.TextView_talkPrice);
            viewHolder.acceptText = convertView.findViewById(R.id.TextView_accept);

            // The nested adapters are created once per inflated row and keep their RecyclerViews;
            // later binds only swap their data.
            viewHolder.photoAdapter = new PhotoListAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            viewHolder.photosRecyclerView.setLayoutManager(layoutManager);
            viewHolder.photosRecyclerView.setAdapter(viewHolder.photoAdapter);

            viewHolder.deliveryAdapter = new DeliveryInfoListAdapter(context);
            LinearLayoutManager deliveryLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            viewHolder.deliveryRecyclerView.setLayoutManager(deliveryLayoutManager);
            viewHolder.deliveryRecyclerView.setAdapter(viewHolder.deliveryAdapter);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WaitingViewHolder) convertView.getTag();
        }

        final OrderInfo orderInfo = orders.get(position);
        ServiceBean service = ServiceCatalog.getInstance().getServiceByType(orderInfo.getSubType());
        viewHolder.schoolText.setText(orderInfo.getSchoolName());

        // A count of 12 reads "12人已看过"; a count of 0 clears the text, so a recycled row never
        // keeps another order's count.
        if (orderInfo.getBrowseCount() != 0) {
            viewHolder.statsText.setText(orderInfo.getBrowseCount() + "人已看过");
        } else {
            viewHolder.statsText.setText("");
        }

        viewHolder.orderTypeText.setText(service.getSrcLabel() + "订单");
        viewHolder.priceText.setText("￥" + orderInfo.getPriceReceiver() + "元");
        // The contact line is always a fixed notice that contact details become visible after
        // accepting.
        viewHolder.contactInfoText.setText("接单后可见联系方式");
        viewHolder.orderContentText.setText(orderInfo.getInfo());
        switch (orderInfo.getSex()) {
            case 0:
                viewHolder.sexImage.setImageResource(R.mipmap.ic_commn);
                break;
            case 1:
                viewHolder.sexImage.setImageResource(R.mipmap.ic_boy);
                break;
            case 2:
                viewHolder.sexImage.setImageResource(R.mipmap.ic_girl);
                break;
            default:
                break;
        }

        // Both address views are hidden first and then shown only when the service asks for them,
        // so recycled rows drop addresses from earlier orders.
        viewHolder.fromAddressView.setVisibility(View.GONE);
        viewHolder.toAddressView.setVisibility(View.GONE);

        if (service.isHasAddressFrom()) {
            viewHolder.fromAddressView.setVisibility(View.VISIBLE);
            viewHolder.fromAddressView.setTitle(service.getAddressFromTitle());
            viewHolder.fromAddressView.setValue(orderInfo.getAddFrom());
        }

        if (service.isHasAddressTo()) {
            viewHolder.toAddressView.setVisibility(View.VISIBLE);
            viewHolder.toAddressView.setTitle(service.getAddressToTitle());
            viewHolder.toAddressView.setValue(orderInfo.getAddTo());
        }

        viewHolder.talkPriceText.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Bargaining uses the order captured for this position, so each row's
                            // button acts on its own order.
                            new BargainTask((Activity)context, orderInfo).startBargain();
                        }
                    });

        viewHolder.acceptText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: authentication, then sex, and only then the
                // confirmation dialog.
                if(!UserPrefs.getInstance().isDriverAuthed()) {
                    ToastUtils.showToast("请先进行接单认证");
                    return;
                }

                // An order whose sex matches the SEX_UNLIMT state accepts anyone; otherwise the
                // user's sex must equal it, so an order of 2 rejects a user of 1.
                if(orderInfo.getSex() != DataEnum.SEX_UNLIMT.getState() && orderInfo.getSex() != UserPrefs.getInstance().getUser().getSex()) {
                    ToastUtils.showToast("你的性别不符合要求");
                    return;
                }

                DialogHelper.getInstance().showConfirm((AppCompatActivity)context, "接单提醒", "你确定要接此单吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if(acceptListener != null) {
                            acceptListener.onAccept(orderInfo);
                        }
                    }
                });
            }
        });

        // An order without delivery entries shows its photo container only when it has images; the
        // container is the photo RecyclerView's parent, so its whole area is hidden.
        if(orderInfo.getListExpress() == null || orderInfo.getListExpress().size() == 0) {
            viewHolder.deliveryRecyclerView.setVisibility(View.GONE);
            ((View)viewHolder.photosRecyclerView.getParent()).setVisibility(View.VISIBLE);
            if(orderInfo.getImgs() != null && orderInfo.getImgs().size() != 0) {
                ((View)viewHolder.photosRecyclerView.getParent()).setVisibility(View.VISIBLE);
                viewHolder.photoAdapter.setPhotos(orderInfo.getImgs());
            } else {
                ((View)viewHolder.photosRecyclerView.getParent()).setVisibility(View.GONE);
            }
        } else {
            // Orders with delivery entries show that list and hide the photo container instead.
            viewHolder.deliveryAdapter.setDeliveries(orderInfo.getListExpress());
            viewHolder.deliveryRecyclerView.setVisibility(View.VISIBLE);
            ((View)viewHolder.photosRecyclerView.getParent()).setVisibility(View.GONE);
        }

        // Timed-delivery orders show the timer icon and their time string
        if(orderInfo.getTimeDeliveryType() == 20250002) {
            viewHolder.timerImage.setVisibility(View.VISIBLE);
            viewHolder.limitTimeText.setText(orderInfo.getTimeString());
        } else {
            viewHolder.timerImage.setVisibility(View.GONE);
            // Orders of any other delivery type hide the timer and show the arrival time.
            viewHolder.limitTimeText.setText(orderInfo.getArriveTime());
        }

        return convertView;
    }

    /**
     * Replaces any earlier listener; rows read the field when a confirmation completes, so a
     * listener set after binding still receives accepts.
     */
    public void setAcceptListener(OrderAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    public interface OrderAcceptListener {
        void onAccept(OrderInfo orderInfo);
    }

    /**
     * Holds one row's views and its two nested list adapters, created in getView and kept in the
     * row's tag.
     */
    public class WaitingViewHolder {
        public TextView schoolText;
        public TextView statsText;
        public ImageView sexImage;
        public TextView orderTypeText;
        public TextView priceText;
        public TextView limitTimeText;
        public ImageView timerImage;

        public AddressView fromAddressView;
        public AddressView toAddressView;
        public TextView contactInfoText;
        public TextView orderContentText;

        public RecyclerView photosRecyclerView;
        public RecyclerView deliveryRecyclerView;
        public DeliveryInfoListAdapter deliveryAdapter;
        public TextView talkPriceText;
        public TextView acceptText;

        public PhotoListAdapter photoAdapter;

    }
}
