/*
 * Shows a paged list of skills fetched from the server's skillList endpoint, driven by the
 * LoadingListView's refresh and load-more callbacks. onRefresh and onLoadMore both end in
 * loadSkills, which posts the page number, user id and the fragment's search text, then appends
 * the parsed page to the skills list that the adapter displays. A page with fewer than 20 items
 * marks the end of data. setFragment must be called before the first load because the request
 * reads the search text from that fragment. A reload label appears only when the first page fails,
 * and onFinished releases the loading state of the list and of the optional SmartRefreshLayout.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.SkillListAdapter;
import com.galvatix.xiaozhuanmx.bean.SkillBean;
import com.galvatix.xiaozhuanmx.fragment.HomeFragment;
import com.galvatix.xiaozhuanmx.widget.LoadingListView;
import com.galvatix.xiaozhuanmx.widget.PageListScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;

/**
 * 技能列表的view。
 */
public class SkillListView extends LinearLayout implements LoadingListView.OnLoadListener, PageListScrollView.OnScrollToBottomListener {
    public FrameLayout rootLayout;
    public View rootView;
    public TextView reloadView;
    public LoadingListView listView;
    public SmartRefreshLayout refreshLayout;
    public SkillListAdapter adapter;

    public Context context;
    public HomeFragment fragment;
    /**
     * Passed to the adapter at construction; the code in this file changes it in place and then
     * calls notifyDataSetChanged.
     */
    public List<SkillBean> skills = new ArrayList<>();

    /**
     * 当前页码。
     */
    public int page = 0;

    public SkillListView(Context context) {
        super(context);
        initViews();
    }

    public SkillListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SkillListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Also hands the fragment to the list view; loadSkills reads the search text from this
     * fragment.
     */
    public void setFragment(HomeFragment fragment) {
        this.fragment = fragment;
        listView.setFragment(fragment);
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public final void initViews() {
        context = getContext();
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_skill_list, null);
        rootLayout = rootView.findViewById(R.id.FrameLayout_skill_root);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        this.addView(rootView);

        reloadView = rootView.findViewById(R.id.TextView_reload);
        listView = rootView.findViewById(R.id.MyListView_skills);
        // 配置适配器。
        adapter = new SkillListAdapter(context, skills);
        listView.setAdapter(adapter);
        // 设置点击事件。
        reloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries through the list view's own load-more path, keeping the current page
                // number.
                listView.loadMore();
            }
        });
        listView.setOnLoadListener(this);

    }

    /**
     * 重新加载列表。
     */
    public void reloadListView() {
        listView.loadMore();
    }

    /**
     * 重置技能列表。
     */
    public void resetSkills() {
        // Ignored while a request is running, so the list is not cleared under a pending response.
        // Clearing here empties the screen at once, before the refresh starts.
        if (listView.isLoading()) {
            return;
        }
        if (skills == null) {
            skills = new ArrayList<>();
        }
        if (skills.size() != 0) {
            skills.clear();
            adapter.notifyDataSetChanged();
        }
        // 开始刷新。
        listView.startRefresh();
    }

    /**
     * 监听滑动到底部的事件。
     */
    @Override
    public void onScrollToBottom(boolean isBottom) {
        // 滑动至底部。
        if (isBottom && !listView.isLoading() && !listView.isNoMoreData()) {
            listView.loadMore();
        }
    }

    /**
     * 下拉刷新。
     */
    @Override
    public void onRefresh() {
        loadSkills(true);
    }

    /**
     * 加载更多。
     */
    @Override
    public void onLoadMore() {
        loadSkills(false);
    }

    /**
     * 获取技能列表数据。
     *
     * @param resetPage 是否重置page
     */
    public final void loadSkills(final boolean resetPage) {
        // A refresh restarts at page 0 and clears the end-of-data flag, so load-more works again
        // after the list was exhausted.
        if (resetPage) {
            page = 0;
            listView.setNoMoreData(false);
        }
        // Hidden at each attempt; only a failed first page shows it again.
        reloadView.setVisibility(View.GONE);

        AppRequestParams params;
        params = new AppRequestParams(UrlConfig.getXzUrl() + "api/skill/skillList");
        // The server gets 5 seconds to accept the connection and 10 seconds to answer.
        params.setReadTimeout(10000);
        params.setConnectTimeout(5000);
        /* 用户id */
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        /* 搜索文字 */
        params.addQueryStringParameter("keyword", fragment.getSearchText());
        /* page */
        params.addQueryStringParameter("page", page);
        /* 一页显示条数 */
        params.addQueryStringParameter("pagesize", 20);
        /* 是否仅我的技能 */
        params.addQueryStringParameter("isMySkill", false);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("result") == 1) {
                        // On a refresh, the old items are cleared only once the new page has
                        // arrived successfully.
                        if (resetPage && skills.size() != 0) {
                            skills.clear();
                        }
                        // A successful first page moves page from 0 to 1, so the next load-more
                        // asks for page 1.
                        page++;
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                        List<SkillBean> newSkills = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            SkillBean skill = com.alibaba.fastjson.JSON.parseObject(obj.toString(), SkillBean.class);
                            newSkills.add(skill);
                        }

                        // 从小到大排序。
                        Collections.sort(newSkills, new Comparator<SkillBean>() {
                            @Override
                            public int compare(SkillBean skill, SkillBean other) {
                                if (skill.getOrder() == other.getOrder()) {
                                    return 0;
                                } else if (skill.getOrder() > other.getOrder()) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            }
                        });

                        skills.addAll(newSkills);

                        // 刷新视图。
                        adapter.notifyDataSetChanged();

                        // A short page ends paging: 20 items leave load-more on, while 7 items
                        // mark no more data. A final page of exactly 20 items needs one more
                        // request, which comes back empty.
                        if (jsonArray.length() < 20) {
                            // 没有更多了。
                            listView.setNoMoreData(true);
                        }
                    } else {
                        // The reload label appears only for a failed first page; later failures
                        // leave the loaded items on screen.
                        if (page == 0) {
                            reloadView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (page == 0) {
                        reloadView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (page == 0) {
                    reloadView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error and cancellation alike, so the list and
                // the pull-to-refresh header are released from their loading state in every case.
                listView.onLoadComplete();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }

        });
    }
}
