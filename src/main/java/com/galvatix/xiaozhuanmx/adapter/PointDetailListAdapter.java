/*
 * Lists point-history entries, each row showing a description, a formatted timestamp and a signed
 * point amount coloured by its sign. Rows are recycled through a holder kept in the view tag. The
 * list given to the constructor is read by reference, and a null list shows as empty.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.PointDetailBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PointDetailListAdapter extends BaseAdapter {

    public Context context;
    public List<PointDetailBean> points;

    public PointDetailListAdapter(Context context, List<PointDetailBean> points) {
        this.context = context;
        this.points = points;
    }

    @Override
    public int getCount() {
        return points == null ? 0 : points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointDetailHolder holder;
        if (convertView == null) {
            holder = new PointDetailHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_point_detail, null);
            holder.descriptionView = convertView.findViewById(R.id.TextView_description);
            holder.timeView = convertView.findViewById(R.id.TextView_time);
            holder.pointView = convertView.findViewById(R.id.TextView_point);

            convertView.setTag(holder);
        } else {
            holder = (PointDetailHolder) convertView.getTag();
        }

        // A new formatter is built for each bound row, using the default locale and time zone.
        // getCreateTimeLong is passed to Date, which reads it as milliseconds since the epoch, so
        // 0 shows as 1970-01-01 00:00 in UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final PointDetailBean point = points.get(position); {
            holder.descriptionView.setText(point.getDescription());
            holder.timeView.setText(format.format(new Date(point.getCreateTimeLong())));

            // Only positive amounts get an explicit plus and red text. Zero and negative values
            // print as they are, so 5 shows as +5 and -3 as -3, both followed by the same suffix.
            // Each branch sets both text and colour so recycled rows are fully reset.
            if (point.getPoints() > 0) {
                holder.pointView.setText("+" + point.getPoints() + "积分");
                holder.pointView.setTextColor(Color.RED);
            } else {
                holder.pointView.setText(point.getPoints() + "积分");
                holder.pointView.setTextColor(Color.BLACK);
            }
        }

        return convertView;
    }

    public class PointDetailHolder {
        public TextView descriptionView;
        public TextView timeView;
        public TextView pointView;
    }
}
