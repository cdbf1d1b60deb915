/*
 * Drives the Me tab and the screens it opens under Robolectric, against a stub HTTP server whose
 * store tables and state each test seeds beforehand and reads back afterwards. The inherited
 * helpers (main, row, waitFor, nextStarted, startNext, lastToast, idle) start activities, read
 * store rows and poll until a condition holds. The helpers here build on them: mine waits until
 * the tab shows the server's name, started takes the next started intent, toastAfter clears
 * earlier toasts before acting, smsCode reads the code kept in server state, and wechatAnswers
 * feeds a WeChat auth response to the entry activity. Most tests assert on both the screen and the
 * store, so they catch changes on either side.
 */
package com.galvatix.xiaozhuanmx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.BindPhoneActivity;
import com.galvatix.xiaozhuanmx.activity.BindWechatActivity;
import com.galvatix.xiaozhuanmx.activity.BrowserActivity;
import com.galvatix.xiaozhuanmx.activity.CardManageActivity;
import com.galvatix.xiaozhuanmx.activity.ChangePhoneActivity;
import com.galvatix.xiaozhuanmx.activity.ErrReportActivity;
import com.galvatix.xiaozhuanmx.activity.FeedbackActivity;
import com.galvatix.xiaozhuanmx.activity.LearnActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.MsgActivity;
import com.galvatix.xiaozhuanmx.activity.SettingActivity;
import com.galvatix.xiaozhuanmx.activity.SkillManageActivity;
import com.galvatix.xiaozhuanmx.activity.SuggestActivity;
import com.galvatix.xiaozhuanmx.activity.address.AddressManageActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthStatusActivity;
import com.galvatix.xiaozhuanmx.activity.login.LoginActivity;
import com.galvatix.xiaozhuanmx.application.SophixStubApplication;
import com.galvatix.xiaozhuanmx.dialog.LoadingDialog;
import com.galvatix.xiaozhuanmx.fragment.MineFragment;
import com.galvatix.xiaozhuanmx.widget.RippleMenuView;
import com.galvatix.xiaozhuanmx.wxapi.WXEntryActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.base.StorageUtils;
import app.prefs.UserPrefs;
import app.ui.dialog.EditNickDialog;
import app.ui.dialog.UserLabelDialog;
import app.ui.dialog.ViewAnswerDialog;
import lib.crop.core.ui.ImageCropper;
import xzserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Me tab, FAQ and suggestions, settings and profile, phone, WeChat, log out, updates, crash report. */
public class MeTest extends AppTest {

    /** MainActivity of the user on the Me tab, once the tab has shown the server's user. */
    static MineFragment mine(int uid) {
        // The user fetch is asynchronous, so the helper waits for the nick text to match the store
        // before returning. Callers then read prefs and fields that the fetch has already filled.
        MainActivity main = main(uid);
        main.showTab(MainActivity.TAB_MINE);
        MineFragment mine = (MineFragment) main.fragments[MainActivity.TAB_MINE];
        // The name is read from the store before the wait, so the lambda compares against the
        // server's value at call time.
        String name = row("users", uid).getString("name");
        waitFor(() -> name.equals(mine.nickView.getText().toString()));
        return mine;
    }

    static void click(RippleMenuView menu) {
        // The click goes to the inner rippleLayout, the same view the menu table in the first test
        // clicks for its entries.
        menu.rippleLayout.performClick();
    }

