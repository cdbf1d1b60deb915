/*
 * Shows coupon and exposure coupon pages under two tabs. initData2 builds the tabs first and then
 * gives the pager its adapter and two fragments. Selecting a tab moves the pager to the same
 * index. setupWithViewPager also links the tabs and the pager in both directions.
 */
package com.galvatix.xiaozhuanmx.activity;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.SectionsPagerAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.fragment.card.CouponFragment;
import com.galvatix.xiaozhuanmx.fragment.card.ExposureFragment;
import com.galvatix.xiaozhuanmx.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.core.AppState;
import app.annotation.LayoutBinding;

@LayoutBinding(layoutId = R.layout.activity_card_manage, title = "卡券管理")
public class CardManageActivity extends BaseActivity {

    public TabLayout tabLayout;
    public NoScrollViewPager viewPager;

    @Override
    public void initView() {
        tabLayout = findView(R.id.TabLayout_titles);
        viewPager = findView(R.id.ViewPager_pagers);
    }

    public final void setupTabs() {
        TabLayout.Tab tab1 = tabLayout.newTab().setText("优惠券");
        TabLayout.Tab tab2 = tabLayout.newTab().setText("曝光券");

        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The int from AppState.getThemeColor() is used as both the selected text color and the
        // indicator color.
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.black), AppState.getThemeColor());
        tabLayout.setSelectedTabIndicatorColor(AppState.getThemeColor());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab index equals page index: 0 is coupons and 1 is exposure coupons.
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Once linked, TabLayout rebuilds its tabs from the pager adapter's page titles, so the
        // titles array in setupPages supplies the labels shown.
        tabLayout.setupWithViewPager(viewPager);
    }

    public final void setupPages() {
        ArrayList<Fragment> fragments = new ArrayList<>();

        CouponFragment page1 = new CouponFragment();
        ExposureFragment page2 = new ExposureFragment();

        fragments.add(page1);
        fragments.add(page2);

        // Titles must stay in the same order as fragments, with one title per page.
        String[] titles = {"优惠券", "曝光券"};

        viewPager.setCurrentItem(0);
        // A limit of 5 is more than the two pages, so both stay alive once created.
        viewPager.setOffscreenPageLimit(5);

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void initData2() {
        // Tabs are linked to the pager first, and the tab labels are refreshed when setupPages
        // sets the adapter.
        setupTabs();
        setupPages();
    }
}
