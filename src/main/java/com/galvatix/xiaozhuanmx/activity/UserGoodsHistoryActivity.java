/*
 * Lists the user's points-goods redemption records in pages, with pull-to-refresh and load-more,
 * and opens a detail screen for a tapped record. initView creates the adapter over the shared
 * goods list. initData2 wires the refresh gestures to loadHistory and the item click to
 * UserGoodsHistoryDetailActivity, then starts an automatic refresh. loadHistory posts one page
 * request and, on success, merges the records, decides whether more pages exist and advances page.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.UserGoodsHistoryListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.UserGoodsBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

/**
 * 积分商品兑换记录
 */
@LayoutBinding(layoutId = R.layout.activity_user_goods_history, title = "兑换记录")
public class UserGoodsHistoryActivity extends BaseActivity {

    public SmartRefreshLayout refreshLayout;
    public ListView historyList;
    public UserGoodsHistoryListAdapter adapter;
    /**
     * Shared with the adapter by reference; loadHistory changes it in place and then notifies the
     * adapter.
     */
    public List<UserGoodsBean> goods = new ArrayList<>();

    /**
     * Zero-based page to request next. A refresh requests page 0, and page is set only after a
     * successful page.
     */
    public int page;

    @Override
    public void initView() {
        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        historyList = findView(R.id.ListView_history);
        // The adapter is created here rather than in initData2, so the list already has it before
        // any request can complete.
        adapter = new UserGoodsHistoryListAdapter(context, goods);
        historyList.setAdapter(adapter);
    }

    @Override
    public void initData2() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadHistory(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadHistory(false);
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                UserGoodsBean item = goods.get(position);
                Intent intent = new Intent(context, UserGoodsHistoryDetailActivity.class);
                // The detail screen reads this extra under the same "orderNum" key in its
                // initData2.
                intent.putExtra("orderNum", item.getOrderNum());
                startActivity(intent);
            }
        });
        refreshLayout.autoRefresh();
    }

    public final void loadHistory(final boolean refresh) {
        // A refresh always asks for page 0 and re-enables load-more; page changes only when a
        // load succeeds.
        final int requestPage = refresh ? 0 : page;
        // Load-more is re-enabled before the request is sent, so it stays on even when the refresh
        // fails.
        if (refresh) {
            refreshLayout.setNoMoreData(false);
        }
        AppRequestParams params = new AppRequestParams(UrlConfig.getServerUrl() + "userGoods/list");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("page", requestPage);
        params.addQueryStringParameter("pagesize", 20);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onFinished() {
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JSON.parseObject(result);
                    int resultCode = json.getInteger("result");
                    if (resultCode == 1) {
                        // Old records are dropped only once the new first page has arrived, so a
                        // failed refresh keeps them visible.
                        if (refresh) {
                            goods.clear();
                        }
                        // Here data is the record array itself, parsed with fastjson.
                        JSONArray json_items = json.getJSONArray("data");
                        for (int i = 0; i < json_items.size(); i++) {
                            UserGoodsBean item = JSON.parseObject(json_items.getJSONObject(i).toString(), UserGoodsBean.class);
                            goods.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        // A page of fewer than 20 records ends load-more; for example, 7 records
                        // on page 2 means no further pages are requested.
                        if (json_items.size() < 20) {
                            refreshLayout.setNoMoreData(true);
                        }
                        // Set last, so an exception while parsing leaves page unchanged and the
                        // next load-more asks for the same page.
                        page = requestPage + 1;
                    } else {
                        // Any result code other than 1 shows the generic busy message; the
                        // server's text is not read.
                        ToastUtils.showToast("服务器繁忙");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }
        });
    }
}
