/*
 * Shows the signed-in user's profile page: nickname, avatar, skill count, a label, an
 * unread-message badge, and menu entries that open other screens or start loaders. Data flows one
 * way. fetchUserInfo posts the uid to the getUser endpoint and stores the returned data object in
 * UserPrefs. broadcastUserInfoUpdate then sends a local broadcast, and the receiver registered in
 * onActivityCreated turns it into updateUserViews, which re-reads UserPrefs. Outside code reaches
 * the page through static helpers that send the same action with a type extra of 100, 200 or 300.
 * The network callback, the receiver and the view update share the infoFetched and avatarLoaded
 * flags.
 */
package com.galvatix.xiaozhuanmx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.beingyi.androidcore.widget.RoundImageView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.CardManageActivity;
import com.galvatix.xiaozhuanmx.activity.LearnActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.MsgActivity;
import com.galvatix.xiaozhuanmx.activity.SettingActivity;
import com.galvatix.xiaozhuanmx.activity.SkillManageActivity;
import com.galvatix.xiaozhuanmx.activity.address.AddressManageActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthStatusActivity;
import com.galvatix.xiaozhuanmx.bean.UserBean;
import com.galvatix.xiaozhuanmx.widget.RippleMenuView;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.json.JsonUtils;
import com.bumptech.glide.Glide;
import app.common.UrlConfig;
import app.common.ColorHelper;
import app.prefs.UserPrefs;
import app.prefs.AppConfigPrefs;
import app.service.AppRequestParams;
import app.ui.dialog.UserLabelDialog;
import app.net.handler.WalletInfoLoader;
import app.net.handler.SignInInfo;
import app.net.handler.FeedbackCateLoader;
import org.greenrobot.eventbus.EventBus;

public class MineFragment extends SupportFragment implements View.OnClickListener {

    public MainActivity mainActivity;
    public Context context;
    public ImageView bellIcon;
    public TextView msgNumView;
    public RoundImageView iconView;
    public TextView nickView;
    public TextView userLabelView;
    public ImageView settingIcon;
    public RippleMenuView skillsMenu;
    public RippleMenuView walletMenu;
    public RippleMenuView pointMenu;
    public RippleMenuView authVerifyMenu;
    public RippleMenuView orderLearnMenu;
    public RippleMenuView cardManageMenu;
    public RippleMenuView addressManageMenu;
    public RippleMenuView feedbackMenu;
    /**
     * Set only after a successful fetch, and while it is false a failed fetch schedules a retry.
     * Nothing here resets it, so after the first success later errors are never retried.
     */
    public boolean infoFetched = false;
    /**
     * Keeps updateUserViews from loading the avatar more than once. The type 200 broadcast reloads
     * it whatever this flag holds, then sets it as well.
     */
    public boolean avatarLoaded = false;
    /**
     * Kept so that onDestroyView can unregister the same instance. It is null once unregistered.
     */
    private BroadcastReceiver userInfoReceiver;


