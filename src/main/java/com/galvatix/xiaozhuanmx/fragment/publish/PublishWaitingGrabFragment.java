/*
 * Lists the orders the server returns for the current school with the current user as publisher,
 * status 1 and receiver 0, and offers edit, price-raise and cancel actions on each row.
 * onCreateView reuses one inflated root, builds a new adapter over the shared orders list, and
 * registers the fragment as the adapter's action listener and as the StatusView retry listener. It
 * then reloads on every view creation. loadOrders fetches only the first page of 20 and switches
 * StatusView between loading, empty, content and error. A local broadcast reloads without the
 * loading view, and a successful cancel reloads with it.
 */
package com.galvatix.xiaozhuanmx.fragment.publish;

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

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.publish.order.PublishOrderActivity;
import com.galvatix.xiaozhuanmx.adapter.publish.PublishWaitingGrabOrderListAdapter;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.view.StatusView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import event.bus.core.ChatManager;

import app.common.UrlConfig;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.ui.dialog.OrderActionHelper;
import app.net.handler.PublishPrepareTask;
import app.share.dialog.DialogHelper;
import app.util.ToastUtils;
import app.json.JsonUtils;

public class PublishWaitingGrabFragment extends BaseFragment implements PublishWaitingGrabOrderListAdapter.OrderActionListener, StatusView.RefreshListener {

    // 上下文
    public MainActivity mainActivity;
    public Context context;

    // 视图
    public StatusView statusView;
    public ListView listView;

    // 需求
    public PublishWaitingGrabOrderListAdapter adapter;

    // 状态
    public boolean viewInitialized;
    public boolean dataRequested;

    /**
     * Set in onFinished whatever the outcome, including failures.
     */
    public boolean dataLoaded = false;

    /**
     * Shared with every adapter this fragment creates; each successful load replaces its whole
     * content.
     */
    public List<OrderInfo> orders = new ArrayList<OrderInfo>();

    private BroadcastReceiver refreshReceiver;

    /**
     * With showLoading true the StatusView switches to its loading state before the request is
     * sent.
     */
    public static void requestData(PublishWaitingGrabFragment fragment, boolean showLoading) {
        fragment.loadOrders(showLoading);
    }

