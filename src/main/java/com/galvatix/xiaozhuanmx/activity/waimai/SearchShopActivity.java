/*
 * Shop search screen: start puts the search keyword in the intent under the key keyWord, and
 * initData2 reads it back into the keyWord field; initView is empty.
 */
package com.galvatix.xiaozhuanmx.activity.waimai;

import android.content.Context;
import android.content.Intent;

import app.annotation.LayoutBinding;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;

@LayoutBinding(layoutId = R.layout.activity_search_shop, title = "")
public class SearchShopActivity extends BaseActivity{
    public String keyWord;
    public static void start(Context context, String keyWord) {
        Intent intent = new Intent(context, SearchShopActivity.class);
        intent.putExtra("keyWord", keyWord);
        context.startActivity(intent);
    }

    @Override
    public void initData2() {
        // Null when the activity was started without that extra, for example not through start.
        keyWord = getIntent().getStringExtra("keyWord");

    }
    @Override
    public void initView() {

    }
}
