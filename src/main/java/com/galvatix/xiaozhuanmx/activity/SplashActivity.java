/*
 * Entry screen that makes the status bar translucent, asks at runtime for network and storage
 * permissions and, once the permission result arrives, routes the user onward. A logged-in user
 * goes to the main screen, carrying the "type" extra this activity was started with; anyone else
 * goes to login, and in both cases the splash finishes. launchSplash, and startSplash which calls
 * it, start this screen from any context with a chosen type.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.login.LoginActivity;

import com.appbase.core.util.PermissionHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import app.prefs.UserPrefs;

public class SplashActivity extends AppCompatActivity {

    public Context context;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets navigateToNext read the "type" from the newest launch
        // rather than from the first one.
        setIntent(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while tinting the status bar is only logged, so the layout is still set and
        // the permission request is still made.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
                SystemBarTintManager helper = new SystemBarTintManager(this);
                helper.setStatusBarTintEnabled(true);
                helper.setStatusBarTintResource(R.color.transparent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_splash);
        initView();
        // Navigation waits for onRequestPermissionsResult, so nothing leaves this screen until the
        // permission request is answered.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION_INTERNET);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they are; setAttributes below is what applies the change.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Both permissions are requested together under one request code.
     */
    public String[] permissions = {"android.permission.INTERNET", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_CODE_PERMISSION_INTERNET = 1001;


    @Override
    public void onStop() {
        super.onStop();
    }

    public void initView() {
        context = this;
        permissionHelper = new PermissionHelper(this);

    }

    public PermissionHelper permissionHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_INTERNET:
                // Only the INTERNET permission decides the outcome; a denied storage permission
                // still lets the user through.
                if (ContextCompat.checkSelfPermission(this,
                        "android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED) {
                    permissionHelper.showPermissionDeniedDialog();
                } else {
                    navigateToNext();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void navigateToNext() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        if (UserPrefs.getInstance().isLoggedIn()) {
            Intent targetIntent = new Intent(context, MainActivity.class);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            targetIntent.putExtra("type", type);

            // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent takes
            // this intent's extras, so the current type is the one delivered.
            PendingIntent pi = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(context, LoginActivity.class));
        }
        // Runs on every path, including a cancelled PendingIntent, so the splash does not stay in
        // the back stack.
        finish();
    }

    public static void startSplash(Context context, int type) {
        launchSplash(context, type);
    }

    public static void launchSplash(Context context, int type) {
        Intent intent = new Intent(context, SplashActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers that are not activities, such as a service or the
        // application context, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

}
