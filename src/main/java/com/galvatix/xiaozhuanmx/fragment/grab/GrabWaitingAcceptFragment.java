/*
 * Lists open orders waiting to be accepted, lets the user take one, and keeps the new-order notice
 * switch in step with the user's online status. requestOrders posts to the grabMix endpoint for
 * one page of 20, replaces the orders list the adapter wraps, and reports loading, empty, content
 * or error through statusView. Accepting a row calls onAccept, which runs takeOrder; on success
 * takeOrder reloads this list and broadcasts a refresh to GrabWaitingArriveFragment. A local
 * receiver registered in onActivityCreated handles intents from the static broadcast helpers,
 * which reapply the switch state, reload orders or reload user info through loadUserInfo.
 */
package com.galvatix.xiaozhuanmx.fragment.grab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.beingyi.androidcore.base.BaseFragment;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.BrandListActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.grab.GrabWaitingAcceptOrderListAdapter;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.bean.UserBean;
import com.galvatix.xiaozhuanmx.view.StatusView;
import com.kyleduo.switchbutton.SwitchButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.share.dialog.DialogHelper;
import app.net.handler.OnlineSwitchController;
import app.prefs.AppConfigPrefs;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.json.JsonUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.util.ToastUtils;

/**
 * 功能描述：待接单
 */
