// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout.SmartRefreshLayout): wraps one
// content view; pulling down at its top shows a header and calls OnRefreshListener, pulling up at its
// end shows a footer and calls OnLoadMoreListener, until finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Moves the content and both bars only by setting a new offset and laying them out again at once,
 * with no animation or spring-back, unlike the library, which animates each pull, opening and
 * closing of the header and footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int barHeight;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private boolean dragging;
    private float downY;
    // Content offset: > 0 pulled down (header shows), < 0 pulled up (footer shows).
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        barHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        header = bar(context, "下拉刷新");
        footer = bar(context, "上拉加载");
        addView(header);
        addView(footer);
    }

    private TextView bar(Context context, String text) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setText(text);
        return v;
    }

    /** The first child that is not the header or footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != footer) {
                return v;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        View content = content();
        if (content != null) {
            LayoutParams lp = content.getLayoutParams();
            content.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                w = content.getMeasuredWidth();
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                h = content.getMeasuredHeight();
            }
        }
        int barW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int barH = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        header.measure(barW, barH);
        footer.measure(barW, barH);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        View content = content();
        if (content != null) {
            content.layout(0, offset, content.getMeasuredWidth(), offset + content.getMeasuredHeight());
        }
        header.layout(0, offset - barHeight, w, offset);
        footer.layout(0, h + offset, w, h + offset + barHeight);
    }

    private static boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (canScroll(g.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a drag of dy may pull the header (dy > 0) or footer (dy < 0) out. */
    private boolean canPull(float dy) {
        View content = content();
        if (content == null || refreshing || loading) {
            return false;
        }
        if (dy > 0) {
            // Pulling down is allowed only once an OnRefreshListener is set, unlike the library,
            // where refresh is enabled by default and the header can be pulled out without a
            // listener.
            return refreshListener != null && !canScroll(content, -1);
        }
        return loadMoreListener != null && !canScroll(content, 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && canPull(dy)) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && canPull(dy)) {
                    dragging = true;
                }
                if (dragging) {
                    // Half the finger distance, never past the other side.
                    int pulled = (int) (dy / 2);
                    if (refreshListener == null || pulled < 0 && offset > 0) {
                        pulled = Math.min(pulled, 0);
                    }
                    if (loadMoreListener == null || pulled > 0 && offset < 0) {
                        pulled = Math.max(pulled, 0);
                    }
                    setOffset(pulled);
                    header.setText(offset >= barHeight ? "释放刷新" : "下拉刷新");
                    if (!noMoreData) {
                        footer.setText(-offset >= barHeight ? "释放加载" : "上拉加载");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= barHeight) {
                        autoRefresh();
                    } else if (-offset >= barHeight && !noMoreData) {
                        startLoadMore();
                    } else {
                        setOffset(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setOffset(int value) {
        if (offset != value) {
            offset = value;
            requestLayout();
            invalidate();
        }
    }

    private void startLoadMore() {
        loading = true;
        footer.setText("正在加载");
        setOffset(-barHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        refreshing = true;
        header.setText("正在刷新");
        setOffset(barHeight);
        if (refreshListener != null) {
            // The listener runs at once, inside this call, unlike the library's autoRefresh, which
            // first animates the header open and calls onRefresh afterwards.
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setText("下拉刷新");
            setOffset(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (loading) {
            loading = false;
            setOffset(0);
        }
        if (!noMoreData) {
            footer.setText("上拉加载");
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        footer.setText(noMoreData ? "没有更多了" : "上拉加载");
        return this;
    }
}
