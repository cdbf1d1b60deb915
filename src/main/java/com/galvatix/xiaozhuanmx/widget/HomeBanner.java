/*
 * Fixes Banner's type parameters to HomeBannerBean and its image adapter so layouts and code can
 * use one named view; the constructors pass straight through for code and XML creation.
 */
package com.galvatix.xiaozhuanmx.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galvatix.xiaozhuanmx.bean.HomeBannerBean;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;

/**
 * The image banner at the top of the home pages, showing HomeBannerBean images.
 */
public class HomeBanner extends Banner<HomeBannerBean, BannerImageAdapter<HomeBannerBean>> {

    public HomeBanner(Context context) {
        super(context);
    }

    public HomeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
