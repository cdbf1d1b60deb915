/*
 * RecyclerView adapter that shows a skill's sub-entries as rows with a type icon, name and price,
 * and reports taps through an optional SkillClickListener. The constructor takes only a context.
 * setItems supplies the list and refreshes the view, and ServiceCatalog maps each entry's skill
 * type to its icon.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.SkillBean;

import java.util.List;

import app.service.ServiceCatalog;

/**
 * 技能内的可点击技能列表
 */
public class SkillDialogSubListAdapter extends RecyclerView.Adapter<SkillDialogSubListAdapter.SkillSubViewHolder> {

    public Context context;
    /**
     * This stays null until setItems runs, and getItemCount reads its size, so setItems must be
     * called before the RecyclerView lays out.
     */
    public List<SkillBean.ListSkillInfoBean> items;

    public SkillDialogSubListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<SkillBean.ListSkillInfoBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SkillSubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_skill_dialog_sub, parent, false);
        return new SkillSubViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SkillSubViewHolder holder, int position) {
        final SkillBean.ListSkillInfoBean bean = items.get(position);
        // The icon comes from the shared ServiceCatalog lookup by skill type, not from the bean
        // itself.
        holder.iconView.setImageResource(ServiceCatalog.getInstance().getImageByType(bean.getSkill()));
        holder.nameView.setText(bean.getName());
        // The price gets a yuan sign in front, so a price of 30 shows as ¥30.
        holder.priceView.setText("¥" + bean.getPrice());

        // A new listener is set on each bind so that a recycled row reports the entry it now
        // shows; bean is final so the anonymous class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
    }

    /**
     * Optional; taps are ignored while it is null.
     */
    public SkillClickListener listener;
    public void setOnItemClickListener(SkillClickListener listener) {
        this.listener = listener;
    }

    public interface SkillClickListener {
        void onItemClick(SkillBean.ListSkillInfoBean bean);
    }

    public class SkillSubViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView priceView;

        public SkillSubViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ImageView_icon);
            nameView = itemView.findViewById(R.id.TextView_name);
            priceView = itemView.findViewById(R.id.TextView_price);
        }

    }
}
