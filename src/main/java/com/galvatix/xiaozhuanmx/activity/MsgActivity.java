/*
 * Runs a message center with two tabs, chat and system notices, each shown by a fragment in
 * R.id.fl_container. initData2 first finds the two fragments, either reusing ones already in the
 * fragment manager or creating and starting both. It then attaches the tab listener, which needs
 * tabLayout from initView and both fragment fields. A back press pops fragments until one
 * back-stack entry is left, then closes the activity.
 */
package com.galvatix.xiaozhuanmx.activity;

import androidx.core.app.ActivityCompat;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseSupportActivity;
import com.galvatix.xiaozhuanmx.fragment.msg.ChatFragment;
import com.galvatix.xiaozhuanmx.fragment.msg.SystemMsgFragment;
import com.google.android.material.tabs.TabLayout;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import app.annotation.LayoutBinding;

import ui.support.contract.ActivityContract;

/**
 * 1.显示消息(聊天消息 fragment, 通知消息fragment)
 */

@LayoutBinding(layoutId = R.layout.activity_msg, title = "消息中心")
public class MsgActivity extends BaseSupportActivity implements ActivityContract {

   public TabLayout tabLayout;
   public ChatFragment chatFragment;
   public SystemMsgFragment systemMsgFragment;

   @Override
   public void initView() {
      tabLayout = (TabLayout) findTabLayout(R.id.TabLayout_title);
   }

   @Override
   public void handleBackPress() {
      // With two or more entries the top one is popped. With one or none, the root stays and the
      // activity finishes with its exit transition.
      if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
         popTopFragment();
      } else {
         ActivityCompat.finishAfterTransition(this);
      }
   }

   public final void initFragments() {
      ChatFragment chatFragLocal = findFragment(ChatFragment.class);
      // If a ChatFragment is found, SystemMsgFragment is looked up too rather than created, so
      // existing instances are reused instead of adding second copies.
      if (chatFragLocal == null) {
         chatFragment = ChatFragment.newInstance();
         systemMsgFragment = SystemMsgFragment.newInstance();
         startFragmentsForResult(R.id.fl_container, 0, chatFragment, systemMsgFragment);
      } else {
         chatFragment = chatFragLocal;
         systemMsgFragment = findFragment(SystemMsgFragment.class);
      }
   }

   @Override
   public FragmentAnimator onCreateFragmentAnimator() {
      return new DefaultHorizontalAnimator();
   }

   @Override
   public boolean isSwipeBackEnabled() {
      return false;
   }

   public final void setupTabListener() {
      tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            // Positions other than 0 and 1 do nothing. Reselecting a tab also does nothing,
            // because onTabReselected is empty.
            switch (position) {
               case 0:
                  startFragment(chatFragment);
                  break;
               case 1:
                  startFragment(systemMsgFragment);
                  break;
            }
         }

         @Override
         public void onTabUnselected(TabLayout.Tab tab) {

         }

         @Override
         public void onTabReselected(TabLayout.Tab tab) {

         }
      });
   }

   @Override
   public void initData2() {
      // The fields are filled before the listener exists, so a tab selection never reads them
      // unset.
      initFragments();
      setupTabListener();
   }
}
