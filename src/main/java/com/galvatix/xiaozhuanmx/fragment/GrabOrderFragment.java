/*
 * Hosts four order-list pages behind a tab bar and keeps a driver-authentication prompt in sync
 * through one local broadcast action. onCreateView finds the views, builds the tabs and attaches
 * the child fragments. onActivityCreated then registers a receiver for
 * "android.intent.action.updateGrab" that sets the prompt's visibility from UserPrefs and, when
 * the intent carries page=true, moves the pager to its position extra. The static
 * sendUpdateBroadcast and switchPage methods send that action through MainActivity.getInstance(),
 * and onDestroyView unregisters the receiver.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthStatusActivity;
import com.galvatix.xiaozhuanmx.adapter.SectionsPagerAdapter;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabFinishedFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabServiceFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabWaitingAcceptFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabWaitingArriveFragment;
import com.galvatix.xiaozhuanmx.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import app.core.AppState;

import app.prefs.UserPrefs;

public class GrabOrderFragment extends SupportFragment implements View.OnClickListener {



    /**
     * Assigned in onAttach and again from getActivity() in initViews, and context is assigned the
     * same way.
     */
    public Activity activity;
    public TabLayout tabLayout;
    public NoScrollViewPager viewPager;
    public Context context;
    public TextView authTextView;
    public boolean loaded = false;
    /**
     * Kept so that onDestroyView can unregister this same instance; the field is null again once
     * it has been unregistered.
     */
    private BroadcastReceiver updateReceiver;

    /**
     * The arguments Bundle is empty, and nothing in this class reads it.
     */
    public static GrabOrderFragment newInstance() {
        Bundle args = new Bundle();

        GrabOrderFragment fragment = new GrabOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns without sending when MainActivity.getInstance() is null, because
     * LocalBroadcastManager needs a context. The intent has no extras, so getBooleanExtra("page",
     * false) is false and the receiver only re-evaluates the prompt, leaving the current page
     * unchanged.
     */
    public static void sendUpdateBroadcast() {
        if (MainActivity.getInstance() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.updateGrab");
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onReceive uses authTextView and viewPager, which initViews has already assigned because
        // onCreateView runs before onActivityCreated.
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.updateGrab");
        lm.registerReceiver(updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The prompt is hidden when the driver is authed and shown otherwise, and this is
                // checked again on every broadcast, not only at creation.
                if(UserPrefs.getInstance().isDriverAuthed()){
                    authTextView.setVisibility(View.GONE);
                }else {
                    authTextView.setVisibility(View.VISIBLE);
                }
                // Only switchPage sets page=true. If position is missing it defaults to 0, so the
                // pager shows the first page.
                if(intent.getBooleanExtra("page",false)){
                    int position = intent.getIntExtra("position",0);
                    viewPager.setCurrentItem(position);
                }
            }
        }, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Clearing the field after unregistering means a later call skips the unregister step.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // The cast throws ClassCastException if the host activity is not a MainActivity, although
        // the field itself is typed as Activity.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onClick(View view) {
        // Starts AuthStatusActivity from the attached context; the id check guards against other
        // views being given this listener.
        if (view.getId() == R.id.TextView_auth_driver) {
            Intent intent = new Intent(context, AuthStatusActivity.class);
            context.startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grab,container,false);

        // initViews must run first, because initTabs and initViewPager dereference tabLayout and
        // viewPager, which it assigns.
        initViews(view);
        initTabs();
        initViewPager();

        return view;
    }

    public final void initViews(View view) {
        activity = getActivity();
        context = getContext();
        tabLayout = view.findViewById(R.id.TabLayout_titles);
        viewPager = view.findViewById(R.id.ViewPager_pagers);
        authTextView = view.findViewById(R.id.TextView_auth_driver);
        authTextView.setOnClickListener(this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        GrabWaitingAcceptFragment.broadcastSwitchRefresh(context);
        sendUpdateBroadcast();
    }

    public final void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        GrabWaitingAcceptFragment waitingAcceptFragment = new GrabWaitingAcceptFragment();
        GrabWaitingArriveFragment waitingArriveFragment = new GrabWaitingArriveFragment();
        GrabFinishedFragment finishedFragment = new GrabFinishedFragment();
        GrabServiceFragment serviceFragment = new GrabServiceFragment();

        // The order of insertion fixes the page indices 0 to 3, which the titles array, the tabs
        // and any switchPage position must follow.
        fragments.add(waitingAcceptFragment);
        fragments.add(waitingArriveFragment);
        fragments.add(finishedFragment);
        fragments.add(serviceFragment);

        //设置标题的栏
        String titles[] = new String[] {"新订单", "已接单", "已完成","售后订单"};

        viewPager.setCurrentItem(0);
        // With four pages the farthest page is 3 away from the current one, so a limit of 5 keeps
        // every page within the retained range.
        viewPager.setOffscreenPageLimit(5);

        // Using the child FragmentManager ties the page fragments' lifecycle to this fragment
        // rather than to the activity.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager(), fragments,titles);
        viewPager.setAdapter(adapter);
    }

    public final void initTabs() {
        // These texts repeat the titles array in initViewPager in the same order, and the two must
        // stay aligned.
        TabLayout.Tab tab0 = tabLayout.newTab().setText("新订单");
        TabLayout.Tab tab1 = tabLayout.newTab().setText("已接单");
        TabLayout.Tab tab2 = tabLayout.newTab().setText("已完成");
        TabLayout.Tab tab3 = tabLayout.newTab().setText("售后订单");
        tabLayout.addTab(tab0);
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        tabLayout.addTab(tab3);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        //设置非选中被选中文字的颜色
        tabLayout.setTabTextColors(ContextCompat.getColor(context,R.color.black),AppState.getThemeColor());
        tabLayout.setSelectedTabIndicatorColor(AppState.getThemeColor());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the page with the same index, which depends
                // on the tab order matching the page order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //tabLayout关联viewPager
        tabLayout.setupWithViewPager(viewPager);
    }



    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Sends page=true with the target index and also re-evaluates the auth prompt. For example,
     * switchPage(2) shows the third page. The receiver exists only between onActivityCreated and
     * onDestroyView, so calls made outside that window change nothing.
     */
    public static void switchPage(int position) {
        if (MainActivity.getInstance() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.updateGrab");
        intent.putExtra("page",true);
        intent.putExtra("position",position);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }
}
