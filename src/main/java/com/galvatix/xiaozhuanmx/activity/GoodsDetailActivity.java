/*
 * Shows one points-shop item and lets the user exchange points for it. initData2 registers for
 * events and loads the item named by the "id" extra, then fills in its name, its price and an HTML
 * description in a locked-down WebView. The buy button gets its listener only when a
 * PointGoodsBean sticky event is delivered. That event's bean, not the loaded one, is what the
 * confirm dialog shows and exchangeGoods sends. A successful exchange stores the new balance in
 * UserPrefs and lowers that bean's inventory count by one.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import app.share.dialog.DialogHelper;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.PointGoodsBean;

import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.x;

@LayoutBinding(layoutId = R.layout.activity_goods_detail, title = "商品详情")
public class GoodsDetailActivity extends BaseActivity{

    public ImageView headBgView;
    public TextView nameText;
    public TextView pointsText;
    public WebView detailWebView;
    public TextView buyText;

    /**
     * Until this sticky event is delivered, buyText has no click listener from this class;
     * registering in initData2 delivers it at once if one was posted. The price in the prompt
     * comes from this bean, so points 200 asks about spending 200 points.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initBuyEvent(PointGoodsBean goodsBean) {

        buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogHelper.getInstance().showConfirm((AppCompatActivity) context, "温馨提示",
                        "你确定要花费" + goodsBean.getPoints() + "积分兑换该商品吗？",
                        new DialogHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                exchangeGoodsFor(GoodsDetailActivity.this, goodsBean);
                            }
                        });
            }
        });
    }

    /**
     * Static bridge through which the anonymous confirm callback reaches exchangeGoods on this
     * instance.
     */
    public static void exchangeGoodsFor(GoodsDetailActivity activity, PointGoodsBean goodsBean){
        activity.exchangeGoods(goodsBean);
    }

    @Override
    public void initView() {
        headBgView = findView(R.id.ImageView_headBg);
        nameText = findView(R.id.TextView_name);
        pointsText = findView(R.id.TextView_points);

        detailWebView = findView(R.id.WebView_detail);
        buyText = findView(R.id.TextView_buy);
        setupWebView();
    }

    /**
     * Removing the sticky bean only when finishing keeps it for a recreated instance, which then
     * wires the buy button again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PointGoodsBean goodsBean = EventBus.getDefault().getStickyEvent(PointGoodsBean.class);
        if (goodsBean != null && isFinishing())
            EventBus.getDefault().removeStickyEvent(goodsBean);
        EventBus.getDefault().unregister(this);
    }

    /**
     * JavaScript is off, so the description renders as static HTML; cached copies are used when
     * present, otherwise the network.
     */
    public final void setupWebView() {
        detailWebView.setHorizontalScrollBarEnabled(false);
        detailWebView.setVerticalScrollBarEnabled(false);
        detailWebView.setWebChromeClient(new WebChromeClient());
        detailWebView.setWebViewClient(new WebViewClient());

        WebSettings webSettings = detailWebView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Returning true consumes every long press, so the WebView's own long-press handling, such
        // as text selection, never starts.
        detailWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * A result of 1 maps data to a bean and shows, for example, points 150 as "150积分". Any other
     * result shows the server's msg text, and a parse failure shows the busy toast.
     */
    public final void loadGoodsDetail(int gid) {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getServerUrl()+"point/goods/info");
        params.addQueryStringParameter("id", gid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = JSON.parseObject(response);//json对象
                    int result = jo.getInteger("result");
                    if (result == 1){
                        JSONObject data = jo.getJSONObject("data");
                        PointGoodsBean goodsBean = JSON.parseObject(data.toJSONString(), PointGoodsBean.class);

                        // 显示商品详情
                        nameText.setText(goodsBean.getName());
                        pointsText.setText(goodsBean.getPoints() + "积分");
                        // The zero-margin body wrapper makes the server HTML sit flush with the
                        // view; loadDataWithBaseURL takes the markup as is, with no base URL for
                        // relative links.
                        String htmlContent = "<body style='margin:0;padding:0'>"+"\n"+goodsBean.getDetail()+"\n"+ "</body>";
                        detailWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
                    }else {
                        ToastUtils.showToast(jo.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }
        });
    }

    @Override
    public void initData2() {
        EventBus.getDefault().register(this);

        // A missing id extra falls back to 0, which is still posted to the server.
        int gid = getIntent().getIntExtra("id",0);
        loadGoodsDetail(gid);
    }

    /**
     * Sends the current user id and the bean's id. On result 1 the stored balance is replaced by
     * the points value the server returns rather than computed locally, and the bean's inventory
     * drops by one, for example from 5 to 4. Other results show the server's msg text.
     */
    public final void exchangeGoods(PointGoodsBean goodsBean) {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getServerUrl()+"point/goods/buy");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("gid", goodsBean.getId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = JSON.parseObject(response);//json对象
                    JSONObject data = jo.getJSONObject("data");
                    int result = jo.getInteger("result");
                    if (result == 1){
                        int points = data.getInteger("points");
                        UserPrefs.getInstance().setPoints(points);
                        goodsBean.setInventorySum(goodsBean.getInventorySum()-1);
                        DialogHelper.getInstance().showMessage((AppCompatActivity) activity,
                                "温馨提示", "兑换成功！");
                    }else {
                        ToastUtils.showToast(jo.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }
        });
    }

}