    static String started() {
        // Returns null when no intent is queued; otherwise it returns the class name of the
        // started component. Each call consumes one intent, so consecutive checks each see only
        // their own start.
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void meTabShowsServerUserAndOpensMenus() throws Exception {
        // The name is seeded before mine(2), so mine waits for this name and the prefs assertion
        // shows the fetched user was saved.
        row("users", 2).put("name", "跑腿王");
        MineFragment mine = mine(2);
        assertEquals("跑腿王", UserPrefs.getInstance().getUser().getName());
        assertTrue(UserPrefs.getInstance().isDriverAuthed());

        // Each pair holds the view to click and the activity class it must start; the loop checks
        // them in order, one started intent per click.
        Object[][] menus = {{mine.settingIcon, SettingActivity.class}, {mine.iconView, SettingActivity.class},
                {mine.bellIcon, MsgActivity.class}, {mine.skillsMenu.rippleLayout, SkillManageActivity.class},
                {mine.authVerifyMenu.rippleLayout, AuthStatusActivity.class}, {mine.orderLearnMenu.rippleLayout, LearnActivity.class},
                {mine.cardManageMenu.rippleLayout, CardManageActivity.class},
                {mine.addressManageMenu.rippleLayout, AddressManageActivity.class}};
        for (Object[] menu : menus) {
            ((View) menu[0]).performClick();
            assertEquals(((Class<?>) menu[1]).getName(), started());
        }
        // The user label dials the service number.
        mine.userLabelView.performClick();
        UserLabelDialog label = (UserLabelDialog) ShadowDialog.getLatestDialog();
        label.findViewById(R.id.TextView_auth).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // Wallet and points start their loaders: the request is under way (their
        // screens are other areas' jobs).
        for (RippleMenuView menu : new RippleMenuView[]{mine.walletMenu, mine.pointMenu}) {
            // Each loader shows a LoadingDialog while its request runs; the wait for it to close
            // ensures the next iteration's latest dialog is a new one.
            click(menu);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialog && loading.isShowing());
            waitFor(() -> !loading.isShowing());
        }

        // Offline before a fetch has worked (the server drops the connection), the tab asks again
        // after a pause while it shows, and not once it is hidden.
        AtomicInteger asked = new AtomicInteger();
        // route returns the handler it replaces; the finally block puts it back so later tests
        // fetch users normally.
        StubServer.Handler getUser = server.route("api/register/getUser", r -> {
            asked.incrementAndGet();
            return new StubServer.Raw("application/json", null);
        });
        try {
            // Clearing infoFetched makes this fetch count as one that has not yet worked, which is
            // the case that retries.
            mine.infoFetched = false;
            mine.fetchUserInfo(false);
            waitFor(() -> asked.get() > 0);
            // About one second of real time (50 × 20 ms) with the main looper idled but its clock
            // not advanced, so the first failure arrives and no delayed retry fires yet; first ≤ 2
            // tolerates one extra request.
            for (int i = 0; i < 50; i++) {
                idle();
                Thread.sleep(20);
            }
            int first = asked.get();
            assertTrue(first <= 2);
            // Advancing the paused looper clock by 3 s runs the delayed retry, so the count must
            // rise above first.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            waitFor(() -> asked.get() > first);
            ((MainActivity) mine.getActivity()).showTab(MainActivity.TAB_HOME);
            // The short sleep lets a request already in flight finish before the count is taken as
            // the hidden baseline.
            Thread.sleep(200);
            int hidden = asked.get();
            // The clock now moves 4 s, more than the 3 s that produced a retry above, so an equal
            // count means no retry ran while the tab was hidden.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Thread.sleep(300);
            idle();
            assertEquals(hidden, asked.get());
        } finally {
            server.route("api/register/getUser", getUser);
        }
    }

    @Test
    public void faqAnswersAndSuggestionReachStore() throws Exception {
        MineFragment mine = mine(1);
        click(mine.feedbackMenu);
        waitFor(() -> FeedbackActivity.class.getName().equals(started()));
        start(FeedbackActivity.class);
        // Turned with the phone, the screen lists the same.
        FeedbackActivity faq = turned(started);
        // The two categories come from the seeded store.
        assertEquals(2, faq.cateListView.getAdapter().getCount());

        // Item clicks go through performItemClick with no item view; only the position matters
        // here.
        faq.cateListView.performItemClick(null, 0, 0);
        waitFor(() -> faq.questionListView.getVisibility() == View.VISIBLE);
        assertEquals(2, faq.questionList.size());
        faq.questionListView.performItemClick(null, 1, 1);
        ViewAnswerDialog answer = (ViewAnswerDialog) ShadowDialog.getLatestDialog();
        assertEquals("在订单详情中点击取消订单。", answer.tvAnswer.getText().toString());

        faq.suggestText.performClick();
        SuggestActivity suggest = (SuggestActivity) startNext();
        suggest.postView.performClick();
        assertEquals("请输入建议", lastToast());
        // A rejected empty suggestion sends nothing, so the feedbacks table stays empty.
        assertEquals(0, server.store.table("feedbacks").size());

        // A zeroed char array of length 601 with every '\0' replaced gives 601 copies of one
        // character, which is long enough to trigger the length toast.
        suggest.contentEdit.setText(new String(new char[601]).replace('\0', '长'));
        suggest.postView.performClick();
        assertEquals("建议过长", lastToast());
        suggest.contentEdit.setText("希望增加夜间跑腿");
        suggest.contactEdit.setText("13800000001");
        suggest.postView.performClick();
        // The stored row carries the text as des and the logged-in user's id as uid.
        waitFor(() -> server.store.table("feedbacks").size() == 1);
        assertEquals("希望增加夜间跑腿", server.store.table("feedbacks").getJSONObject(0).getString("des"));
        assertEquals(1, server.store.table("feedbacks").getJSONObject(0).getIntValue("uid"));
    }

