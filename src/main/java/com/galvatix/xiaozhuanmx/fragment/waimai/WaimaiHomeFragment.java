/*
 * Builds the home screen hosted by WaimaiHomeActivity. onCreateView finds the views, attaches
 * adapters to the three list fields, sets up the auto-looping banner, the tab listener and the
 * banner height, and then starts loading. Loading is a chain of two POST requests: initCateData
 * fetches the categories, the school name and the banners, and only when that succeeds does it
 * call initShopListData for the first page of shops. Both requests clear and refill the same list
 * objects that were handed to the adapters, then notify those adapters. The StatusView retry
 * button and each tab selection re-enter this chain at different points.
 */
package com.galvatix.xiaozhuanmx.fragment.waimai;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import app.common.ApiConfig;
import org.xutils.common.util.DensityUtil;
import app.common.StatusBarUtil;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.BrowserActivity;
import com.galvatix.xiaozhuanmx.activity.waimai.SearchShopActivity;
import com.galvatix.xiaozhuanmx.activity.waimai.WaimaiHomeActivity;
import com.galvatix.xiaozhuanmx.adapter.waimai.HomeCateListAdapter;
import com.galvatix.xiaozhuanmx.adapter.waimai.HomeShopListAdapter;
import com.galvatix.xiaozhuanmx.bean.waimai.HomeBannerBean;
import com.galvatix.xiaozhuanmx.bean.waimai.HomeCateBean;
import com.galvatix.xiaozhuanmx.bean.waimai.ShopInfo;
import com.galvatix.xiaozhuanmx.dialog.LoadingDialog;
import com.galvatix.xiaozhuanmx.view.StatusView;
import com.google.android.material.tabs.TabLayout;
import com.blankj.utilcode.util.BarUtils;
import com.wei.android.lib.colorview.view.ColorButton;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.common.Callback;
import org.xutils.x;

import app.util.ToastUtils;

