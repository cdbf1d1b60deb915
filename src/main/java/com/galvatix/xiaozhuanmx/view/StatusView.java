/*
 * Switches a container between its own content and three status screens: loading, empty and error.
 * The content is the first child declared in XML. The status layouts are inflated and appended
 * lazily on the first show call, and after that each show method makes exactly one of the four
 * visible. Taps on the error layout or on the empty screen's retry text reach the
 * RefreshListener's onRetry. Both constructors need an AttributeSet, so the view is created from
 * XML.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;

/**
 * 加载中,空数据提示页,加载失败提示页以及主页面统一对象。
 */
public class StatusView extends FrameLayout implements View.OnClickListener {

    public Context context;
    /**
     * Set once initViews has run; each show method checks it, so the status layouts are added only
     * once.
     */
    public boolean initialized;

    public View mainLayout;
    public View errorView;
    public View loadingView;
    public View emptyView;

    public TextView percentView;

    /**
     * 点击重新加载数据的监听器。
     */
    public RefreshListener refreshListener;

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * 获取显示内容的View对象，即第一个子视图。
     */
    public View getMainLayout() {
        return mainLayout;
    }

    public RefreshListener getOnRefreshListener() {
        return refreshListener;
    }

    /**
     * Both retry targets lead to the same callback; without a listener the tap does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayout_reconnect:
            case R.id.TextView_reconnect:
                if (refreshListener != null) {
                    this.refreshListener.onRetry();
                }
                break;

            default:
                break;
        }
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * percentView exists only after the first show call, so showLoading must come first; the label
     * stays visible once shown.
     */
    public void setProgress(int percent) {
        percentView.setVisibility(View.VISIBLE);
        percentView.setText(percent + "%");
    }

    /**
     * 初始化各状态视图。
     */
    public final void initViews() {
        // Taken when the first show method runs, so the XML content child must already be
        // attached. The status views added below come after it and therefore draw on top of it.
        mainLayout = getChildAt(0);

        emptyView = LayoutInflater.from(context).inflate(R.layout.view_status_empty, null);
        errorView = LayoutInflater.from(context).inflate(R.layout.view_status_error, null);
        loadingView = LayoutInflater.from(context).inflate(R.layout.view_status_loading, null);

        addView(emptyView);
        addView(errorView);
        addView(loadingView);

        // The error screen retries from its whole layout, but the empty screen only from its text.
        errorView.findViewById(R.id.RelativeLayout_reconnect).setOnClickListener(this);
        emptyView.findViewById(R.id.TextView_reconnect).setOnClickListener(this);

        percentView = loadingView.findViewById(R.id.TextView_percent);
        // Hidden until setProgress reports a value.
        percentView.setVisibility(INVISIBLE);

        initialized = true;
    }

    /**
     * 读取属性。
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StatusView);
        typedArray.getResourceId(R.styleable.StatusView_statusLayout, 0);
        // The TypedArray goes back to the framework here and must not be read afterwards.
        typedArray.recycle();
    }

    /**
     * The hidden views use INVISIBLE rather than GONE, so they still take part in measuring the
     * frame.
     */
    public void showError() {
        if (!initialized) {
            initViews();
        }
        loadingView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
        getMainLayout().setVisibility(View.INVISIBLE);
    }

    public void showLoading() {
        if (!initialized) {
            initViews();
        }
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        getMainLayout().setVisibility(View.INVISIBLE);
    }

    public void showContent() {
        if (!initialized) {
            initViews();
        }
        loadingView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        getMainLayout().setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        if (!initialized) {
            initViews();
        }
        loadingView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        getMainLayout().setVisibility(View.INVISIBLE);
    }

    /**
     * Only reads attributes here; the status views wait for the first show call because the XML
     * children are not yet added while the constructor runs.
     */
    public final void init(AttributeSet attrs) {
        context = getContext();
        readAttributes(attrs);
    }

    /**
     * 点击重新加载数据的监听器。
     */
    public interface RefreshListener {

        /**
         * 重新加载。
         */
        void onRetry();

    }

}
