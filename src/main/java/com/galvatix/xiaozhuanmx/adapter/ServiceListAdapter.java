/*
 * Binds a list of ServiceBean entries to item_service rows that show an icon and a label, reusing
 * rows through a ServiceViewHolder kept in each view's tag.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;

import java.util.List;

/**
 * 服务适配器
 */
public class ServiceListAdapter extends BaseAdapter {

    /**
     * No constructor sets context or items, so the caller must assign both public fields before
     * the adapter is attached; getCount and getView read them directly.
     */
    public Context context;
    public List<ServiceBean> items;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder viewHolder;
        // Icon and label views are looked up only once, when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service, null);
            viewHolder = new ServiceViewHolder();
            viewHolder.iconView = convertView.findViewById(R.id.ImageView_icon);
            viewHolder.labelView = convertView.findViewById(R.id.TextView_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ServiceViewHolder) convertView.getTag();
        }

        ServiceBean bean = items.get(position);
        // getImgSrc is used as a drawable resource id, so it must name an existing resource.
        viewHolder.iconView.setImageResource(bean.getImgSrc());
        viewHolder.labelView.setText(bean.getLabel());

        return convertView;
    }

    public class ServiceViewHolder {
        public ImageView iconView;
        public TextView labelView;
    }
}
