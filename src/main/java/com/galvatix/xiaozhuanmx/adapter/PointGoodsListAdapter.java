/*
 * Shows points-shop goods in a RecyclerView, each card giving the name, point price, remaining
 * stock and an icon loaded with Glide. The constructor casts the context to PointShopActivity, so
 * any other context throws ClassCastException. Tapping a card first passes the goods to
 * ChatManager's sendGoods, then opens GoodsDetailActivity with the goods id.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.beingyi.androidcore.widget.MaterialRippleLayout;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.GoodsDetailActivity;
import com.galvatix.xiaozhuanmx.activity.PointShopActivity;
import com.galvatix.xiaozhuanmx.bean.PointGoodsBean;
import com.bumptech.glide.Glide;

import java.util.List;

import event.bus.core.ChatManager;

public class PointGoodsListAdapter extends RecyclerView.Adapter<PointGoodsListAdapter.PointGoodsViewHolder> {

    public Context context;
    /**
     * Holds the same object as context, kept with its concrete type; nothing in this class reads
     * it.
     */
    public PointShopActivity shopActivity;
    public List<PointGoodsBean> goods;

    public PointGoodsListAdapter(Context context, List<PointGoodsBean> goods) {
        this.shopActivity = (PointShopActivity) context;
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PointGoodsViewHolder holder, int position) {
        final PointGoodsBean good = goods.get(position);
        holder.nameView.setText(good.getName());
        holder.priceView.setText(good.getPoints() + "积分");
        holder.inventoryView.setText("剩余" + good.getInventorySum() + "件");

        holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs on every tap, before the detail screen starts.
                ChatManager.getInstance().sendGoods(good);

                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // The goods id is sent under the extra key "id".
                intent.putExtra("id", good.getId());
                context.startActivity(intent);
            }
        });

        // Any exception from the image load is printed and dropped, leaving the row bound with its
        // text but no new icon.
        try {
            Glide.with(context)
                    .load(good.getIcon())
                    .into(holder.iconView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public PointGoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_point_goods, parent, false);
        return new PointGoodsViewHolder(view);
    }

    public class PointGoodsViewHolder extends RecyclerView.ViewHolder {

        public MaterialRippleLayout rippleLayout;
        public ImageView iconView;
        public TextView nameView;
        public TextView priceView;
        public TextView inventoryView;

        public PointGoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            rippleLayout = itemView.findViewById(R.id.MaterialRippleLayout_parent);
            iconView = itemView.findViewById(R.id.ImageView_icon);
            nameView = itemView.findViewById(R.id.TextView_name);
            priceView = itemView.findViewById(R.id.TextView_price);
            inventoryView = itemView.findViewById(R.id.TextView_inventorySum);
        }
    }
}