    @Test
    public void nickChangeReachesStoreAndShows() throws Exception {
        MineFragment mine = mine(1);
        mine.settingIcon.performClick();
        SettingActivity setting = (SettingActivity) startNext();
        click(setting.nickMenu);
        EditNickDialog dialog = (EditNickDialog) ShadowDialog.getLatestDialog();
        // The dialog is first dismissed with its close button; the licence menu then opens the
        // browser, and the nick dialog is opened again fresh.
        dialog.ivClose.performClick();
        click(setting.licenseMenu);
        assertEquals(BrowserActivity.class.getName(), started());
        click(setting.nickMenu);
        dialog = (EditNickDialog) ShadowDialog.getLatestDialog();
        dialog.etNick.setText("");
        dialog.tvOk.performClick();
        assertEquals("输入不能为空", lastToast());
        // This nick has 11 characters, one over the 10 the toast names.
        dialog.etNick.setText("一二三四五六七八九十一");
        dialog.tvOk.performClick();
        assertEquals("昵称只能在10个字符以内", lastToast());

        dialog.etNick.setText("新昵称");
        dialog.tvOk.performClick();
        // Saving is asynchronous, so the test waits on the menu's value; by then the store row is
        // updated and the dialog has closed.
        waitFor(() -> "新昵称".equals(setting.nickMenu.valueView.getText().toString()));
        assertEquals("新昵称", row("users", 1).getString("name"));
        assertFalse(dialog.isShowing());
    }

    /** Waits for the toast after the action; toasts of earlier steps don't count. */
    static void toastAfter(Runnable action, String toast) {
        // Resetting first matters when a step repeats a toast: the phone test expects the same
        // wrong-code toast twice, and an old one would end the wait at once.
        ShadowToast.reset();
        action.run();
        waitFor(() -> toast.equals(lastToast()));
    }

    /** The SMS code that the server made for the phone. */
    static String smsCode(String tel) {
        // The server keeps each code in state under "sms:" plus the number, and it appears only
        // once the code request has been handled.
        waitFor(() -> server.store.state().getString("sms:" + tel) != null);
        return server.store.state().getString("sms:" + tel);
    }

    @Test
    public void phoneBindThenChangeWithServerCode() throws Exception {
        // With no tel, the menu shows the unbound text and opens the bind screen instead of the
        // change screen.
        row("users", 1).remove("tel");
        mine(1).settingIcon.performClick();
        SettingActivity setting = (SettingActivity) startNext();
        assertEquals("未绑定", setting.bindPhoneMenu.valueView.getText().toString());
        click(setting.bindPhoneMenu);
        BindPhoneActivity bind = (BindPhoneActivity) startNext();
        bind.phoneEdit.setText("13912345678");
        bind.getCodeView.performClick();
        String code = smsCode("13912345678");
        // Prefixing "x" makes a code that cannot match, so the server rejects it.
        bind.codeEdit.setText("x" + code);
        toastAfter(bind.loginButton::performClick, "验证码错误");
        bind.codeEdit.setText(code);
        toastAfter(bind.loginButton::performClick, "绑定成功");
        assertEquals("13912345678", row("users", 1).getString("tel"));
        // After binding, the app goes to MainActivity. The same settings screen then routes the
        // phone menu to ChangePhoneActivity.
        assertEquals(MainActivity.class.getName(), started());
        click(setting.bindPhoneMenu);
        assertEquals(ChangePhoneActivity.class.getName(), started());

        // A fresh settings screen shows the bound number masked: the first 3 and last 4 digits are
        // kept, giving 139****5678.
        setting = start(SettingActivity.class);
        assertEquals("139****5678", setting.bindPhoneMenu.valueView.getText().toString());
        click(setting.bindPhoneMenu);
        ChangePhoneActivity change = (ChangePhoneActivity) startNext();
        // The old-number step accepts only the number currently bound, so a different one is
        // refused before the new-number layout shows.
        change.oldPhoneEdit.setText("13800000001");
        toastAfter(change.nextView::performClick, "手机号错误");
        change.oldPhoneEdit.setText("13912345678");
        change.nextView.performClick();
        assertEquals(View.VISIBLE, change.layoutUpdate.getVisibility());
        change.phoneEdit.setText("13912345678");
        toastAfter(change.getCodeView::performClick, "新手机号和当前手机号相同");
        change.phoneEdit.setText("13987654321");
        change.getCodeView.performClick();
        code = smsCode("13987654321");
        change.codeEdit.setText("x" + code);
        toastAfter(change.updateView::performClick, "验证码错误");
        change.codeEdit.setText(code);
        change.updateView.performClick();
        // The screen finishes once the change succeeds; by then both the store and prefs hold the
        // new number.
        waitFor(change::isFinishing);
        assertEquals("13987654321", row("users", 1).getString("tel"));
        assertEquals("13987654321", UserPrefs.getInstance().getUser().getTel());
    }

