/*
 * Shows published orders split into four status tabs, each backed by its own fragment in a
 * NoScrollViewPager. initData builds the tabs, then the pager and its adapter, and registers
 * AddMoneyForOrderReceiver for one broadcast action, which onDestroy unregisters.
 * showPaySuccessDialog shows a confirmation whose OK calls
 * PublishWaitingGrabFragment.sendRefreshBroadcast.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.SectionsPagerAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishArrivingFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishFinishedFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishServiceFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishWaitingGrabFragment;
import com.galvatix.xiaozhuanmx.receiver.AddMoneyForOrderReceiver;
import com.galvatix.xiaozhuanmx.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.annotation.LayoutBinding;
import app.share.dialog.DialogHelper;
import app.core.AppState;

/**
 * Four tabs over four fragments. Tab titles, titles and fragments must stay in the same order.
 */
@LayoutBinding(layoutId = R.layout.activity_my_published_order, title = "发布的订单")
public class MyPublishedOrderActivity extends BaseActivity {

    public TabLayout tabLayout;
    public NoScrollViewPager viewPager;

    /**
     * Kept as a field so onDestroy can unregister the same instance that was registered; it stays
     * null until initData runs.
     */
    public AddMoneyForOrderReceiver receiver;

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.TabLayout_titles);
        viewPager = findViewById(R.id.ViewPager_pagers);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initData registered the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public final void setupTabs() {
        TabLayout.Tab tab1 = tabLayout.newTab().setText("待接单");
        TabLayout.Tab tab2 = tabLayout.newTab().setText("送达中");
        TabLayout.Tab tab3 = tabLayout.newTab().setText("已完成");
        TabLayout.Tab tab4 = tabLayout.newTab().setText("售后订单");
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        tabLayout.addTab(tab3);
        tabLayout.addTab(tab4);
        // Fixed mode spreads the four tabs across the bar's width with no scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.black), AppState.getThemeColor());
        tabLayout.setSelectedTabIndicatorColor(AppState.getThemeColor());
        // Selecting a tab moves the pager to the page with the same index, so tab order must match
        // fragment order.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
        // This runs before setupViewPager gives the pager an adapter; TabLayout then takes its tab
        // texts from the adapter's page titles, so the titles array there must match the texts
        // used here.
        tabLayout.setupWithViewPager(viewPager);
    }

    public final void setupViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        PublishWaitingGrabFragment waitingGrabFragment = new PublishWaitingGrabFragment();
        PublishArrivingFragment arrivingFragment = new PublishArrivingFragment();
        PublishFinishedFragment finishedFragment = new PublishFinishedFragment();
        PublishServiceFragment serviceFragment = new PublishServiceFragment();
        fragments.add(waitingGrabFragment);
        fragments.add(arrivingFragment);
        fragments.add(finishedFragment);
        fragments.add(serviceFragment);
        // Titles pair with fragments by index.
        String[] titles = {"待接单", "送达中", "已完成", "售后订单"};
        viewPager.setCurrentItem(0);
        // A limit of 5 is above the page count of 4, so all four fragments are created together
        // and kept while the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
    }

    public void showPaySuccessDialog() {
        // Confirming the dialog calls PublishWaitingGrabFragment.sendRefreshBroadcast; no other
        // action follows the payment message.
        DialogHelper.getInstance().showOkDialog((AppCompatActivity) activity, "支付成功，请等待通知结果", new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                PublishWaitingGrabFragment.sendRefreshBroadcast();
            }
        });

    }

    @Override
    public void initData() {
        setupTabs();
        setupViewPager();

        receiver = AddMoneyForOrderReceiver.getInstance();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach the receiver.
        filter.addAction("com.xiaozhuan.wechat.pay.order.add");
        registerReceiver(receiver, filter);
    }

}
