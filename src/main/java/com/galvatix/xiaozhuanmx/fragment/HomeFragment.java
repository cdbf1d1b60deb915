/*
 * Hosts the home screen: a school header, a service grid, an image banner and a searchable skill
 * list under a collapsing app bar with pull-to-refresh. onCreateView runs initViews, which binds
 * every view, loads services and banners, then wires search, scroll and refresh listeners. Other
 * screens ask it to update through the static broadcast helpers. A local receiver registered in
 * onActivityCreated turns those broadcasts into header, skill-list or banner reloads. Search mode
 * is a set of visibility, focus and app-bar changes that enterSearchMode and exitSearchMode undo
 * in mirror image.
 */
package com.galvatix.xiaozhuanmx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.BrowserActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.SchoolSelectActivity;
import com.galvatix.xiaozhuanmx.activity.SexSelectActivity;
import com.galvatix.xiaozhuanmx.activity.address.AddressManageActivity;
import com.galvatix.xiaozhuanmx.bean.HomeBannerBean;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.holder.HomeAdapterHolder;
import com.galvatix.xiaozhuanmx.view.SkillListView;
import com.galvatix.xiaozhuanmx.widget.HomeBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zaaach.transformerslayout.TransformersLayout;
import com.zaaach.transformerslayout.holder.Holder;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.common.util.DensityUtil;

import com.blankj.utilcode.util.KeyboardUtils;
import app.common.UrlConfig;
import app.prefs.SchoolPrefs;
import app.service.ServiceCatalog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaaach.transformerslayout.holder.HolderCreator;
import com.zaaach.transformerslayout.listener.ItemClickListener;
import com.zaaach.transformerslayout.options.OptionsBuilder;

/**
 * Fragment for the home tab; clicks on the school, address and rank views all arrive through the
 * shared onClick.
 */
public class HomeFragment extends SupportFragment implements View.OnClickListener {

    /**
     * Local-only action shared by the three static senders and the receiver's filter, so it never
     * leaves the app process.
     */
    private final static String BROADCAST_ACTION = "android.intent.action.updateHome";


    /**
     * Set in onAttach and set again from getActivity in initViews; the cast assumes the host is
     * always a MainActivity.
     */
    public MainActivity mainActivity;
    public Context context;

    public SmartRefreshLayout refreshLayout;

    public CoordinatorLayout parentLayout;
    public AppBarLayout appBarLayout;

    public LinearLayout selectSchoolLayout;
    public LinearLayout addressManageLayout;
    public TextView schoolText;
    public TextView peopleNumText;
    public ImageView rankImage;


    //services
    public TransformersLayout servicesLayout;

    //banner
    public FrameLayout bannerContainer;
    public HomeBanner homeBanner;
    public BannerImageAdapter bannerAdapter;

    //search
    public LinearLayout homeTopLayout;
    public LinearLayout searchLayout;
    public TextView searchLabel;
    public EditText searchInput;
    public TextView cancelText;

    //skill list
    public SkillListView skillList;


    //data
    public List<HomeBannerBean> bannerList = new ArrayList<>();
    /**
     * Replaced as a whole by loadServices; the grid click listener reads it at click time, so
     * positions match the list last passed to load.
     */
    public List<ServiceBean> serviceList = new ArrayList<>();

    public boolean initialized = false;

    /**
     * Non-null only from onActivityCreated until onDestroyView, which lets onDestroyView skip
     * unregistering when it was never registered.
     */
    private BroadcastReceiver intentReceiver;


    public String getSearchText() {
        return searchInput.getText().toString();
    }

    /**
     * Asks whether any pixel of the top header is on screen; the app-bar listener uses the same
     * test to pick search mode.
     */
    public  boolean isHomeTopVisible(){
        return isViewVisible(context, homeTopLayout, 0.0f);
    }

    /**
     * Hides the header and the activity's bottom bar, swaps the label for the cancel text, and
     * collapses the app bar. The input becomes focusable only here, because initViews leaves it
     * unfocusable so the first tap goes to its click listener.
     */
    public final void enterSearchMode() {
        try {
            homeTopLayout.setVisibility(View.INVISIBLE);

            mainActivity.setBottomBarVisible(false);
            cancelText.setVisibility(View.VISIBLE);
            searchLabel.setVisibility(View.GONE);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.setLongClickable(true);
            appBarLayout.setExpanded(false);

        }catch (Exception e){
            // Any exception here is printed and swallowed, so a call made before initViews bound
            // the views leaves the screen unchanged instead of crashing.
            e.printStackTrace();
        }

    }

    public static void showSearchMode(HomeFragment homeFragment){
        homeFragment.enterSearchMode();
    }

