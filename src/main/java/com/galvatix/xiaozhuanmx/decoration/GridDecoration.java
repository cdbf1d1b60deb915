/*
 * Gives every RecyclerView item a 2dp bottom gap and adds 2dp left and right gaps to items whose
 * adapter position modulo spanCount is 1.
 */
package com.galvatix.xiaozhuanmx.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.xutils.common.util.DensityUtil;

public class GridDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;

    public GridDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // E.g. with spanCount 3, positions 1, 4 and 7 get side gaps; spanCount must be nonzero or
        // the modulo throws.
        if (position % spanCount == 1) {
            outRect.left = DensityUtil.dip2px(2f);
            outRect.right = DensityUtil.dip2px(2f);
        }
        outRect.bottom = DensityUtil.dip2px(2f);
    }

}