public class GrabWaitingAcceptFragment extends BaseFragment implements GrabWaitingAcceptOrderListAdapter.OrderAcceptListener,
        StatusView.RefreshListener, View.OnClickListener {

    public MainActivity activity;
    public Context context;
    public boolean viewCreated;
    public boolean dataLoaded;
    public boolean hasLoaded = false;

    public ListView listView;
    public GrabWaitingAcceptOrderListAdapter adapter;

    /**
     * notReceiveText opens BrandListActivity when tapped; noticeSwitch shows the saved new-order
     * tip setting and the user's online flag.
     */
    public TextView notReceiveText;
    public SwitchButton noticeSwitch;
    public SmartRefreshLayout refreshLayout;
    public StatusView statusView;

    public List<OrderInfo> orders = new ArrayList<>();

    private BroadcastReceiver updateReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up only on the first call; later calls reuse the cached rootView and
        // its fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_grab_waitting_accept, container, false);

            initView();

            viewCreated = true;

            lazyLoad();
        }
        // A reused rootView can still be attached to its old parent, and Android throws if a view
        // that already has a parent is added again.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }

        statusView.setOnRefreshListener(this);

        listView.setCacheColorHint(0);
        listView.setAlwaysDrawnWithCacheEnabled(true);

        // Unlike the cached views, the adapter is rebuilt on every call around the same orders
        // list, with this fragment as its accept listener.
        adapter = new GrabWaitingAcceptOrderListAdapter(context, orders);
        adapter.setAcceptListener(this);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestOrders(true, true);
            }
        });

        // Every view creation reloads the list with the loading state, whether or not the fragment
        // is visible or hasLoaded is set.
        requestOrders(true, true);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Adds nothing to the base behaviour, because this screen loads in onCreateView rather
        // than on visibility.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void lazyLoad() {
        if (viewCreated && userVisible && !dataLoaded) {
            dataLoaded = true;
        }
    }

    public final void initView() {
        activity = (MainActivity) getActivity();
        context = getContext();

        notReceiveText = findView(R.id.TextView_not_receive);
        noticeSwitch = findView(R.id.SwitchButton_notice);
        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        statusView = findView(R.id.StatusView_status);
        listView = findView(R.id.ListView_orders);

        // Taps are routed to onClick, which matches on this view's id.
        notReceiveText.setOnClickListener(this);
        // underline the text
        notReceiveText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.fragment.waitingAccept");

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // type and refreshType are read separately, so one intent can carry both; a
                // missing extra reads as 0 and does nothing.
                int type = intent.getIntExtra("type", 0);
                if (type == 1) {
                    // Skips the switch update if the view has not yet been found.
                    if (noticeSwitch != null) {
                        boolean isNewOrderTip = AppConfigPrefs.getInstance().isNewOrderTip();
                        // setCheckedImmediatelyNoEvent changes the state without firing the change
                        // listener, so syncing from prefs does not call login or logout.
                        if (isNewOrderTip) {
                            noticeSwitch.setCheckedImmediatelyNoEvent(true);
                        } else {
                            noticeSwitch.setCheckedImmediatelyNoEvent(false);
                        }


                        // The listener is installed only when a type 1 broadcast arrives, and each
                        // later one replaces it with a new listener.
                        noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                OnlineSwitchController onlineSwitchController = new OnlineSwitchController(activity);
                                // Turning the switch off calls logout and turning it on calls
                                // login, each given the switch itself.
                                if (!isChecked) {
                                    onlineSwitchController.logout(noticeSwitch);
                                } else {
                                    onlineSwitchController.login(noticeSwitch);
                                }
                            }
                        });
                    }
                }

                int refreshType = intent.getIntExtra("refreshType", 0);
                // 100 reloads without showing the loading state; 200 refetches the user, but only
                // while activity is set.
                if (refreshType == 100) {
                    requestOrders(false, false);
                }
                if (refreshType == 200) {
                    if (activity != null) {
                        loadUserInfo();
                    }
                }
            }
        };

        broadcastManager.registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_not_receive) {
            navigateTo(BrandListActivity.class);
        }
    }

    public final void requestOrders(boolean refresh, boolean showStatus) {
        if (showStatus) {
            statusView.showLoading();
        }

        // The request always asks for page 0 with 20 rows; refresh is only passed on as the
        // isRefrsh flag.
        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/getOrder/grabMix");
        requestParams.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        requestParams.addQueryStringParameter("status", 1);
        requestParams.addQueryStringParameter("uidPublisher", 0);
        requestParams.addQueryStringParameter("uidReceiver", 0);
        requestParams.addQueryStringParameter("page", 0);
        requestParams.addQueryStringParameter("pagesize", 20);
        requestParams.addQueryStringParameter("isRefrsh", refresh);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray orderArray = new JSONObject(result).getJSONObject("data").getJSONArray("list");
                    // orders is cleared only after the array has parsed, so a malformed response
                    // keeps the previous rows while the error state is shown.
                    if (!orders.isEmpty()) {
                        orders.clear();
                    }
                    for(int i = 0; i < orderArray.length(); i++){
                        OrderInfo order = JsonUtils.parseObject(orderArray.getJSONObject(i).toString(), OrderInfo.class);
                        if (order != null) {
                            orders.add(order);
                        }
                    }

                    adapter.notifyDataSetChanged();

                    // The status follows what was actually added, so a response whose entries all
                    // parse to null shows the empty state.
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
                // Runs after success and error alike, so the pull-to-refresh spinner stops whether
                // or not the load worked.
                hasLoaded = true;
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onAccept(OrderInfo orderInfo) {
        takeOrder(orderInfo.getId());
    }

    public final void takeOrder(int oid) {
        // Paired with dismissLoading in onFinished, which clears the indicator whatever the
        // outcome.
        activity.showLoading();

        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/wf_receiver/orderTaking");
        requestParams.addQueryStringParameter("oid", oid);
        // The receiver is the user id stored in UserPrefs.
        requestParams.addQueryStringParameter("uidReceiver", UserPrefs.getInstance().getUserId());

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "data" is read only after "result" is checked.
                    if (jsonObject.getInt("result") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // On success the user sees a dialog, this list reloads with the loading
                        // state, and GrabWaitingArriveFragment is told to refresh.
                        DialogHelper.getInstance().showMessage(activity, "抢单成功", "抢单成功，请在“抢单赚钱”-“已接单”中查看");

                        requestOrders(false, true);

                        GrabWaitingArriveFragment.sendRefreshBroadcast();

                    } else {
                        // Any result other than 1 shows the message field from the response.
                        ToastUtils.showToast(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures, including a missing result field, get a toast different from
                    // the network-error one.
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
                activity.dismissLoading();
            }
        });
    }

    @Override
    public void onRetry() {
        requestOrders(true, true);
    }

    /**
     * refreshType 100 makes the receiver reload the orders without the loading state.
     */
    public static void broadcastOrderRefresh() {
        Intent intent = new Intent("android.intent.action.fragment.waitingAccept");
        intent.putExtra("refreshType", 100);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    /**
     * refreshType 200 makes the receiver call loadUserInfo while the activity is set.
     */
    public static void broadcastUserRefresh() {
        Intent intent = new Intent("android.intent.action.fragment.waitingAccept");
        intent.putExtra("refreshType", 200);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    public void loadUserInfo() {
        // Fetches the user's record, saves its data object as the stored user info, then parses
        // that stored copy back into a UserBean.
        activity.showLoading();

        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/register/getUser");
        requestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("result") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        UserPrefs.getInstance().setUserInfo(data.toString());
                        UserBean userBean = JsonUtils.parseObject(UserPrefs.getInstance().getUserInfo(), UserBean.class);
                        // When auth equals this constant the driver-authed flag is set; any other
                        // value leaves the stored flag as it was.
                        if (userBean.getAuth() == 10020003L) {
                            UserPrefs.getInstance().setDriverAuthed(true);
                        }
                        // The online flag is saved as the new-order tip setting, so a later type 1
                        // broadcast reapplies the same value to the switch.
                        AppConfigPrefs.getInstance().setNewOrderTip(userBean.isOnline());
                        if (userBean.isOnline()) {
                            // Set without firing the change listener, so showing the fetched
                            // status does not call login or logout.
                            noticeSwitch.setCheckedImmediatelyNoEvent(true);
                        } else {
                            noticeSwitch.setCheckedImmediatelyNoEvent(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error shows a network failure toast.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                activity.dismissLoading();
            }
        });
    }

    /**
     * Unlike the other two helpers this takes the caller's context; type 1 makes the receiver
     * reapply the switch from AppConfigPrefs and install its change listener.
     */
    public static void broadcastSwitchRefresh(Context context) {
        Intent intent = new Intent("android.intent.action.fragment.waitingAccept");
        intent.putExtra("type", 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
