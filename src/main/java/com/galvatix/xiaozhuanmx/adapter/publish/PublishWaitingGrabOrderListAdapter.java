/*
 * Binds OrderInfo items that are waiting to be grabbed into list rows: price, times, contact,
 * addresses, and either delivery entries or photos, plus any bargain offers. Each inflated row
 * builds its own photo and delivery RecyclerView adapters once and reuses them on later binds. The
 * cancel, add-money and edit buttons report to an OrderActionListener set through setListener.
 * Cancel and edit first ask the user in a DialogHelper confirm dialog, while add-money calls the
 * listener at once. The context passed in is used for inflation, for dialing and, cast to
 * AppCompatActivity, for the dialogs.
 */
package com.galvatix.xiaozhuanmx.adapter.publish;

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
import com.galvatix.xiaozhuanmx.bean.TalkPriceBean;
import com.galvatix.xiaozhuanmx.view.AddressView;
import com.wei.android.lib.colorview.view.ColorLinearLayout;

import java.util.List;

import app.common.PhoneUtil;
import app.share.dialog.DialogHelper;
import app.service.ServiceCatalog;

public class PublishWaitingGrabOrderListAdapter extends BaseAdapter {

    public Context context;
    public List<OrderInfo> orders;

    /**
     * Callbacks for the row buttons. onCancelOrder and onEditOrder fire only after the user
     * confirms a dialog, and onAddMoney fires on the tap itself.
     */
    public interface OrderActionListener {
        void onCancelOrder(OrderInfo info);
        void onAddMoney(OrderInfo info);
        void onEditOrder(OrderInfo info);
    }

