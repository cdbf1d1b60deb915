/*
 * Drives the app's push receivers and services under Robolectric the way the vendor SDKs would.
 * Broadcast channels go through send, which idles the main looper afterwards; service channels go
 * through startService, which resolves the manifest's service for the action and runs one start
 * command. Each test then checks one of four things: what PushTokenPrefs keeps, what the server's
 * users row records as the bound push id and device, which activity was started, or which
 * broadcasts went out. Login, the server's rows, toasts and polling come from AppTest; waitFor is
 * used wherever a result depends on an upload answering.
 */
package com.galvatix.xiaozhuanmx;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.SplashActivity;
import com.galvatix.xiaozhuanmx.receiver.MainReceiver;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.BasePushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import app.prefs.PushTokenPrefs;
import app.prefs.UserPrefs;
import cn.jpush.android.service.PushService;
import xzserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Vendor push (tokens, clicks, upload retry, pushed messages) and MainReceiver. */
public class PushTest extends AppTest {

    /**
     * Intent actions the vendor SDKs deliver on. Setting one on an intent lets the manifest route
     * that intent to the app's receiver or service for the vendor. Both OPPO actions reach a
     * service that handles DataMessage.
     */
    static final String MI = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String MEIZU = "com.meizu.flyme.push.intent.MESSAGE";
    static final String VIVO = "com.vivo.pushclient.action.RECEIVE";
    static final String ALI = "com.alibaba.sdk.android.push.RECEIVE";
    static final String HMS = "com.huawei.push.action.MESSAGING_EVENT";
    static final String OPPO = "com.heytap.mcs.action.RECEIVE_MCS_MESSAGE";
    static final String OPPO_OLD = "com.coloros.mcs.action.RECEIVE_MCS_MESSAGE";
    /**
     * Action of the app's own MainReceiver broadcasts. mainBroadcasts counts these with type 300,
     * and the receiver test sends one with type 200 directly.
     */
    static final String MAIN = "com.galvatix.xiaozhuanmx.receiver.MainReceiver";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers a push as the vendor's service does: a broadcast to the receiver the manifest names. */
    static void send(String action, Intent extras) {
        // The implicit broadcast reaches whichever receiver the manifest registers for the action.
        // Idling afterwards runs the receiver before the caller asserts.
        app().sendBroadcast(extras.setAction(action));
        idle();
    }

