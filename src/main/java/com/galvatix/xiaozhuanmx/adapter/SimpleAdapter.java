/*
 * Shows the name of each SimpleBean as one item_simple row, caching that row's TextView in a
 * SimpleViewHolder on the view's tag.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.SimpleBean;

import java.util.List;

public class SimpleAdapter extends BaseAdapter{

    /**
     * There is no constructor, so context and items must be assigned by the caller before the list
     * asks for its count or rows.
     */
    public Context context;
    public List<SimpleBean> items;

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
        SimpleViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SimpleViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple, null);
            viewHolder.nameView = convertView.findViewById(R.id.TextView_name);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so only the name text is replaced.
            viewHolder = (SimpleViewHolder) convertView.getTag();
        }

        SimpleBean bean = items.get(position);
        viewHolder.nameView.setText(bean.getName());

        return convertView;
    }

    public class SimpleViewHolder {
        public TextView nameView;
    }
}
