/*
 * Shows the user's point history as a paged list with pull-to-refresh and load-more. initData2
 * puts an adapter over the shared details list, routes both gestures to fetchDetails, and then
 * triggers the first load. fetchDetails posts uid, page and a page size of 20. A successful reply
 * adds the parsed rows to details, redraws the adapter and moves pageIndex forward, and a page
 * shorter than 20 turns load-more off. onFinished then closes whichever gesture started the
 * request.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.PointDetailListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.PointDetailBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.annotation.LayoutBinding;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import app.util.ToastUtils;

/**
 * 积分明细界面
 */
@LayoutBinding(title = "积分明细", layoutId = R.layout.activity_point_details)
public class PointDetailsActivity extends BaseActivity {
    public SmartRefreshLayout refreshLayout;
    public ListView detailsListView;

    /**
     * Page number that the next load-more asks for. Only a successful response sets it, to one
     * past the page just received.
     */
    public PointDetailListAdapter detailAdapter;
    public int pageIndex;

    /**
     * The list given to the adapter. Rows are cleared and added in place, and notifyDataSetChanged
     * is called after each change so the ListView shows them.
     */
    public List<PointDetailBean> details = new ArrayList<>();

    @Override
    public void initView() {
        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        detailsListView = findView(R.id.ListView_details);
    }

    @Override
    public void initData2() {
        detailAdapter = new PointDetailListAdapter(context, details);
        detailsListView.setAdapter(detailAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchDetails(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchDetails(false);
            }
        });

        // Shows the refresh header and fires onRefresh, so the first page loads through the same
        // path as a manual pull.
        refreshLayout.autoRefresh();
    }

    /**
     * Loads one page of 20 records. A refresh asks for page 0 and turns load-more back on, but
     * old rows and pageIndex change only once the response succeeds, so a failed refresh leaves the
     * current list and its page in place.
     */
    public final void fetchDetails(final boolean refresh){
        // A refresh always asks for page 0, while load-more asks for the stored pageIndex, for
        // example 2 after pages 0 and 1 have loaded.
        final int requestPage = refresh ? 0 : pageIndex;
        if(refresh){
            refreshLayout.setNoMoreData(false);
        }

        AppRequestParams params = new AppRequestParams(UrlConfig.getServerUrl() + "point/detail");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("page", requestPage);
        params.addQueryStringParameter("pagesize", 20);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = JSON.parseObject(result);
                    // getInteger gives null when "result" is absent. Unboxing that null throws,
                    // and the catch below turns it into the busy toast.
                    if(object.getInteger("result") == 1){
                        if(refresh){
                            details.clear();
                        }
                        JSONArray array = object.getJSONArray("data");
                        for(int i = 0; i < array.size(); i++){
                            PointDetailBean detail = JSON.parseObject(array.getJSONObject(i).toString(), PointDetailBean.class);
                            details.add(detail);
                        }

                        detailAdapter.notifyDataSetChanged();
                        // A short page means the server has nothing further. For example, 7 rows
                        // disables load-more until the next refresh turns it back on.
                        if(array.size() < 20){
                            //没有更多数据
                            refreshLayout.setNoMoreData(true);
                        }
                        // Derived from requestPage rather than incremented. A refresh therefore
                        // always leaves 1, and loading page 3 leaves 4.
                        pageIndex = requestPage + 1;
                    }
                    else{
                        ToastUtils.showToast("服务器繁忙");
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after the success or error callback. It closes the refresh or load-more
                // animation that started this request, so the layout never stays stuck in a
                // loading state.
                if(refresh){
                    refreshLayout.finishRefresh();
                }
                else{
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
