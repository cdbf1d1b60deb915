/*
 * Shows a single-choice list of SKUs in which the selection lives in one shared index,
 * selectedIndex. The index starts at 0, so the first SKU is selected before any tap. A tap moves
 * the index, rebinds every row so only one shows as selected, and then tells the optional
 * listener. getSelectedSku reads the same index, so callers can get the choice without a listener.
 */
package com.galvatix.xiaozhuanmx.adapter.waimai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.waimai.SkuBean;
import com.wei.android.lib.colorview.view.ColorLinearLayout;
import com.wei.android.lib.colorview.view.ColorTextView;

import java.util.List;

public class GoodsSizeListAdapter extends RecyclerView.Adapter<GoodsSizeListAdapter.SizeViewHolder> {

    public Context context;
    public List<SkuBean> skus;

    /**
     * May stay null. Clicks then only change the selection.
     */
    public OnSizeCheckedChangeListener onSizeCheckedChangeListener;

    public void setOnSizeCheckedChangeListener(OnSizeCheckedChangeListener onSizeCheckedChangeListener) {
        this.onSizeCheckedChangeListener = onSizeCheckedChangeListener;
    }

    public GoodsSizeListAdapter(Context context, List<SkuBean> skus) {
        this.context = context;
        this.skus = skus;
    }

    @Override
    public int getItemCount() {
        return skus.size();
    }

    @NonNull
    @Override
    public SizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_waimai_sku, parent, false);
        return new SizeViewHolder(itemView);
    }

    /**
     * Position of the selected SKU. It is compared with the bound position in onBindViewHolder and
     * read by getSelectedSku.
     */
    public int selectedIndex = 0;

    @Override
    public void onBindViewHolder(@NonNull SizeViewHolder holder, final int position) {

        final SkuBean sku = skus.get(position);
        holder.nameView.setText(sku.getName());

        // The selected flag is set on both the text view and its parent, so state-dependent colors
        // on either view can show the choice. The parent must be a ColorLinearLayout, or the cast
        // throws.
        if (selectedIndex == position) {
            holder.nameView.setSelected(true);
            ((ColorLinearLayout) holder.nameView.getParent()).setSelected(true);
        } else {
            holder.nameView.setSelected(false);
            ((ColorLinearLayout) holder.nameView.getParent()).setSelected(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A full notifyDataSetChanged is needed because the old row must lose its
                // highlight too. For example, with index 0 selected, tapping row 2 sets
                // selectedIndex to 2 and rebinds both row 0 and row 2.
                selectedIndex = position;
                GoodsSizeListAdapter.this.notifyDataSetChanged();

                // The listener runs after the selection has already changed, so getSelectedSku
                // inside the callback returns the same SKU it receives.
                if (onSizeCheckedChangeListener != null) {
                    onSizeCheckedChangeListener.onSizeChecked(sku);
                }
            }
        });

    }

    public class SizeViewHolder extends RecyclerView.ViewHolder {

        public ColorTextView nameView;

        public SizeViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.ColorTextView_name);
        }
    }

    /**
     * If no row has been tapped, this returns skus.get(0). An empty list makes this throw
     * IndexOutOfBoundsException.
     */
    public SkuBean getSelectedSku() {
        return skus.get(selectedIndex);
    }

    public interface OnSizeCheckedChangeListener {
        void onSizeChecked(SkuBean sku);
    }

}
