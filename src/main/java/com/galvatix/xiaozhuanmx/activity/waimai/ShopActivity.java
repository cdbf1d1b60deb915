/*
 * Shop detail screen for one shopId: it hosts FoodListFragment, EvaluationListFragment and
 * BusinessFragment behind a tab strip and fills the header from a takeout API call. initView reads
 * shopId through ShopActivityStarter.fill and binds the header views. initData2 then creates or
 * restores the fragments, builds the tabs and starts loadShopInfo, in that order because the tab
 * callbacks and showShopInfo use the fragment fields. Tab selection swaps fragments with
 * startFragment, not a ViewPager. Back presses call popTopFragment until one back-stack entry is
 * left, then finish the activity.
 */
package com.galvatix.xiaozhuanmx.activity.waimai;

import activitystarter.Arg;
import activitystarter.MakeActivityStarter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.LayoutBinding;
import app.service.AppRequestParams;
import app.common.StatusBarUtil;
import app.common.UrlConfig;
import com.bumptech.glide.Glide;
import app.json.JsonUtils;

import ui.support.contract.ActivityContract;

import cn.beingyi.androidcore.base.BaseActivity;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseSupportActivity;
import com.galvatix.xiaozhuanmx.bean.waimai.ShopInfo;
import com.galvatix.xiaozhuanmx.fragment.waimai.shop.BusinessFragment;
import com.galvatix.xiaozhuanmx.fragment.waimai.shop.EvaluationListFragment;
import com.galvatix.xiaozhuanmx.fragment.waimai.shop.FoodListFragment;
import com.galvatix.xiaozhuanmx.view.ShopIconView;
import com.galvatix.xiaozhuanmx.view.StatusView;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * 商店
 */
@MakeActivityStarter
@LayoutBinding(layoutId = R.layout.activity_shop)
public class ShopActivity extends BaseSupportActivity implements ActivityContract {
    public StatusView statusView;
    public RelativeLayout titleBar;
    public ImageView backButton;
    public RelativeLayout titleBarContainer;
    public TextView shopName;
    public ShopIconView shopIcon;
    public TextView initialPrice;
    public RecyclerView couponList;
    public TextView noticeText;
    public MagicIndicator titleIndicator;
    public FoodListFragment foodFragment;
    public EvaluationListFragment evaluationFragment;
    public BusinessFragment businessFragment;
    public ImageView headPhoto;

    /**
     * Order must match the switch in onSelected: index 0 is the food fragment, 1 evaluation, 2
     * business.
     */
    public String[] pageTitles;

    /**
     * Filled from the intent by ShopActivityStarter.fill and keeps its default 0 when the intent
     * has no such extra.
     */
    @Arg(optional = false)
    public int shopId;

    @Override
    public void initView() {
        // Has to run before loadShopInfo, which sends shopId as the sid parameter.
        ShopActivityStarter.fill(this);
        titleBar = findView(R.id.RelativeLayout_title_bar);
        statusView = findView(R.id.StatusView_status);

        backButton = findView(R.id.ImageView_back);
        headPhoto = findView(R.id.ImageView_head_photo);
        titleBarContainer = findView(R.id.RelativeLayout_title_bar);
        shopName = findView(R.id.TextView_shop_name);
        shopIcon = findView(R.id.ShopIconView_icon);
        initialPrice = findView(R.id.TextView_initial_price);
        couponList = findView(R.id.RecyclerView_coupons);
        noticeText = findView(R.id.TextView_notice);
        titleIndicator = findView(R.id.MagicIndicator_title);

        pageTitles = new String[]{"点菜","评价","商家"};

        StatusBarUtil.setStatusBarMargin(activity,titleBar);
    }