/**
 * Use the {@link WaimaiHomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WaimaiHomeFragment extends SupportFragment implements View.OnClickListener {
    /**
     * Host activity, set in onAttach and again in initView; the cast there throws
     * ClassCastException if this fragment is attached to any other activity.
     */
    public WaimaiHomeActivity homeActivity;
    public Context context;
    public StatusView statusView;
    public RelativeLayout rlTopLayout;
    public TextView tvSchool;
    public EditText etSearch;
    public ColorButton btnSearch;
    public FrameLayout flBannerContainer;
    public Banner banner;
    public RecyclerView catesRV;
    public TabLayout tabLayout;
    public RecyclerView shopListRV;
    public HomeCateListAdapter homeCateListAdapter;
    public HomeShopListAdapter homeShopListAdapter;
    public BannerImageAdapter<HomeBannerBean> bannerAdapter;
    /**
     * Backing data for the banner, category and shop adapters; the load callbacks clear and refill
     * these same list objects rather than replacing them, then call notifyDataSetChanged.
     */
    public List<HomeBannerBean> bannerList = new ArrayList<>();
    public List<HomeCateBean> cateList = new ArrayList<>();
    public List<ShopInfo> shopList = new ArrayList<>();

    public WaimaiHomeFragment() {
    }


    /**
     * Gives the fragment an empty argument Bundle; no arguments are read anywhere in this class.
     */
    public static WaimaiHomeFragment newInstance() {
        Bundle bundle = new Bundle();
        WaimaiHomeFragment fragment = new WaimaiHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
        homeActivity = (WaimaiHomeActivity) activity;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The steps run in a fixed order: views must be found before anything touches them, and
        // all three adapters must exist before initCateData starts, because its callback calls
        // notifyDataSetChanged on them.
        View view = inflater.inflate(R.layout.fragment_waimai_home, container, false);
        initView(view);
        StatusBarUtil.setStatusBarMargin(homeActivity, rlTopLayout);
        homeCateListAdapter = new HomeCateListAdapter(context, cateList);
        catesRV.setAdapter(homeCateListAdapter);
        homeShopListAdapter = new HomeShopListAdapter(context, shopList);
        shopListRV.setAdapter(homeShopListAdapter);
        homeShopListAdapter.notifyDataSetChanged();
        initBanner();
        // Runs after initView because it resizes flBannerContainer, which is only looked up there.
        initBannerSize();
        initTab();
        // statusView only shows its error state when the first request fails, so retry restarts
        // from initCateData, which also reloads the shops when it succeeds.
        statusView.setOnRefreshListener(new StatusView.RefreshListener() {
            @Override
            public void onRetry() {
                initCateData();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current text, which may be empty, straight to SearchShopActivity;
                // nothing here trims or checks it.
                SearchShopActivity.start(context, etSearch.getText().toString());
            }
        });
        initCateData();
        return view;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs each time this fragment becomes the visible one and turns status-bar light mode
        // off, while WaimaiOrderFragment turns it on, so the shared activity's status bar follows
        // whichever fragment is shown.
        BarUtils.setStatusBarLightMode(homeActivity, false);
    }

    // banner 高度按宽度 23:9 计算
    public final int getBannerHeight() {
        // Integer division happens before the multiply, so the result rounds down to a multiple of
        // 9: a width of 1060 px gives 1060 / 23 = 46, then 46 * 9 = 414 instead of 414.78.
        return getBannerWidth() / 23 * 9;
    }

    // 屏幕宽度减去左右边距
    public final int getBannerWidth() {
        // Reads the full display width in pixels from the host window; context is cast to Activity
        // here, and onAttach stores the host activity in it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Subtracts 20 dp converted to pixels: on a 1080 px screen where dip2px(20) yields 60, the
        // width is 1020, and getBannerHeight then gives 1020 / 23 = 44, so 44 * 9 = 396.
        return displayMetrics.widthPixels - DensityUtil.dip2px(20.0F);
    }

    // 初始化首页数据（分类、学校、轮播）
    public final void initCateData() {
        // Shows the loading state before the request, so content stays hidden until the response
        // is handled.
        statusView.showLoading();
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "capi/main/getMain");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                statusView.showError();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Only result == 1 counts as success; any other value shows the server's msg
                    // as a toast and switches statusView to its error state.
                    if (jsonObject.getIntValue("result") == 1) {
                        // The lists are cleared before refilling, so a retry or a repeated call
                        // does not append duplicates to what the adapters show.
                        if (!bannerList.isEmpty()) {
                            bannerList.clear();
                        }
                        if (!cateList.isEmpty()) {
                            cateList.clear();
                        }
                        JSONObject data = jsonObject.getJSONObject("data");
                        // When data or one of its arrays is absent, the fastjson getters return
                        // null, and the resulting NullPointerException lands in the catch block,
                        // which shows the error state.
                        JSONArray cates = data.getJSONArray("cate");
                        for (int i = 0; i < cates.size(); i++) {
                            HomeCateBean bean = JSON.parseObject(cates.getString(i), HomeCateBean.class);
                            cateList.add(bean);
                        }
                        // The school name key is read exactly as written; when it is missing,
                        // getString returns null and the TextView shows empty text.
                        String schoolName = data.getString("schoolNmae");
                        data.getIntValue("schoolId");
                        tvSchool.setText(schoolName);
                        // 轮播
                        JSONArray banners = data.getJSONArray("banner");
                        for (int i = 0; i < banners.size(); i++) {
                            HomeBannerBean bean = JSON.parseObject(banners.getString(i), HomeBannerBean.class);
                            bannerList.add(bean);
                        }
                        bannerAdapter.notifyDataSetChanged();
                        homeCateListAdapter.notifyDataSetChanged();
                        statusView.showContent();
                        // The shop request starts only here, after categories and banners have
                        // loaded, so a failed first request never loads shops.
                        initShopListData();
                    } else {
                        ToastUtils.showToast(jsonObject.getString("msg"));
                        statusView.showError();
                    }
                } catch (Exception e) {
                    // Parsing failures are logged and handled like network errors: the error view
                    // appears, and its retry button is the way back.
                    e.printStackTrace();
                    statusView.showError();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 初始化列表数据
    public final void initShopListData() {
        // A new dialog is created on each call and dismissed in onFinished, which xUtils calls
        // after success, error or cancellation alike, so every outcome closes it.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "capi/main/getMainShopList");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        // Always asks for page 0 with a size of 20, and no later page is requested anywhere in
        // this class, so the list holds only what the first page returns.
        params.addQueryStringParameter("page", 0);
        params.addQueryStringParameter("pagesize", 20);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject.getIntValue("result") == 1) {
                        // Cleared before refilling, so a reload on a tab change replaces the list
                        // instead of appending to it.
                        if (!shopList.isEmpty()) {
                            shopList.clear();
                        }
                        JSONArray shops = jsonObject.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < shops.size(); i++) {
                            ShopInfo info = JSON.parseObject(shops.getString(i), ShopInfo.class);
                            shopList.add(info);
                        }
                        homeShopListAdapter.notifyDataSetChanged();
                    } else {
                        // Unlike initCateData, failures here only show a toast; statusView keeps
                        // showing content, so the categories and banner stay visible.
                        ToastUtils.showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
            }
        });
    }

    // 初始化 banner 广告图
    public final void initBanner() {
        // Binds each HomeBannerBean by loading its img into the holder's ImageView with Glide,
        // stretched by FIT_XY and with corners rounded by 30 px; any exception while binding is
        // only logged.
        bannerAdapter = new BannerImageAdapter<HomeBannerBean>(bannerList) {
            @Override
            public void onBindView(BannerImageHolder holder, HomeBannerBean data, int position, int size) {
                try {
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(homeActivity)
                            .load(data.getImg())
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                            .into(holder.imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // addBannerLifecycleObserver(this) ties the banner's auto-play to this fragment's
        // lifecycle; CircleIndicator draws the page dots.
        banner.setAdapter(bannerAdapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(homeActivity));
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                HomeBannerBean bean = (HomeBannerBean) data;
                // Banners without an action are ignored; checking for null first keeps
                // action.equals from throwing.
                if (bean.getAction() == null) {
                    return;
                }
                String action = bean.getAction();
                // Only the web action with exactly this detail opens BrowserActivity with the
                // bean's url; every other combination of action and detail does nothing.
                if (action.equals("web") && "web/redActivity".equals(bean.getActiondetail())) {
                    BrowserActivity.start(context, bean.getUrl());
                }
            }
        });
        // Advances every 2000 ms once start() is called.
        banner.isAutoLoop(true);
        banner.setLoopTime(2000L);
        banner.start();
    }

    // 切换 TAB 时刷新商店列表
    public final void initTab() {
        // Only onTabSelected reloads, so tapping the tab that is already selected does not
        // refetch.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                initShopListData();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Overrides only the height in flBannerContainer's existing layout params and reapplies them
     * so the new size is laid out.
     */
    public final void initBannerSize() {
        ViewGroup.LayoutParams layoutParams = flBannerContainer.getLayoutParams();
        layoutParams.height = getBannerHeight();
        flBannerContainer.setLayoutParams(layoutParams);
    }

    public final void initView(View view) {
        // Reassigns homeActivity and context from the fragment's host, repeating what onAttach
        // stored.
        homeActivity = (WaimaiHomeActivity) getActivity();
        context = getContext();
        statusView = view.findViewById(R.id.StatusView_status);
        rlTopLayout = view.findViewById(R.id.RelativeLayout_title_bar);
        tvSchool = view.findViewById(R.id.TextView_school);
        etSearch = view.findViewById(R.id.EditText_keyword);
        btnSearch = view.findViewById(R.id.ColorButton_search);
        flBannerContainer = view.findViewById(R.id.FrameLayout_banner_container);
        // 中间广告
        banner = view.findViewById(R.id.Banner_home);
        // 初始化分类
        catesRV = view.findViewById(R.id.RecyclerView_cates);
        tabLayout = view.findViewById(R.id.TabLayout_title);
        // 初始化商店列表
        shopListRV = view.findViewById(R.id.RecyclerView_shops);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
