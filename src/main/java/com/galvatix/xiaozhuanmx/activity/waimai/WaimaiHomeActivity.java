/*
 * Takeout home screen with a bottom bar over two root fragments. onCreate binds the bar, creates
 * or restores WaimaiHomeFragment and WaimaiOrderFragment, then wires the bar, in that order
 * because the bar listener switches between those fragment fields. Positions 0 and 1 show one
 * fragment and hide the other. Position 2 opens a bubble popup built from dialog_waimai_more above
 * that bar item, leaves the visible fragment as it is, and un-highlights the item when the popup
 * closes.
 */
package com.galvatix.xiaozhuanmx.activity.waimai;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.BarUtils;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.fragment.waimai.WaimaiHomeFragment;
import com.galvatix.xiaozhuanmx.fragment.waimai.WaimaiOrderFragment;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.xutils.common.util.DensityUtil;

/**
 * 外卖主页
 */
public class WaimaiHomeActivity extends SupportActivity {

    public BottomBarLayout bottomBar;
    public WaimaiHomeFragment homeFragment;
    public WaimaiOrderFragment orderFragment;
    /**
     * Set to this activity in bindViews so the anonymous bar listener can build the bubble and
     * dialog with it.
     */
    public Context hostContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_waimai);
        bindViews();
        setupFragments();
        setupBottomBar();
    }

    @Override
    public void onBackPressedSupport() {
        // More than one back-stack entry means a fragment sits above the roots, so pop it;
        // otherwise finish with the exit transition.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    public final void bindViews() {
        hostContext = this;
        bottomBar = findViewById(R.id.BottomBarLayout_menu);
    }

    public final void setupBottomBar() {
        bottomBar.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {

                // currentPosition is the index of the tapped item; positions other than 0 to 2 do
                // nothing.
                switch (currentPosition) {
                    case 0:
                        // showHideFragment shows the given fragment and hides the one currently
                        // shown, keeping both alive.
                        showHideFragment(homeFragment);
                        break;

                    case 1:
                        showHideFragment(orderFragment);
                        break;

                    case 2:
                        // A new bubble is built on every tap of item 2: white with a black shadow,
                        // its pointer on the bottom edge 10dp long and 15dp wide, 8dp corners and
                        // no padding.
                        final BubbleLayout bubbleLayout = new BubbleLayout(hostContext);
                        bubbleLayout.setBubbleColor(Color.WHITE);
                        bubbleLayout.setShadowColor(Color.BLACK);
                        bubbleLayout.setLook(BubbleLayout.Look.BOTTOM);
                        bubbleLayout.setLookLength(DensityUtil.dip2px(10));
                        bubbleLayout.setLookWidth(DensityUtil.dip2px(15));
                        bubbleLayout.setBubbleRadius(DensityUtil.dip2px(8));
                        bubbleLayout.setBubblePadding(0);
                        final BubbleDialog bubbleDialog = new BubbleDialog(hostContext);
                        bubbleDialog.setBubbleLayout(bubbleLayout);
                        bubbleDialog.addContentView(LayoutInflater.from(hostContext).inflate(R.layout.dialog_waimai_more, null));
                        // Anchors the popup to bottom item 2 and places it above, which matches
                        // the bottom-facing pointer.
                        bubbleDialog.setClickedView(bottomBar.getBottomItem(2));
                        bubbleDialog.setPosition(BubbleDialog.Position.TOP);
                        bubbleDialog.setTransParentBackground();
                        bubbleDialog.setThroughEvent(false, true);
                        bubbleDialog.softShowUp();
                        bubbleDialog.show();
                        // On dismiss, clears the status of the item that opened the popup, so item
                        // 2 no longer looks selected.
                        bubbleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                bottomBarItem.setStatus(false);
                            }
                        });
                        break;
                }
            }
        });
    }

    public final void setupFragments() {
        // A WaimaiHomeFragment already present means the activity was recreated with its fragments
        // restored, so both are looked up instead of being loaded a second time.
        SupportFragment fragment = findFragment(WaimaiHomeFragment.class);
        if(null == fragment){
            homeFragment = WaimaiHomeFragment.newInstance();
            orderFragment = WaimaiOrderFragment.newInstance();

            // Index 0 makes homeFragment the visible root and loads orderFragment hidden.
            loadMultipleRootFragment(R.id.fl_container,0,
                    homeFragment, orderFragment);
        }else{
            homeFragment = (WaimaiHomeFragment) fragment;
            orderFragment = findFragment(WaimaiOrderFragment.class);
        }
    }
}
