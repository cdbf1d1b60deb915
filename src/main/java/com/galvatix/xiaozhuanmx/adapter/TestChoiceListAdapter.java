/*
 * Shows a list of answer choices as text labels whose look follows the checked state of the
 * ListView hosting them. The adapter keeps no selection of its own; it reads the checked positions
 * from the ListView passed in, so that view's choice mode and checked items decide which rows are
 * highlighted.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;

import java.util.List;

public class TestChoiceListAdapter extends BaseAdapter {

    public Context context;
    public List<String> choices;
    public ListView listView;

    public TestChoiceListAdapter(Context context, List<String> choices, ListView listView) {
        this.context = context;
        this.choices = choices;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public Object getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_test_choice, null);
            holder = new ChoiceHolder();
            holder.label = convertView.findViewById(R.id.TextView_label);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceHolder) convertView.getTag();
        }

        String choice = choices.get(position);

        holder.label.setText(choice);

        // Checked rows get the checked background with white text, and others the plain background
        // with black text. Both branches set both values, so a recycled row never keeps the
        // previous row's styling. A row's look changes only when the row is rebound.
        if (listView.isItemChecked(position)) {
            holder.label.setBackgroundResource(R.drawable.bg_test_choice_checked);
            holder.label.setTextColor(Color.WHITE);
        } else {
            holder.label.setBackgroundResource(R.drawable.bg_test_choice);
            holder.label.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    public class ChoiceHolder {
        public TextView label;
    }
}
