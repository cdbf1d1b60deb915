/*
 * Shows an order's parcels in a RecyclerView, one row per parcel, with its 1-based index, a
 * package description and, when there are images, a horizontal strip of photos. setDeliveries
 * copies the given items into the adapter's own list and refreshes every row. Each row holder owns
 * a nested PhotoListAdapter that is created once and given new photos on each bind.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.DeliveryInfo;

import java.util.ArrayList;
import java.util.List;

// TODO 内部数据用getter、setter封装
public class DeliveryInfoListAdapter extends RecyclerView.Adapter<DeliveryInfoListAdapter.DeliveryViewHolder> {

    public List<DeliveryInfo> deliveryList;

    public Context context;

    public DeliveryInfoListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return deliveryList == null ? 0 : deliveryList.size();
    }

    /**
     * Clearing and then adding copies the caller's items, so later changes to the caller's list do
     * not show until setDeliveries is called again.
     */
    public void setDeliveries(List<DeliveryInfo> deliveryList) {
        if (this.deliveryList == null)
            this.deliveryList = new ArrayList<>();
        if (this.deliveryList.size() != 0)
            this.deliveryList.clear();
        this.deliveryList.addAll(deliveryList);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DeliveryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.
                item_order_delivery, parent, false);

        return new DeliveryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeliveryViewHolder holder, int position) {
        DeliveryInfo delivery = deliveryList.get(position);

        // configure views data
        holder.titleView.setText("快递" + (position + 1));
        holder.sizeTypeView.setText(delivery.getPackageDes());
        // With no images the photo container is GONE and takes no space; otherwise the nested
        // adapter gets the list before the container is shown.
        if (delivery.getImgs() == null || delivery.getImgs().size() == 0)
            ((View) holder.photoRecycler.getParent()).setVisibility(View.GONE);
        else {
            holder.photoAdapter.setPhotos(delivery.getImgs());
            ((View) holder.photoRecycler.getParent()).setVisibility(View.VISIBLE);
        }

    }

    public class DeliveryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView sizeTypeView;
        public RecyclerView photoRecycler;

        public PhotoListAdapter photoAdapter;

        public DeliveryViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.TextView_delivery_title);
            sizeTypeView = itemView.findViewById(R.id.TextView_size_type);
            photoRecycler = itemView.findViewById(R.id.RecyclerView_delivery_photos);


            // Built once per holder, so recycled rows reuse their photo adapter and layout manager
            // instead of creating new ones on every bind.
            photoAdapter = new PhotoListAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            photoRecycler.setLayoutManager(layoutManager);
            photoRecycler.setAdapter(photoAdapter);
        }
    }
}
