package com.galvatix.xiaozhuanmx.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.zaaach.transformerslayout.holder.Holder;

/**
 * One entry (item_service) of the home service grid: the service's icon and label.
 */
public class HomeAdapterHolder extends Holder<ServiceBean> {

    public ImageView iconView;
    public TextView labelView;

    public HomeAdapterHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.ImageView_icon);
        labelView = itemView.findViewById(R.id.TextView_label);
    }

    @Override
    public void onBind(ServiceBean item, int position) {
        // getImgSrc is a drawable resource id.
        iconView.setImageResource(item.getImgSrc());
        labelView.setText(item.getLabel());
    }
}
