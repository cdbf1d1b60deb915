/*
 * Binds UserExposureBean objects to rows of the item_exposure layout in the same way as the coupon
 * list, with a view holder kept as each row's tag. Usability comes from the clock rather than a
 * status field: an exposure whose due time, in epoch milliseconds, has passed is shown as
 * unavailable. Callers set the public listener, selectMode and selectedExposure fields directly,
 * and a change shows once the list is refreshed. In select mode, clicks on a row's select control
 * or status label go to the ExposureSelectListener.
 */
package com.galvatix.xiaozhuanmx.adapter.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.UserExposureBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExposureListAdapter extends BaseAdapter {

    public Context context;
    public List<UserExposureBean> exposures;
    public ExposureSelectListener listener;
    public boolean selectMode;
    /**
     * Matched by reference in getView, so only the same object from exposures shows as selected;
     * null selects no row.
     */
    public UserExposureBean selectedExposure;

    public ExposureListAdapter(Context context, List<UserExposureBean> exposures) {
        this.context = context;
        this.exposures = exposures;
    }

    @Override
    public int getCount() {
        return exposures.size();
    }

    @Override
    public Object getItem(int position) {
        return exposures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ExposureViewHolder {
        public TextView value;
        public TextView name;
        public TextView dueTime;
        public TextView limit;
        public TextView select;
        public TextView status;
    }

    public interface ExposureSelectListener {
        void onExposureSelected(UserExposureBean exposure);

        void onCancel();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExposureViewHolder holder = null;
        // With no row to recycle, one is inflated and its views are cached in a holder set as its
        // tag; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ExposureViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exposure, null);

            holder.value = convertView.findViewById(R.id.TextView_value);
            holder.name = convertView.findViewById(R.id.TextView_name);
            holder.dueTime = convertView.findViewById(R.id.TextView_due_time);
            holder.limit = convertView.findViewById(R.id.TextView_limit);
            holder.select = convertView.findViewById(R.id.TextView_select);
            holder.status = convertView.findViewById(R.id.TextView_status);
            convertView.setTag(holder);
        } else {
            holder = (ExposureViewHolder) convertView.getTag();
        }

        final UserExposureBean exposure = exposures.get(position);
        holder.value.setText("曝光值：" + exposure.getValue());
        // Every row carries the same fixed title; only the value, due date and school come from
        // the bean.
        holder.name.setText("技能曝光券");
        // The due time is a millisecond timestamp, wrapped in a Date only so that it can be
        // formatted.
        holder.dueTime.setText("·" + formatDate(new Date(exposure.getDueTimeLong())) + "到期");
        holder.limit.setText("·" + exposure.getSchoolName());

        // Expired means strictly past the due time, so at the exact due millisecond the exposure
        // still counts as usable.
        if (new Date().getTime() > exposure.getDueTimeLong()) {
            holder.status.setText("不可用");
            holder.status.setClickable(false);
            holder.status.setVisibility(View.VISIBLE);
            holder.select.setVisibility(View.GONE);
        } else {
            holder.status.setClickable(true);
            holder.status.setVisibility(View.GONE);
            holder.select.setVisibility(View.VISIBLE);
        }

        if (selectMode) {
            // For the selected exposure, the status label becomes a cancel option and the select
            // control is hidden.
            if (selectedExposure == exposure) {
                holder.status.setText("取消选择");
                holder.status.setVisibility(View.VISIBLE);
                holder.select.setVisibility(View.GONE);
            } else if (new Date().getTime() <= exposure.getDueTimeLong()) {
                holder.status.setVisibility(View.GONE);
                holder.select.setVisibility(View.VISIBLE);
            }
            // Listeners are rebound on each call so that a recycled row reports the exposure it
            // now shows.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onExposureSelected(exposure);
                    }
                }
            });

            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel();
                }
            });
        } else {
            ((View) holder.select.getParent()).setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Uses the same zero-padded yyyy/MM/dd pattern as the coupon list, with a new formatter on
     * each call.
     */
    public final String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        return simpleDateFormat.format(date);
    }
}
