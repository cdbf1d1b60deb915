/*
 * Drives a category column in which at most one row is highlighted. The row at selectedPosition
 * shows its indicator on a white background, and every other row hides the indicator on a fixed
 * tinted background. Tapping a row calls selectItem, which moves selectedPosition and rebinds all
 * rows through notifyDataSetChanged. It then reports the chosen GoodsCateBean to the registered
 * OnTitleSelectedListener.
 */
package com.galvatix.xiaozhuanmx.adapter.waimai;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.waimai.GoodsCateBean;

import java.util.List;

/**
 * 商家分类的适配器
 */
public class GoodsCateListAdapter extends RecyclerView.Adapter<GoodsCateListAdapter.GoodsCateViewHolder> {
    /**
     * May stay null, in which case a selection only moves the highlight.
     */
    public OnTitleSelectedListener listener;

    /**
     * Index into cates of the highlighted row, starting at the first. It is not range-checked, so
     * a value outside the list highlights no row.
     */
    public int selectedPosition = 0;
    public Context context;
    public List<GoodsCateBean> cates;

    public GoodsCateListAdapter(Context context, List<GoodsCateBean> cates) {
        this.context = context;
        this.cates = cates;
    }

    @Override
    public int getItemCount() {
        return cates.size();
    }

    public void setOnTitleSelectedListener(OnTitleSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsCateViewHolder holder, final int position) {
        GoodsCateBean item = cates.get(position);
        holder.label.setText(item.getName());
        // Both branches set visibility and background because a recycled holder may still carry
        // the state of a previously selected row.
        if (position == selectedPosition) {
            holder.indicator.setVisibility(View.VISIBLE);
            holder.parent.setBackgroundColor(Color.WHITE);
        } else {
            // INVISIBLE, unlike GONE, keeps the indicator's space, so labels do not shift between
            // selected and unselected rows.
            holder.indicator.setVisibility(View.INVISIBLE);
            holder.parent.setBackgroundColor(Color.parseColor("#fff9f9"));
        }
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and stays correct because every selection
                // rebinds all rows.
                selectItem(position);
            }
        });
    }

    @NonNull
    @Override
    public GoodsCateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_waimai_shop_goods_cate, parent, false);
        return new GoodsCateViewHolder(view);
    }

    /**
     * 选中某个菜系之后调用
     *
     * @param position 菜系位置
     */
    public void selectItem(int position) {
        selectedPosition = position;
        // Rebinding everything repaints both the old and the new selected rows without keeping the
        // previous index.
        this.notifyDataSetChanged();
        // For an out-of-range position, cates.get throws; the exception is printed here after the
        // highlight has already moved.
        try {
            if (listener != null)
                listener.onTitleSelected(cates.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分类被选中时回调
     */
    public interface OnTitleSelectedListener {
        void onTitleSelected(GoodsCateBean item);
    }

    public class GoodsCateViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout parent;
        public View indicator;
        public TextView label;

        public GoodsCateViewHolder(@NonNull View view) {
            super(view);
            parent = view.findViewById(R.id.FrameLayout_parent);
            indicator = view.findViewById(R.id.View_indicator);
            label = view.findViewById(R.id.TextView_label);
        }
    }
}
