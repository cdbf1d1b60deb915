/*
 * Order submission screen bound to activity_prepare_order through LayoutBinding; it only makes the
 * status bar transparent in initData2, and initView does nothing.
 */
package com.galvatix.xiaozhuanmx.activity.waimai;

import app.annotation.LayoutBinding;
import com.blankj.utilcode.util.BarUtils;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;

@LayoutBinding(layoutId = R.layout.activity_prepare_order, title = "提交订单")
public class PrepareOrderActivity extends BaseActivity {
    @Override
    public void initData2() {
        BarUtils.transparentStatusBar(this);
    }

    @Override
    public void initView() {

    }
}
