/*
 * Hosts the five tab fragments in one container and switches tabs by showing one fragment and
 * hiding the current one. onCreate either creates the fragments or, after a restore, takes back
 * those the fragment manager kept. It then registers two receivers, syncs the user, and checks for
 * an alert and an update. The static instance gives other classes the live screen. onResume pushes
 * cached school data to the home tab, and onDestroy stops the badge poller and undoes the
 * registrations.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.AlertBean;
import com.galvatix.xiaozhuanmx.dialog.LoadingDialog;
import com.galvatix.xiaozhuanmx.fragment.GrabOrderFragment;
import com.galvatix.xiaozhuanmx.fragment.HomeFragment;
import com.galvatix.xiaozhuanmx.fragment.MessageFragment;
import com.galvatix.xiaozhuanmx.fragment.MineFragment;
import com.galvatix.xiaozhuanmx.fragment.PublishOrderFragment;
import com.galvatix.xiaozhuanmx.receiver.AddMoneyForOrderReceiver;
import com.galvatix.xiaozhuanmx.receiver.MainReceiver;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.json.JsonUtils;
import app.base.LoadingHelper;
import app.net.handler.UserSyncer;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import app.ui.dialog.AlertPopupDialog;
import app.update.UpdateChecker;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * The main screen: five tabs (home, grab orders, my orders, messages, me) under one bottom bar.
 * The "type" extra picks the first tab: 1 my orders, 2 grab orders, otherwise home.
 */
public class MainActivity extends SupportActivity implements View.OnClickListener {

    /**
     * Indexes into both fragments and tabViews, so the order of both arrays must match these
     * values.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_GRAB = 1;
    public static final int TAB_PUBLISH = 2;
    public static final int TAB_MESSAGE = 3;
    public static final int TAB_MINE = 4;
    /** Badges are refreshed this often while polling. */
    public static final long POLL_INTERVAL = 30 * 1000L;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so an
     * older screen's teardown cannot wipe a newer one.
     */
    public static MainActivity instance;

    public final ISupportFragment[] fragments = new ISupportFragment[5];
    public TextView[] tabViews;
    public TextView messageBadge;
    public View bottomBar;
    public int currentTab;
    public LoadingHelper loadingHelper;
    public LoadingDialog loadingDialog;
    public MainReceiver mainReceiver;
    /**
     * Gate for the badge loop; startPolling's runnable stops rescheduling itself once this is
     * false.
     */
    public boolean polling;
    /**
     * Bound to the main looper, so each poll tick runs, and touches views, on the UI thread.
     */
    public final Handler pollHandler = new Handler(Looper.getMainLooper());