    /** Acts as the WeChat app answering the app's SendAuth request with a code. */
    static void wechatAnswers(String transaction, String code) {
        // A fresh entry activity receives the response through a direct onResp call. The
        // transaction string, "bind" or "login" in these tests, picks the flow that handles the
        // code.
        WXEntryActivity entry = start(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.transaction = transaction;
        entry.onResp(resp);
    }

    @Test
    public void wechatBindThenLogin() throws Exception {
        mine(1).settingIcon.performClick();
        SettingActivity setting = (SettingActivity) startNext();
        assertEquals("未绑定", setting.bindWechatMenu.valueView.getText().toString());
        click(setting.bindWechatMenu);
        BindWechatActivity bind = (BindWechatActivity) startNext();
        // No WeChat app here: nothing is sent; the test answers as the app would.
        bind.bindText.performClick();
        assertEquals("您还未安装微信客户端", lastToast());
        // A failed response (ERR_COMM) only finishes the entry activity.
        WXEntryActivity failed = start(WXEntryActivity.class);
        SendAuth.Resp error = new SendAuth.Resp();
        error.errCode = BaseResp.ErrCode.ERR_COMM;
        error.transaction = "bind";
        failed.onResp(error);
        assertTrue(failed.isFinishing());
        wechatAnswers("bind", "wx-code-1");
        waitFor(() -> "当前状态：已绑定".equals(bind.statusText.getText().toString()));
        // The openid the server saved for the user must match the one kept in prefs.
        String openid = row("users", 1).getString("appOpenid");
        assertEquals(openid, UserPrefs.getInstance().getWxOpenId());

        // Clearing prefs logs out locally. The same code then logs in as user 1, because the
        // server ties it to the openid bound above.
        UserPrefs.getInstance().clear();
        start(LoginActivity.class);
        wechatAnswers("login", "wx-code-1");
        waitFor(() -> UserPrefs.getInstance().isLoggedIn());
        assertEquals("1", UserPrefs.getInstance().getUserId());
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void wechatNewUserMustBindPhone() throws Exception {
        start(LoginActivity.class);
        // This code maps to no bound user. The server creates one for its openid, and prefs keep
        // that user's id while the session stays logged out until a phone is bound.
        wechatAnswers("login", "wx-code-2");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        JSONObject user = server.store.find("users", "appOpenid", UserPrefs.getInstance().getWxOpenId());
        assertEquals(user.getString("id"), UserPrefs.getInstance().getUserId());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
        HomeTest.confirm();
        assertEquals(BindPhoneActivity.class.getName(), started());
    }

    @Test
    public void logoutClearsPrefsAndRelaunchesAtLogin() throws Exception {
        mine(1).settingIcon.performClick();
        // The test waits for IM login first, so the later check proves logout also logged IM out.
        waitFor(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
        SettingActivity setting = (SettingActivity) startNext();
        setting.logoutButton.performClick();
        HomeTest.confirm();
        waitFor(() -> !UserPrefs.getInstance().isLoggedIn());
        waitFor(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT);
        assertTrue(UserPrefs.getInstance().getUserInfo() == null || UserPrefs.getInstance().getUserInfo().isEmpty());
        assertFalse(row("users", 1).getBooleanValue("isOnline"));
        // Advancing the clock by one second lets the delayed relaunch intent be posted.
        // launchSplash follows the splash screen to the activity it opens next.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent relaunch = nextStarted();
        assertEquals(LoginActivity.class.getName(), StartTest.launchSplash(relaunch).getComponent().getClassName());
    }

    @Test
    public void updateCheckShowsNewerVersionOnly() throws Exception {
        // The same version, which has a hot fix: the main screen's start queries the patch (the
        // stand-in loads none), and no dialog shows.
        server.store.find("versions", "versionName", "1.0").put("hasHotFix", true);
        // Resetting the patch query time to 0 lets the wait below detect a fresh query made by
        // this main screen.
        SophixStubApplication.lastQueryTime = 0;
        main(1);
        waitFor(() -> SophixStubApplication.lastQueryTime > 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || shown.findViewById(R.id.Button_update) == null);

        // A row with a higher versionCode (2) is added, so the next main screen start shows the
        // update dialog titled with its versionName.
        JSONObject v2 = new JSONObject();
        v2.put("versionName", "1.1");
        v2.put("versionCode", 2);
        v2.put("content", "修复若干问题");
        v2.put("force", false);
        server.store.table("versions").add(v2);
        main(1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.Button_update) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本更新提示-1.1", ((TextView) update.findViewById(R.id.TextView_title)).getText().toString());
        update.findViewById(R.id.Button_update).performClick();
        // Clicking update downloads the package and then starts an ACTION_VIEW intent; the file
        // left in the download dir must be non-empty.
        waitFor(() -> { Intent i = nextStarted(); return i != null && Intent.ACTION_VIEW.equals(i.getAction()); });
        assertTrue(new File(StorageUtils.getDownloadDir(), "update.apk").length() > 0);
    }

    @Test
    public void uncaughtErrorOpensReport() throws Exception {
        // The exception escapes on a background thread and reaches the app's default uncaught
        // handler. join returns only after that handler has run, so the report activity is already
        // queued.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("订单数据异常");
        });
        thread.start();
        thread.join();
        ErrReportActivity report = (ErrReportActivity) startNext();
        assertTrue(report.errorText.getText().toString().contains("IllegalStateException: 订单数据异常"));
        report.viewButton.performClick();
        assertEquals(View.VISIBLE, report.errLayout.getVisibility());
    }

    static AdapterView<?> adapterViewIn(View view) {
        // Depth-first search returning the first AdapterView in child order, or null when there is
        // none. Here it finds the list inside a dialog.
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = adapterViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean clickText(View view, String text) {
        // A matching TextView returns its own performClick result. If that is false, the parent's
        // loop goes on to later siblings, so a listener-less match does not stop the search.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The model of the picture the view was last asked to load. */
    static String shownUrl(ImageView view) {
        // String.valueOf turns a missing tag into "null", so contains(url) stays false and the
        // wait keeps polling until a load is requested.
        return String.valueOf(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void avatarPickedCroppedUploadedAndShown() throws Exception {
        MineFragment mine = mine(1);
        mine.iconView.performClick();
        SettingActivity setting = (SettingActivity) startNext();
        setting.iconFrame.performClick();
        // The item at position 1 is the one that starts ACTION_GET_CONTENT.
        adapterViewIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The user picks a photo from the album.
        File photo = new File(setting.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 80×60 PNG written to the cache dir serves as the album photo whose file Uri is
            // handed back.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = Shadows.shadowOf(setting);
        // Delivering the picked Uri as the activity result makes the settings screen start the
        // crop request, which the next line takes.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropRequest = nextStarted();
        ImageCropper.CropActivity crop = start(ImageCropper.CropActivity.class, cropRequest);
        clickText(crop.getWindow().getDecorView(), "确定");
        // The cropper's own result intent is passed back to settings, which then uploads the
        // cropped image.
        shadow.receiveResult(cropRequest, Activity.RESULT_OK, Shadows.shadowOf(crop).getResultIntent());

        waitFor(() -> row("users", 1).getString("avatar").startsWith("https://img.site.example/"));
        JSONObject upload = server.store.table("uploads").getJSONObject(0);
        // The avatar URL is the image host prefix plus the key of the first upload row.
        String url = "https://img.site.example/" + upload.getString("key");
        assertEquals(url, row("users", 1).getString("avatar"));
        waitFor(() -> shownUrl(setting.iconImage).contains(url) && shownUrl(mine.iconView).contains(url));
    }
}
