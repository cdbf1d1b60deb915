/*
 * Backs a ListView with MsgBean messages, filling each item_msg row with the message's title, time
 * and info text. Rows are recycled through a MsgHolder kept in the view tag. The list passed to
 * the constructor is held by reference, so changes to it show after the next notify.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.MsgBean;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {

    public Context context;
    public List<MsgBean> messages;

    public MsgListAdapter(Context context, List<MsgBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgHolder holder;
        // Only a new row inflates the layout and resolves its three TextViews. A recycled row
        // reuses the cached holder, so all three fields are overwritten below to replace the
        // previous message's text.
        if (convertView == null) {
            holder = new MsgHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
            holder.titleView = convertView.findViewById(R.id.TextView_title);
            holder.timeView = convertView.findViewById(R.id.TextView_time);
            holder.contentView = convertView.findViewById(R.id.TextView_content);

            convertView.setTag(holder);
        } else {
            holder = (MsgHolder) convertView.getTag();
        }

        final MsgBean msg = messages.get(position); {
            holder.titleView.setText(msg.getTitle());
            holder.timeView.setText(msg.getTime());
            // The content view is filled from getInfo.
            holder.contentView.setText(msg.getInfo());
        }

        return convertView;
    }

    public class MsgHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView contentView;
    }
}
