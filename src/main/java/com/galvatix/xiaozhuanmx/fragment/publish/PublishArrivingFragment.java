/*
 * Shows the current user's published orders in a list, using the orders fetched with status 2, and
 * lets the user cancel an order, cancel it after a timeout, or hurry it. loadOrders posts to the
 * publicMix endpoint and refills the shared orders list that the adapter wraps. It then switches
 * statusView between loading, empty, content and error. The first fetch starts from onCreateView
 * or setUserVisibleHint, and once a response arrives the loaded flag stops visibility changes from
 * fetching again. Later reloads come from the retry listener, from a successful cancel, or from
 * the local broadcast sent by sendRefreshBroadcast. The adapter calls onCancel, onCancelOvertime
 * and onHurry, and each of these posts an action request wrapped in the activity's showLoading and
 * dismissLoading.
 */
package com.galvatix.xiaozhuanmx.fragment.publish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.beingyi.androidcore.base.BaseFragment;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.publish.PublishArrivingOrderListAdapter;
import com.galvatix.xiaozhuanmx.bean.PublishArrivingOrderBean;
import com.galvatix.xiaozhuanmx.view.StatusView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import app.json.JsonUtils;
import app.util.ToastUtils;

/**
 * 描述：正在派送
 */
public class PublishArrivingFragment extends BaseFragment implements
        PublishArrivingOrderListAdapter.OrderActionListener, StatusView.RefreshListener {

    /**
     * Set in initView by casting the host activity. The action requests use it for showLoading,
     * dismissLoading and result dialogs, so it must be a MainActivity.
     */
    public MainActivity activity;
    public Context context;

    /**
     * Rebuilt on every onCreateView call over the same orders list, so a recreated view shows rows
     * that were already loaded.
     */
    public PublishArrivingOrderListAdapter adapter;

    /**
     * Set at the start of onSuccess, before parsing. A malformed response therefore also counts as
     * loaded, while onError leaves it false so that becoming visible again retries.
     */
    public boolean loaded = false;

    public StatusView statusView;

    public ListView listView;

    public boolean viewCreated;    //视图是否创建完毕
    public boolean dataLoaded;     //数据是否获取过

    /**
     * Shared with the adapter and only mutated in place (clear and add), never reassigned, so the
     * adapter keeps seeing the same list.
     */
    public List<PublishArrivingOrderBean> orders = new ArrayList<>();

    /**
     * Registered in onActivityCreated; onDestroyView unregisters it and sets it to null.
     */
    private BroadcastReceiver refreshReceiver;

    public PublishArrivingFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the local broadcast manager, so only broadcasts sent in this process through the
        // same manager, such as sendRefreshBroadcast, reach this receiver.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PublishArrivingFragment");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without the extra reads as 0 and is ignored. Only 100, the value
                // sendRefreshBroadcast puts, causes a reload.
                int refreshType = intent.getIntExtra("refreshType", 0);
                if(refreshType == 100){
                    // Passing false skips showLoading, so the current rows stay visible while the
                    // list is fetched again.
                    loadOrders(false);
                }
            }
        };
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a second onDestroyView call from unregistering twice.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    //发送广播刷新
    public static void sendRefreshBroadcast(){
        // This action string must match the one added to the filter in onActivityCreated, or the
        // receiver never fires.
        Intent intent = new Intent("android.intent.action.PublishArrivingFragment");
        intent.putExtra("refreshType", 100);
        // Uses the MainActivity instance as context, so callers need no fragment reference. If no
        // receiver is registered, the broadcast simply reaches nothing.
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view destruction, so inflation, view lookup and the first-load check
        // happen only the first time. Later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_publish_arriving, container, false);

            initView();

            viewCreated = true;
            lazyLoad();
            // Covers a fragment that is already visible when its view is created.
            // setUserVisibleHint covers becoming visible later, and its statusView null check
            // skips calls made before this point.
            if (getUserVisibleHint() && !loaded) {
                loadOrders(true);
            }
        }

        // A reused rootView may still be attached to the previous container. A view can have only
        // one parent, so it is detached before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // The listener and adapter are set on every call, including reuse, so they always point at
        // this fragment instance.
        statusView.setOnRefreshListener(this);

        listView.setCacheColorHint(0);
        listView.setAlwaysDrawnWithCacheEnabled(true);
        adapter = new PublishArrivingOrderListAdapter(context, orders);
        adapter.setActionListener(this);
        listView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Runs once, right after inflation in onCreateView, and captures the host activity and context
     * together with the two views.
     */
    public final void initView() {
        activity = ((MainActivity) getActivity());
        context = getContext();

        listView = findView(R.id.ListView_orders);
        statusView = findView(R.id.StatusView_status);
    }

    @Override
    public void lazyLoad() {
        // Only records that the view exists and is visible; fetching is started from
        // setUserVisibleHint or onCreateView, not here.
        if (viewCreated && userVisible && !dataLoaded) {
            dataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // loaded is set in onSuccess, so once a request succeeds, becoming visible again does
        // not fetch; later reloads come from the retry listener or the refresh broadcast.
        if (isVisibleToUser && !loaded && statusView != null) {
            loadOrders(true);
        }
    }

    @Override
    public void onCancel(final PublishArrivingOrderBean bean) {
        // An order that is not cancellable gets a toast and neither a dialog nor a request.
        if (!bean.isCancleable()){
            ToastUtils.showToast("此订单不可取消");
            return;
        }
        // The cancel request is sent only from the confirm callback. The context cast requires the
        // host to be an AppCompatActivity.
        DialogHelper.getInstance().showConfirm((AppCompatActivity) context, "温馨提示", "你确定要取消此订单吗？", new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                cancelOrder(bean.getId());
            }
        });
    }


    @Override
    public void onCancelOvertime(final PublishArrivingOrderBean bean) {
        // Only the dialog's ConfirmCallback sends the overdue cancel; otherwise nothing is
        // requested.
        DialogHelper.getInstance().showTwoButtonDialog((AppCompatActivity) context, "取消订单", "请先和接单者沟通订单完成进度，避免造成双方损失", "不取消了", "超时取消", new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                cancelOverdueOrder(bean.getId());
            }
        });
    }

    @Override
    public void onHurry(TextView textView, PublishArrivingOrderBean bean) {
        // The tapped TextView is passed along so that hurryOrder can disable it once the server
        // accepts the hurry.
        hurryOrder(textView, bean.getId());
    }

    @Override
    public void onRetry() {
        // The retry from statusView's error state passes true, so the loading state shows again
        // during the fetch.
        loadOrders(true);
    }


    /**
     * The first flag only decides whether the loading state is shown. Every call asks for page 0
     * with page size 20 and replaces the list with that single page.
     */
    public final void loadOrders(final boolean first) {
        if (first)
            statusView.showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/getOrder/publicMix");
        params.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        params.addQueryStringParameter("status", 2);
        params.addQueryStringParameter("uidPublisher", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("uidReceiver", 0);
        params.addQueryStringParameter("page", 0);
        params.addQueryStringParameter("pagesize", 20);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure leaves loaded false, so the next visibility change fetches
                // again. showLoadFailed keeps any existing rows on screen.
                showLoadFailed("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                loaded = true;
                try {
                    // A response without a "data" object holding a "list" array throws here, and
                    // the catch keeps the previous list and shows the failure through showLoadFailed.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");

                    // The list is cleared only after the response has parsed as far as "list", so
                    // a malformed response keeps the previous rows.
                    if (!orders.isEmpty()) orders.clear();
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        // Entries that parse to null are skipped instead of added, so the list can
                        // hold fewer rows than the array.
                        PublishArrivingOrderBean order = JsonUtils.parseObject(object.toString(), PublishArrivingOrderBean.class);
                        if (order != null) {
                            orders.add(order);
                        }
                    }
                    // The adapter is notified once, after the whole page has been added.
                    adapter.notifyDataSetChanged();
                    
                    // An empty page shows the empty state. For example, a list array of 0 items
                    // calls showEmpty, and 3 items calls showContent.
                    if (orders.isEmpty()) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadFailed("服务器繁忙");
                }
            }
        });
    }

    /**
     * With rows already shown, a failure only toasts and keeps the content. The error state, whose
     * retry calls onRetry, appears only when the list is empty.
     */
    private void showLoadFailed(String message) {
        ToastUtils.showToast(message);
        if (orders.isEmpty()) {
            statusView.showError();
        } else {
            statusView.showContent();
        }
    }

    /**
     * Shows the activity's loading state until onFinished dismisses it. On success the list
     * reloads with the loading state; otherwise the server's message or an error toast is shown.
     */
    public final void cancelOrder(int oid) {
        activity.showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/wf_publisher/orderCancle");
        params.addQueryStringParameter("oid", oid);
        params.addQueryStringParameter("uidPublisher", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                activity.dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // data is not required: without a "data" object this gives null, and "result"
                    // is still checked.
                    JSONObject data = jsonObject.optJSONObject("data");
                    int resultCode = jsonObject.getInt("result");
                    // Only result 1 counts as success. Any other value toasts the response's
                    // "message", which optString turns into an empty string when it is absent.
                    if (resultCode == 1) {
                        DialogHelper.getInstance().showMessage(activity, "操作成功", "取消订单成功");

                        loadOrders(true);
                    } else {
                        ToastUtils.showToast(jsonObject.optString("message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }
        });
    }

    /**
     * Works like cancelOrder but posts to the overtime-cancel endpoint. On success it also reloads
     * the list with the loading state.
     */
    public final void cancelOverdueOrder(int oid) {
        activity.showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/wf_publisher/orderCancleOverTime");
        params.addQueryStringParameter("oid", oid);
        params.addQueryStringParameter("uidPublisher", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                activity.dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    int resultCode = jsonObject.getInt("result");
                    if (resultCode == 1) {
                        DialogHelper.getInstance().showMessage(activity, "操作成功", "取消订单成功");

                        loadOrders(true);
                    } else {
                        ToastUtils.showToast(jsonObject.optString("message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }
        });
    }

    /**
     * On success this does not reload the list. It only disables and greys the given TextView and
     * shows a message.
     */
    public final void hurryOrder(final TextView textView, int oid) {
        activity.showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/wf_publisher/hurry");
        params.addQueryStringParameter("oid", oid);
        params.addQueryStringParameter("uidPublisher", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                activity.dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    int resultCode = jsonObject.getInt("result");
                    if (resultCode == 1) {
                        // Disabling the button that was tapped prevents another hurry request from
                        // that view.
                        textView.setEnabled(false);
                        textView.setTextColor(Color.GRAY);

                        DialogHelper.getInstance().showMessage(activity, "操作成功", "恭喜催单成功");
                    } else {
                        ToastUtils.showToast(jsonObject.optString("message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }
        });
    }
}
