/*
 * Shows the user's exposure entries in a paged list with pull-to-refresh and load-more.
 * onCreateView builds the view and adapter once, but it attaches the refresh and load-more
 * listeners on every call, and both listeners call loadList. loadList posts uid, page and a page
 * size of 20 to the exposure endpoint. On result 1 it clears the list for a reload, appends the
 * parsed entries, advances page, and marks no more data when fewer than 20 arrive. The page
 * counter, the exposures list and the loaded flag are shared with the request callbacks, and
 * loaded decides whether becoming visible starts an automatic refresh.
 */
package com.galvatix.xiaozhuanmx.fragment.card;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.beingyi.androidcore.base.BaseFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.CardManageActivity;
import com.galvatix.xiaozhuanmx.adapter.card.ExposureListAdapter;
import com.galvatix.xiaozhuanmx.bean.UserExposureBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.UrlConfig;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 曝光页面。
 */
public class ExposureFragment extends BaseFragment {

    public Context context;
    /**
     * The host must be a CardManageActivity, or the cast here and in initView throws
     * ClassCastException.
     */
    public CardManageActivity cardActivity;

    /**
     * 加载。
     */
    public boolean loaded = false;

    /**
     * Becomes true after the first inflation. Until then lazyLoad returns early.
     */
    public boolean viewCreated;

    /**
     * Set once by lazyLoad, so later calls do nothing.
     */
    public boolean dataLoaded;

    /**
     * 刷新加载布局。
     */
    public SmartRefreshLayout refreshLayout;

    /**
     * 当前页码。
     */
    public int page;

    /**
     * 曝光列表。
     */
    public ListView listView;

    /**
     * 用户曝光信息。
     */
    public List<UserExposureBean> exposures = new ArrayList<>();

    /**
     * 曝光列表适配器。
     */
    public ExposureListAdapter adapter;

    /**
     * 初始化View。
     */
    public final void initView() {
        cardActivity = (CardManageActivity) getActivity();
        context = getContext();
        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        // The lookup depends on fragment_card_exposure declaring a list with the ListView_coupon
        // id.
        listView = findView(R.id.ListView_coupon);

        //首次添加全部数据
        adapter = new ExposureListAdapter(context, exposures);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
        cardActivity = (CardManageActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and adapter setup run only on the first call. Later calls reuse rootView
        // together with the existing list and page state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_card_exposure, container, false);
            initView();
            viewCreated = true;
            lazyLoad();
        }
        //因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Both listeners are set again on every onCreateView call. Because these are setters, they
        // replace the earlier listeners rather than adding to them.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadList(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadList(false);
            }
        });

        // autoRefresh drives the refresh listener, so the first visible display loads page 0
        // through loadList(true).
        if (getUserVisibleHint() && !loaded) {
            refreshLayout.autoRefresh();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // autoRefresh is called only while loaded is false. loadList sets loaded before its request
        // finishes, so even a failed first request stops this from firing again.
        if (isVisibleToUser && !loaded && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void lazyLoad() {
        // Only marks dataLoaded, and only after the view exists and the userVisible flag is set.
        if (!viewCreated || !userVisible) {
            return;
        }
        if (dataLoaded) {
            return;
        }

        dataLoaded = true;

    }

    /**
     * 加载曝光列表。
     */
    public final void loadList(final boolean reload) {
        // A reload resets page to 0 and calls setNoMoreData(false). setNoMoreData(true) is called later only when a page
        // comes back short.
        if (reload) {
            page = 0;
            refreshLayout.setNoMoreData(false);
        }
        loaded = true;

        AppRequestParams params = new AppRequestParams(UrlConfig.getExposureBaseUrl() + "exposure/list");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        // page is incremented only after a response with result 1, so a failed load-more asks for
        // the same page again. For example, after two good pages page is 2, and the next load-more
        // sends 2.
        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("pagesize", 20);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JSON.parseObject(result);
                    // getInteger returns null when result is missing. Unboxing that null throws,
                    // and the catch turns it into the busy toast.
                    if (json.getInteger("result") == 1) {
                        // Clearing waits for a good response, so a failed refresh leaves the old
                        // entries on screen.
                        if (reload) {
                            if (exposures.size() != 0) {
                                exposures.clear();
                            }
                        }
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.size(); i++) {
                            UserExposureBean info = JSON.parseObject(array.getJSONObject(i).toString(), UserExposureBean.class);
                            exposures.add(info);
                        }
                        page++;
                        // A page of 7 entries marks the end, while a page of 20 leaves load-more
                        // enabled. When the last page holds exactly 20 entries, one more request
                        // that returns fewer is needed before load-more stops.
                        if (array.size() < 20) {
                            refreshLayout.setNoMoreData(true);
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast("服务器繁忙");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures show their own toast. onFinished still ends the refresh or
                // load-more animation.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This matches the finishing call to the listener that started the request:
                // finishRefresh for a reload, finishLoadMore for loading more.
                if (reload) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

}
