// Stand-in for BottomBarLayout (com.chaychan.library): a horizontal bar of BottomBarItems; a tap
// marks that item selected, unmarks the previous one and tells the OnItemSelectedListener.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no setViewPager or setCurrentItem, which BottomBarLayout offers, so the selection
 * changes only when an item is tapped.
 */
public class BottomBarLayout extends LinearLayout {
    private final List<BottomBarItem> items = new ArrayList<>();
    private int currentItem;
    private OnItemSelectedListener listener;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof BottomBarItem) {
            final BottomBarItem item = (BottomBarItem) child;
            items.add(item);
            item.setStatus(items.size() - 1 == currentItem);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(items.indexOf(item));
                }
            });
        }
    }

    private void select(int position) {
        int previous = currentItem;
        if (previous >= 0 && previous < items.size()) {
            items.get(previous).setStatus(false);
        }
        currentItem = position;
        items.get(position).setStatus(true);
        if (listener != null) {
            listener.onItemSelected(items.get(position), previous, position);
        }
    }

    public BottomBarItem getBottomItem(int position) {
        return items.get(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }
}
