/*
 * Declares a screen bound to the collection layout with an empty title, whose initView and
 * initData hooks are both empty.
 */
package com.galvatix.xiaozhuanmx.activity.waimai;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;

import app.annotation.LayoutBinding;

@LayoutBinding(layoutId = R.layout.activity_collection, title = "")
public class CollectionActivity extends BaseActivity {

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
