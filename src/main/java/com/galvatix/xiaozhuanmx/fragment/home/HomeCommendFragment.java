/*
 * Builds a home screen with a header above four tabbed child fragments in a ViewPager. The header
 * holds a count text, a rank image, a paged one-row service grid and an auto-looping banner.
 * initViews finds the views and then, in order, fills the grid from ServiceCatalog, builds and
 * sizes the banner from SchoolPrefs, creates the child pages and links tabs and pages both ways.
 * Pull-to-refresh dispatches to whichever child page is current and closes the indicator straight
 * away. The three static senders post local broadcasts to redraw the count, reload the skill list
 * or reload the banner. The receiver for them exists only between onActivityCreated and
 * onDestroyView.
 */
package com.galvatix.xiaozhuanmx.fragment.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.BrowserActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.SchoolSelectActivity;
import com.galvatix.xiaozhuanmx.activity.SexSelectActivity;
import com.galvatix.xiaozhuanmx.adapter.SectionsPagerAdapter;
import com.galvatix.xiaozhuanmx.bean.HomeBannerBean;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.fragment.commend.AskHelpFragment;
import com.galvatix.xiaozhuanmx.fragment.commend.ContributeArticleFragment;
import com.galvatix.xiaozhuanmx.fragment.commend.MultipleFragment;
import com.galvatix.xiaozhuanmx.fragment.commend.SkillListFragment;
import com.galvatix.xiaozhuanmx.holder.HomeAdapterHolder;
import com.galvatix.xiaozhuanmx.view.TopicRefreshView;
import com.galvatix.xiaozhuanmx.widget.HomeBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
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

import app.service.ServiceCatalog;
import app.share.dialog.DialogHelper;
import app.prefs.SchoolPrefs;
import app.common.ApiConfig;
import org.xutils.common.util.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zaaach.transformerslayout.holder.HolderCreator;
import com.zaaach.transformerslayout.listener.ItemClickListener;
import com.zaaach.transformerslayout.options.OptionsBuilder;

public class HomeCommendFragment extends SupportFragment implements View.OnClickListener {
    public MultipleFragment multipleFragment;
    public SkillListFragment skillListFragment;
    public ContributeArticleFragment contributeArticleFragment;
    public AskHelpFragment askHelpFragment;
    public MainActivity activity;
    public Context context;
    public boolean bannerLoaded = false;
    /**
     * The list handed to BannerImageAdapter. updateBanners refills this same object in place from
     * SchoolPrefs.
     */
    public List<HomeBannerBean> banners = new ArrayList<>();
    /**
     * Reassigned by loadServices. The grid's click listener indexes into this field by position.
     */
    public List<ServiceBean> services = new ArrayList<>();

    public SmartRefreshLayout refreshLayout;
    public AppBarLayout appBarLayout;
    public LinearLayout topLayout;
    public TextView peopleNumView; //接单人数量
    public ImageView rankImage; //排行榜图片
    public TransformersLayout servicesLayout;
    public FrameLayout bannerContainer;
    public HomeBanner banner;
    public BannerImageAdapter bannerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TopicRefreshView topicRefreshView;
    /**
     * Non-null only between onActivityCreated and onDestroyView. The null check there keeps a
     * second unregister from running.
     */
    private BroadcastReceiver broadcastReceiver;

    public HomeCommendFragment() {

    }

