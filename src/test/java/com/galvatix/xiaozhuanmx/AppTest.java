package com.galvatix.xiaozhuanmx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.fragment.PublishOrderFragment;

import com.tencent.imsdk.v2.V2TIMManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.prefs.UserPrefs;
import xzserver.Store;
import xzserver.StubServer;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: the stand-in backend runs at the address of the "xz.server" setting
 * (the app's UrlConfig reads the same setting), and its store starts from data.json in each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    public static StubServer server;
    /** The screens this test started, ended after it as the system would end them. */
    public static final List<ActivityController<?>> started = new ArrayList<>();
    /** Two photo urls for an order's or a skill's row. */
    public static final List<String> PHOTOS = Arrays.asList("https://img.site.example/a.jpg", "https://img.site.example/b.jpg");

    @Before
    public void startServer() throws Exception {
        synchronized (AppTest.class) {
            if (server == null) {
                String url = System.getProperty("xz.server", "http://127.0.0.1:18765/");
                int port = Integer.parseInt(url.replaceAll(".*:(\\d+).*", "$1"));
                server = new StubServer(Store.load()).start(port);
            }
        }
        server.store.reset();
    }

    /**
     * Lets the requests still under way answer within this test, and logs out of IM, so that
     * nothing of this test reaches the next one.
     */
    @After
    public void drain() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // A screen that the test already ended, or that ends with an error of its own.
            }
        }
        started.clear();
        PublishOrderFragment.instance = null;
        EventBus.getDefault().removeAllStickyEvents();
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGOUT) {
            V2TIMManager.getInstance().logout(null);
        }
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        if (MyApp.getDb() != null) {
            MyApp.getDb().close();
        }
    }

    /** The store's row of a table, by id. */
    public static JSONObject row(String table, int id) {
        return server.store.find(table, "id", id);
    }

    /** Acts as the stored session of a user of the store after a login. */
    public static void loginAs(int uid) {
        UserPrefs.getInstance().setUserId(String.valueOf(uid));
        UserPrefs.getInstance().setUserInfo(row("users", uid).toJSONString());
        UserPrefs.getInstance().setLoggedIn(true);
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads). The
     * looper's clock moves on with the time waited, so frames and delayed messages come as on a
     * device.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Starts an activity as the system does for a caller: create, start, resume. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activity that the app asked for last. */
    public static Activity startNext() throws ClassNotFoundException {
        Intent intent = nextStarted();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The main screen of a user of the store, as after a login. */
    public static MainActivity main(int uid) {
        loginAs(uid);
        return start(MainActivity.class);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        peek();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The next activity the app started, left in the queue, or null. The system's permission
     * dialogs before it (the update check asks at every start of the main screen) are passed over.
     */
    public static Intent peek() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent next = app.peekNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            app.getNextStartedActivity();
            next = app.peekNextStartedActivity();
        }
        return next;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Whether a list's row, scrolled into view and laid out, shows: a row that its adapter hid whole
     * is laid out GONE.
     */
    public static boolean rowShown(AbsListView list, int position) {
        list.setSelection(position);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null && row.isShown();
    }

    /** Whether a sideways list's item is laid out beside the others and shown. */
    public static boolean itemShown(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView.isShown();
    }

    /** The last of these screens, made again as when the phone is turned. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T turned(List<ActivityController<?>> screens) {
        ActivityController<?> last = screens.get(screens.size() - 1);
        last.recreate();
        idle();
        return (T) last.get();
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
