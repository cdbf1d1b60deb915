/*
 * Adapter for the list of parcel entries in an order. Each row is numbered, collects photos
 * through a SelectPhotoView and picks a size from a nested horizontal PacketSizeListAdapter.
 * Choosing a size, adding an entry or deleting one recomputes totalPrice and reports it through
 * OnDataChangedListener. The photo view clicked last is remembered so onActivityResult can forward
 * picker results to that row, and toJson turns each entry's photo URLs and size id into the
 * submission payload. addDelivery caps the list at five entries and delete always keeps at least
 * one.
 */
package com.galvatix.xiaozhuanmx.activity.publish.order;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.publish.order.bean.DeliveryBean;
import com.galvatix.xiaozhuanmx.activity.publish.order.bean.PacketSizeBean;
import com.galvatix.xiaozhuanmx.bean.HPhotoBean;
import com.galvatix.xiaozhuanmx.view.DeliveryInputView;
import com.galvatix.xiaozhuanmx.view.SelectPhotoView;

import java.util.List;

import app.util.ToastUtils;

public class DeliveryListAdapter extends RecyclerView.Adapter<DeliveryListAdapter.DeliveryViewHolder> {

    public RecyclerView recyclerView;
    public DeliveryInputView inputView;
    public Context context;
    public PublishOrderActivity activity;

    public List<DeliveryBean> deliveries;

    public SelectPhotoView selectedPhotoView;
    /**
     * The position tag and photo view of the row whose photo picker was opened last. They are set
     * in onPhotoClick and read by onActivityResult.
     */
    public int selectedIndex;
    public OnDataChangedListener dataChangedListener;

    /**
     * Passed to every row's loadSizes. setDeliveryType stores it and rebinds all rows so their
     * size options reload.
     */
    public int deliveryType;

    public DeliveryListAdapter(RecyclerView recyclerView, DeliveryInputView inputView, Context context, List<DeliveryBean> deliveries) {
        this.recyclerView = recyclerView;
        this.inputView = inputView;
        this.context = context;
        // The context must be a PublishOrderActivity, otherwise this cast throws.
        this.activity = (PublishOrderActivity)context;
        this.deliveries = deliveries;
    }

