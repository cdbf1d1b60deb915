/*
 * Turns a list of FoodBean into RecyclerView rows that show a name, a Glide-loaded image and a
 * price, each with an add button that opens a FoodSizeDialog. Rows are inflated from
 * item_waimai_shop_food, and FoodViewHolder looks up their views once. onBindViewHolder then only
 * refills those views for whichever position a recycled row now holds.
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
import com.galvatix.xiaozhuanmx.bean.waimai.FoodBean;

import java.util.List;

import com.bumptech.glide.Glide;
import app.ui.dialog.foodsize.FoodSizeDialog;

public class FoodListAdapter extends RecyclerView.Adapter<FoodListAdapter.FoodViewHolder> {
    public Context context;
    public List<FoodBean> foods;

    public FoodListAdapter(Context context, List<FoodBean> foods) {
        this.context = context;
        this.foods = foods;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so foods must be non-null before the RecyclerView asks for
        // a count.
        return foods.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FoodViewHolder holder, int position) {
        FoodBean food = foods.get(position);
        holder.name.setText(food.getName());
        // Exceptions thrown by Glide are printed and swallowed, so the price below is still set
        // for the row.
        try {
            Glide.with(context).load(food.getImg()).into(holder.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shown text is the ￥ sign with whatever getCost returns appended through string
        // concatenation.
        holder.price.setText("￥"+food.getCost());
        // Each bind sets a new listener that replaces the one from the view's previous position;
        // the dialog is built on the adapter's context and is not given the food.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FoodSizeDialog(context).show();
            }
        });
    }

    @NonNull
    @Override
    public FoodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_waimai_shop_food, parent, false);
        return new FoodViewHolder(view);
    }

    public class FoodViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView salesVolume;
        public TextView price;
        public ImageView addButton;

        /**
         * Views are looked up once per inflated row and kept in fields, so a rebind needs no
         * further findViewById calls.
         */
        public FoodViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ImageView_icon);
            name = itemView.findViewById(R.id.TextView_name);
            salesVolume = itemView.findViewById(R.id.TextView_sales_volume);
            price = itemView.findViewById(R.id.TextView_price);
            addButton = itemView.findViewById(R.id.ImageView_add);
        }
    }
}
