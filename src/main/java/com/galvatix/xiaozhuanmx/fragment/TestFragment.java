/*
 * A fragment that inflates fragment_home once and reuses that view, plus a startSearch receiver
 * that reads a page extra and acts on nothing. On its first call, onCreateView inflates into
 * rootView, marks the fragment prepared and calls lazyLoad. lazyLoad sets isDataLoaded once the
 * fragment is prepared and the inherited userVisible flag is set. The receiver lives from
 * onActivityCreated until onDestroy.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.beingyi.androidcore.base.BaseFragment;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;

public class TestFragment extends BaseFragment {

    public boolean isPrepared;
    /**
     * Set once lazyLoad passes its checks, so the load step runs at most once per instance.
     */
    public boolean  isDataLoaded;
    public boolean pendingLoad = false;
    private BroadcastReceiver searchReceiver;

    public Activity activity;
    public Context context;

    public final void initView() {
        activity = getActivity();
        getContext();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {

        super.onAttach(activity);
        context = activity;
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.startSearch");

        // Drops any receiver left from an earlier onActivityCreated, so a recreated activity
        // doesn't end up with two registered.
        if (searchReceiver != null) {
            lbm.unregisterReceiver(searchReceiver);
        }
        searchReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getIntExtra("page", 0);
            }
        };
        lbm.registerReceiver(searchReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (searchReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(searchReceiver);
            searchReceiver = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating only while rootView is null keeps one view for the fragment's whole life, so
        // its state survives later onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initView();
            isPrepared = true;
            lazyLoad();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent. A reused rootView still attached to its old container
        // must be detached, or adding it again throws IllegalStateException.
        if ( parent != null ) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void lazyLoad() {
        // Returns early until the view exists and the page is visible, and again after the first
        // load. For example, visible but not yet prepared leaves isDataLoaded false, so a later
        // call can still load.
        if (!isPrepared || ! userVisible || isDataLoaded) {
            return;
        }

        isDataLoaded = true;
    }
}
