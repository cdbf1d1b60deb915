/*
 * Shows the current user's coupons in a list inside CardManageActivity. onCreateView inflates the
 * layout and builds the adapter only on its first call, then reuses rootView on later calls, and
 * it calls loadCoupons every time. loadCoupons posts the user id to the coupon endpoint while the
 * host activity's loading indicator is shown. On success it refills the shared coupons list and
 * notifies the adapter, which initView built over that same list object.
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
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.CardManageActivity;
import com.galvatix.xiaozhuanmx.adapter.card.CouponListAdapter;
import com.galvatix.xiaozhuanmx.bean.CouponBean;

import app.common.UrlConfig;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 优惠券页面。
 */
public class CouponFragment extends BaseFragment {

    public Context context;
    /**
     * Set in onAttach and again in initView. loadCoupons needs it for showLoading and
     * dismissLoading, so the host must be a CardManageActivity; any other host makes the cast
     * throw ClassCastException.
     */
    public CardManageActivity cardActivity;

    /**
     * 加载。
     */
    public boolean loaded = false;

    /**
     * Becomes true after the first inflation. Until then lazyLoad returns at once.
     */
    public boolean viewCreated;

    /**
     * Set once by lazyLoad, so later lazyLoad calls return early.
     */
    public boolean dataLoaded;

    /**
     * 优惠券列表。
     */
    public ListView listView;

    /**
     * 用户优惠券信息。
     */
    public List<CouponBean> coupons = new ArrayList<>();

    /**
     * 优惠券列表适配器。
     */
    public CouponListAdapter adapter;

    /**
     * 初始化View。
     */
    public final void initView() {
        cardActivity = (CardManageActivity)getActivity();
        context = getContext();
        listView = findView(R.id.ListView_coupon);

        //首次添加全部数据
        adapter = new CouponListAdapter(context, coupons);
        adapter.setSelectMode(false);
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
        cardActivity = (CardManageActivity)activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives the view's destruction, so inflation, initView and the adapter happen
        // only once. Later calls reuse the same view and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_card_coupon, container, false);
            initView();
            viewCreated = true;
            lazyLoad();
        }
        //因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        //每次显示时获取优惠券列表
        loadCoupons();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void lazyLoad() {
        // lazyLoad only marks dataLoaded, and only once both viewCreated and the userVisible flag
        // are true.
        if (!viewCreated || !userVisible) {
            return;
        }
        if (dataLoaded) {
            return;
        }

        dataLoaded = true;

    }

    /**
     * 加载优惠券列表。
     */
    public final void loadCoupons() {
        // onFinished dismisses this indicator after a success, an error or a cancellation.
        cardActivity.showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/coupon/getCoupon");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Any result other than 1 shows the busy toast and keeps the current coupons.
                    if (json.getInt("result") == 1) {
                        // The list object is refilled in place rather than reassigned, because
                        // initView handed this instance to the adapter.
                        if (coupons.size() != 0) {
                            coupons.clear();
                        }
                        JSONArray array = json.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            // Each org.json element is turned back into text, and fastjson parses
                            // that text into a CouponBean.
                            CouponBean coupon = JSON.parseObject(array.getJSONObject(i).toString(), CouponBean.class);
                            coupons.add(coupon);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showToast("服务器繁忙");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures show a separate network-failure toast. onFinished still hides
                // the loading indicator.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                cardActivity.dismissLoading();
            }
        });
    }

}
