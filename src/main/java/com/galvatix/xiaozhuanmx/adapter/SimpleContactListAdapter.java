/*
 * Lists ContactBean entries with a name line and a phone line per item_simple_contact row, reusing
 * rows through a SimpleContactViewHolder kept in each view's tag.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.ContactBean;

import java.util.List;

/**
 * 联系人列表适配器
 */
public class SimpleContactListAdapter extends BaseAdapter{

    public Context context;
    /**
     * The constructor stores this list by reference; count, item lookup and binding all read it,
     * and the item id is just the position.
     */
    public List<ContactBean> items;

    public SimpleContactListAdapter(Context context, List<ContactBean> items) {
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
        SimpleContactViewHolder viewHolder;
        // Both TextViews are found once, when the row is first inflated, and are reused from the
        // tag after that.
        if (convertView == null) {
            viewHolder = new SimpleContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_contact, null);
            viewHolder.nameView = convertView.findViewById(R.id.TextView_name);
            viewHolder.phoneView = convertView.findViewById(R.id.TextView_phone);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SimpleContactViewHolder) convertView.getTag();
        }

        ContactBean bean = items.get(position);
        viewHolder.nameView.setText(bean.getName());
        // The phone number follows a fixed prefix, so a tel of 12345 shows as 电话：12345.
        viewHolder.phoneView.setText("电话：" + bean.getTel());

        return convertView;
    }

    public class SimpleContactViewHolder {
        public TextView nameView;
        public TextView phoneView;
    }
}
