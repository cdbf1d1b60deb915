/*
 * Builds the order screen hosted by WaimaiHomeActivity: a title bar plus a MagicIndicator strip of
 * five status titles. initView must run before initIndicator, because the navigator adapter reads
 * titles for its count and labels; initIndicator then selects the first title. No ViewPager stands
 * behind the strip, so a tap moves the selection by calling the indicator's page callbacks
 * directly. Nothing in this class loads data or reacts to the selected title beyond restyling it.
 */
package com.galvatix.xiaozhuanmx.fragment.waimai;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.StatusBarUtil;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.waimai.WaimaiHomeActivity;
import com.blankj.utilcode.util.BarUtils;

import me.yokeyword.fragmentation.SupportFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.xutils.common.util.DensityUtil;

public class WaimaiOrderFragment extends SupportFragment implements View.OnClickListener {
    public WaimaiHomeActivity homeActivity;
    public Context context;
    public TextView tvTitle;
    public MagicIndicator magicIndicator;
    /**
     * Five labels set in initView; their count fixes how many titles and positions the navigator
     * has.
     */
    public String[] titles;

    public static WaimaiOrderFragment newInstance() {
        Bundle bundle = new Bundle();
        WaimaiOrderFragment fragment = new WaimaiOrderFragment();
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
        View view = inflater.inflate(R.layout.fragment_waimai_order, container, false);
        initView(view);
        initIndicator();
        StatusBarUtil.setStatusBarMargin(homeActivity, tvTitle);
        return view;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Turns status-bar light mode on whenever this fragment becomes visible, the opposite of
        // WaimaiHomeFragment, so switching between the two flips the status bar's appearance.
        BarUtils.setStatusBarLightMode(homeActivity, true);
    }

    // 初始化订单状态标题栏
    public final void initIndicator() {
        CommonNavigator navigator = new CommonNavigator(context);
        // Adjust mode spreads the titles evenly across the strip's width instead of letting the
        // strip scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Inflated with a null root because CommonPagerTitleView becomes the parent
                // through setContentView.
                View view = LayoutInflater.from(context).inflate(R.layout.item_order_title, null);
                final TextView tvPagerTitle = view.findViewById(R.id.TextView_pager_title);
                tvPagerTitle.setText(titles[index]);
                CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(context);
                pagerTitleView.setContentView(view);
                // Only onSelected and onDeselected change the text, so a title switches abruptly
                // between 12 sp regular and 14 sp fake bold, with no size change in between while
                // scrolling.
                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    // 未选中：小号常规字体
                    @Override
                    public void onDeselected(int position, int totalCount) {
                        tvPagerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                        tvPagerTitle.getPaint().setFakeBoldText(false);
                    }

                    // 选中：大号粗体
                    @Override
                    public void onSelected(int position, int totalCount) {
                        tvPagerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                        tvPagerTitle.getPaint().setFakeBoldText(true);
                    }

                    @Override
                    public void onLeave(int position, int totalCount, float percent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int position, int totalCount, float percent, boolean leftToRight) {
                    }
                });
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no ViewPager, the click itself drives the indicator: onPageSelected
                        // updates the title states, and onPageScrolled with offset 0 moves the
                        // line fully onto the tapped index.
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0.0F, 0);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at exactly the 30 dp set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(Color.parseColor("#fc3f43"));
                indicator.setLineWidth(DensityUtil.dip2px(30.0F));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Marks index 0 as selected at start, so the first title begins in the large bold state.
        magicIndicator.onPageSelected(0);
    }

    public final void initView(View view) {
        homeActivity = (WaimaiHomeActivity) getActivity();
        context = getContext();
        tvTitle = view.findViewById(R.id.TextView_title);
        magicIndicator = view.findViewById(R.id.MagicIndicator_title);
        // The array order fixes each title's index, which the click handler passes to the
        // indicator.
        titles = new String[]{"\u5168\u90e8", "\u5236\u4f5c\u4e2d", "\u5df2\u51fa\u9910", "\u914d\u9001\u4e2d",
                "\u5df2\u5b8c\u6210"};
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
