/*
 * Runs the app interactively as a single JUnit test under Robolectric. It sets up the splash
 * screen, then after each console command lets replies and the main looper settle, moves to the
 * newest started activity and prints the visible named text views. follow builds each started
 * activity from its intent's component and grants any permission the activity asked for, so the
 * session gets past permission prompts. Commands address views by resource entry name, which find
 * turns into an id.
 */
package com.galvatix.xiaozhuanmx;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the program under Robolectric against a running stand-in backend (the "xz.server"
 * setting) and drives it from the console: it prints the screen's texts with their view ids and
 * reads commands (type ID TEXT, click ID, back, show, quit). Not one of the tests: README says
 * how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity current = splash.get();
        grantAsked(current);
        settle();
        current = follow(current);
        print(current);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The first pass uses an empty line, which matches no command, so the screen is printed
        // again with the first prompt. The loop ends on quit or at end of input, when readLine
        // returns null.
        for (String line = ""; line != null; line = in.readLine()) {
            // Splitting into at most three parts lets the text of a type command keep its spaces;
            // a type command without text clears the field.
            String[] cmd = line.trim().split(" ", 3);
            try {
                if (cmd[0].equals("quit")) {
                    return;
                } else if (cmd[0].equals("type")) {
                    ((EditText) find(current, cmd[1])).setText(cmd.length > 2 ? cmd[2] : "");
                } else if (cmd[0].equals("click")) {
                    find(current, cmd[1]).performClick();
                } else if (cmd[0].equals("back")) {
                    current.onBackPressed();
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            current = follow(current);
            print(current);
            System.out.print("> ");
            System.out.flush();
        }
    }

    /** Lets the requests answer and the main looper run. */
    static void settle() throws InterruptedException {
        // Fifty rounds of 20 ms give replies from other threads about a second to post back to the
        // main looper. Anything slower shows up after the next command.
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Moves to the activity the current one started, if any. */
    static Activity follow(Activity current) throws InterruptedException {
        android.content.Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Drains the started-activity queue in order, so after a chain of starts the last one
        // becomes current. Intents without a component go outside the app and are only printed.
        while (next != null) {
            if (next.getComponent() == null) {
                System.out.println("(outside the app: " + next + ")");
                next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup runs create, start and resume on the new activity; earlier activities are
                // left as they are.
                current = Robolectric.buildActivity(cls, next).setup().get();
                grantAsked(current);
                settle();
            } catch (ClassNotFoundException e) {
                System.out.println("! " + e);
            }
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return current;
    }

    /** Answers the activity's permission request as a user who allows it. */
    static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    static View find(Activity activity, String idName) {
        // getIdentifier gives 0 for an unknown name, and that case is reported like a missing
        // view.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName()
                + (ShadowToast.getTextOfLatestToast() != null ? "   toast: " + ShadowToast.getTextOfLatestToast() : ""));
        print(activity, activity.getWindow().getDecorView(), "  ");
    }

    static void print(Activity activity, View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts extend TextView, so any of them with an id is printed too.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            try {
                String name = activity.getResources().getResourceEntryName(view.getId());
                System.out.println(indent + name + ": " + ((TextView) view).getText());
            } catch (RuntimeException e) {
                // A view with a generated id has no name to type or click by.
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(activity, group.getChildAt(i), indent);
            }
        }
    }
}