    /** Starts the service the manifest names for the action, as the vendor's push service does. */
    static void startService(String action, Intent intent) throws Exception {
        // The package keeps resolution within this app. If the manifest has no service for the
        // action, resolveService gives null and the next line throws a NullPointerException.
        intent.setAction(action).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
        // Create followed by startCommand (flags 0, startId 1) keeps the system's order, so
        // onCreate runs before onStartCommand sees the intent.
        Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent)
                .create().startCommand(0, 1);
        idle();
    }

    static void waitForBinding(int uid, String regId, String device) {
        // The id appears on the user only after the app's upload has answered, so this polls; the
        // device is read once the id has landed.
        waitFor(() -> regId.equals(row("users", uid).getString("pushRegId")));
        assertEquals(device, row("users", uid).getString("pushDevice"));
    }

    static MiPushCommandMessage miRegister(String regId, long resultCode) {
        // Builds the register result as the Xiaomi SDK hands it over. A null regId gives a null
        // argument list, as a failed register does; these tests treat result code 0 as success.
        return new MiPushCommandMessage("register", regId == null ? null : Collections.singletonList(regId), resultCode, "");
    }

    @Test
    public void vendorTokensAreStoredAndBoundToTheUser() throws Exception {
        // Logs in first, so each stored token is also uploaded and bound to user 1.
        loginAs(1);
        // The manufacturer is set before each token, and waitForBinding expects the bound device
        // to be named after it.
        ShadowBuild.setManufacturer("Xiaomi");
        send(MI, new Intent().putExtra(PushMessageReceiver.EXTRA_COMMAND, miRegister("mi-1", 0)));
        assertEquals("mi-1", PushTokenPrefs.getInstance().getXiaomiToken());
        waitForBinding(1, "mi-1", "xiaomi");

        ShadowBuild.setManufacturer("Meizu");
        send(MEIZU, new Intent().putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, new RegisterStatus("mz-1")));
        assertEquals("mz-1", PushTokenPrefs.getInstance().getMeizu());
        waitForBinding(1, "mz-1", "meizu");

        ShadowBuild.setManufacturer("vivo");
        send(VIVO, new Intent().putExtra(BasePushMessageReceiver.EXTRA_REG_ID, "vivo-1"));
        assertEquals("vivo-1", PushTokenPrefs.getInstance().getVivoToken());
        waitForBinding(1, "vivo-1", "vivo");

        ShadowBuild.setManufacturer("HUAWEI");
        // The Huawei token comes through the HMS messaging service, not a broadcast, so it goes
        // through startService.
        startService(HMS, new Intent().putExtra(HmsMessageService.EXTRA_TOKEN, "hw-1"));
        assertEquals("hw-1", PushTokenPrefs.getInstance().getHuaweiToken());
        waitForBinding(1, "hw-1", "huawei");
    }

    /** What is only stored: a vivo token on another phone, a Huawei token while logged out; a failed register stores nothing. */
    @Test
    public void tokensAreUploadedOnlyWhereTheCodeSays() throws Exception {
        // The phone reports Xiaomi and nobody is logged in. The vivo and Huawei tokens are still
        // stored. The failed Xiaomi register (code 22022, no id) leaves the Xiaomi token as the
        // empty string.
        ShadowBuild.setManufacturer("Xiaomi");
        send(VIVO, new Intent().putExtra(BasePushMessageReceiver.EXTRA_REG_ID, "vivo-1"));
        startService(HMS, new Intent().putExtra(HmsMessageService.EXTRA_TOKEN, "hw-1"));
        send(MI, new Intent().putExtra(PushMessageReceiver.EXTRA_COMMAND, miRegister(null, 22022)));
        assertEquals("vivo-1", PushTokenPrefs.getInstance().getVivoToken());
        assertEquals("hw-1", PushTokenPrefs.getInstance().getHuaweiToken());
        assertEquals("", PushTokenPrefs.getInstance().getXiaomiToken());

        // A token error from the Huawei service produces the toast below; the error text itself is
        // not shown to the user.
        startService(HMS, new Intent().putExtra(HmsMessageService.EXTRA_TOKEN_ERROR, "907122036"));
        assertEquals("获取华为TOKEN失败，请重启APP尝试", lastToast());

        // Had either of them been sent, it would be retried until this login and could land here.
        loginAs(1);
        send(MI, new Intent().putExtra(PushMessageReceiver.EXTRA_COMMAND, miRegister("mi-1", 0)));
        waitForBinding(1, "mi-1", "xiaomi");
    }

    /** A reply without data (a server fault) is retried; a refusal would only show its message. */
    @Test
    public void aFailedUploadIsRetriedUntilItLands() {
        loginAs(2);
        AtomicInteger calls = new AtomicInteger();
        StubServer.Handler[] bind = new StubServer.Handler[1];
        // bind[0] keeps the handler that route hands back. The wrapper's first two calls throw,
        // which the app receives as a reply without data; the third call is passed on to that
        // handler, and the finally block puts it back.
        bind[0] = server.route("api/register/bindPush", r -> {
            if (calls.incrementAndGet() <= 2) throw new IllegalStateException("数据库不可用");
            return bind[0].handle(r);
        });
        try {
            send(MEIZU, new Intent().putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, new RegisterStatus("mz-2")));
            // No manufacturer is set in this test, so the bound device is expected to be empty.
            waitForBinding(2, "mz-2", "");
            // Three calls are two failures and then the one that lands; another upload after
            // success would raise the count.
            assertEquals(3, calls.get());
        } finally {
            server.route("api/register/bindPush", bind[0]);
        }
    }

    /**
     * Takes the next started activity and checks it is the splash with the given type (0 when the
     * extra is absent). It also checks FLAG_ACTIVITY_NEW_TASK, which a start from a receiver's
     * context needs. The intent is returned so the caller can replay it.
     */
    static Intent assertSplash(int type) {
        Intent next = nextStarted();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getIntExtra("type", 0));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return next;
    }

    @Test
    public void clicksOpenTheSplashByTheirText() {
        // While the main screen runs, each tapped push lands on its own tab.
        MainActivity main = main(1);
        // A Xiaomi click titled 新订单 opens the splash with type 1. launchSplash replays it, and
        // onNewIntent hands the result to the running main screen, which switches to the publish
        // tab.
        send(MI, new Intent().putExtra(PushMessageReceiver.EXTRA_EVENT, PushMessageReceiver.EVENT_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("1", "新订单", "有人委托你代取快递", "")));
        main.onNewIntent(StartTest.launchSplash(assertSplash(1)));
        assertEquals(MainActivity.TAB_PUBLISH, main.currentTab);
        send(MEIZU, new Intent().putExtra(MzPushMessageReceiver.EXTRA_EVENT, MzPushMessageReceiver.EVENT_CLICKED)
                .putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, new MzPushMessage("小赚", "附近有新订单")));
        main.onNewIntent(StartTest.launchSplash(assertSplash(2)));
        assertEquals(MainActivity.TAB_GRAB, main.currentTab);
        // A vivo notification with 系统维护通知 opens the splash with type 0, and the Alibaba click with
        // 您的委托已被接单 below opens it with type 1.
        send(VIVO, new Intent().putExtra(BasePushMessageReceiver.EXTRA_MESSAGE, new UPSNotificationMessage("小赚", "系统维护通知", "")));
        assertSplash(0);
        send(ALI, new Intent().putExtra(MessageReceiver.EXTRA_EVENT, MessageReceiver.EVENT_CLICKED_WITH_NO_ACTION)
                .putExtra(MessageReceiver.EXTRA_TITLE, "小赚").putExtra(MessageReceiver.EXTRA_SUMMARY, "您的委托已被接单"));
        assertSplash(1);
        send(ALI, new Intent().putExtra(MessageReceiver.EXTRA_EVENT, MessageReceiver.EVENT_OPENED)
                .putExtra(MessageReceiver.EXTRA_SUMMARY, "您的委托已被接单"));
        // The opened event, unlike the clicked-with-no-action event above with the same summary,
        // starts no activity.
        assertNull(nextStarted());
    }

    static long mainBroadcasts() {
        // Counts every broadcast sent so far with the MainReceiver action and type 300. The shadow
        // keeps the whole history, so the test compares running totals.
        return Shadows.shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> MAIN.equals(i.getAction()) && i.getIntExtra("type", 0) == 300).count();
    }

    /** A pushed message asks the main screen to refresh its badges; the keep-alive receiver starts JPush. */
    @Test
    public void pushedMessagesAskTheMainScreenToRefresh() throws Exception {
        // Each of the five arrivals below, over five channels, sends one refresh request, giving a
        // total of 5.
        send(MI, new Intent().putExtra(PushMessageReceiver.EXTRA_EVENT, PushMessageReceiver.EVENT_ARRIVED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("1", "小赚", "新消息", "")));
        send(MEIZU, new Intent().putExtra(MzPushMessageReceiver.EXTRA_EVENT, MzPushMessageReceiver.EVENT_ARRIVED)
                .putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, new MzPushMessage("小赚", "新消息")));
        startService(HMS, new Intent().putExtra(HmsMessageService.EXTRA_MESSAGE, new RemoteMessage("1", "{}")));
        startService(OPPO, new Intent().putExtra(DataMessageCallbackService.EXTRA_MESSAGE, new DataMessage("小赚", "新消息")));
        startService(OPPO_OLD, new Intent().putExtra(DataMessageCallbackService.EXTRA_MESSAGE, new DataMessage("小赚", "新消息")));
        assertEquals(5, mainBroadcasts());
        // A pass-through message is only logged.
        send(MI, new Intent().putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("2", "", "", "{}")));
        assertEquals(5, mainBroadcasts());

        // LiveReceiver is addressed by class name, so no action is needed. Its checked effect is
        // that JPush's PushService is the next started service.
        Intent live = new Intent().setClassName(app(), "com.galvatix.xiaozhuanmx.receiver.LiveReceiver");
        app().sendBroadcast(live);
        idle();
        assertEquals(PushService.class.getName(), Shadows.shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void mainReceiverRefreshesBadgesToastsAndOffersRestart() {
        // A message that came before the login: the IM sync does not announce it, only a refresh shows it.
        JSONObject msg = new JSONObject();
        // Seeds the IM store directly. The conversation points at the message by the id the store
        // assigned on insert, and unread is 1 for the first load.
        msg.put("from", 2);
        msg.put("to", 1);
        msg.put("elemType", "text");
        msg.put("text", "在吗");
        msg.put("time", System.currentTimeMillis());
        server.store.insert("imMessages", msg);
        JSONObject conv = new JSONObject();
        conv.put("owner", 1);
        conv.put("peer", 2);
        conv.put("unread", 1);
        conv.put("lastMsgId", msg.getIntValue("id"));
        conv.put("time", msg.getLongValue("time"));
        server.store.insert("imConversations", conv);

        MainActivity main = main(1);
        // The main screen must be polling and the IM SDK logged in before the restart broadcast
        // can query unread counts.
        waitFor(() -> main.polling && V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
        // The IM calls answer in order: once this one has, the start's own refresh is over.
        boolean[] settled = new boolean[1];
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                settled[0] = true;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        waitFor(() -> settled[0]);
        // The count is raised under the store's lock. Because the start's own refresh has already
        // settled, a badge reading 2 can only come from the refresh the restart broadcast
        // triggers.
        synchronized (server.store) {
            conv.put("unread", 2);
        }
        MainReceiver.sendRestartBroadcast(main);
        waitFor(() -> "2".contentEquals(main.messageBadge.getText()));
        assertEquals(View.VISIBLE, main.messageBadge.getVisibility());

        main.sendBroadcast(new Intent(MAIN).putExtra("type", 200));
        idle();
        assertEquals("已自动修复bug", lastToast());

        // The update broadcast leads to the restart dialog. Its positive button kills the process,
        // which ShadowProcess records instead of ending the test run.
        MainReceiver.sendUpdateBroadcast(main);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("由于出现紧急bug，本软件已自动更新修复，是否立即重启使程序生效？",
                Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
