/*
 * Routes an incoming OriginalPushMessage. A message whose ﾞ() is 3 is acted on here according to
 * its ᵔ() value: launching the app, opening a URL, starting a named Activity or broadcasting it.
 * It is then reported as a click event. Any other message goes straight to the app's own receiver
 * as a broadcast. Launching and starting an Activity copy the ʿ() map into the intent extras,
 * while the click event copies the ʾ() map into the tracked JSON.
 */
package push.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.push.log.GTouchLogger;
import push.system.SystemUtil;
import app.tracking.sdk.core.TrackerLoader;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 Push 消息
 */

public final class PushMessageDispatcher {

    public static void reportClick(OriginalPushMessage message) {
        JSONObject event = new JSONObject();
        try {
            // The name from ˆ() wins; the title from ˎ() is used only when the name is null or
            // empty, so exactly one of the two keys is written.
            if (!TextUtils.isEmpty(message.ˆ())) {
                event.put("gio_push_message_name", message.ˆ());
            } else {
                event.put("gio_push_message_title", message.ˎ());
            }
            event.put("gio_push_device_brand", Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
            event.put("gio_push_channel", message.ˊ().getChannelName());

            Map<String, String> msgData = message.ʾ();
            // Map entries are put after the fixed keys, so a map key equal to gio_push_channel or
            // another fixed key overwrites that value.
            for (String key : msgData.keySet()) {
                event.put(key, msgData.get(key));
            }
        } catch (JSONException e) {
            GTouchLogger.warnException("PushMessageDispatcher", e);
            // On a JSONException no click event is tracked at all.
            return;
        }
        TrackerLoader.getInstance().track("gio_push_message_clicked", event, null);
    }

    public static void dispatchMessage(Context context, OriginalPushMessage message) {
        // Messages of type 3 are handled here, all others are broadcast to the app
        if (message.ﾞ() == 3) {
            handleByType(context, message);
        } else {
            Intent intent = new Intent("com.growingio.push.intent.action.MESSAGE");
            intent.putExtra(OriginalPushMessage.class.getSimpleName(), message);
            SystemUtil.sendToPackage(context, intent, context.getPackageName());
        }
    }

    public static void handleByType(Context context, OriginalPushMessage message) {
        /* action type */
        int actionType = message.ᵔ();

        // Unknown action types do nothing here, yet the click is still reported below for every
        // type, including a type 2 message whose URL is empty.
        switch (actionType) {
            case 1: // launch the app
                launchMainActivity(context, message);
                break;
            case 2: // open a URL
                String url = message.י();
                if (!TextUtils.isEmpty(url)) {
                    openUrl(context, url);
                }
                break;
            case 3: // start an activity by class name
                startActivityByName(context, message);
                break;
            case 4: // broadcast the message
                broadcastMessage(context, message);
                break;
            default:
                break;
        }

        /* report opened event */
        reportClick(message);
    }

    public static void launchMainActivity(Context context, OriginalPushMessage message) {
        // getLaunchIntentForPackage gives null when the package has no launcher activity, and then
        // nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }

        Map<String, String> extras = message.ʿ();
        for (String key : extras.keySet()) {
            intent.putExtra(key, extras.get(key));
        }

        // Needed when starting an activity from a non-Activity context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivityByName(Context context, OriginalPushMessage message) {
        String name = message.י();
        if (TextUtils.isEmpty(name)) {
            return;
        }

        try {
            // The name is loaded exactly as given, so it must be a fully qualified class name
            // reachable from this class loader.
            Class<?> target = Class.forName(name);

            // Only Activity subclasses are started; any other class is logged and skipped.
            if (Activity.class.isAssignableFrom(target)) {
                Intent intent = new Intent(context, target);
                Map<String, String> extras = message.ʿ();
                for (String key : extras.keySet()) {
                    intent.putExtra(key, extras.get(key));
                }

                // Needed when starting an activity from a non-Activity context
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                GTouchLogger.error("PushMessageDispatcher", name + " is not valid Activity Class!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Needed when starting an activity from a non-Activity context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void broadcastMessage(Context context, OriginalPushMessage message) {
        // Same delivery as the non-type-3 path in dispatchMessage, reached here for action type 4.
        Intent intent = new Intent("com.growingio.push.intent.action.MESSAGE");
        intent.putExtra(OriginalPushMessage.class.getSimpleName(), message);
        SystemUtil.sendToPackage(context, intent, context.getPackageName());
    }

}