    @Override
    public int getItemCount() {
        return deliveries.size();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DeliveryViewHolder holder, int position) {
        final DeliveryBean deliveryBean = deliveries.get(position);
        holder.titleView.setText("快递" + (position + 1));
        // The position becomes the tag that onPhotoClick reports back.
        holder.photoView.setSelectTag(position);

        //回调
        holder.photoView.setClickListener(new SelectPhotoView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int tag) {
                // Remembers which row opened the picker, because the result arrives through the
                // activity's onActivityResult, which has no row of its own.
                selectedIndex = tag;
                selectedPhotoView = holder.photoView;
            }
        });

        holder.photoView.setPhotoChangeListener(new SelectPhotoView.OnPhotoChangeListener() {
            @Override
            public void onPhotoChanged(HPhotoBean photo) {
                // Each changed photo appends its URL to this entry's list, which toJson later
                // sends as "imgs".
                deliveryBean.getPhotoUrls().add(photo.getUrl());
            }
        });

        holder.sizeAdapter.setOnCheckedChangeListener(new PacketSizeListAdapter.OnSizeSelectedListener() {
            @Override
            public void onSelected(PacketSizeBean packetSizeBean) {
                // Stores the choice and reports the new total at once, without rebinding the list.
                deliveryBean.setSizeType(packetSizeBean);
                if (dataChangedListener != null) {
                    dataChangedListener.onDataChanged(totalPrice());
                }
            }
        });
        holder.sizeAdapter.loadSizes(deliveryType);

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is refused when only one entry remains.
                if (deliveries.size() <= 1) {
                    ToastUtils.showToast("至少保留一个");
                }else {
                    // Removes the bean this row was bound to rather than a position, and the
                    // rebind then renumbers the titles, so deleting the 2nd of 3 turns the old 3rd
                    // into the 2nd.
                    deliveries.remove(deliveryBean);
                    notifyAndUpdatePrice();
                }
            }
        });

        // An entry with no size yet gets the first option preselected, and a deferred rebind and
        // price report are posted.
        if (deliveryBean.getSizeType() == null) {
            holder.sizeAdapter.selectPosition(0);
            notifyAndUpdatePrice();
        }
    }

    /**
     * Builds {"express":[{"imgs":[url,...],"expressTypeId":id},...]} in list order, reading each
     * entry's chosen size id.
     */
    public String toJson() {
        JSONObject deliverysObj = new JSONObject();
        JSONArray deliversArray = new JSONArray();
        for (int i = 0; i < deliveries.size(); i++) {
            DeliveryBean deliveryBean = deliveries.get(i);

            JSONObject eachObj = new JSONObject();
            JSONArray imgsArray = new JSONArray();
            for (String url : deliveryBean.getPhotoUrls()) {
                imgsArray.add(url);
            }
            eachObj.put("imgs", imgsArray);

            //添加类型id
            eachObj.put("expressTypeId", deliveryBean.getSizeType().getId());

            deliversArray.add(eachObj);
        }
        deliverysObj.put("express", deliversArray);
        return deliverysObj.toJSONString();
    }

    /**
     * Sums the chosen size prices and counts entries with no size as 0, so sizes priced 3 and 5
     * plus one unset entry give 8.
     */
    public int totalPrice() {
        int price = 0;
        for (int i = 0; i < deliveries.size(); i++) {
            DeliveryBean deliveryBean = deliveries.get(i);
            PacketSizeBean packetSizeBean = deliveryBean.getSizeType();
            if (packetSizeBean != null) price += packetSizeBean.getPrice();
        }
        return price;
    }

    public void notifyAndUpdatePrice() {
        // Posting defers notifyDataSetChanged until the current call returns, because RecyclerView
        // throws if notified while it is still laying out or binding rows.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                if (dataChangedListener != null) {
                    dataChangedListener.onDataChanged(totalPrice());
                }
            }
        });
    }


    @NonNull
    @Override
    public DeliveryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View deliveryView = LayoutInflater.from(context).inflate(R.layout.item_publish_order_delivery, parent, false);
        return new DeliveryViewHolder(deliveryView);
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
        notifyDataSetChanged();
    }

    /**
     * The hosting activity forwards results here. They are dropped when no photo view has been
     * clicked yet.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (selectedPhotoView != null) selectedPhotoView.handleActivityResult(requestCode, resultCode, data);
    }

    public class DeliveryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView deleteIcon;
        public RecyclerView packetSizeRecycler;
        public SelectPhotoView photoView;
        public PacketSizeListAdapter sizeAdapter;

        public DeliveryViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.TextView_title);
            deleteIcon = itemView.findViewById(R.id.ImageView_delete);
            packetSizeRecycler = itemView.findViewById(R.id.RecyclerView_packet_size);
            photoView = itemView.findViewById(R.id.SelectPhotoView_delivery_photos);
            // Every holder owns its own size adapter and starts on the first option.
            sizeAdapter = new PacketSizeListAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            packetSizeRecycler.setLayoutManager(layoutManager);
            packetSizeRecycler.setAdapter(sizeAdapter);
            sizeAdapter.selectPosition(0);
        }
    }
    public void addDelivery() {
        // At five entries the add is refused with a toast.
        if (deliveries.size() >= 5) {
            ToastUtils.showToast("最多添加5个");
            return;
        }else {
            deliveries.add(new DeliveryBean());
            notifyAndUpdatePrice();
        }
    }

    public interface OnDataChangedListener {
        /**
         * The price is the sum from totalPrice, in the same unit as PacketSizeBean.getPrice.
         */
        public void onDataChanged(int price);
    }
}
