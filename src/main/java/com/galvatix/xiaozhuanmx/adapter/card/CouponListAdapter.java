/*
 * Binds a list of CouponBean objects to rows of the item_coupon layout, reusing recycled rows
 * through a CouponViewHolder kept as each row's tag. Each row shows discount, minimum order price,
 * name, expiry, school and type, and a coupon whose status is not 1 is marked unavailable. In
 * select mode a row shows either a select control or, for the coupon held in selectedCoupon, a
 * cancel label, and clicks on these go to the CouponSelectListener. Callers set the mode and the
 * listener first; setSelected then stores the choice and redraws the list.
 */
package com.galvatix.xiaozhuanmx.adapter.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.CouponBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CouponListAdapter extends BaseAdapter {

    public Context context;
    public List<CouponBean> coupons;
    public CouponSelectListener listener;
    public boolean selectMode;
    /**
     * Compared by reference in getView, so it must be the very object held in coupons for its row
     * to show as selected; null matches no row.
     */
    public CouponBean selectedCoupon;

    public CouponListAdapter(Context context, List<CouponBean> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    public class CouponViewHolder {
        public TextView discountPrice;
        public TextView minPrice;
        public TextView name;
        public TextView dueTime;
        public TextView limit;
        public TextView type;
        public TextView select;
        public TextView status;
    }

    /**
     * onCouponSelected is fired from a row's select control and onCancel from its status label.
     */
    public interface CouponSelectListener {
        void onCouponSelected(CouponBean coupon);

        void onCancel();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its views go
        // into a new holder stored as its tag; otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);

            holder.discountPrice = convertView.findViewById(R.id.TextView_discount_price);
            holder.minPrice = convertView.findViewById(R.id.TextView_min_price);
            holder.name = convertView.findViewById(R.id.TextView_name);
            holder.dueTime = convertView.findViewById(R.id.TextView_due_time);
            holder.limit = convertView.findViewById(R.id.TextView_limit);
            holder.type = convertView.findViewById(R.id.TextView_type);
            holder.select = convertView.findViewById(R.id.TextView_select);
            holder.status = convertView.findViewById(R.id.TextView_status);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        final CouponBean coupon = coupons.get(position);
        holder.discountPrice.setText("￥" + coupon.getDiscount());
        holder.minPrice.setText("订单满￥" + coupon.getPriceMin() + "可用");
        holder.name.setText(coupon.getName());
        holder.dueTime.setText("·" + formatDate(coupon.getTimeExp()) + "到期");
        holder.limit.setText("·" + coupon.getNameSchool());
        holder.type.setText("·" + coupon.getNameType());
        // Status 1 is the only value treated as usable; any other value hides the select control
        // and shows the unavailable label.
        if (coupon.getStatus() != 1) {
            holder.status.setText("不可用");
            holder.status.setClickable(false);
            holder.status.setVisibility(View.VISIBLE);
            holder.select.setVisibility(View.GONE);
        } else {
            holder.status.setClickable(true);
            holder.status.setVisibility(View.GONE);
            holder.select.setVisibility(View.VISIBLE);
        }

        // The select control's parent is shown or hidden as a whole, so the control appears only
        // in select mode.
        if (selectMode) {
            ((View) holder.select.getParent()).setVisibility(View.VISIBLE);
            // For the selected coupon, the status label becomes a cancel option in place of the
            // select control; an unusable coupon that is not selected keeps the state set above.
            if (selectedCoupon == coupon) {
                holder.status.setText("取消选择");
                holder.status.setVisibility(View.VISIBLE);
                holder.select.setVisibility(View.GONE);
            } else if (coupon.getStatus() == 1) {
                holder.status.setVisibility(View.GONE);
                holder.select.setVisibility(View.VISIBLE);
            }
            // Listeners are set again on every bind so that a recycled row reports the coupon it
            // shows now, not the one it showed before.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCouponSelected(coupon);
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

    public void setListener(CouponSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new formatter on each call and renders a zero-padded year/month/day joined by
     * slashes, so month 3, day 5 prints ending in 03/05.
     */
    public final String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        return simpleDateFormat.format(date);
    }

    /**
     * Calls notifyDataSetChanged so that every visible row reruns getView and swaps its cancel
     * label and select control; null clears the selection.
     */
    public void setSelected(CouponBean selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; rows change on the next redraw, such as the one setSelected triggers.
     */
    public void setSelectMode(boolean mode) {
        this.selectMode = mode;
    }
}
