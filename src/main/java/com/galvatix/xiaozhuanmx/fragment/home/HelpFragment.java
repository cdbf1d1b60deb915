/*
 * Shows a count line, an image banner and a grid of services whose items open SexSelectActivity.
 * onCreateView inflates the layout only once into the cached rootView, but rebuilds the grid
 * adapter and the banner adapter on every call. onActivityCreated registers a local broadcast
 * receiver for the HelpFragment action. On each broadcast it reads the count and a banner string
 * from HomeDataManager, parses that string into bannerUrls and notifies the banner. onDestroyView
 * unregisters the receiver.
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

public class HelpFragment extends BaseFragment {
    public boolean ready=false;
    /**
     * Both flags gate lazyLoad, which passes only after the view is inflated, while the page is
     * visible, and just once.
     */
    public boolean viewCreated;
    public boolean dataLoaded;

    public Context context;
    public Activity activity;

    public TextView peopleNumText;
    public GridView serviceGrid;
    public Banner banner;

    /**
     * The receiver refills this list in place and then notifies bannerAdapter, which initBanner
     * builds over this same list object.
     */
    public List<String> bannerUrls=new ArrayList<>();
    public List<ServiceBean> services =new ArrayList<>();

    public ServiceListAdapter serviceAdapter;
    public BannerImageAdapter bannerAdapter;

    /**
     * Kept so onDestroyView can unregister this exact instance; setting it to null there makes a
     * repeated call do nothing.
     */
    private BroadcastReceiver helpReceiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here because the receiver touches peopleNumText and bannerAdapter, and
        // onCreateView assigns both earlier in the fragment lifecycle.
        LocalBroadcastManager localBroadcastManager
                = LocalBroadcastManager.getInstance(getActivity());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HelpFragment");

        // Refreshes the helper count and the banner images when home data is broadcast
        localBroadcastManager.registerReceiver(helpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both values come from the HomeDataManager singleton, not from the intent, so the
                // broadcast only signals that they changed.
                int count = HomeDataManager.getInstance().getPeopleCount();
                String bannerData = HomeDataManager.getInstance().getBannerData();
                // With count 12 the text reads 本校实时在线帮忙人数：12人.
                peopleNumText.setText(String.format("本校实时在线帮忙人数：%d人", count));
                ArrayList<String> bannerList= StringListUtils.parse(bannerData);
                // Both branches leave bannerUrls equal to the parsed list. For example, old [a, b]
                // with parsed [c] becomes [c], and an empty list with parsed [c] also becomes [c].
                if (bannerUrls.size()!=0){
                    bannerUrls.clear();
                    bannerUrls.addAll(bannerList);
                    bannerAdapter.notifyDataSetChanged();
                }else {
                    bannerUrls.addAll(bannerList);
                    bannerAdapter.notifyDataSetChanged();
                }

            }
        },intentFilter);

    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated, so at most one receiver is live per
        // view creation and none remains once the view is gone.
        if (helpReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(helpReceiver);
            helpReceiver = null;
        }
        super.onDestroyView();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives onDestroyView, so inflation, initViews and the first lazyLoad run only
        // on the first call; later calls reuse the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_help, container, false);
            initViews();
            viewCreated=true;
            lazyLoad();
        }
        // A reused rootView can still be attached to its previous container, and a view that has a
        // parent cannot be added to another one, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Unlike the views, the grid adapter is recreated on every call over the same services
        // list.
        serviceAdapter = new ServiceListAdapter();
        serviceAdapter.context = context;
        serviceAdapter.items = services;
        serviceGrid.setAdapter(serviceAdapter);
        refreshAdapter();

        // This also runs on every call and replaces bannerAdapter, so the receiver always notifies
        // the adapter the banner is currently using.
        initBanner();

        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes services directly because that list was handed to the adapter
                // as its items.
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
        // When all gates pass, the only effect is setting dataLoaded, so later calls return at
        // once.
        if (!viewCreated||!userVisible||dataLoaded){
            return;
        }
        dataLoaded=true;
    }

    /**
     * Each banner page loads its URL with Glide using rounded corners of radius 30 px; the banner
     * also follows this fragment's lifecycle and shows a circle indicator.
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
     * Depends on serviceAdapter being set, so it can only run after onCreateView has assigned it.
     */
    public final void refreshAdapter() {
        serviceAdapter.notifyDataSetChanged();
    }

    /**
     * Caches the activity and context that the grid adapter, item clicks and Glide use later, then
     * looks up the three views in the inflated layout.
     */
    public final void initViews() {
        this.activity = getActivity();
        this.context = getContext();
        peopleNumText = (TextView) findViewById(R.id.TextView_people_num);
        serviceGrid = (GridView) findViewById(R.id.GridView_service);
        banner = (Banner) findViewById(R.id.Banner_home);
    }
}
