/*
 * Shows the current user's accepted orders for the current school in a pull-to-refresh list, and
 * lets the user complete or cancel each one. refreshOrders posts a query with status 2 and
 * replaces the orders list that the adapter shares, then switches the StatusView between loading,
 * empty, content and error. A load runs on first visibility from onCreateView or
 * setUserVisibleHint (guarded by loaded), on pull, on retry, and on a local broadcast with
 * refreshType 100, which sendRefreshBroadcast sends. confirmOrder and cancelOrder post the order
 * id and user id, hold a loading indicator until the call finishes, and reload the list on
 * success.
 */
package com.galvatix.xiaozhuanmx.fragment.grab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.beingyi.androidcore.base.BaseFragment;

import com.alibaba.fastjson.JSON;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.grab.GrabWaitingArriveOrderListAdapter;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.view.StatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.common.UrlConfig;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 已接单（待送达）
 */
public class GrabWaitingArriveFragment extends BaseFragment implements GrabWaitingArriveOrderListAdapter.OrderActionListener, StatusView.RefreshListener {

    public MainActivity mainActivity;
    public Context context;
    public SmartRefreshLayout refreshLayout;
    public StatusView statusView;
    public ListView listView;

    public GrabWaitingArriveOrderListAdapter adapter;
    public boolean viewCreated;
    public boolean lazyLoaded;
    public boolean loaded = false;

    public List<OrderInfo> orders = new ArrayList<>();

    private BroadcastReceiver refreshReceiver;