    /**
     * Mirror of enterSearchMode that also hides the keyboard and expands the app bar. Passing true
     * keeps the bottom bar hidden, as the cancel button does; passing false, as the app-bar
     * listener does, shows it again.
     */
    public void exitSearchMode(boolean onlyHideSkillList) {
        try {
            homeTopLayout.setVisibility(View.VISIBLE);

            cancelText.setVisibility(View.GONE);
            searchLabel.setVisibility(View.VISIBLE);
            searchInput.setFocusable(false);
            searchInput.setFocusableInTouchMode(false);
            searchInput.setLongClickable(false);
            KeyboardUtils.hideSoftInput(cancelText);
            appBarLayout.setExpanded(true);

            if(!onlyHideSkillList)
                mainActivity.setBottomBarVisible(true);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Static forwarder used by the receiver, which only holds HomeFragment.this.
     */
    public static void reloadBanners(HomeFragment homeFragment){
        homeFragment.refreshBannerData();
    }

    /**
     * Each sender puts exactly one true flag on a fresh intent. LocalBroadcastManager.getInstance
     * returns one process-wide manager, so this reaches the receiver registered with
     * getActivity().
     */
    public static void broadcastDataRefresh() {

        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("refreshData", true);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    public static void broadcastUiRefresh() {

        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("refreshUI", true);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    public static void broadcastBannerRefresh() {

        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("refreshBanner", true);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }


    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registering here works because onCreateView, and so initViews, has already bound the views
     * and built bannerAdapter that the receiver touches.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        intentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Flags are read independently, so a single intent carrying several of them would
                // run each branch in the order UI, data, banner.
                boolean refreshUI = intent.getBooleanExtra("refreshUI", false);
                boolean refreshData = intent.getBooleanExtra("refreshData", false);
                boolean refreshBanner = intent.getBooleanExtra("refreshBanner", false);

                if (refreshUI) {

                    // The header falls back to the placeholder text when no school is stored,
                    // otherwise shows the stored name and the online count formatted with %d.
                    if(!SchoolPrefs.getInstance().hasSchool()){
                        schoolText.setText("未选择");
                    }else{
                        schoolText.setText(SchoolPrefs.getInstance().getCurrentSchoolName());
                    }

                    int peopleNum = SchoolPrefs.getInstance().getOnlineNum();
                    peopleNumText.setText(String.format("本校认证跑腿员：%d人", peopleNum));
                }
                if (refreshData) {
                    skillList.resetSkills();
                }
                // Refills the banner from prefs and restarts auto-loop with the same 2000 ms
                // period that initBanner sets.
                if (refreshBanner){
                    reloadBanners(HomeFragment.this);

                    homeBanner.isAutoLoop(true);
                    homeBanner.setLoopTime(2000);
                    homeBanner.start();
                }

            }
        };

        localBroadcastManager.registerReceiver(intentReceiver, intentFilter);

    }

    /**
     * Unregisters before the view goes away, since the receiver writes into views that belong to
     * this view hierarchy.
     */
    @Override
    public void onDestroyView() {
        if (intentReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(intentReceiver);
            intentReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
        mainActivity = (MainActivity) activity;
    }

    //处理点击事件的函数
    @Override
    public void onClick(View v) {

        // Each case opens another screen through the fragment's context; any other id is ignored.
        switch (v.getId()) {
            case R.id.LinearLayout_select_school: {

                Intent intent = new Intent(context, SchoolSelectActivity.class);
                context.startActivity(intent);

                break;
            }
            case R.id.LinearLayout_address_manage:
                Intent intent = new Intent(context, AddressManageActivity.class);
                context.startActivity(intent);
                break;

            case R.id.ImageView_rank:
                // Opens the in-app browser at the base URL with the rank page path appended.
                BrowserActivity.start(context, UrlConfig.getBaseUrl()+"rank/index.html#/pages/index/rank/income-rank");
                break;

            default:
                break;
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        initViews(view);
        return view;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    /**
     * Screen width in pixels minus 20dp. For a 1080 px wide screen where dip2px(20) gives 60, this
     * returns 1020.
     */
    public final int getContentWidth() {
        // 根据屏幕宽度计算内容宽度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels - DensityUtil.dip2px(20.0f);
    }


    public final int getBannerHeight() {
        // Integer division runs before multiplying, so the ratio is truncated: 1020 / 23 = 44,
        // then 44 * 5 = 220 px, not 221.
        return getContentWidth() / 23 * 5;
    }

    /**
     * The adapter must exist before refreshBannerData runs, because that method calls
     * notifyDataSetChanged on it.
     */
    public final void initBanner() {

        // 适配器
        bannerAdapter = new BannerImageAdapter<HomeBannerBean>(bannerList) {
            @Override
            public void onBindView(BannerImageHolder holder, HomeBannerBean data, int position, int size) {

                try {

                    // FIT_XY stretches each image to fill the slot, and the Glide transform rounds
                    // its corners by 30 px. Load errors are printed so a bad item cannot break
                    // binding.
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(mainActivity).load(data.getImg())
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                            .into(holder.imageView);

                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };


        // The lifecycle observer ties the banner's looping to this fragment's lifecycle.
        homeBanner.setAdapter(bannerAdapter).
                addBannerLifecycleObserver(this).
                setIndicator(new CircleIndicator(mainActivity));
        homeBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                HomeBannerBean bannerBean = (HomeBannerBean) data;

                // The early return is needed because switching on a null String throws a
                // NullPointerException.
                if(bannerBean.getAction() == null) return;

                switch (bannerBean.getAction()) {

                    // Only a "web" action whose detail is exactly "web/redActivity" opens its URL;
                    // every other action or detail is ignored.
                    case "web":
                        if ("web/redActivity".equals(bannerBean.getActiondetail())) {
                            BrowserActivity.start(context, bannerBean.getUrl());
                        }


                        break;
                    default:
                        break;


                }

            }
        });

        refreshBannerData();

        homeBanner.isAutoLoop(true);
        homeBanner.setLoopTime(2000);
        homeBanner.start();

    }

    /**
     * Clears and refills bannerList in place instead of assigning a new list, so the adapter built
     * on it sees the new items after notifyDataSetChanged.
     */
    public final void refreshBannerData(){
        if (bannerList == null) {
            bannerList = new ArrayList<>();
        }
        if(bannerList.size() != 0){
            bannerList.clear();
        }
        bannerList.addAll(SchoolPrefs.getInstance().getBannerBeans());
        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the catalog, then rebuilds the grid from it, so calling this again reloads the grid.
     */
    public final void loadServices(){
        serviceList = ServiceCatalog.getInstance().getServices();
        initServicesLayout();
    }

    /**
     * Sets up a scrolling grid of 2 rows by 4 columns, showing up to 8 services at once with a
     * thin scrollbar instead of pages. The bar's radius is half its 3dp height, which gives round
     * ends.
     */
    public final void initServicesLayout() {

        TransformersLayout transformersLayout = servicesLayout;
        OptionsBuilder params = new OptionsBuilder();
        params.lines(2);
        params.spanCount(4);
        params.pagingMode(false);
        params.scrollBarWidth(DensityUtil.dip2px(40.0f));
        params.scrollBarHeight(DensityUtil.dip2px(3.0f));
        params.scrollBarRadius(DensityUtil.dip2px(3.0f) / 2.0f);
        params.scrollBarTopMargin(DensityUtil.dip2px(6.0f));
        params.scrollBarTrackColor(Color.parseColor("#e5e5e5"));
        params.scrollBarThumbColor(ContextCompat.getColor(context, R.color.colorPrimary));
        transformersLayout.apply(params.build());

        transformersLayout.setOnItemClickListener(new ItemClickListener(){
            @Override
            public void onItemClick(int position) {

                // The position indexes serviceList, which is the same list passed to load below.
                ServiceBean serviceBean = serviceList.get(position);

                SexSelectActivity.start(context, serviceBean);

            }
        });


        transformersLayout.load(serviceList, new HolderCreator<ServiceBean>() {
            @Override
            public Holder<ServiceBean> createHolder(View view) {
                return new HomeAdapterHolder(view);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_service;
            }
        });

    }

    /**
     * Order matters here: views are bound first, services and banner load next, search and scroll
     * listeners are wired after that, and the banner height is set last.
     */
    public final void initViews(View contentView) {

        mainActivity = (MainActivity) getActivity();
        context = getContext();

        refreshLayout = contentView.findViewById(R.id.SmartRefreshLayout_refresh);
        parentLayout = contentView.findViewById(R.id.CoordinatorLayout_parent);
        appBarLayout = contentView.findViewById(R.id.AppBarLayout_home);

        selectSchoolLayout = contentView.findViewById(R.id.LinearLayout_select_school);
        addressManageLayout = contentView.findViewById(R.id.LinearLayout_address_manage);
        schoolText = contentView.findViewById(R.id.TextView_school);
        peopleNumText = contentView.findViewById(R.id.TextView_people_num);
        rankImage = contentView.findViewById(R.id.ImageView_rank);

        //services
        servicesLayout = contentView.findViewById(R.id.TransformersLayout_services);

        //banner
        bannerContainer = contentView.findViewById(R.id.FrameLayout_banner_container);
        homeBanner = contentView.findViewById(R.id.Banner_home);

        //search
        homeTopLayout = contentView.findViewById(R.id.LinearLayout_home_top);
        searchLayout = contentView.findViewById(R.id.LinearLayout_search);
        searchLabel = contentView.findViewById(R.id.TextView_search_label);
        searchInput = contentView.findViewById(R.id.EditText_search);
        cancelText = contentView.findViewById(R.id.TextView_cancel);

        //skill list
        skillList = contentView.findViewById(R.id.SkillListView_skills);

        selectSchoolLayout.setOnClickListener(this::onClick);
        addressManageLayout.setOnClickListener(this::onClick);
        rankImage.setOnClickListener(this::onClick);

        loadServices();
        initBanner();

        // An unfocusable input takes taps as clicks, so the first tap enters search mode instead
        // of opening the keyboard.
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        searchInput.setLongClickable(false);

        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchMode(HomeFragment.this);

            }
        });

        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 设置软键盘的搜索键
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // 设置搜索按钮键盘
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // actionId 0 is IME_ACTION_UNSPECIFIED, as reported for a hardware Enter key.
                // Skills reload when a KeyEvent comes with the action or the search action is
                // sent. Returning false leaves
                // the default handling in place.
                if (actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {

                        skillList.resetSkills();
                    }

                }
                return false;
            }
        });

        // Starts hidden; only enterSearchMode shows it.
        cancelText.setVisibility(View.GONE);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling keeps the bottom bar hidden, clears the query and reloads the skill
                // list with the empty query.
                exitSearchMode(true);
                searchInput.setText("");
                skillList.resetSkills();
            }
        });

        // The skill list is handed this fragment, and later the refresh layout, so it can work
        // with its host.
        skillList.setFragment(HomeFragment.this);

        skillList.reloadListView();

        //appbar layout change listner
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    if(isViewVisible(HomeFragment.this.context, HomeFragment.this.homeTopLayout, 0.0f)){ //首页顶部内容可见
                        exitSearchMode(false);
                    }else{ // 首页顶部内容不可见

                        HomeFragment.showSearchMode(HomeFragment.this);

                    }

                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    if(isViewVisible(HomeFragment.this.context, HomeFragment.this.homeTopLayout, 0.0f)){ //首页顶部内容可见
                        exitSearchMode(false);
                    }else{ // 首页顶部内容不可见

                        HomeFragment.showSearchMode(HomeFragment.this);

                    }

                } else {
                    //中间状态
                    System.out.println();
                }
            }
        });

        //smartRefreshListener
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Pull-to-refresh drops the current query before reloading skills, so a refresh
                // always shows the unfiltered list.
                searchInput.setText("");
                skillList.resetSkills();

            }
        });

        skillList.setRefreshLayout(refreshLayout);

        updateBannerHeight();
    }

    /**
     * Returns the result of getLocalVisibleRect, which is true when at least one pixel of the view
     * is visible. As a side effect it stores the view's window y position in its tag.
     */
    public static boolean isViewVisible(Context context, View v, float y) {
        Rect rect = new Rect();//上面可见页面的区域
        Point screenSize = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(screenSize);
        rect = new Rect(0, 0, screenSize.x, screenSize.y);
        int[] location = new int[2];
        location[1] += DensityUtil.dip2px(y);

        v.getLocationInWindow(location);
        v.setTag(location[1]);
        if (v.getLocalVisibleRect(rect)) {//如果该视图至少一个像素是在View上可见的。
            return true;
        }
        return false;
    }


    /**
     * Gives the banner container the height computed from screen width, so the banner keeps a
     * fixed shape across screens.
     */
    public final void updateBannerHeight() {
        ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
        layoutParams.height = getBannerHeight();
        bannerContainer.setLayoutParams(layoutParams);
    }



    /**
     * Reduces raw app-bar offsets to three states and calls onStateChanged only when the state
     * changes, not on every scroll pixel.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        public enum State {
            EXPANDED,//展开
            COLLAPSED,//折叠
            IDLE //中间状态
        }

        /**
         * Starting at IDLE means offsets between the two ends report nothing until an end state
         * has been reached first.
         */
        public State currentState = State.IDLE;//初始状态

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // An offset of 0 is fully expanded. When the offset's magnitude reaches the total
            // scroll range the bar is collapsed; with a range of 300, an offset of -300 is
            // COLLAPSED and -120 is IDLE. If the range is 0, offset 0 still matches the expanded
            // branch first.
            if (verticalOffset == 0) {//判断为展开状态
                if (currentState != State.EXPANDED) {//如果不是展开状态
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                currentState = State.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                //折叠状态
                if (currentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                currentState = State.COLLAPSED;
            } else {//中间
                if (currentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                currentState = State.IDLE;
            }
        }

        /**
         * 监听AppBarLayout的展开和折叠事件
         *
         * @param appBarLayout 被监听的控件
         * @param state        状态
         */
        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);


    }

    /**
     * Only delegates to the parent; this fragment does not use result codes.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

}
