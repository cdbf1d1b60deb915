/*
 * Feeds a ListView from one list of SchoolBase entries, in which header rows (isLabel true) and
 * SchoolBean rows share one row layout. getView inflates item_school only for a new row and caches
 * its text and divider views in a SchoolViewHolder stored as the view tag. It then restyles the
 * row for its entry, and setItemHeight converts the chosen dp height to pixels.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.SchoolBase;
import com.galvatix.xiaozhuanmx.bean.SchoolBean;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 学校列表适配器
 */
public class SchoolListAdapter extends BaseAdapter {

    public Context context;
    /**
     * Every count, lookup and row reads this list directly, and positions index straight into it,
     * so the item id is just the position.
     */
    public List<SchoolBase> items;

    public SchoolListAdapter(Context context, List<SchoolBase> items) {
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
        SchoolViewHolder viewHolder;
        // Only a new row inflates and finds its views; a recycled row gets its holder back through
        // the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school, null);
            viewHolder = new SchoolViewHolder();
            viewHolder.labelView = convertView.findViewById(R.id.TextView_label);
            viewHolder.lineView = convertView.findViewById(R.id.View_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SchoolViewHolder) convertView.getTag();
        }

        SchoolBase bean = items.get(position);
        // Both branches set background, divider visibility and height because a recycled row may
        // last have shown the other kind. A header gets a grey background, a hidden divider and 40
        // dp; a school gets white, a visible divider and 60 dp.
        if (bean.isLabel()) {
            viewHolder.labelView.setText(bean.getLabel());
            viewHolder.labelView.setBackgroundColor(Color.parseColor("#eeeeee"));
            viewHolder.lineView.setVisibility(View.INVISIBLE);
            setItemHeight(viewHolder.labelView, 40);
        } else {
            // Any entry that is not a label is cast to SchoolBean, so the list may hold no other
            // SchoolBase subtype.
            SchoolBean school = (SchoolBean) bean;
            viewHolder.labelView.setText(school.getName());
            viewHolder.labelView.setBackgroundColor(Color.WHITE);
            viewHolder.lineView.setVisibility(View.VISIBLE);
            setItemHeight(viewHolder.labelView, 60);
        }
        return convertView;
    }

    /**
     * The height is passed through DensityUtil.dip2px before it is set. The label's layout params
     * must be LinearLayout.LayoutParams, or the cast fails.
     */
    public final void setItemHeight(TextView labelView, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelView.getLayoutParams();
        params.height = DensityUtil.dip2px(height);
        labelView.setLayoutParams(params);
    }

    public class SchoolViewHolder {
        public TextView labelView;
        public View lineView;
    }
}