    /**
     * Shows the loading state, posts shopId to the takeout shop endpoint and switches statusView
     * to content or error depending on the reply.
     */
    public final void loadShopInfo() {
        statusView.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getTakeoutUrl() + "api/shop/getShopByShopId");
        params.addQueryStringParameter("sid",shopId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JsonUtils.parseObject(result);
                    int code = jsonObject.getInteger("result");
                    // Only result 1 counts as success; any other code shows the error state. A
                    // missing result or data field throws, and the catch below turns that into the
                    // error state too.
                    if (code == 1) {
                        ShopInfo shopInfo = JsonUtils.parseObject(jsonObject.getJSONObject("data").toJSONString(), ShopInfo.class);
                        // showShopInfo runs before showContent, so the header is filled before it
                        // becomes visible; a null shop in the reply still reaches the content
                        // state with the header unchanged.
                        showShopInfo(shopInfo);
                        statusView.showContent();
                    } else {
                        statusView.showError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    statusView.showError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server failures show the error state; cancellation leaves the loading
                // state as it is.
                statusView.showError();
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
     * An existing FoodListFragment means the activity was recreated with its fragments restored,
     * so the other two are looked up rather than added to fl_container a second time.
     */
    public final void initFragments() {
        foodFragment = findFragment(FoodListFragment.class);
        if (foodFragment == null) {
            foodFragment = FoodListFragment.newInstance();
            evaluationFragment = EvaluationListFragment.newInstance();
            businessFragment = BusinessFragment.newInstance();

            startFragmentsForResult(R.id.fl_container, 0,
                    foodFragment, evaluationFragment, businessFragment);
        } else {
            evaluationFragment = findFragment(EvaluationListFragment.class);
            businessFragment = findFragment(BusinessFragment.class);
        }
    }

    public int getShopId() {
        return shopId;
    }

    /**
     * Fragments must exist before initTabs selects tab 0 and before showShopInfo calls
     * foodFragment.refresh.
     */
    @Override
    public void initData2() {
        BaseActivity.setTranslucentStatusBar(this);
        initFragments();
        initTabs();
        loadShopInfo();
    }

    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the three titles evenly across the indicator width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pageTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_order_title,null);
                final TextView titleText = view.findViewById(R.id.TextView_pager_title);
                titleText.setText(pageTitles[index]);

                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setContentView(view);
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // A deselected title goes back to 12sp plain text, and onSelected raises
                        // it to 14sp fake bold.
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                        titleText.getPaint().setFakeBoldText(false);
                    }

                    @Override
                    public void onSelected(int index, int totalCount){
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        titleText.getPaint().setFakeBoldText(true);

                        // Maps the tab index to its fragment by position in pageTitles; an index
                        // outside 0 to 2 does nothing.
                        switch (index){
                            case 0:
                                startFragment(foodFragment);
                                break;

                            case 1:
                                startFragment(evaluationFragment);
                                break;

                            case 2:
                                startFragment(businessFragment);
                                break;
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {

                    }
                });

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No ViewPager drives the indicator, so taps are fed to it directly:
                        // onPageSelected fires the title listeners, and onPageScrolled with offset
                        // 0 moves the line onto the tapped tab.
                        titleIndicator.onPageSelected(index);
                        titleIndicator.onPageScrolled(index, 0.0F, 0);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 30dp width set below rather than at the
                // title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setColors(Color.parseColor("#fc3f43"));
                linePagerIndicator.setLineWidth(DensityUtil.dip2px(30));
                return linePagerIndicator;
            }
        });

        titleIndicator.setNavigator(commonNavigator);
        // Selects tab 0 at startup so the first title is highlighted and its listener runs.
        titleIndicator.onPageSelected(0);
    }

    /**
     * Returns without touching any view when shopInfo or its shop is null, which also skips
     * foodFragment.refresh.
     */
    public void showShopInfo(ShopInfo shopInfo) {
        if (shopInfo == null) {
            return;
        }

        ShopInfo.ShopBean shop = shopInfo.getShop();
        if (shop == null) {
            return;
        }

        // A null notice keeps the text the layout already had.
        if (shop.getNotice() != null) {
            noticeText.setText(shop.getNotice());
        }

        shop.getTimeStartHour();
        shop.getTimeEndHour();

        if (shop.getBradn() != null) {
            // The header image loads only when getBradn is non-null; an exception from Glide is
            // printed and the rest of the header is still filled.
            try {
                Glide.with(context).load(shop.getBradn()).into(headPhoto);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        shopIcon.loadIcon(shop.getAvatar());
        shopName.setText(shop.getName());
        // For a starting price of 20 the label reads 起送价：￥20.
        initialPrice.setText("起送价：￥" + shop.getStartingPrice());
        // Relies on initFragments having set foodFragment earlier in initData2.
        foodFragment.refresh();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onBackPressedSupport() {
        // More than one back-stack entry means a fragment sits above the root, so that one is
        // popped; otherwise the activity finishes with its exit transition.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popTopFragment();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    public int getStatusBarColor() {
        // 0 is a fully transparent ARGB colour value.
        return 0;
    }

}
