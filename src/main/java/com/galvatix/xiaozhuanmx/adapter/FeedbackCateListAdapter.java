/*
 * Fills a list of feedback categories with one name per row, using the item_simple layout and a
 * view holder kept in each row's tag.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.FeedbackCateBean;

import java.util.List;

public class FeedbackCateListAdapter extends BaseAdapter {
    public List<FeedbackCateBean> cateList;

    public Context context;

    public FeedbackCateListAdapter(Context context, List<FeedbackCateBean> cateList) {
        this.context = context;
        this.cateList = cateList;
    }

    @Override
    public int getCount() {
        return cateList.size();
    }

    @Override
    public Object getItem(int position) {
        return cateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackCateViewHolder viewHolder;

        // A holder is built and tagged only for newly inflated rows; recycled rows get theirs back
        // from the tag, so the name lookup runs once per row view.
        if (convertView == null) {
            viewHolder = new FeedbackCateViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.
                    item_simple, null);
            viewHolder.nameView = convertView.findViewById(R.id.TextView_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((FeedbackCateViewHolder)convertView.getTag());
        }

        // Reads straight from the list given to the constructor, so changes to that list need
        // notifyDataSetChanged before they show.
        FeedbackCateBean cate = cateList.get(position);

        // configure views data
        viewHolder.nameView.setText(cate.getName());

        return convertView;
    }

    public class FeedbackCateViewHolder {
        public TextView nameView;
    }
}
