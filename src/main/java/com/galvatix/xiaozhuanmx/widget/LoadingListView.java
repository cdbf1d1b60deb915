/*
 * A ListView that asks its OnLoadListener for more data once a scroll comes to rest with the last
 * row in view, and shows a loading footer while a request runs. The loading flag, set by
 * startRefresh or loadMore and cleared only by onLoadComplete, blocks overlapping requests.
 * noMoreData stops further requests until it is reset. The view is its own scroll listener and
 * also acts as a nested-scrolling child, forwarding through NestedScrollingChildHelper and scaling
 * fling velocities by 20.
 */
package com.galvatix.xiaozhuanmx.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChildHelper;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.fragment.HomeFragment;

public class LoadingListView extends ListView implements AbsListView.OnScrollListener {

    public int totalItemCount;
    public int lastVisibleItem;
    public HomeFragment fragment;
    public OnLoadListener listener;
    public boolean loading = false;
    public View footerView;
    public boolean noMoreData = false;

    public NestedScrollingChildHelper helper;

    public HomeFragment getFragment() {
        return fragment;
    }

    public void setFragment(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public interface OnLoadListener {
        /**
         * 开始刷新时，该方法会被调用
         */
        void onRefresh();

        /**
         * 当滑动到底部时，该方法会被调用
         */
        void onLoadMore();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public LoadingListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        listener = loadListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Gives one past the last visible position. For example, first 10 plus 5 visible is 15,
        // which equals a total of 15 exactly when the final row is on screen. The total includes
        // the footer row.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checking only on SCROLL_STATE_IDLE means one request per scroll that ends at the bottom,
        // not one per scroll frame.
        if (lastVisibleItem == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
            if (noMoreData) {
                return;
            }
            if (!loading) {
                loadMore();
            }
        }
    }

    /**
     * Needs a listener set through setOnLoadListener first. The flag is set before the call so
     * that scroll events during the request cannot start another one.
     */
    public void startRefresh() {
        loading = true;
        listener.onRefresh();
        footerView.findViewById(R.id.LinearLayout_parent).setVisibility(VISIBLE);
    }

    /**
     * Has the same preconditions as startRefresh. The owner must call onLoadComplete afterwards,
     * or loading stays true and no further loads start.
     */
    public void loadMore() {
        loading = true;
        listener.onLoadMore();
        footerView.findViewById(R.id.LinearLayout_parent).setVisibility(VISIBLE);
    }

    public final void initView(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.view_loading_footer, null);
        // The footer stays attached to the list, and only its inner layout is hidden or shown, to
        // toggle the loading indicator.
        footerView.findViewById(R.id.LinearLayout_parent).setVisibility(GONE);
        addFooterView(footerView);

        // Created before setNestedScrollingEnabled is called, because that override delegates to
        // the helper.
        helper = new NestedScrollingChildHelper(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }

        // Replacing this scroll listener from outside would turn off the load-more trigger.
        setOnScrollListener(this);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        helper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return helper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return helper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        helper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return helper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return helper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return helper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        int factor = 20;
        // Velocities are multiplied by 20 before they reach the nested parent. For example, 150
        // px/s is reported as 3000.
        return helper.dispatchNestedFling(velocityX*factor, velocityY*factor, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return helper.dispatchNestedPreFling(velocityX*20.f, velocityY*20.f);
    }

    /**
     * Clears the flag and hides the footer so the next scroll to the bottom can load again.
     */
    public void onLoadComplete() {
        loading = false;
        footerView.findViewById(R.id.LinearLayout_parent).setVisibility(GONE);
    }

}