    /**
     * May stay null. Each click reads this field when it happens, so a listener set after binding
     * still gets the clicks, and a null one makes them do nothing.
     */
    public OrderActionListener listener;

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * The context must be an AppCompatActivity, because the cancel and edit clicks cast it to show
     * their dialogs.
     */
    public PublishWaitingGrabOrderListAdapter(Context context, List<OrderInfo> orders) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Each new row gets a horizontal photo list and a vertical delivery list, each with its
        // own adapter kept in the holder. Later binds only call setPhotos or setDeliveries on
        // them.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_waitting_grab, null);
            holder.schoolText = convertView.findViewById(R.id.TextView_school);
            holder.stateText = convertView.findViewById(R.id.TextView_stats);
            holder.sexImage = convertView.findViewById(R.id.ImageView_sex);
            holder.orderTypeText = convertView.findViewById(R.id.TextView_order_type);
            holder.priceText = convertView.findViewById(R.id.TextView_price);
            holder.realMoneyText = convertView.findViewById(R.id.TextView_real_money);
            holder.createTimeText = convertView.findViewById(R.id.TextView_create_time);
            holder.hopeTimeText = convertView.findViewById(R.id.TextView_hope_time);
            holder.timerImage = convertView.findViewById(R.id.ImageView_timer_delivery);
            holder.fromAddressView = convertView.findViewById(R.id.AddressView_from);
            holder.toAddressView = convertView.findViewById(R.id.AddressView_to);
            holder.contactInfoText = convertView.findViewById(R.id.TextView_contact_info);
            holder.callImage = convertView.findViewById(R.id.ImageView_call_to_auth);
            holder.contentText = convertView.findViewById(R.id.TextView_order_content);
            holder.privateMsgText = convertView.findViewById(R.id.TextView_private_msg);
            holder.cancelText = convertView.findViewById(R.id.TextView_cancel);
            holder.addMoneyText = convertView.findViewById(R.id.TextView_add_money);
            holder.editText = convertView.findViewById(R.id.TextView_edit);
            holder.deliveryRecycler = convertView.findViewById(R.id.RecyclerView_delivery);
            holder.photosRecycler = convertView.findViewById(R.id.RecyclerView_photos);
            holder.photoAdapter = new PhotoListAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.photosRecycler.setLayoutManager(layoutManager);
            holder.photosRecycler.setAdapter(holder.photoAdapter);
            holder.deliveryAdapter = new DeliveryInfoListAdapter(context);
            LinearLayoutManager deliveryLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.deliveryRecycler.setLayoutManager(deliveryLayoutManager);
            holder.deliveryRecycler.setAdapter(holder.deliveryAdapter);
            holder.talkPriceLayout = convertView.findViewById(R.id.ColorLinearLayout_talk_price);
            holder.talkPriceContent = convertView.findViewById(R.id.TextView_talkPrice_content);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        final OrderInfo order = orders.get(position);
        ServiceBean serviceBean = ServiceCatalog.getInstance().getServiceByType(order.getSubType());
        holder.schoolText.setText(order.getSchoolName());
        // A count of 0 sets empty text, which clears a count left over from a recycled row.
        if (order.getBrowseCount() != 0) {
            holder.stateText.setText(order.getBrowseCount() + "人已看过");
        } else {
            holder.stateText.setText("");
        }
        holder.orderTypeText.setText(serviceBean.getSrcLabel() + "订单");
        holder.priceText.setText("￥" + order.getPriceAll() + "元");
        holder.realMoneyText.setText("￥" + order.getPrice() + "元");
        holder.createTimeText.setText(order.getTimeCreat());
        holder.contactInfoText.setText(order.getContactName() + " " + order.getContactTel());
        holder.contentText.setText(order.getInfo());
        holder.privateMsgText.setText(order.getInfoPrivate());
        // Hides the whole parent container of the private message, not just the text, when the
        // message is empty. getInfoPrivate must not return null here.
        if (order.getInfoPrivate().isEmpty()) {
            ((View) holder.privateMsgText.getParent()).setVisibility(View.GONE);
        } else {
            ((View) holder.privateMsgText.getParent()).setVisibility(View.VISIBLE);
        }
        // Dials the order's contact number through PhoneUtil with the adapter's context.
        holder.callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtil.dial(context, order.getContactTel());
            }
        });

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
            default:
                break;
        }

        // Both address views are hidden first, so a recycled row keeps no address the current
        // service lacks. The service's flags then turn each one back on with its own title.
        holder.fromAddressView.setVisibility(View.GONE);
        holder.toAddressView.setVisibility(View.GONE);
        if (serviceBean.isHasAddressFrom()) {
            holder.fromAddressView.setVisibility(View.VISIBLE);
            holder.fromAddressView.setTitle(serviceBean.getAddressFromTitle());
            holder.fromAddressView.setValue(order.getAddFrom());
        }
        if (serviceBean.isHasAddressTo()) {
            holder.toAddressView.setVisibility(View.VISIBLE);
            holder.toAddressView.setTitle(serviceBean.getAddressToTitle());
            holder.toAddressView.setValue(order.getAddTo());
        }

        // Asks for confirmation before cancelling. The callback captures this row's final order,
        // so the listener gets the order shown when the row was bound.
        holder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().showConfirm((AppCompatActivity)context, "温馨提示", "你确定要取消此订单吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if(null != listener) {
                            listener.onCancelOrder(order);
                        }
                    }
                });
            }
        });
        // Calls the listener at once, with no dialog.
        holder.addMoneyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.onAddMoney(order);
                }
            }
        });
        // Asks for confirmation before editing, in the same way as cancel.
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().showConfirm((AppCompatActivity)context, "温馨提示", "你确定要修改订单内容吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if(null != listener) {
                            listener.onEditOrder(order);
                        }
                    }
                });
            }
        });

        // Delivery entries take priority over photos. With two express entries and three images,
        // the delivery list shows and the photo container is hidden. With no express list, the
        // photo container shows only when there is at least one image. getImgs must not return
        // null.
        if (order.getListExpress() == null || order.getListExpress().size() == 0) {
            holder.deliveryRecycler.setVisibility(View.GONE);
            ((View) holder.photosRecycler.getParent()).setVisibility(View.VISIBLE);
            if (order.getImgs().size() == 0) {
                ((View) holder.photosRecycler.getParent()).setVisibility(View.GONE);
            } else {
                ((View) holder.photosRecycler.getParent()).setVisibility(View.VISIBLE);
                holder.photoAdapter.setPhotos(order.getImgs());
            }
        } else {
            holder.deliveryAdapter.setDeliveries(order.getListExpress());
            holder.deliveryRecycler.setVisibility(View.VISIBLE);
            ((View) holder.photosRecycler.getParent()).setVisibility(View.GONE);
        }

        // Builds one line per bargain offer, with newlines only between lines. Offers of 5 and 10
        // give two lines, and the second has no trailing newline.
        if (order.getListBargain() != null && order.getListBargain().size() != 0) {
            holder.talkPriceLayout.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            List<TalkPriceBean> list = order.getListBargain();
            for (int i = 0; i < list.size(); i++) {
                builder.append("收到一次加价" + list.get(i).getPriceBargain() + "元的议价");
                if (i < list.size() - 1) {
                    builder.append("\n");
                }
            }
            holder.talkPriceContent.setText(builder.toString());
        } else {
            holder.talkPriceLayout.setVisibility(View.GONE);
        }

        // When the delivery-time type equals this code, the timer icon shows next to
        // getTimeString. Any other value hides the icon and shows getTimePublish.
        if(order.getTimeDeliveryType() == 20250002){
            holder.timerImage.setVisibility(View.VISIBLE);
            holder.hopeTimeText.setText(order.getTimeString());
        } else {
            holder.timerImage.setVisibility(View.GONE);
            holder.hopeTimeText.setText(order.getTimePublish());
        }
        return convertView;
    }

    /**
     * Besides the row's views, holds the two nested adapters, so each recycled row reuses the ones
     * created when it was inflated.
     */
    public class ItemViewHolder {
        public TextView talkPriceContent;
        public ColorLinearLayout talkPriceLayout;
        public DeliveryInfoListAdapter deliveryAdapter;
        public PhotoListAdapter photoAdapter;
        public RecyclerView deliveryRecycler;
        public RecyclerView photosRecycler;
        public TextView schoolText;
        public TextView stateText;
        public ImageView sexImage;
        public TextView orderTypeText;
        public TextView priceText;
        public TextView realMoneyText;
        public TextView createTimeText;
        public TextView hopeTimeText;
        public ImageView timerImage;
        public AddressView fromAddressView;
        public AddressView toAddressView;
        public TextView contactInfoText;
        public ImageView callImage;
        public TextView contentText;
        public TextView privateMsgText;
        public TextView cancelText;
        public TextView addMoneyText;
        public TextView editText;
    }
}