    /**
     * The action must match the filter registered in onActivityCreated; the receiver only acts on
     * refreshType 100.
     */
    public static void sendRefreshBroadcast() {
        Intent intent = new Intent("android.intent.action.PublishWaitingGrabFragment");
        intent.putExtra("refreshType", 100);

        // 发送广播
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    public final void initView() {
        // The cast requires MainActivity as host; any other activity throws ClassCastException
        // here.
        mainActivity = (MainActivity) this.getActivity();
        context = this.getContext();
        statusView = findView(R.id.StatusView_status);
        listView = findView(R.id.ListView_orders);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 只要传入相应的Action，就能促发相应的接收器的onReceive的调用
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PublishWaitingGrabFragment");

        // 局部广播接收器
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 刷新帖子
                int refreshType = intent.getIntExtra("refreshType", 0);
                if (refreshType == 100) {
                    // Reloads without the loading view, so the current rows stay visible until the
                    // response replaces them.
                    requestData(PublishWaitingGrabFragment.this, false);
                }
            }
        };
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);

    }

    @Override
    public void onDestroyView() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Shared by the error and parse-failure paths. With no rows the error view is shown, whose
     * retry leads to onRetry; with rows already loaded they stay visible and only the toast
     * reports the failure.
     */
    private void showLoadFailed(String msg) {
        ToastUtils.showToast(msg);
        adapter.notifyDataSetChanged();
        if (orders.isEmpty()) {
            statusView.showError();
        } else {
            statusView.showContent();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives view recreation, so only the first call inflates and looks up views; a
        // reused root is detached from its old parent before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_publish_waitting_grab, container, false);
            initView();

            this.viewInitialized = true;
            lazyLoad();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        statusView.setOnRefreshListener(this);

        listView.setCacheColorHint(0);
        listView.setAlwaysDrawnWithCacheEnabled(true);

        // A new adapter is built on each view creation over the same orders list, so the listener
        // is set again on each new instance.
        adapter = new PublishWaitingGrabOrderListAdapter(context, orders);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // Loads on every view creation, whatever the visibility or dataLoaded.
        this.loadOrders(true);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only forwards to the superclass; visibility changes start no load here.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void lazyLoad() {
        // Only records that a request was made; the actual load happens in onCreateView.
        if (!viewInitialized || !userVisible || dataRequested) {
            return;
        }
        this.dataRequested = true;
    }

    /**
     * 编辑需求
     */
    @Override
    public void onEditOrder(OrderInfo orderInfo) {
        // The order is passed to ChatManager only after the prepare task reports success. The
        // intent carries only PostType 15 and no order data.
        new PublishPrepareTask(mainActivity, new PublishPrepareTask.PrepareCallback() {
            @Override
            public void onSuccess() {
                ChatManager.getInstance().republishOrder(orderInfo);

                Intent intent = new Intent(context, PublishOrderActivity.class);
                intent.putExtra("PostType", 15);
                startActivity(intent);
            }
        });
    }

    /**
     * 加价
     */
    @Override
    public void onAddMoney(OrderInfo orderInfo) {
        // Opens the price-raise dialog; this fragment does not reload the list afterwards.
        new OrderActionHelper(context, orderInfo).show();
    }

    /**
     * 重试
     */
    @Override
    public void onRetry() {
        // Called from the StatusView error view; shows the loading state again while it reloads.
        loadOrders(true);
    }

    public final void loadOrders(boolean isShowLoading) {
        // 加载中
        if (isShowLoading) {
            statusView.showLoading();
        }

        // Page is fixed at 0 with pagesize 20 and there is no load-more, so only the first page is
        // ever shown.
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/getOrder/publicMix");
        params.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        params.addQueryStringParameter("status", 1);
        params.addQueryStringParameter("uidPublisher", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("uidReceiver", 0);
        params.addQueryStringParameter("page", 0);
        params.addQueryStringParameter("pagesize", 20);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    // Cleared only after data.list parsed, so a malformed response keeps the old
                    // rows and goes to showLoadFailed.
                    if (!orders.isEmpty()) {
                        orders.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OrderInfo orderInfo = JsonUtils.parseObject(jsonArray.getJSONObject(i).toString(), OrderInfo.class);
                        if (orderInfo != null) {
                            orders.add(orderInfo);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // An empty result shows the empty state, not the error state, since the
                    // request itself succeeded.
                    if (orders.isEmpty()) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure is reported to the user as a busy server.
                    showLoadFailed("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showLoadFailed("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dataLoaded = true;
            }
        });
    }

    @Override
    public void onCancelOrder(OrderInfo orderInfo) {
        // Only the order id is sent to the server.
        cancelOrder(orderInfo.getId());
    }

    /**
     * 取消订单
     */
    public final void cancelOrder(int oid) {
        // Blocks the activity with a loading indicator that onFinished dismisses whatever the
        // outcome.
        mainActivity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/wf_publisher/orderCancle");
        params.addQueryStringParameter("oid", oid);
        params.addQueryStringParameter("uidPublisher", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // getInt throws when result is missing, which lands in the catch below. Result
                    // 1 means success; any other value shows the server's message.
                    int resultCode = jsonObject.getInt("result");
                    if (resultCode == 1) {
                        DialogHelper.getInstance().showMessage(mainActivity, "温馨提示", "取消成功，付款金额已退入您的钱包");
                        // Reloads with the loading view so the cancelled order leaves the list.
                        requestData(PublishWaitingGrabFragment.this, true);
                    } else {
                        ToastUtils.showToast(jsonObject.optString("message"));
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
}
