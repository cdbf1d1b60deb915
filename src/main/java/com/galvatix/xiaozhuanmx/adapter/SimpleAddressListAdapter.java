/*
 * Lists AddressBean entries with one address string per item_simple_address row, keeping the row's
 * TextView in a SimpleAddressViewHolder on the view tag so recycled rows skip the lookup.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.AddressBean;

import java.util.List;

/**
 * 地址列表适配器
 */
public class SimpleAddressListAdapter extends BaseAdapter{

    public Context context;
    /**
     * The constructor stores the caller's list by reference, so later changes to it appear after
     * notifyDataSetChanged; getItemId returns the position.
     */
    public List<AddressBean> items;

    public SimpleAddressListAdapter(Context context, List<AddressBean> items) {
        this.context = context;
        this.items = items;
    }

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
        SimpleAddressViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SimpleAddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_address, null);
            viewHolder.addressView = convertView.findViewById(R.id.TextView_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SimpleAddressViewHolder) convertView.getTag();
        }

        AddressBean bean = items.get(position);
        // Only the address text is bound, and each bind overwrites whatever a recycled row showed
        // before.
        viewHolder.addressView.setText(bean.getAddr());

        return convertView;
    }

    public class SimpleAddressViewHolder {
        public TextView addressView;
    }
}
