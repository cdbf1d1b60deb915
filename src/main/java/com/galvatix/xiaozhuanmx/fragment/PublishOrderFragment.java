/*
 * Hosts four child order-list fragments in a NoScrollViewPager, under a fixed TabLayout with
 * matching titles. onCreateView binds the two views, builds the tabs, then fills the pager. The
 * tab listener moves the pager to the chosen index, and setupWithViewPager links tabs and pager.
 * While the view exists, a receiver for the startSearch action is registered, but its onReceive is
 * empty. getInstance hands out one static, lazily created instance.
 */
package com.galvatix.xiaozhuanmx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.SectionsPagerAdapter;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishArrivingFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishFinishedFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishServiceFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishWaitingGrabFragment;
import com.galvatix.xiaozhuanmx.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import app.core.AppState;

public class PublishOrderFragment extends SupportFragment {

    public Activity activity;
    public Context context;

    public boolean initialized = false;

    /**
     * Filled on the first getInstance call. Nothing in this class clears it.
     */
    public static PublishOrderFragment instance;

    public TabLayout tabLayout;
    public NoScrollViewPager viewPager;

    private BroadcastReceiver searchReceiver;

    /**
     * Every call after the first returns the same object, so callers share one fragment rather
     * than getting a fresh one.
     */
    public static PublishOrderFragment getInstance() {

        if ( instance == null ) {
            instance = new PublishOrderFragment();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.startSearch");

        // onReceive ignores every intent, so a startSearch broadcast changes nothing on this page.
        searchReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        lbm.registerReceiver(searchReceiver, filter);
    }

    @Override
    public void onDestroyView() {

        // Unregistering here pairs with registering in onActivityCreated, so each view lifecycle
        // holds one registration.
        if (searchReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(searchReceiver);
            searchReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {

        super.onAttach(activity);
        context = activity;
        // The cast throws unless the host is a MainActivity, although the field keeps the plain
        // Activity type.
        this.activity = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_publish, container, false);
        bindViews(view);

        // Both need the tabLayout and viewPager fields that bindViews just filled.
        initTabs();
        initPages();

        return view;
    }

    public final void bindViews(View view) {

        // Re-reads the host from getActivity and getContext, replacing what onAttach stored.
        activity = getActivity();
        context = getContext();

        tabLayout = view.findViewById(R.id.TabLayout_titles);
        viewPager = view.findViewById(R.id.ViewPager_pagers);
    }

    @Override
    public void onSupportVisible() {

        super.onSupportVisible();
    }

    public final void initPages() {

        ArrayList<Fragment> fragments = new ArrayList<>();
        PublishWaitingGrabFragment waitingFragment = new PublishWaitingGrabFragment();
        PublishArrivingFragment arrivingFragment = new PublishArrivingFragment();
        PublishFinishedFragment finishedFragment = new PublishFinishedFragment();
        PublishServiceFragment serviceFragment = new PublishServiceFragment();
        fragments.add(waitingFragment);
        fragments.add(arrivingFragment);
        fragments.add(finishedFragment);
        fragments.add(serviceFragment);

        // The titles go to the adapter in the same order as the fragments list and match the tab
        // texts in initTabs, so index i names the same page on both sides.
        String[] titles = new String[]{"待接单", "送达中", "已完成", "售后订单"};

        viewPager.setCurrentItem(0); // 设置初始显示的Fragment
        // A limit of 5 exceeds the four pages, so every page stays within range of the current one
        // and switching tabs keeps them alive.
        viewPager.setOffscreenPageLimit(5); // 设置临近常驻
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
    }

    public final void initTabs() {

        TabLayout.Tab tabWaiting = tabLayout.newTab().setText("待接单");
        TabLayout.Tab tabArriving = tabLayout.newTab().setText("送达中");
        TabLayout.Tab tabEnded = tabLayout.newTab().setText("已完成");
        TabLayout.Tab tabServicing = tabLayout.newTab().setText("售后订单");

        tabLayout.addTab(tabWaiting);
        tabLayout.addTab(tabArriving);
        tabLayout.addTab(tabEnded);
        tabLayout.addTab(tabServicing);
        // Fixed mode spreads the four tabs across the width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Unselected text is black, while selected text and the indicator take the theme color
        // from AppState.
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.black), AppState.getThemeColor());
        tabLayout.setSelectedTabIndicatorColor(AppState.getThemeColor());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The tab index is used directly as the page index, which relies on both lists
                // having the same order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
