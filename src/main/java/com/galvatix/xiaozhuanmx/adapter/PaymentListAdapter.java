/*
 * Lists payment options as rows with an icon, a name and a checked or unchecked mark. The checked
 * row is the one whose position equals selectedIndex. There is no constructor, so the caller must
 * assign context and payments before the adapter is attached. To move the mark, the caller changes
 * selectedIndex and calls notifyDataSetChanged.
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
import com.galvatix.xiaozhuanmx.bean.PaymentInfo;

import java.util.List;

public class PaymentListAdapter extends BaseAdapter {

    public Context context;
    public List<PaymentInfo> payments;
    /**
     * Position of the marked option. It starts at 0, so the first option shows as checked until
     * this is set, and a value outside the list marks none.
     */
    public int selectedIndex;

    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentHolder holder;
        if (convertView == null) {
            holder = new PaymentHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_payment, null);
            holder.iconView = convertView.findViewById(R.id.ImageView_icon);
            holder.nameView = convertView.findViewById(R.id.TextView_name);
            holder.checkedView = convertView.findViewById(R.id.ImageView_isChecked);

            convertView.setTag(holder);
        } else {
            holder = (PaymentHolder) convertView.getTag();
        }

        final PaymentInfo info = payments.get(position); {
            // IconID is used as a drawable resource id and Name as the label; both are public
            // fields of PaymentInfo.
            holder.iconView.setImageResource(info.IconID);
            holder.nameView.setText(info.Name);

            // Both branches set the image, because a recycled row may still show the other state.
            if (selectedIndex == position) {
                holder.checkedView.setImageResource(R.mipmap.ic_checked);
            } else {
                holder.checkedView.setImageResource(R.mipmap.ic_unchecked);
            }
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class PaymentHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView checkedView;
    }

}
