/*
 * Loads a paged list of hot topics from the server into a recycler view, with pull-to-refresh,
 * load-more and a status view for the loading, empty and error states. onCreateView binds the
 * views, builds the adapter over topicList and routes refresh, load-more and retry to loadData,
 * which needs those views to exist first. loadData posts the user id, current school id and page,
 * and appends the parsed TopicBeans, clearing the list first on a refresh. It advances page only
 * when the server reports success.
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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.common.ApiConfig;

import app.util.ToastUtils;

public class HomeHotFragment extends SupportFragment implements View.OnClickListener {

    public MainActivity mainActivity;
    public Context context;

    public StatusView statusView;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MultipleListAdapter adapter;

    /**
     * The adapter is built over this same list, so loadData only changes it in place and then
     * calls notifyDataSetChanged.
     */
    public List<Object> topicList = new ArrayList<>();

    /**
     * Zero-based index of the next page to request. A refresh always requests page 0, and page is
     * changed only after a successful response.
     */
    public int page;

    /**
     * Any host that is not a MainActivity fails here with a ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_hot, container, false);
        initViews(view);

        adapter = new MultipleListAdapter(context, topicList);
        adapter.setCanShield(true);
        recyclerView.setAdapter(adapter);

        // A pull-down reloads from page 0 and replaces the list, while load-more requests the
        // stored page and appends to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadData(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadData(false);
            }
        });

        statusView.setOnRefreshListener(new StatusView.RefreshListener() {
            @Override
            public void onRetry() {
                loadData(true);
            }
        });

        // If the fragment is already visible, the first load runs through autoRefresh, which shows
        // the header and fires the refresh listener above.
        if (getUserVisibleHint()) {
            refreshLayout.autoRefresh();
        }

        return view;
    }

    /**
     * This hint can arrive before onCreateView, while statusView is still null, so loading is
     * skipped then; once the views exist, every return to visible refreshes from page 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && statusView != null) {
            loadData(true);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    public final void initViews(View view) {
        mainActivity = (MainActivity) getActivity();
        context = getContext();
        statusView = view.findViewById(R.id.StatusView_status);
        refreshLayout = view.findViewById(R.id.SmartRefreshLayout_refresh);
        recyclerView = view.findViewById(R.id.RecyclerView_list);
    }

    public final void loadData(boolean refresh) {
        // Kept final so the callback advances from the page actually requested: a refresh asks for
        // 0 and sets page to 1, a load-more then asks for 1 and sets it to 2. After a failure page
        // is unchanged, so the next load-more asks for the same page again.
        final int requestPage = refresh ? 0 : page;
        if (refresh) {
            statusView.showLoading();
            refreshLayout.setNoMoreData(false);
        }

        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/hot");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        params.addQueryStringParameter("page", requestPage);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = JSON.parseObject(result);
                    // Only result 1 counts as success; a missing key reads as 0 and takes the
                    // error branch, which toasts the server's msg.
                    int resultCode = object.getIntValue("result");
                    if (resultCode == 1) {
                        // Old items are cleared only when a refresh succeeds, so a failed refresh
                        // keeps the previous list on screen.
                        if (refresh) {
                            refreshLayout.setNoMoreData(false);
                            if (topicList.size() != 0) {
                                topicList.clear();
                            }
                        }

                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            TopicBean topicBean = JSON.parseObject(jsonArray.getJSONObject(i).toString(), TopicBean.class);
                            topicList.add(topicBean);
                        }

                        // A page shorter than fullPageSize ends paging: with fullPageSize 10,
                        // seven items turn load-more off and ten keep it on. A missing
                        // fullPageSize reads as 0, so no page counts as short.
                        int fullPageSize = object.getIntValue("fullPageSize");
                        if (jsonArray.size() < fullPageSize) {
                            refreshLayout.setNoMoreData(true);
                        }

                        adapter.notifyDataSetChanged();
                        // On a refresh that returned nothing, the empty view set just below
                        // replaces this content state.
                        statusView.showContent();

                        if (refresh) {
                            //没有数据
                            if (jsonArray.size() == 0) {
                                statusView.showEmpty();
                            }
                        }

                        page = requestPage + 1;
                    } else {
                        ToastUtils.showToast(object.getString("msg"));
                        if (refresh) {
                            statusView.showError();
                        }
                    }
                } catch (Exception e) {
                    // Parse failures, including a response without data, whose null array throws
                    // on size, end here with a generic toast.
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                    if (refresh) {
                        statusView.showError();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
                // Runs after success, error or cancel, so the refresh or load-more animation this
                // request started is stopped either way.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
