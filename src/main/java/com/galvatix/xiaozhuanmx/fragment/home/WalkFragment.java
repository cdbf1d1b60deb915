/*
 * Shows a count line, an image banner and a grid of services; tapping a grid item opens
 * SexSelectActivity with that item. The layout is inflated once into the cached rootView, while
 * each onCreateView call builds new grid and banner adapters. In onActivityCreated the fragment
 * stores a receiver in walkReceiver and registers it for the WalkFragment action. That receiver
 * pulls the count and banner string from HomeDataManager, parses the string into bannerUrls and
 * notifies the banner. onDestroyView unregisters the stored receiver.
 */
package com.galvatix.xiaozhuanmx.fragment.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.beingyi.androidcore.base.BaseFragment;

import com.bumptech.glide.Glide;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.SexSelectActivity;
import com.galvatix.xiaozhuanmx.adapter.ServiceListAdapter;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import lib.common.util.text.StringListUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.shared.core.manager.HomeDataManager;

public class WalkFragment extends BaseFragment {
    public boolean ready=false;
    /**
     * viewCreated and dataLoaded let lazyLoad pass only once the view exists, the page is visible
     * and it has not passed before.
     */
    public boolean viewCreated;
    public boolean dataLoaded;

    public Context context;
    public Activity activity;

    public TextView peopleNumText;
    public GridView serviceGrid;
    public Banner banner;

    /**
     * Refilled in place by the receiver, then bannerAdapter is notified; initBanner constructs
     * that adapter over this same list.
     */
    public List<String> bannerUrls=new ArrayList<>();
    public List<ServiceBean> services =new ArrayList<>();

    public ServiceListAdapter serviceAdapter;
    public BannerImageAdapter bannerAdapter;

    /**
     * Holds the registered instance so onDestroyView can unregister it; nulling it there turns a
     * second call into a no-op.
     */
    private BroadcastReceiver walkReceiver;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver uses peopleNumText and bannerAdapter, which onCreateView sets before
        // onActivityCreated runs in the fragment lifecycle.
        LocalBroadcastManager localBroadcastManager
                = LocalBroadcastManager.getInstance(getActivity());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WalkFragment");

        // Refreshes the runner count and the banner images when home data is broadcast
        walkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Data is read from the HomeDataManager singleton rather than from the intent,
                // which only signals that it changed.
                int count = HomeDataManager.getInstance().getPeopleCount();
                String bannerData = HomeDataManager.getInstance().getBannerData();
                // For a count of 5 this shows 本校认证跑腿员：5人.
                peopleNumText.setText(String.format("本校认证跑腿员：%d人", count));
                ArrayList<String> bannerList= StringListUtils.parse(bannerData);
                // Whichever branch runs, bannerUrls ends up holding just the parsed entries. For
                // example, [x, y] with parsed [z] gives [z], and an empty list with parsed [z]
                // gives [z].
                if (bannerUrls.size()!=0){
                    bannerUrls.clear();
                    bannerUrls.addAll(bannerList);
                    bannerAdapter.notifyDataSetChanged();
                }else {
                    bannerUrls.addAll(bannerList);
                    bannerAdapter.notifyDataSetChanged();
                }

            }
        };
        localBroadcastManager.registerReceiver(walkReceiver, intentFilter);
    }



    @Override
    public void onDestroyView() {
        // Undoes the registration from onActivityCreated, so no receiver is left updating views
        // after this view is destroyed.
        if (walkReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(walkReceiver);
            walkReceiver = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view destruction, so inflation, initViews and the first lazyLoad
        // happen only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_walk, container, false);
            initViews();
            viewCreated=true;
            lazyLoad();
        }
        // A reused rootView may still belong to its old container, and a view with a parent cannot
        // join another one, so it is removed first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // A fresh grid adapter is built on every call, always over the same services list.
        serviceAdapter = new ServiceListAdapter();
        serviceAdapter.context = context;
        serviceAdapter.items = services;
        serviceGrid.setAdapter(serviceAdapter);
        refreshAdapter();

        // Runs on every call and replaces bannerAdapter, keeping the receiver's notify aimed at
        // the banner's current adapter.
        initBanner();

        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are this same list, so position indexes it directly.
                ServiceBean bean = services.get(position);
                SexSelectActivity.start(context,bean);
            }
        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void lazyLoad() {
        // A passing call only sets dataLoaded, so every later call returns here.
        if (!viewCreated||!userVisible||dataLoaded){
            return;
        }
        dataLoaded=true;
    }

    /**
     * Glide loads each page's URL with corners rounded at a 30 px radius; the banner observes this
     * fragment's lifecycle and shows a circle indicator.
     */
    public final void initBanner() {
        bannerAdapter = new BannerImageAdapter<String>(bannerUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(activity).load(data).apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(holder.imageView);
            }
        };

        banner.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(activity));
    }

    /**
     * Needs serviceAdapter to be non-null, so it must follow the assignment in onCreateView.
     */
    public final void refreshAdapter() {
        serviceAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the activity and context used later by the adapter, item clicks and Glide, then finds
     * the three views in the inflated layout.
     */
    public final void initViews() {
        this.activity = getActivity();
        this.context = getContext();
        peopleNumText = (TextView) findViewById(R.id.TextView_people_num);
        serviceGrid = (GridView) findViewById(R.id.GridView_service);
        banner = (Banner) findViewById(R.id.Banner_home);
    }
}
