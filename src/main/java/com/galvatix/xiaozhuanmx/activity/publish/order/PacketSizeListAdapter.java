/*
 * Shows packet sizes as selectable cards and passes the chosen PacketSizeBean to a listener.
 * loadSizes refills the list from PublishOrderPrefs, using rush sizes for delivery type 102 and
 * timer sizes otherwise, then re-selects selectedPosition, so the listener hears about a size
 * after each reload. Within this class only selectPosition changes the selection. onBindViewHolder
 * paints the card at that index and sends taps back through selectPosition unless editable is
 * false. Set the listener before loadSizes, or it misses the first selection.
 */
package com.galvatix.xiaozhuanmx.activity.publish.order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PublishOrderPrefs;
import app.util.ToastUtils;

import cn.beingyi.androidcore.widget.MaterialRippleLayout;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.publish.order.bean.PacketSizeBean;

import java.util.ArrayList;
import java.util.List;

public class PacketSizeListAdapter extends RecyclerView.Adapter<PacketSizeListAdapter.SizeViewHolder> {

    public Context context;
    /**
     * Null until the first loadSizes, and getItemCount treats null as zero items; after that the
     * same list object is cleared and refilled on each reload.
     */
    public List<PacketSizeBean> packetSizes;
    /**
     * Index into packetSizes of the highlighted card; starting at 0 selects the first size after
     * the first non-empty load.
     */
    public int selectedPosition = 0;
    /**
     * May be null, in which case selectPosition only repaints.
     */
    public OnSizeSelectedListener listener;
    public PublishOrderActivity activity;

    /**
     * The context must be a PublishOrderActivity or the cast throws. editable is read once here,
     * so a later change to postType does not affect it.
     */
    public PacketSizeListAdapter(Context context){
        this.context = context;
        // the size can't be changed when postType is 15
        activity = (PublishOrderActivity)context;
        editable = activity.postType != 15;
    }

    /**
     * When false, taps show a toast and leave both the highlight and the listener untouched.
     */
    public boolean editable;

    @Override
    public int getItemCount() {
        return packetSizes == null ? 0 : packetSizes.size();
    }

    public void setOnCheckedChangeListener(OnSizeSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SizeViewHolder holder, final int position) {
        PacketSizeBean sizeType = packetSizes.get(position);
        holder.sizeLabel.setText(sizeType.getPackageDes());
        // Every bind sets both colours, not just the highlighted one, because recycled holders
        // would otherwise keep the colours of the item they showed before.
        if(selectedPosition == position){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.app_color));
            holder.sizeLabel.setTextColor(Color.WHITE);
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.white));
            holder.sizeLabel.setTextColor(Color.GRAY);
        }

        holder.rippleLayout.setClickable(true);
        holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning before selectPosition means a non-editable adapter never changes
                // selection on tap, only shows the 不可修改 toast.
                if (!editable){
                    ToastUtils.showToast("不可修改");
                    return;
                }
                selectPosition(position);
            }
        });
    }

    public void loadSizes(int deliveryType){
        if(packetSizes == null){
            packetSizes = new ArrayList<>();
        }
        if(packetSizes.size() != 0){
            packetSizes.clear();
        }
        // type 102 uses the rush delivery sizes
        if(deliveryType == 102){
            List<PacketSizeBean> rushSizes = PublishOrderPrefs.getInstance().getRushDeliverySizeTypes();
            // A null or empty prefs list leaves packetSizes empty, so the adapter shows no cards.
            if(rushSizes != null && rushSizes.size() != 0){
                packetSizes.addAll(rushSizes);
            }
        }else{
            List<PacketSizeBean> timerSizes = PublishOrderPrefs.getInstance().getTimerDeliverySizeTypes();
            if(timerSizes != null && timerSizes.size() != 0){
                packetSizes.addAll(timerSizes);
            }
        }
        notifyDataSetChanged();
        // Re-applies the old index to the new list: with selectedPosition 2 and only two new
        // sizes, get(2) throws inside selectPosition, the catch prints it, the listener is not
        // called and selectedPosition stays 2, so no card is highlighted.
        selectPosition(selectedPosition);
    }

    @NonNull
    @Override
    public SizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_delivery_packet_size,parent,false);
        return new SizeViewHolder(v);
    }

    /**
     * The index is stored before the listener call and the notify, so it is kept even when get
     * throws for an out-of-range index; the catch then skips the listener and this notify.
     */
    public void selectPosition(int position){
        try {
            selectedPosition = position;

            if(listener != null){
                listener.onSelected(packetSizes.get(position));
            }
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface OnSizeSelectedListener{
        void onSelected(PacketSizeBean sizeType);
    }

    /**
     * Keeps the card, ripple and label views of one item_delivery_packet_size row so binding does
     * not search the layout again.
     */
    public class SizeViewHolder extends RecyclerView.ViewHolder{

        public CardView cardView;
        public MaterialRippleLayout rippleLayout;
        public TextView sizeLabel;

        public SizeViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.CardView_background);
            rippleLayout = itemView.findViewById(R.id.MaterialRippleLayout_parent);
            sizeLabel  = itemView.findViewById(R.id.TextView_size_label);
        }
    }
}
