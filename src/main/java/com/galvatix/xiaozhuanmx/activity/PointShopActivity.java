/*
 * Point-shop home screen: it shows total points, today's sign-in state, links to the rules,
 * lottery, prize-history and point-detail pages, and a two-column grid of goods. The sign-in data
 * arrives as a sticky SignInInfo on EventBus. Registering in initData2 delivers it to onInit,
 * which fills the header, stores the points in UserPrefs and starts the goods load. Tapping the
 * sign image sends a sign request. Success flips the sign card, and updateSignState redraws the
 * header halfway through the flip. onDestroy always unregisters, but it discards the sticky
 * SignInInfo only when the activity is finishing.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.PointGoodsListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.PointGoodsBean;
import com.galvatix.xiaozhuanmx.widget.ArrowTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.annotation.LayoutBinding;
import app.net.handler.SignInInfo;
import app.net.handler.PointTaskList;
import app.json.JsonUtils;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

/**
 * 积分商城首页
 */
@LayoutBinding(title = "积分商城", layoutId = R.layout.activity_point_shop)
public class PointShopActivity extends BaseActivity implements View.OnClickListener{
    public NestedScrollView scrollView;
    public TextView rulesText;
    public CardView lotteryCard;
    public CardView usePointCard;
    public ImageView signImage;
    public ImageView signedImage;
    public TextView descriptionText;
    public TextView allPointsText;
    public TextView getPointsText;
    public ArrowTextView pointDetailArrow;
    public ArrowTextView goodsHistoryArrow;

    //商品列表
    public RecyclerView goodsRecycler;
    public PointGoodsListAdapter goodsAdapter;
    public List<PointGoodsBean> goodsList = new ArrayList<>();
    /**
     * Page number sent by loadGoods. A refresh resets it to 0, and each successful non-refresh
     * response raises it by one.
     */
    public int goodsPage;              //当前加载的商品页 用于分页加载

    @Override
    public void initView() {
        scrollView = findView(R.id.NestedScrollView_scroll);
        rulesText = findView(R.id.TextView_point_rules);
        signImage = findView(R.id.ImageView_sign);
        signedImage = findView(R.id.ImageView_signed);
        descriptionText = findView(R.id.TextView_description);
        allPointsText = findView(R.id.TextView_all_points);
        goodsHistoryArrow = findView(R.id.ArrowTextView_goods_history);
        getPointsText = findView(R.id.TextView_getPoints);
        pointDetailArrow = findView(R.id.ArrowTextView_pointDetail);
        lotteryCard = findView(R.id.CardView_lottery);
        usePointCard = findView(R.id.CardView_use_point);

        goodsRecycler = findView(R.id.RecyclerView_goods);

        // All six clickable views share the one onClick below, which dispatches by view id.
        rulesText.setOnClickListener(this::onClick);
        getPointsText.setOnClickListener(this::onClick);
        goodsHistoryArrow.setOnClickListener(this::onClick);
        pointDetailArrow.setOnClickListener(this::onClick);
        lotteryCard.setOnClickListener(this::onClick);
        usePointCard.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        int  id = v.getId();
        switch(id){
            case R.id.TextView_point_rules:
                //积分规则
                BrowserActivity.open(context, UrlConfig.getBaseUrl() + "mobile/point/rules.html", "积分规则");
                break;

            case R.id.CardView_lottery:
                //抽奖
                BrowserActivity.open(context, UrlConfig.getBaseUrl() +  "mobile/lottery/index.html");
                break;

            case R.id.CardView_use_point:
                //使用积分 滚动到商品列表
                float goodsY = findView(R.id.CardView_goods).getY();
                scrollView.scrollTo(0, (int)goodsY);
                break;

            case R.id.TextView_getPoints:
                //获取积分
                new PointTaskList(activity).loadTasks();
                break;

            case R.id.ArrowTextView_goods_history:
                //历史奖品
                navigateTo(UserGoodsHistoryActivity.class);
                break;

            case R.id.ArrowTextView_pointDetail:
                //积分明细
                navigateTo(PointDetailsActivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sticky event is kept when the activity is recreated without finishing, so onInit can
        // redraw the header on the new instance. It is dropped once the user really leaves.
        SignInInfo info = EventBus.getDefault().getStickyEvent(SignInInfo.class);
        if(info != null && isFinishing()){
            EventBus.getDefault().removeStickyEvent(info);
        }
        // Matches the register call in initData2.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getStatusBarColor() {
        // Same colour that initData2 applies to the header, so the status bar and header blend.
        return ContextCompat.getColor(context, R.color.point_shop_bg);
    }

    public void refreshPoints(){
        // Reads the value cached in UserPrefs, which onInit and updateSignState keep current. The
        // string concatenation makes setText take text, not a resource id.
        allPointsText.setText(UserPrefs.getInstance().getPoints() + "");
    }

    @Override
    public void initData2() {
        // Registering delivers any sticky SignInInfo to onInit straight away. onInit writes to the
        // views bound in initView, so those must already exist.
        EventBus.getDefault().register(this);
        applyHeaderColor(ContextCompat.getColor(context, R.color.point_shop_bg));

        //商品列表
        goodsRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        goodsRecycler.setLayoutManager(layoutManager);
        goodsAdapter = new PointGoodsListAdapter(context, goodsList);
        goodsRecycler.setAdapter(goodsAdapter);
    }

    /**
     * 加载商品列表 用于分页加载
     */
    public final void loadGoods(final boolean refresh){
        // The reset happens before the request is built, so a refresh always asks for page 0.
        if(refresh){
            goodsPage = 0;
        }

        AppRequestParams params = new AppRequestParams(UrlConfig.getServerUrl() + "point/goods/list");
        params.addQueryStringParameter("page", goodsPage);
        params.addQueryStringParameter("pagesize", 20);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = JSON.parseObject(result);
                    if(object.getInteger("result") == 1){
                        // Old goods are dropped only once a refresh succeeds, so a failed refresh
                        // keeps the current grid.
                        if(refresh){
                            goodsList.clear();
                        }
                        else{
                            goodsPage++;
                        }
                        JSONArray array = object.getJSONArray("data");
                        for(int i = 0; i < array.size(); i++){
                            PointGoodsBean pointGoodsBean = JSON.parseObject(array.getJSONObject(i).toString(), PointGoodsBean.class);
                            goodsList.add(pointGoodsBean);
                        }

                        goodsAdapter.notifyDataSetChanged();
                        if(array.size() < 20){
                            //没有更多数据

                        }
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

            }
        });
    }