    /**
     * 刷新banner广播
     */
    public static void sendRefreshBannerBroadcast() {
        // All three senders use the action that onActivityCreated filters on and differ only in
        // which boolean extra is true. The receiver reads each extra with default false, so an
        // absent extra means that branch is skipped.
        Intent intent = new Intent("com.galvatix.xiaozhuanmx.fragment.HomeCommendFragment");
        intent.putExtra("refreshBanner", true);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    /**
     * Reaches the receiver's refreshData branch, which reloads the skill list page whichever tab
     * is current.
     */
    public static void sendRefreshDataBroadcast() {
        Intent intent = new Intent("com.galvatix.xiaozhuanmx.fragment.HomeCommendFragment");
        intent.putExtra("refreshData", true);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    /**
     * Makes the receiver redraw the receiver count from SchoolPrefs.
     */
    public static void sendRefreshUiBroadcast() {
        Intent intent = new Intent("com.galvatix.xiaozhuanmx.fragment.HomeCommendFragment");
        intent.putExtra("refreshUI", true);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galvatix.xiaozhuanmx.fragment.HomeCommendFragment");

        // onActivityCreated runs after onCreateView, so peopleNumView, skillListFragment and
        // banner are already set when this receiver is registered.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extras are read independently, so one intent can trigger several of the
                // branches below, in the order UI, data, banner.
                boolean refreshUI = intent.getBooleanExtra("refreshUI",false);
                boolean refreshData = intent.getBooleanExtra("refreshData",false);
                boolean refreshBanner = intent.getBooleanExtra("refreshBanner", false);
                if (refreshUI) {
                    int peopleNum = SchoolPrefs.getInstance().getOnlineNum();
                    peopleNumView.setText(String.format("本校拥有接单资格人数：%d人", peopleNum));
                }

                if (refreshData) {
                    skillListFragment.reload();
                }

                if (refreshBanner) {
                    // Reloads the banner list from SchoolPrefs, then restarts looping with the
                    // same settings initBanner uses.
                    updateBanners();
                    banner.isAutoLoop(true);
                    banner.setLoopTime(2000);
                    banner.start();
                }
            }
        };

        // Registered with the activity's LocalBroadcastManager, the same manager onDestroyView
        // unregisters from.
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_select_school:
                Intent intent = new Intent(context, SchoolSelectActivity.class);
                context.startActivity(intent);
                break;

            case R.id.ImageView_rank:
                BrowserActivity.start(context, ApiConfig.getBaseUrl() + "rank/index.html#/pages/index/rank/income-rank");
                break;

            case R.id.TopicRefreshView_refresh: //点击刷新工具条
                // Nothing changes until the user confirms. On confirm, the header expands, the
                // refresh bar's latest id returns to 0 and the first page is shown and scrolled to
                // its top.
                DialogHelper.getInstance().showConfirm(activity, null, "是否回到顶部并刷新？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        appBarLayout.setExpanded(true);

                        topicRefreshView.setLatestId(0);
                        viewPager.setCurrentItem(0);
                        multipleFragment.scrollToTop();
                    }
                    public void onCancel() {

                    }
                });

                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_commend, container, false);

        initViews(view);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Indices follow the order in initPages: 0 multiple, 1 skill list, 2 contribute, 3
                // ask-help. Page 0 only scrolls to the top, while the others reload.
                int tabIndex = viewPager.getCurrentItem();
                switch (tabIndex) {
                    case 0:
                        multipleFragment.scrollToTop();
                        break;

                    case 1:
                        skillListFragment.reload();
                        break;

                    case 2:
                        contributeArticleFragment.refresh();
                        break;

                    case 3:
                        askHelpFragment.refresh();
                        break;

                    default:
                        break;

                }
                // Runs right after dispatching, so the pull indicator closes without waiting for
                // the child page's reload to finish.
                HomeCommendFragment.this.refreshLayout.finishRefresh();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here rather than in onDestroy stops broadcasts from touching views after
        // the view hierarchy is torn down. Clearing the field turns a repeat call into a no-op.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //释放资源
        if (topicRefreshView != null) {
            topicRefreshView.releaseHandler();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    //按23:5的宽高比计算banner高度
    public final int calcBannerHeight() {
        // Integer division truncates before the multiply. A content width of 1060 px gives 1060/23
        // = 46, then 46*5 = 230 px, slightly under the exact 230.4.
        final int contentWidth = getContentWidth();
        final int widthUnit = contentWidth / 23;
        return widthUnit * 5;
    }

    /**
     * Screen width in pixels minus 20 dp. At density 3, a 1080 px screen gives 1080 - 60 = 1020.
     * The context field must be an Activity for the cast.
     */
    public final int getContentWidth() {
        final DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels - DensityUtil.dip2px(20);
    }

    /**
     * Must run after banner is found and before any updateBanners call, because updateBanners
     * notifies the bannerAdapter created here.
     */
    public final void initBanner() {
        bannerAdapter = new BannerImageAdapter<HomeBannerBean>(banners) {
            @Override
            public void onBindView(BannerImageHolder holder, HomeBannerBean data, int position, int size) {
                // Each page stretches its image to fill the view and loads it with Glide using 30
                // px rounded corners. A failure there is only printed.
                try {
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(activity).load(data.getImg())
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                            .into(holder.imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        banner.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(activity));

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int pos) {
                // Only a banner whose action is web and whose actiondetail equals web/redActivity
                // opens a page. A null action or any other combination is ignored.
                HomeBannerBean bannerBean = (HomeBannerBean) data;
                if (bannerBean.getAction() == null) {
                    return;
                }

                String clickAction = bannerBean.getAction();
                switch (clickAction) {
                    case "web"://打开网页
                        if ("web/redActivity".equals(bannerBean.getActiondetail())) {
                            BrowserActivity.start(context, bannerBean.getUrl());
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        // The list is filled after the adapter is attached to the banner, then looping starts at
        // one page every 2000 ms.
        updateBanners();
        banner.isAutoLoop(true);
        banner.setLoopTime(2000);
        banner.start();
    }

    /**
     * 更新banner图
     */
    public final void updateBanners() {
        // banners is replaced only when null. Otherwise the same list object the adapter holds is
        // cleared and refilled.
        if (banners == null) {
            banners = new ArrayList<>();
        }
        if (banners.size() != 0) {
            banners.clear();
        }
        // Copies the current banners from SchoolPrefs into the list given to
        // BannerImageAdapter, then notifies it.
        banners.addAll(SchoolPrefs.getInstance().getBannerBeans());
        bannerAdapter.notifyDataSetChanged();
    }

    public final void loadServices() {
        // The reference is swapped first, so the grid and its click listener both use the new
        // list.
        services = ServiceCatalog.getInstance().getServices();
        setupServiceLayout();
    }

    public final void setupServiceLayout() {
        // One row of five items per page, with paging. The scroll bar is 40 by 3 dp, its radius is
        // half its height so the ends are fully round, and the thumb uses the primary colour.
        OptionsBuilder builder = new OptionsBuilder();
        builder.lines(1);
        builder.spanCount(5);
        builder.pagingMode(true);
        builder.scrollBarWidth(DensityUtil.dip2px(40));
        builder.scrollBarHeight(DensityUtil.dip2px(3));
        builder.scrollBarRadius(DensityUtil.dip2px(3) / 2F);
        builder.scrollBarTopMargin(DensityUtil.dip2px(2));
        builder.scrollBarTrackColor(Color.parseColor("#e5e5e5"));
        builder.scrollBarThumbColor(ContextCompat.getColor(context, R.color.colorPrimary));
        servicesLayout.apply(builder.build());

        servicesLayout.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the current services field, which is the same list passed to
                // load below.
                ServiceBean service = services.get(position);
                SexSelectActivity.start(context, service);
            }
        });

        servicesLayout.load(services, new HolderCreator<ServiceBean>() {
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

    public final void initTabs() {
        // Selecting a tab moves the pager, and initPages wires the reverse, so tabs and pages stay
        // in step whichever one the user touches.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public final void initPages() {
        // The order here fixes the indices used by the refresh switch and by the confirm dialog's
        // setCurrentItem(0). The titles follow the same order.
        List<Fragment> fragments = new ArrayList<>();

        multipleFragment = new MultipleFragment();
        skillListFragment = new SkillListFragment();
        contributeArticleFragment = new ContributeArticleFragment();
        askHelpFragment = new AskHelpFragment();

        fragments.add(multipleFragment);
        fragments.add(skillListFragment);
        fragments.add(contributeArticleFragment);
        fragments.add(askHelpFragment);

        String[] titles = new String[]{"综合", "技能","投稿","求助"};

        // A limit of 4 is at least the three other pages, so the pager keeps all four pages
        // instead of destroying off-screen ones.
        viewPager.setOffscreenPageLimit(4);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab listener then calls setCurrentItem with the page already shown, so the
                // two listeners do not keep triggering each other.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        multipleFragment.setOnLatestIdChangedListener(new MultipleFragment.LatestIdListener() {
            @Override
            public void onLatestIdChanged(int latestId) {
                // Keeps the refresh bar's latest id in step with the first page. The confirm
                // dialog resets it to 0 from the other side, and the bar's count restarts at 0
                // here.
                topicRefreshView.setLatestId(latestId);
                topicRefreshView.setNum(0);
            }
        });
    }

    public final void adjustBannerHeight() {
        // Only the container's height changes. Its width stays as the layout defines it, and
        // calcBannerHeight derives the height from the screen width.
        ViewGroup.LayoutParams bannerLayoutParams = bannerContainer.getLayoutParams();
        bannerLayoutParams.height = calcBannerHeight();
        bannerContainer.setLayoutParams(bannerLayoutParams);
    }

    public final void initViews(View view) {
        this.activity = (MainActivity) getActivity();
        this.context = getContext();

        refreshLayout = view.findViewById(R.id.SmartRefreshLayout_refresh);
        appBarLayout = view.findViewById(R.id.AppBarLayout_home);
        topLayout = view.findViewById(R.id.LinearLayout_home_top);
        peopleNumView = view.findViewById(R.id.TextView_people_num);
        rankImage = view.findViewById(R.id.ImageView_rank);
        servicesLayout = view.findViewById(R.id.TransformersLayout_services);
        bannerContainer = view.findViewById(R.id.FrameLayout_banner_container);
        banner = view.findViewById(R.id.Banner_home);
        tabLayout = view.findViewById(R.id.TabLayout_tabs);
        viewPager = view.findViewById(R.id.ViewPager_recommend_pages);
        topicRefreshView = view.findViewById(R.id.TopicRefreshView_refresh);

        rankImage.setOnClickListener(this::onClick);
        topicRefreshView.setOnClickListener(this::onClick);

        // Runs inside onCreateView, so the child pages exist before the refresh listener is
        // attached and before onActivityCreated registers the receiver that calls
        // skillListFragment.
        loadServices();
        initBanner();
        adjustBannerHeight();
        initPages();
        initTabs();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