    /**
     * Static so any screen can ask this list to reload; the action string and the extra 100 must
     * match the filter in onActivityCreated and the check in its receiver, and
     * MainActivity.getInstance() must already exist to supply the context.
     */
    public static void sendRefreshBroadcast(){
        Intent intent = new Intent("android.intent.action.GrabWaitingArriveFragment");
        intent.putExtra("refreshType", 100);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    /**
     * Runs once, right after the root view is inflated; the fields it sets are used later by every
     * request callback. The cast throws ClassCastException if the host is not a MainActivity.
     */
    public final void initView() {
        mainActivity = (MainActivity) getActivity();
        context = getContext();
        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        statusView = findView(R.id.StatusView_status);
        listView = findView(R.id.ListView_orders);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.GrabWaitingArriveFragment");
        // The receiver is kept in a field so onDestroyView can unregister it. A broadcast without
        // the extra reads 0 and is ignored, like any value other than 100.
        localBroadcastManager.registerReceiver(refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int refreshType = intent.getIntExtra("refreshType", 0);
                if (refreshType == 100) {
                    // false keeps the current list on screen instead of switching StatusView to
                    // loading while the request runs.
                    refreshOrders(false);
                }
            }

        }, intentFilter);
    }

    @Override
    public void onDestroy() {
        // adapter is still null if no view was ever created, so there is no countdown to stop.
        if (adapter != null) {
            adapter.handler.removeCallbacks(adapter.countdownTask);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view destruction, so inflation, initView and the viewCreated flag
        // happen only the first time; later calls reuse the same view and fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_grab_waitting_arrive, container, false);
            initView();
            viewCreated = true;
            lazyLoad();
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the kept root is detached from its old container;
        // adding it to the new one would otherwise throw IllegalStateException.
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        statusView.setOnRefreshListener(this);
        listView.setCacheColorHint(0);
        listView.setAlwaysDrawnWithCacheEnabled(true);
        // The countdown of the adapter this replaces stops, so one task counts the orders down.
        if (adapter != null) {
            adapter.handler.removeCallbacks(adapter.countdownTask);
        }
        // The new adapter wraps the same orders list, so orders already loaded show at once
        // without a new request.
        adapter = new GrabWaitingArriveOrderListAdapter(context, orders);
        adapter.setActionListener(this);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshOrders(false);
            }
        });
        // Covers a fragment that is already visible when its view is created; setUserVisibleHint
        // covers visibility that arrives later. loaded stops the two from both loading.
        if (getUserVisibleHint() && !loaded) {
            refreshOrders(true);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewCreated is required because statusView and the list are null before initView runs.
        if (isVisibleToUser && !loaded && viewCreated) {
            refreshOrders(true);
        }
    }

    /**
     * Posts the order id and user id; on result 1 it shows a notice dialog, reloads the list with
     * the loading screen and tells the finished-orders list to reload, otherwise it shows the
     * server's message.
     */
    public final void confirmOrder(int orderId) {
        mainActivity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/wf_receiver/oderConfirm");
        params.addQueryStringParameter("oid", orderId);
        params.addQueryStringParameter("uidReceiver", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A response without a "data" object gives null here, so result is still
                    // checked and a refusal shows the server's message.
                    JSONObject data = json.optJSONObject("data");
                    // getInt throws if "result" is absent or not a number, which falls into the
                    // catch and shows the busy toast.
                    int resultValue = json.getInt("result");
                    if (resultValue == 1) {
                        DialogHelper.getInstance().showMessage(mainActivity, "完成订单", "订单完成，佣金将在24小时担保结束后入账钱包");
                        refreshOrders(true);
                        // refresh finished fragment
                        GrabFinishedFragment.sendRefreshBroadcast();
                    } else {
                        ToastUtils.showToast(json.optString("message"));
                    }
                } catch (Exception e) {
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
                // onFinished runs after success, error or cancel, so the loading indicator shown
                // at the start is always dismissed.
                mainActivity.dismissLoading();
            }
        });
    }

    @Override
    public void onFinish(OrderInfo bean) {
        // Called by the adapter; only the order id is sent to the server.
        confirmOrder(bean.getId());
    }

    /**
     * Same request flow as confirmOrder against the cancel endpoint; a success reloads only this
     * list and sends no broadcast.
     */
    public final void cancelOrder(int orderId) {
        mainActivity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/wf_receiver/orderCancle");
        params.addQueryStringParameter("oid", orderId);
        params.addQueryStringParameter("uidReceiver", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    int resultValue = json.getInt("result");
                    if (resultValue == 1) {
                        ToastUtils.showToast("取消成功");
                        refreshOrders(true);
                    } else {
                        ToastUtils.showToast(json.optString("message"));
                    }
                } catch (Exception e) {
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
                mainActivity.dismissLoading();
            }
        });
    }

    @Override
    public void onCancel(OrderInfo bean) {
        cancelOrder(bean.getId());
    }

    @Override
    public void onRetry() {
        // Called from StatusView's retry action, so it shows the loading screen again.
        refreshOrders(true);
    }

    @Override
    public void lazyLoad() {
        // Only records that the lazy load happened; the actual loading is done by onCreateView and
        // setUserVisibleHint.
        if (viewCreated && userVisible && !lazyLoaded) {
            lazyLoaded = true;
        }
    }

    public final void refreshOrders(final boolean isRefresh) {
        // Set before the request is sent, so a failed first load is not retried by visibility
        // changes; the user retries by pulling or through StatusView.
        loaded = true;
        if (isRefresh) {
            statusView.showLoading();
        }
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/getOrder/grabMix");
        params.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        params.addQueryStringParameter("status", 2);
        params.addQueryStringParameter("uidPublisher", 0);
        params.addQueryStringParameter("uidReceiver", UserPrefs.getInstance().getUserId());
        // Only page 0 of size 20 is requested and no further pages are fetched.
        params.addQueryStringParameter("page", 0);
        params.addQueryStringParameter("pagesize", 20);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");
                    // The list is cleared only after data.list has been read, so a response
                    // without it leaves the old orders shown and switches to the error state.
                    if (!orders.isEmpty()) {
                        orders.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OrderInfo bean = JSON.parseObject(jsonArray.getJSONObject(i).toString(), OrderInfo.class);
                        // Entries that parse to null are skipped, so the list length can be
                        // shorter than the array.
                        if (bean != null) {
                            orders.add(bean);
                        }
                    }
                    // The adapter holds this same list, so a notify is enough to redraw it.
                    adapter.notifyDataSetChanged();
                    if (orders.isEmpty()) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    statusView.showError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                statusView.showError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Stops the pull indicator whatever the outcome, including loads started by a
                // broadcast or retry.
                refreshLayout.finishRefresh();
            }
        });
    }
}
