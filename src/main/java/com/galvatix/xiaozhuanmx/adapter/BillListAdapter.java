/*
 * Binds BillBean records to list rows showing the type name, time, signed amount and payment type.
 * Rows are recycled through a BillViewHolder kept in the view's tag, so the view lookups happen
 * only when a row is first inflated. The adapter reads the list given to its constructor directly.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.BillBean;

import java.util.List;

public class BillListAdapter extends BaseAdapter {
    public List<BillBean> billList;

    public Context context;

    public BillListAdapter(Context context, List<BillBean> billList) {
        this.context = context;
        this.billList = billList;
    }

    @Override
    public int getCount() {
        return billList.size();
    }

    @Override
    public Object getItem(int position) {
        return billList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new BillViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.
                    item_bill, null);
            viewHolder.typeView = convertView.findViewById(R.id.TextView_order_type);
            viewHolder.timeView = convertView.findViewById(R.id.TextView_time);
            viewHolder.moneyView = convertView.findViewById(R.id.TextView_money);
            viewHolder.payTypeView = convertView.findViewById(R.id.TextView_pay_type);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((BillViewHolder)convertView.getTag());
        }

        BillBean bill = billList.get(position);

        // configure views data
        viewHolder.typeView.setText(bill.getTypeName());
        viewHolder.timeView.setText(bill.getTime());
        // A value below zero already shows its own minus sign, while zero or more gets a "+"
        // prefix, so incoming and outgoing amounts read differently.
        viewHolder.moneyView.setText(bill.getMoney() < 0 ? String.valueOf(bill.getMoney()) : "+" + bill.getMoney());
        viewHolder.payTypeView.setText(bill.getPayType());
        // The colour follows the same sign test: negative amounts are black and all others use the
        // primary colour. Both branches set a colour, so a recycled row never keeps the colour
        // from its previous bill.
        if (bill.getMoney() < 0)
            viewHolder.moneyView.setTextColor(Color.BLACK);
        else
            viewHolder.moneyView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

        return convertView;
    }

    public class BillViewHolder {
        public TextView typeView;
        public TextView timeView;
        public TextView moneyView;
        public TextView payTypeView;
    }
}
