/*
 * Shows a mixed feed of skill and topic entries, fetched page by page from "api/home/multiple"
 * into a RecyclerView. The list sits inside a load-more layout, and a status view shows the
 * loading, empty and error states. loadData(true) resets paging, then replaces the list once the
 * response succeeds; loadData(false) appends the next page, and both advance the page only on
 * success. A local broadcast with type 300, sent by requestRefresh, reloads the feed; its receiver
 * is registered in onActivityCreated and removed in onDestroyView. The highest topic id seen since
 * the last refresh is kept in latestId and passed to the registered LatestIdListener.
 */
package com.galvatix.xiaozhuanmx.fragment.commend;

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
import androidx.recyclerview.widget.RecyclerView;

import cn.beingyi.androidcore.base.BaseFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.MultipleListAdapter;
import com.galvatix.xiaozhuanmx.bean.SkillBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.view.StatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import app.util.ToastUtils;
import app.service.AppRequestParams;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.common.ApiConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.bumptech.glide.Glide;

public class MultipleFragment extends BaseFragment {

    public boolean viewInflated;
    /**
     * Set by lazyLoad; the feed itself is loaded from onCreateView and setUserVisibleHint, not
     * from this flag.
     */
    public boolean loaded;

    public MainActivity activity;
    public Context context;

    public StatusView statusView;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public boolean loading = false;

    public MultipleListAdapter adapter;
    /**
     * Holds SkillBean and TopicBean objects in server order and is shared with the adapter, so
     * every change is followed by notifyDataSetChanged.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * Index of the next page to request: reset to 0 on refresh and incremented after each
     * successful response.
     */
    public int page;

    public LatestIdListener latestIdListener;
    /**
     * Largest topic id seen since the last refresh; skill entries never change it.
     */
    public int latestId;

    private BroadcastReceiver mReceiver;
    private RecyclerView.OnScrollListener mScrollListener;

    public interface LatestIdListener {
        void onLatestIdChanged(int latestId);
    }

    public static void loadDataOf(MultipleFragment fragment, boolean refresh) {
        fragment.loadData(refresh);
    }

