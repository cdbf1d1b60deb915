/*
 * Shows the topic list that the api/topic/collection/list endpoint returns for the stored user id,
 * one page at a time. onCreateView wires the views and the adapter, then connects three triggers
 * to requestData: pull-to-refresh, load-more and the status view's retry. requestData posts uid
 * and page, parses each returned item into a TopicBean and appends it to the shared topics list
 * that the adapter renders. A refresh asks for page 0, re-enables load-more and clears the old
 * items once a successful response arrives. Load-more asks for the stored page. The status view
 * switches between loading, content, empty and error according to the outcome.
 */
package com.galvatix.xiaozhuanmx.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.MultipleListAdapter;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.view.StatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.common.Callback;
import org.xutils.x;

import app.util.ToastUtils;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import app.common.ApiConfig;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class HomeCollectionFragment extends SupportFragment implements View.OnClickListener {
    /**
     * Set in onAttach and again in initViews. The cast means any host other than MainActivity
     * throws ClassCastException when attaching.
     */
    public MainActivity activity;
    public Context context;
    public StatusView statusView;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MultipleListAdapter adapter;
    /**
     * requestData clears and appends to this list, then calls notifyDataSetChanged on the adapter
     * that was constructed with it.
     */
    public List<Object> topics = new ArrayList<>();
    /**
     * Next page for load-more. A refresh requests page 0, and page is updated only after a response
     * with result 1.
     */
    public int page; //当前页码

    public HomeCollectionFragment() {

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = (MainActivity)activity;
    }

    /**
     * No id has a case, so every click routed here falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_collection, container, false);

        initViews(view);

        // The adapter is created before any listener can call requestData, so it is non-null when
        // onSuccess notifies it.
        adapter = new MultipleListAdapter(context, topics);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh and the status view's retry both restart from page 0. Load-more
        // continues from the stored page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestData(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData(false);
            }
        });

        statusView.setOnRefreshListener(new StatusView.RefreshListener() {
            @Override
            public void onRetry() {
                requestData(true);
            }
        });

        // If the fragment is already the visible page on creation, autoRefresh fires the refresh
        // listener above and so calls requestData(true).
        if (getUserVisibleHint()) {
            refreshLayout.autoRefresh();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // statusView is null until initViews runs, so a visibility change before the view exists
        // is ignored. After that, each time the fragment becomes visible it reloads from page 0.
        if(isVisibleToUser && statusView != null){
            requestData(true);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    public final void initViews(View view) {
        // Overwrites the values onAttach stored, then finds the three views that requestData and
        // the listeners use. It must run before those listeners are attached.
        this.activity = (MainActivity)getActivity();
        this.context = getContext();
        statusView = view.findViewById(R.id.StatusView_status);
        refreshLayout = view.findViewById(R.id.SmartRefreshLayout_refresh);
        recyclerView = view.findViewById(R.id.RecyclerView_list);
    }

    public final void requestData(final boolean refresh) {
        // requestPage is captured per call so the callback advances from the page actually
        // requested. For example, load-more with page 3 requests 3 and on success sets page to 4,
        // while a refresh requests 0 and sets page to 1.
        final int requestPage = refresh ? 0 : page;
        if(refresh){
            // Clears an earlier no-more-data state so load-more works again after a refresh. The
            // loading view appears only for refresh, so load-more keeps the current content
            // visible.
            refreshLayout.setNoMoreData(false);
            statusView.showLoading();
        }

        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/collection/list");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("page", requestPage);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject json = JSON.parseObject(result);
                    // Any result other than 1 shows the server's message and leaves topics and
                    // page unchanged.
                    if(json.getIntValue("result") == 1){
                        // Clearing waits for a successful response, so a failed refresh keeps the
                        // earlier items in the list.
                        if(refresh && topics.size() != 0){
                            topics.clear();
                        }

                        JSONArray jsonArray = json.getJSONArray("data");
                        // Each element is turned back into a string and parsed into a TopicBean.
                        // If data is absent, jsonArray is null and the size call throws into the
                        // catch below.
                        for(int i = 0; i < jsonArray.size(); i++){
                            TopicBean topicBean = JSON.parseObject(jsonArray.getJSONObject(i).toString(), TopicBean.class);
                            topics.add(topicBean);
                        }

                        // Fewer than 20 items, e.g. 7, calls setNoMoreData(true). Exactly 20 does not.
                        if(jsonArray.size() < 20){
                            refreshLayout.setNoMoreData(true);
                        }
                        adapter.notifyDataSetChanged();

                        //更新状态提示
                        statusView.showContent();
                        // showContent runs first, and showEmpty replaces it only for a refresh
                        // that returned zero items. An empty load-more page keeps the content
                        // view.
                        if(refresh && jsonArray.size() == 0){
                            statusView.showEmpty();
                        }

                        page = requestPage + 1;
                    }else{
                        ToastUtils.showToast(json.getString("message"));
                        if (refresh) {
                            statusView.showError();
                        }
                    }
                }catch (Exception e){
                    // Parse failures, including a non-JSON body, show a generic busy message. As
                    // on the other failure paths, only a refresh switches to the error view.
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                    if (refresh) {
                        statusView.showError();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures leave page and topics untouched, so a later load-more asks for
                // the same page again.
                ToastUtils.showToast("网络连接失败");
                if (refresh) {
                    statusView.showError();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error and cancel alike, so finishRefresh or finishLoadMore always runs
                // for the matching request kind.
                if(refresh){
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