    /**
     * The arguments bundle is empty, but setting it means getArguments() returns a Bundle rather
     * than null.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();

        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 绑定广播接收器，处理与用户有关的业务
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        // broadcastUserInfoUpdate and broadcastMsgCount send this same action string, so all three
        // update kinds arrive at this one receiver.
        filter.addAction("android.intent.action.updateMyInfo");

        lbm.registerReceiver(userInfoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // The type extra picks the update. 100 refreshes the text views from UserPrefs,
                // 200 reloads only the avatar, and 300 sets the badge from num. A missing type
                // reads as 0, matches no branch, and the broadcast is ignored.
                int type = intent.getIntExtra("type", 0);
                if ( type == 100 ) {
                    refreshUserInfo(MineFragment.this);
                } else if ( type == 200 ) {
                    // 加载用户信息详情，更新头像
                    UserBean userBean = JsonUtils.parseObject(UserPrefs.getInstance().getUserInfo(), UserBean.class);
                    if ( userBean != null ) {
                        try {
                            // context here is the onReceive parameter, which shadows the
                            // fragment's field. This load does not check avatarLoaded, so the
                            // avatar is fetched again from the stored URL.
                            Glide.with(context).load(userBean.getAvatar()).into(iconView);
                            avatarLoaded = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ( type == 300 ) {
                    // A missing num defaults to 0, which hides the badge.
                    int num = intent.getIntExtra("num", 0);
                    updateMessageBadge(MineFragment.this, num);
                }
            }
        }, filter);
    }

    @Override
    public void onDestroyView() {
        if ( userInfoReceiver != null ) {
            // LocalBroadcastManager.getInstance resolves to the application context, so the
            // attached activity stored in context reaches the same manager that registration used.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        context = activity;
        // The cast throws ClassCastException if the host is not a MainActivity. The loaders and
        // several menus depend on mainActivity.
        mainActivity = (MainActivity)activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {// 初始化视图

        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // bindViews has to run first, because every listener below dereferences a menu field that
        // it fills.
        bindViews(view);

        // This replaces the listener bindViews set on skillsMenu to this fragment, so skill clicks
        // open SkillManageActivity here and never reach onClick.
        skillsMenu.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, SkillManageActivity.class);
                context.startActivity(it);
            }
        });

        walletMenu.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletInfoLoader loader = new WalletInfoLoader(mainActivity);
                // Posting the loader as a sticky event before loading starts means subscribers
                // that register afterwards still receive it.
                EventBus.getDefault().postSticky(loader);
                loader.loadWalletInfo();
            }
        });

        pointMenu.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignInInfo signInInfo = new SignInInfo(mainActivity);
                // Unlike the wallet and feedback menus, nothing is posted to EventBus here. A
                // fresh SignInInfo just refreshes.
                signInInfo.refresh();
            }
        });

        authVerifyMenu.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, AuthStatusActivity.class);
                context.startActivity(it);
            }
        });

        orderLearnMenu.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, LearnActivity.class);
                context.startActivity(it);
            }
        });

        cardManageMenu.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, CardManageActivity.class);
                context.startActivity(it);
            }
        });

        addressManageMenu.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, AddressManageActivity.class);
                context.startActivity(it);
            }
        });

        feedbackMenu.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackCateLoader loader = new FeedbackCateLoader(mainActivity);
                EventBus.getDefault().postSticky(loader);
                loader.loadCategories();
            }
        });

        // The badge starts hidden until a type 300 broadcast supplies a count.
        setMessageBadge(0);

        return view;
    }

    @Override
    public void onSupportVisible() {

        super.onSupportVisible();
        // Refetches on every visit, without the loading overlay.
        fetchUserInfo(false);
    }

    /**
     * Reads the cached user JSON, not the network. If parsing yields null, nothing on screen
     * changes. Any exception is printed and swallowed, so a partial update can remain.
     */
    public final void updateUserViews() {

        try {
            UserBean userBean = JsonUtils.parseObject(UserPrefs.getInstance().getUserInfo(), UserBean.class);
            if ( userBean != null ) {
                nickView.setText(userBean.getName());
                // Concatenating onto the empty string turns the count into the String that
                // setValue receives.
                skillsMenu.setValue("" + userBean.getSkillCount());
                if ( ! avatarLoaded ) {
                    Glide.with(context).load(userBean.getAvatar()).into(iconView);
                    avatarLoaded = true;
                }

                // 显示用户标签
                ColorHelper.getInstance().applyLabelColor(userLabelView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 hides the badge with INVISIBLE, which keeps its layout space. Any other value shows it,
     * with the text capped: 7 shows "7", 150 shows "99+". A negative count is shown as its digits,
     * e.g. -2 shows "-2".
     */
    public final void setMessageBadge(int num) {

        if (num == 0) {
            msgNumView.setVisibility(View.INVISIBLE);
        } else {
            msgNumView.setVisibility(View.VISIBLE);
            String text = String.valueOf(num);
            if ( num > 99 ) {
                text = "99+";
            }
            msgNumView.setText(text);
        }
    }

    public final void bindViews(View view) {

        mainActivity = (MainActivity)(getActivity());
        // Repeats what onAttach stored, taken from getActivity and getContext. Only skillsMenu,
        // bellIcon, iconView, settingIcon and userLabelView get this fragment as their listener;
        // the other menus are wired in onCreateView.
        context = getContext();

        bellIcon = view.findViewById(R.id.ImageView_bell);
        msgNumView = view.findViewById(R.id.TextView_msg_num);
        iconView = view.findViewById(R.id.RoundImageView_icon);
        nickView = view.findViewById(R.id.TextView_nick);
        userLabelView = view.findViewById(R.id.TextView_userLabel);
        settingIcon = view.findViewById(R.id.ImageView_setting);

        skillsMenu = view.findViewById(R.id.RippleMenuView_skills);
        walletMenu = view.findViewById(R.id.RippleMenuView_wallet);
        pointMenu = view.findViewById(R.id.RippleMenuView_point);
        authVerifyMenu = view.findViewById(R.id.RippleMenuView_auth_verify);
        orderLearnMenu = view.findViewById(R.id.RippleMenuView_order_learn);
        cardManageMenu = view.findViewById(R.id.RippleMenuView_card_manage);
        addressManageMenu = view.findViewById(R.id.RippleMenuView_address_manage);
        feedbackMenu = view.findViewById(R.id.RippleMenuView_feedbacke);

        skillsMenu.setOnClickListener(this);
        bellIcon.setOnClickListener(this);
        iconView.setOnClickListener(this);
        settingIcon.setOnClickListener(this);

        userLabelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The avatar and the settings icon share one case, so both open SettingActivity. An id
        // with no case, skillsMenu included, does nothing.
        switch (view.getId()) {
            case R.id.ImageView_bell: {
                Intent it = new Intent(context, MsgActivity.class);
                mainActivity.startActivity(it);
                break;
            }
            case R.id.RoundImageView_icon:
            case R.id.ImageView_setting: {
                Intent it = new Intent(context, SettingActivity.class);
                mainActivity.startActivity(it);
                break;
            }
            case R.id.TextView_userLabel: {
                UserLabelDialog dialog = new UserLabelDialog(context);
                dialog.show();
                break;
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * animation only decides whether showLoading is called. onFinished calls dismissLoading either
     * way.
     */
    public void fetchUserInfo(boolean animation) {
        if ( animation ) {
            mainActivity.showLoading();
        }

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/register/getUser");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback <String> () {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Any result other than 1 is dropped without a retry and leaves infoFetched
                    // false. Malformed JSON lands in the catch the same way.
                    if (json.getInt("result")== 1) {

                        JSONObject data = json.getJSONObject("data");
                        // The data object is stored before it is parsed. The lines below re-read
                        // it from UserPrefs, so the bean matches exactly what was saved.
                        UserPrefs.getInstance().setUserInfo(data.toString());

                        // 根据用户的认证状态保存到本地
                        UserBean userBean = JsonUtils.parseObject(UserPrefs.getInstance().getUserInfo(), UserBean.class);
                        // The flag is only ever set to true here; any other auth value leaves the
                        // stored flag as it was. If parsing returns null, the NullPointerException
                        // is caught and infoFetched stays false.
                        if ( userBean.getAuth() == 10020003L ) {
                            UserPrefs.getInstance().setDriverAuthed(true);
                        }

                        // 保存用户在线状态
                        AppConfigPrefs.getInstance().setNewOrderTip(userBean.isOnline());

                        // 已经拉取到用户详情
                        infoFetched = true;

                        // 发送消息更新UI
                        broadcastUserInfoUpdate(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Requests again silently, after a pause and while the page shows, until a fetch
                // has succeeded. After the first success, errors are dropped.
                if (! infoFetched) {
                    // 未拉取到数据，稍后重新调用
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Visibility is checked when the Runnable runs, not when it is
                            // scheduled, so a page hidden in the meantime skips the retry. Each
                            // retry that fails schedules another, so retries chain until one
                            // succeeds or the page is hidden.
                            if (isSupportVisible()) {
                                fetchUserInfo(false);
                            }
                        }
                    }, 3000);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                mainActivity.dismissLoading();
            }
        });
    }

    /**
     * Static, so other code can trigger a refresh without a fragment reference. It does nothing
     * while MainActivity.getInstance() is null. false sends type 100 (text views), true sends type
     * 200 (avatar reload). A fragment receives it only between onActivityCreated and
     * onDestroyView.
     */
    public static void broadcastUserInfoUpdate(boolean animation) {

        if ( MainActivity.getInstance() == null ) return;

        // 发送消息异步更新UI
        Intent intent = new Intent("android.intent.action.updateMyInfo");
        if ( ! animation ) {
            intent.putExtra("type", 100);
        } else {
            intent.putExtra("type", 200);
        }

        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    /**
     * Sets the badge directly, bypassing the broadcast, so the fragment's views must already be
     * bound.
     */
    public static void updateMessageBadge(MineFragment fragment, int count) {

        fragment.setMessageBadge(count);
    }

    /**
     * Uses the same guard and action as broadcastUserInfoUpdate, with type 300 and the count in
     * num. For example, num 120 ends as a "99+" badge.
     */
    public static void broadcastMsgCount(int num) {
        if ( MainActivity.getInstance() == null ) return;

        // 发送消息异步更新UI
        Intent intent = new Intent("android.intent.action.updateMyInfo");
        intent.putExtra("type", 300);
        intent.putExtra("num", num);

        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }

    /**
     * The receiver's type 100 branch routes through this.
     */
    public static void refreshUserInfo(MineFragment fragment) {

        fragment.updateUserViews();
    }
}