    public final void initView() {
        activity = (MainActivity) getActivity();
        context = getContext();
        statusView = rootView.findViewById(R.id.StatusView_status);
        refreshLayout = rootView.findViewById(R.id.SmartRefreshLayout_refresh);
        recyclerView = rootView.findViewById(R.id.RecyclerView_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action set in requestRefresh, or the reload broadcast is never received.
        intentFilter.addAction("com.galvatix.xiaozhuanmx.fragment.commend.MultipleFragment");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0, so only intents that carry type 300 trigger a
                // reload.
                int type = intent.getIntExtra("type", 0);
                if (type == 300) {
                    loadDataOf(MultipleFragment.this,true);
                }
            }
        };
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);

    }

    @Override
    public void onDestroyView() {
        // The null reset means a second call does nothing instead of unregistering again.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroyView();
    }

    // Asks the fragment to reload its list through a local broadcast
    public static void requestRefresh(){
        // With no MainActivity instance there is no context to send through, so no reload happens.
        if (MainActivity.getInstance() == null){
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.galvatix.xiaozhuanmx.fragment.commend.MultipleFragment");
        intent.putExtra("type", 300);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Sets context and activity before any view exists; the cast throws ClassCastException if
        // the host is not a MainActivity.
        context = activity;
        this.activity = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation, so inflation and view lookup happen once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_commend_multiple, container, false);
            initView();
            viewInflated = true;
            lazyLoad();
        }

        // A View can have only one parent, so the kept rootView is detached from its old container
        // before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        //初始化列表
        adapter = new MultipleListAdapter(context ,items);
        adapter.setCanShield(true);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadDataOf(MultipleFragment.this,false);
            }
        });

        statusView.setOnRefreshListener(new StatusView.RefreshListener() {
            @Override
            public void onRetry() {
                loadDataOf(MultipleFragment.this,true);
            }
        });

        // Every onCreateView requests the first page again, on top of any load from
        // setUserVisibleHint.
        loadData(true);

        //列表滑动事件
        if (mScrollListener != null) {
            recyclerView.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide image requests pause while the list moves and resume once scrolling goes
                // idle.
                if (newState ==  RecyclerView.SCROLL_STATE_IDLE){
                    Glide.with(context).resumeRequests();
                }else{
                    Glide.with(context).pauseRequests();
                }
            }

        };
        recyclerView.addOnScrollListener(mScrollListener);

        return rootView;
    }


    public void setOnLatestIdChangedListener(LatestIdListener onLatestIdChangedListener) {
        this.latestIdListener = onLatestIdChangedListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // statusView is null until onCreateView binds the views, and onCreateView then does the
        // first load.
        if (isVisibleToUser && statusView != null) {
            loadData(true);
        }
    }

    // Marks the fragment as loaded once its view exists and it is visible
    @Override
    public void lazyLoad() {
        if (viewInflated && userVisible && !loaded) {
            loaded = true;
        }
    }

    public void scrollToTop(){
        // Scrolling to the top also reloads from page 0.
        recyclerView.smoothScrollToPosition(0);
        loadData(true);
    }

    //加载列表数据
    public final void loadData(boolean refresh){

        // The old items stay in place until a successful response, so a failed refresh keeps the
        // old list behind the error status.
        if (refresh) {
            page = 0;
            latestId = 0;
            refreshLayout.setNoMoreData(false);
            statusView.showLoading();
        }

        loading = true;

        AppRequestParams request = new AppRequestParams(ApiConfig.getBaseUrl() + "api/home/multiple");
        request.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        request.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        request.addQueryStringParameter("page", page);
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = JSON.parseObject(result);
                    // A result of 1 means success; any other value shows the server's msg as a
                    // toast.
                    if (resultObject.getIntValue("result") == 1) {
                        if (refresh) {
                            refreshLayout.setNoMoreData(false);
                            // The list is cleared only here, on success, so that a refresh and its
                            // new first page replace the items together.
                            if (items.size() != 0) {
                                items.clear();
                            }
                            statusView.showContent();
                        }
                        JSONArray jsonArray = resultObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            // itemType 1 becomes a SkillBean; any other value, including a missing
                            // field (read as 0), becomes a TopicBean.
                            if (item.getIntValue("itemType") == 1) {
                                SkillBean skill = JSON.parseObject(item.toString(), SkillBean.class);
                                items.add(skill);
                            } else {
                                TopicBean topic = JSON.parseObject(item.toString(), TopicBean.class);
                                items.add(topic);
                                // The listener fires on every increase: with latestId 0 and topic
                                // ids 5, 9, 7 it is called for 5 and then for 9.
                                if (topic.getId() > latestId) {
                                    latestId = topic.getId();
                                    if (latestIdListener != null) latestIdListener.onLatestIdChanged(latestId);
                                }
                            }
                        }
                        // A page shorter than the server's fullPageSize is the last one; for
                        // example, 7 items with fullPageSize 10 stops load-more. A missing
                        // fullPageSize reads as 0 and never stops it.
                        if (jsonArray.size() < resultObject.getIntValue("fullPageSize")) {
                            refreshLayout.setNoMoreData(true);
                        }
                        adapter.notifyDataSetChanged();
                        if (refresh && jsonArray.size() == 0) {
                            statusView.showEmpty();
                        }
                        // Failed loads leave page unchanged, so the next load-more asks for the
                        // same page again.
                        page++;
                    }else {
                        ToastUtils.showToast(resultObject.getString("msg"));
                        if (refresh) {
                            statusView.showError();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                    if (refresh){
                        statusView.showError();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
                if (refresh){
                    statusView.showError();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation and ends whichever
                // indicator this call started.
                if (refresh) {
                    refreshLayout.finishRefresh();
                }else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
