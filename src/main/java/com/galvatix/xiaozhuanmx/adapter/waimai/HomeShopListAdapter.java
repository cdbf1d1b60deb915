/*
 * Lists shops on the home page. Each ShopInfo in shops becomes a row showing the nested ShopBean's
 * avatar, name, starting price and delivery type. A tap on the row opens the shop screen through
 * ShopActivityStarter with that shop's id. Rows come from item_waimai_home_shop, and
 * HomeShopViewHolder caches their views for reuse across positions.
 */
package com.galvatix.xiaozhuanmx.adapter.waimai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.waimai.ShopActivityStarter;
import com.galvatix.xiaozhuanmx.bean.waimai.ShopInfo;

import java.util.List;

import com.bumptech.glide.Glide;

public class HomeShopListAdapter extends RecyclerView.Adapter<HomeShopListAdapter.HomeShopViewHolder> {
    public Context context;
    public List<ShopInfo> shops;

    public HomeShopListAdapter(Context context, List<ShopInfo> shops) {
        this.context = context;
        this.shops = shops;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so an adapter built with null simply shows nothing.
        return shops == null?0:shops.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HomeShopViewHolder holder, int position) {
        // Declared final so the click listener below can capture this row's ShopInfo, and the
        // listener calls getShop() again when it is clicked.
        final ShopInfo shopInfo = shops.get(position);
        // getShop must return non-null, since every value bound below is read from this ShopBean.
        ShopInfo.ShopBean item = shopInfo.getShop();
        shopInfo.getShopDelivery();
        try {
            // An exception from Glide is printed and swallowed, so the name and price are still
            // bound.
            Glide.with(context).load(item.getAvatar()).into(holder.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.name.setText(item.getName());
        // The text is the fixed prefix followed by getStartingPrice's value, appended through
        // string concatenation.
        holder.initialPrice.setText("起送 ￥" + item.getStartingPrice());
        holder.deliveryName.setText(item.getDeliveryTypeString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the ShopInfo captured at the latest bind, so a recycled row
                // opens the shop it currently shows.
                ShopActivityStarter.start(context, shopInfo.getShop().getId());
            }
        });
    }

    @NonNull
    @Override
    public HomeShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_waimai_home_shop, parent, false);
        return new HomeShopViewHolder(view);
    }

    public class HomeShopViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView score;
        public TextView salesVolume;
        public TextView initialPrice;
        public TextView deliveryPrice;
        public TextView deliveryName;

        /**
         * Looks up all seven row views once per inflated row, so a rebind does no view searches.
         */
        public HomeShopViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ImageView_icon);
            name = itemView.findViewById(R.id.TextView_name);
            score = itemView.findViewById(R.id.TextView_score);
            salesVolume = itemView.findViewById(R.id.TextView_sales_volume);
            initialPrice = itemView.findViewById(R.id.TextView_initial_price);
            deliveryPrice = itemView.findViewById(R.id.TextView_delivery_price);
            deliveryName = itemView.findViewById(R.id.TextView_delivery_name);
        }
    }
}
