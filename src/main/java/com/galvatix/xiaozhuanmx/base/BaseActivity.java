package com.galvatix.xiaozhuanmx.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.dialog.LoadingDialog;

import app.annotation.LayoutBinding;
import app.base.LoadingHelper;
import app.util.ToastUtils;

/**
 * Base of the app's screens. It sets the layout named by the class's {@link LayoutBinding}, puts
 * its title in the title bar and joins the bar's back button, then calls the hooks that the
 * screens fill in, in this order: initView, initViews, initComponents, initData, initData2,
 * fillViews.
 */
public class BaseActivity extends AppCompatActivity {
    public Context context;
    public Activity activity;
    public LoadingHelper loadingHelper;
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        loadingHelper = new LoadingHelper(this);
        loadingDialog = loadingHelper.loadingDialog;

        LayoutBinding binding = getClass().getAnnotation(LayoutBinding.class);
        if (binding != null) {
            setContentView(binding.layoutId());
            if (!binding.title().isEmpty()) {
                setTitleText(binding.title());
            }
        }
        getWindow().setStatusBarColor(getStatusBarColor());
        View back = findViewById(R.id.ImageView_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }

        initView();
        initViews();
        initComponents();
        initData();
        initData2();
        fillViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageResume();
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initComponents() {
    }

    public void initData() {
    }

    public void initData2() {
    }

    public void fillViews() {
    }

    /**
     * Runs each time the screen comes back to the front.
     */
    public void onPageResume() {
    }

    /**
     * The colour of the status bar above this screen.
     */
    public int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * The title bar's back button.
     */
    public void onBackClick() {
        finishDirectly();
    }

    public void finishDirectly() {
        finish();
    }

    /**
     * Colours the title bar and the status bar.
     */
    public void applyHeaderColor(int color) {
        getWindow().setStatusBarColor(color);
        setTitleBarColor(color);
    }

    /**
     * Colours the title bar, the parent of the title text.
     */
    public void setTitleBarColor(int color) {
        View title = findViewById(R.id.TextView_title);
        if (title != null && title.getParent() instanceof View) {
            ((View) title.getParent()).setBackgroundColor(color);
        }
    }

    public void onNetworkError() {
        ToastUtils.showToast("网络连接失败");
    }

    public void setTitleText(String title) {
        TextView titleView = findView(R.id.TextView_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public Context getContext() {
        return this;
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public void showLoading() {
        if (!isFinishing()) {
            loadingHelper.showLoading();
        }
    }

    public void dismissLoading() {
        loadingHelper.hideLoading();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void navigateTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivity(Class<?> cls) {
        navigateTo(cls);
    }
}
