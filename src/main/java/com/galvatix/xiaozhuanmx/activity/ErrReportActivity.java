/*
 * Shows a crash report screen. The error text from the "err" extra is put into a text view, and
 * the view button swaps the handling layout for the error-log layout. The post button shows a
 * toast, and the back key closes the screen.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;

import app.annotation.LayoutBinding;
import app.util.ToastUtils;

/**
 * @description: 程序错误崩溃事件报告
 */

@LayoutBinding(layoutId = R.layout.activity_err_report, title = "错误报告")
public class ErrReportActivity extends BaseActivity implements View.OnClickListener{

    public LinearLayout dealLayout;        // 处理页面的根布局
    public LinearLayout errLayout;         // 错误日志页面根布局
    public Button viewButton;              // 查看错误按钮
    public Button postButton;              // 提交报告按钮
    public TextView errorText;             // 错误提示
    @Override
    public void initView() {
        dealLayout = findView(R.id.LinearLayout_deal);
        errLayout = findView(R.id.LinearLayout_err);
        viewButton = findView(R.id.Button_view);
        postButton = findView(R.id.Button_post);

        // This view's id follows a different naming pattern from the other views.
        errorText = findView(R.id.activity_err_report_TextView_text);

        viewButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.Button_view) {
            dealLayout.setVisibility(View.GONE);
            errLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.Button_post) {
            ToastUtils.showToast("提交完成");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by calling finish and returning true, so the default key handling never
        // runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initData2() {
        Intent intent = getIntent();
        // If the "err" extra is missing, this is null and the text view shows nothing.
        String err = intent.getStringExtra("err");
        errorText.setText(err);
    }
}