    /**
     * Runs on the main thread, both at registration for a stored sticky event and for any later
     * post. It stores total points so that refreshPoints in onResume shows the same figure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInit(SignInInfo signInfo){
        UserPrefs.getInstance().setPoints(signInfo.getAllPoints());
        if(signInfo.isSignedToday()){
            signedImage.setVisibility(View.VISIBLE);
            signImage.setVisibility(View.GONE);
            descriptionText.setText("已连续签到" + signInfo.getSerialSignedDays() + "天，明日签到得" + signInfo.getTomorrowPoints() + "积分");
        }
        else{
            signedImage.setVisibility(View.GONE);
            signImage.setVisibility(View.VISIBLE);
            descriptionText.setText("已连续签到" + signInfo.getSerialSignedDays() + "天，今日签到得" + signInfo.getTodayPoints() + "积分");
            // The click handler is attached only while not yet signed. In the signed case
            // signImage is hidden.
            signImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSign();
                }
            });
        }

        allPointsText.setText(signInfo.getAllPoints() + "");
        // The goods load starts here, when sign-in info arrives, not in initData2. Without a
        // posted SignInInfo the grid stays empty.
        loadGoods(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPoints();
        // goodsAdapter stays null until initData2 has built it.
        if(goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 签到
     */
    public final void requestSign(){
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getServerUrl() + "sign/point");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // data is read before the result check, but only the success branch uses it.
                    JSONObject object = JsonUtils.parseObject(result);
                    JSONObject data = object.getJSONObject("data");
                    if(object.getInteger("result") == 1){
                        // The new sign-in state comes from the "main" object inside data and is
                        // applied only after the flip's first half.
                        SignInInfo signInfo = SignInInfo.fromJson(data.getJSONObject("main"));

                        flipSignCard(signInfo, signImage, signedImage);
                    }
                    else{
                        // A rejected sign-in shows the server's own message instead of the generic
                        // busy text.
                        ToastUtils.showToast(object.getString("msg"));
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
                // Pairs with showLoading above, so the loading indicator closes whatever the
                // outcome.
                dismissLoading();
            }
        });
    }

    /**
     * Same header update as onInit, but without attaching the click handler or reloading goods.
     * flipSignCard calls it at the midpoint of the flip.
     */
    public final void updateSignState(SignInInfo signInfo){
        UserPrefs.getInstance().setPoints(signInfo.getAllPoints());
        if(signInfo.isSignedToday()){
            signedImage.setVisibility(View.VISIBLE);
            signImage.setVisibility(View.GONE);
            descriptionText.setText("已连续签到" + signInfo.getSerialSignedDays() + "天，明日签到得" + signInfo.getTomorrowPoints() + "积分");
        }
        else{
            signedImage.setVisibility(View.GONE);
            signImage.setVisibility(View.VISIBLE);
            descriptionText.setText("已连续签到" + signInfo.getSerialSignedDays() + "天，今日签到得" + signInfo.getTodayPoints() + "积分");
        }

        allPointsText.setText(signInfo.getAllPoints() + "");
    }

    /**
     * Each half takes 300 ms. The front turns from 0 to 90 degrees, which puts it edge-on, and is
     * then hidden. The back is shown and the header updated, and then the back turns from -90 to
     * 0, so the whole flip takes 600 ms. requestSign passes signImage as front and signedImage as
     * back.
     */
    public final void flipSignCard(final SignInInfo signInfo, final View front, final View back){
        final ObjectAnimator frontAnimator = ObjectAnimator.ofFloat(front, "rotationY", 0, 90);
        final ObjectAnimator backAnimator = ObjectAnimator.ofFloat(back	, "rotationY", -90, 0);
        frontAnimator.setDuration(300);
        backAnimator.setDuration(300);
        frontAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                front.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                updateSignState(signInfo);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Resets visibility so the front is always what turns away first, whatever the previous
        // state.
        front.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
        AnimatorSet set = new AnimatorSet();
        // Chaining with before makes the back half start only after the front half ends, which is
        // after the swap in onAnimationEnd.
        set.play(frontAnimator).before(backAnimator);
        set.start();
    }
}
