/*
 * Robolectric tests of the app's entry and login. launchSplash builds the splash screen, answers
 * the permission request it made and returns the intent it launched, so splashRoutesByLogin can
 * check that a logged-out start goes to login and a logged-in one goes to MainActivity with the
 * launch intent's type extra carried over. The login tests fill the phone and code fields, press
 * the buttons and wait for toasts or for the logged-in flag in UserPrefs. The SMS code is read
 * back from the server store, so the send-code request must finish before it is read.
 */
package com.galvatix.xiaozhuanmx;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.SplashActivity;
import com.galvatix.xiaozhuanmx.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.prefs.UserPrefs;
import app.ui.dialog.PrivacyHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Launch and route, log in with an SMS code. */
public class StartTest extends AppTest {

    /** Starts the splash and answers its permission request as a user who allows it. */
    static Intent launchSplash(Intent intent) {
        // setup() runs create, start and resume, and the splash must have asked for permissions by
        // then, because the request is read back here so the answer below carries the same request
        // code.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
        // The int array below is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission is reported as allowed; granting INTERNET on the shadow application also
        // makes a later permission check pass.
        Shadows.shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // The splash must finish itself after routing, and the intent it started is returned to
        // the caller.
        assertTrue(splash.isFinishing());
        return nextStarted();
    }

    @Test
    public void splashRoutesByLogin() {
        // With no user logged in, the splash must route to LoginActivity.
        assertEquals(LoginActivity.class.getName(), launchSplash(new Intent()).getComponent().getClassName());

        loginAs(1);
        // The type extra is checked against a default of 0, so a value of 2 that is dropped on the
        // way to MainActivity fails the test.
        Intent main = launchSplash(new Intent().putExtra("type", 2));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("type", 0));
    }

    @Test
    public void smsLoginStoresUserAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.EditText_phone);
        // The consent dialog and the agreement line link both agreement titles.
        assertEquals(2, links(PublishOrderTest.dialog(PrivacyHelper.class).contentText));
        assertEquals(2, links(login.licenseText));

        // With the phone field still empty, login must be refused with the invalid-phone toast.
        login.findViewById(R.id.Button_login).performClick();
        assertEquals("请输入正确的手机号", lastToast());

        phone.setText("13912345678");
        // Sending the code is asynchronous, so the test waits for the success toast before reading
        // the store.
        login.findViewById(R.id.TextView_get_code).performClick();
        waitFor(() -> "验证码发送成功".equals(lastToast()));
        // The code is what the server logs for the phone.
        String code = server.store.state().getString("sms:13912345678");
        assertNotNull(code);

        ((EditText) login.findViewById(R.id.EditText_code)).setText(code);
        login.findViewById(R.id.Button_login).performClick();
        // Login finishes asynchronously, so the test waits for UserPrefs to report a logged-in
        // user before checking what was saved.
        waitFor(() -> UserPrefs.getInstance().isLoggedIn());

        assertEquals("13912345678", UserPrefs.getInstance().getUser().getTel());
        // The saved user id must equal the id of the server's users row for that phone.
        assertEquals(server.store.find("users", "tel", "13912345678").getString("id"), UserPrefs.getInstance().getUserId());
        // After login the next started activity must be MainActivity, opened on the home tab.
        MainActivity main = (MainActivity) startNext();
        assertEquals(MainActivity.TAB_HOME, main.currentTab);
    }

    static int links(TextView text) {
        // The cast requires the text to have been set as spanned text; spans are counted over the
        // whole text, so two linked titles give 2.
        return ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class).length;
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.EditText_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.EditText_code)).setText("000000");
        login.findViewById(R.id.Button_login).performClick();
        waitFor(() -> "验证码错误".equals(lastToast()));
        // A refused code must leave the user logged out.
        assertFalse(UserPrefs.getInstance().isLoggedIn());
    }
}
