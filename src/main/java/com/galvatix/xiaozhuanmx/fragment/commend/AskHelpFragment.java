/*
 * Shows a paged list of ask-help topics for the current user and school, where each entry becomes
 * either a SkillBean or a TopicBean in one shared list. onCreateView inflates and looks up the
 * views only once, then on every call attaches a new adapter over the same dataList and wires
 * load-more and retry to loadTopics. loadTopics posts the page counter to the topic list endpoint.
 * A replacing call restarts at page 0 and, on success, swaps the list contents, while a
 * non-replacing call appends the next page. A load also starts when the visibility hint turns true
 * once the view exists.
 */
package com.galvatix.xiaozhuanmx.fragment.commend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.galvatix.xiaozhuanmx.enums.TypeEnum;
import com.galvatix.xiaozhuanmx.view.StatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.common.ApiConfig;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class AskHelpFragment extends BaseFragment {
    public Context context;
    public MainActivity activity;
    public StatusView statusView;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MultipleListAdapter adapter;
    /**
     * Shared by the adapter and the request callback, so the callback mutates it in place and then
     * notifies the adapter.
     */
    public List<Object> dataList = new ArrayList<>();
    public boolean viewCreated, dataLoaded;
    /**
     * Zero-based index of the next page to request; a replacing load resets it to 0, and only a
     * successful response advances it.
     */
    public int page;


    @Override @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across calls, so inflation, view lookup and the first load happen
        // only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commend_multiple, container, false);
            initView();
            viewCreated = true;
            lazyLoad();
            // When the fragment is not yet visible, the load is deferred until setUserVisibleHint
            // reports it visible.
            if (getUserVisibleHint()) {
                loadTopics(true);
            }
        }
        // A reused root view may still sit in an earlier container, and Android refuses to add a
        // view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Because the adapter wraps the existing dataList, items loaded before the view was
        // recreated show at once.
        adapter = new MultipleListAdapter(context, dataList);
        adapter.setCanShield(true);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadTopics(false);
            }
        });
        statusView.setOnRefreshListener(new StatusView.RefreshListener() {
            @Override
            public void onRetry() {
                loadTopics(true);
            }
        });
        return rootView;
    }

    /**
     * 初始化控件
     */
    public final void initView() {
        activity = (MainActivity) getActivity();
        context = getContext();
        statusView = findView(R.id.StatusView_status);
        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        recyclerView = findView(R.id.RecyclerView_list);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewCreated guards against running before onCreateView, when refreshLayout and
        // statusView are still null and loadTopics would throw.
        if (isVisibleToUser && viewCreated) {
            //调用加载方法
            loadTopics(true);
        }

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = (MainActivity) activity;
    }

    @Override
    public void lazyLoad() {
        // Only records dataLoaded; the actual requests are made by loadTopics.
        if (viewCreated && userVisible) {
            if (!dataLoaded) {
                dataLoaded = true;
            }
        }
    }

    public void refresh() {
        loadTopics(true);
    }

    /**
     * 加载话题数据
     */
    public final void loadTopics(boolean isReplace) {
        // Restarts paging at 0 and re-enables load-more, because an earlier short page may have
        // switched it off.
        if (isReplace) {
            page = 0;
            refreshLayout.setNoMoreData(false);
            statusView.showLoading();
        }
        String url = String.format("%sapi/topic/list", ApiConfig.getBaseUrl());
        AppRequestParams params = new AppRequestParams(url);
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        params.addQueryStringParameter("subjectType", TypeEnum.TOPIC_SUBJECT_ASK_HELP.getValue());
        params.addQueryStringParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JSON.parseObject(result);
                    // A result of 1 marks success; any other value toasts the server's msg field.
                    if (json.getIntValue("result") == 1) {
                        if (isReplace) {
                            refreshLayout.setNoMoreData(false);
                            // The old items are cleared only after a successful reply, so a failed
                            // refresh keeps them on screen.
                            if (dataList.size() != 0) {
                                dataList.clear();
                            }
                        }
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // getIntValue yields 0 for a missing itemType, so only an explicit 1
                            // becomes a SkillBean, and every other item is parsed as a TopicBean.
                            if (item.getIntValue("itemType") == 1) {
                                SkillBean skillBean = JSON.parseObject(item.toString(), SkillBean.class);
                                dataList.add(skillBean);
                            } else {
                                TopicBean topicBean = JSON.parseObject(item.toString(), TopicBean.class);
                                dataList.add(topicBean);
                            }

                        }
                        // A page shorter than 20 is taken as the last one. With 12 items load-more
                        // stops, but with exactly 20 it stays on and the next page may come back
                        // empty.
                        if (array.size() < 20) {
                            refreshLayout.setNoMoreData(true);
                        }
                        adapter.notifyDataSetChanged();
                        statusView.showContent();
                        // Only a refresh with no items shows the empty view; an empty appended
                        // page leaves the existing content visible.
                        if (isReplace && array.size() == 0) {
                            statusView.showEmpty();
                        }
                        // Advancing only here means a failed load-more requests the same page
                        // again next time.
                        page++;
                    } else {
                        ToastUtils.showToast(json.getString("msg"));
                        if (isReplace) {
                            statusView.showError();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                    if (isReplace) {
                        statusView.showError();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
                if (isReplace) {
                    statusView.showError();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (isReplace) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
