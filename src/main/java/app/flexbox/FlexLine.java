/*
 * Measurements for one line of items in a flex layout: the item count and first index, the main
 * and cross sizes, the summed grow and shrink factors, and the outer box its views cover.
 * updateBounds widens that box one view at a time. The min fields start at Integer.MAX_VALUE and
 * the max fields at Integer.MIN_VALUE, so the first call sets them outright.
 */
package app.flexbox;

import android.view.View;

import com.google.android.flexbox.FlexItem;

import java.util.ArrayList;
import java.util.List;

public class FlexLine {
    public int itemCount;
    public int firstIndex;
    public int mainSize;
    public int crossSize;
    public int padding;
    public float totalFlexGrow;
    public float totalFlexShrink;

    public int getMainSize() {
        return mainSize;
    }

    public int getCrossSize() {
        return crossSize;
    }

    /**
     * Cross size without padding; for example, crossSize 120 and padding 20 give 100.
     */
    public int getLength() {
        return crossSize - padding;
    }

    public int minLeft = Integer.MAX_VALUE;
    public int minTop = Integer.MAX_VALUE;

    public int maxRight = Integer.MIN_VALUE;
    public int maxBottom = Integer.MIN_VALUE;

    public int left;
    public int top;
    public int right;
    public int bottom;

    public List<Integer> indices = new ArrayList<>();


    public void updateBounds(View view, int ll, int lt, int lr, int lb) {
        // The cast throws ClassCastException unless the view's layout params are a FlexItem.
        FlexItem flexItem = (FlexItem) view.getLayoutParams();

        // Each edge moves out by the view's margin and the extra amount given for that side; for
        // example, left 50, margin 8 and ll 2 give 40.
        minLeft = Math.min(minLeft, view.getLeft() - flexItem.getMarginLeft() - ll);
        minTop = Math.min(minTop, view.getTop() - flexItem.getMarginTop() - lt);

        maxRight = Math.max(maxRight, view.getRight() + flexItem.getMarginRight() + lr);
        maxBottom = Math.max(maxBottom, view.getBottom() + flexItem.getMarginBottom() + lb);
    }
}