    /**
     * The live main screen, or null when there is none.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        loadingHelper = new LoadingHelper(this);
        loadingDialog = loadingHelper.loadingDialog;

        bottomBar = findViewById(R.id.LinearLayout_bottom_bar);
        messageBadge = findViewById(R.id.TextView_message_badge);
        tabViews = new TextView[]{findViewById(R.id.TextView_tab_home), findViewById(R.id.TextView_tab_grab),
                findViewById(R.id.TextView_tab_publish), findViewById(R.id.TextView_tab_message),
                findViewById(R.id.TextView_tab_mine)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }

        // For example, type 1 opens TAB_PUBLISH (2), type 2 opens TAB_GRAB (1), and a missing
        // extra reads as 0 and opens home.
        int first = tabForType(getIntent().getIntExtra("type", 0));
        // HomeFragment serves as the marker for a restore: if the manager still holds it, the
        // other four are taken from the manager too, rather than adding a second set.
        HomeFragment home = findFragment(HomeFragment.class);
        if (home == null) {
            fragments[TAB_HOME] = HomeFragment.newInstance();
            fragments[TAB_GRAB] = GrabOrderFragment.newInstance();
            fragments[TAB_PUBLISH] = PublishOrderFragment.getInstance();
            fragments[TAB_MESSAGE] = MessageFragment.newInstance();
            fragments[TAB_MINE] = MineFragment.newInstance();
            // first is the tab shown; the other four are added hidden.
            loadMultipleRootFragment(R.id.FrameLayout_container, first, fragments);
        } else {
            fragments[TAB_HOME] = home;
            fragments[TAB_GRAB] = findFragment(GrabOrderFragment.class);
            fragments[TAB_PUBLISH] = findFragment(PublishOrderFragment.class);
            fragments[TAB_MESSAGE] = findFragment(MessageFragment.class);
            fragments[TAB_MINE] = findFragment(MineFragment.class);
        }
        currentTab = first;
        markTab(first);

        mainReceiver = new MainReceiver(this);
        // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts from this app, and onDestroy
        // unregisters both.
        ContextCompat.registerReceiver(this, mainReceiver,
                new IntentFilter("com.galvatix.xiaozhuanmx.receiver.MainReceiver"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, AddMoneyForOrderReceiver.getInstance(),
                new IntentFilter("com.xiaozhuan.wechat.pay.order.add"), ContextCompat.RECEIVER_NOT_EXPORTED);

        new UserSyncer(this);
        loadAlert();
        checkVersion();
    }

    /**
     * Asks the server whether a promotional pop-up waits for this user, and shows it when one does.
     */
    public void loadAlert() {
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/alert/getAlert");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JsonUtils.parseObject(result);
                // A null parse, or any result other than 1, means no alert; only then is data left
                // unmapped to AlertBean.
                AlertBean alert = json == null || json.getIntValue("result") != 1 ? null
                        : JsonUtils.parseObject(json.getString("data"), AlertBean.class);
                // The reply arrives asynchronously, so isFinishing keeps the dialog off a screen
                // that is already closing.
                if (alert != null && alert.isHasalert() && !isFinishing()) {
                    new AlertPopupDialog(MainActivity.this, alert).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The home tab's banners and runner count come with the current school's data, which
     * SchoolSelectActivity caches; the home tab then shows them with the school's name.
     */
    @Override
    public void onResume() {
        super.onResume();
        SchoolPrefs prefs = SchoolPrefs.getInstance();
        // The cached JSON for the current school id. When the parse gives null, the prefs keep
        // their previous banners and count.
        JSONObject school = JsonUtils.parseObject(prefs.getSchoolData(prefs.getCurrentSchoolId()));
        if (school != null) {
            prefs.setBannerList(school.getJSONArray("banner"));
            prefs.setOnlineNum(school.getIntValue("onlineNum"));
        }
        // Broadcast on every resume, even with no school data, so the home tab redraws from
        // whatever the prefs hold.
        HomeFragment.broadcastUiRefresh();
        HomeFragment.broadcastBannerRefresh();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the one that first
        // started the screen.
        setIntent(intent);
        showTab(tabForType(intent.getIntExtra("type", 0)));
    }

    public static int tabForType(int type) {
        if (type == 1) {
            return TAB_PUBLISH;
        }
        if (type == 2) {
            return TAB_GRAB;
        }
        return TAB_HOME;
    }

    @Override
    public void onClick(View v) {
        // Matched by identity against the five tab views; a click on any other view is ignored.
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                showTab(i);
            }
        }
    }

    public void showTab(int tab) {
        // Returning early keeps showHideFragment from being asked to show and hide the same
        // fragment.
        if (tab == currentTab) {
            return;
        }
        // Hiding rather than replacing keeps each tab's fragment and its views alive while the
        // user is away.
        showHideFragment(fragments[tab], fragments[currentTab]);
        currentTab = tab;
        markTab(tab);
    }

    public final void markTab(int tab) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(i == tab ? ContextCompat.getColor(this, R.color.colorPrimary) : Color.GRAY);
        }
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void startActivityByClass(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Skipped while finishing, so no dialog is attached to a closing window; hiding has no such
     * check.
     */
    public void showLoading() {
        if (!isFinishing()) {
            loadingHelper.showLoading();
        }
    }

    public void dismissLoading() {
        loadingHelper.hideLoading();
    }

    /**
     * hideLoading and dismissProgress are aliases of dismissLoading, and showProgress is an alias
     * of showLoading.
     */
    public void hideLoading() {
        dismissLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void dismissProgress() {
        dismissLoading();
    }

    public void showPaySuccessTip() {
        DialogHelper.getInstance().showMessage(this, "支付成功", "订单已支付成功");
    }

    public void checkVersion() {
        new UpdateChecker(this);
    }

    /**
     * Refreshes the unread-message badges on the messages tab and the Me tab's bell.
     */
    public void refreshBadges() {
        // The count covers all IM conversations. The callback updates the tab badge and passes the
        // number on to MineFragment.
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                messageBadge.setText(String.valueOf(count));
                // A count of zero hides the badge, though its text is still set to "0".
                messageBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                MineFragment.broadcastMsgCount(count.intValue());
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * Refreshes the badges now and then every POLL_INTERVAL while polling is on.
     */
    public void startPolling() {
        // Removing pending posts first keeps a second call from running two loops at once, each
        // rescheduling itself.
        pollHandler.removeCallbacksAndMessages(null);
        pollHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on every tick, so setting polling to false ends the loop at its next run
                // without a reschedule.
                if (!polling) {
                    return;
                }
                refreshBadges();
                // The runnable re-posts itself, so ticks fall every POLL_INTERVAL (30 000 ms)
                // after the previous one.
                pollHandler.postDelayed(this, POLL_INTERVAL);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Both steps are needed: clearing polling stops a tick that is already running from
        // rescheduling, and removing callbacks drops the one already queued.
        polling = false;
        pollHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mainReceiver);
        unregisterReceiver(AddMoneyForOrderReceiver.getInstance());
        AddMoneyForOrderReceiver.instance = null;
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
