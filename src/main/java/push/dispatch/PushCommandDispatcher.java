/*
 * Takes a GPushCommand, reads a token from its argument list and, when ʿ() returns 1 and ˊ()
 * returns 0, reports that token to the tracking SDK as visitor attributes along with the device's
 * notification state. It then signals the PushManager2 callback. Every command, whether or not it
 * matched, is then sent as an explicit broadcast to this app's receiver for the push message
 * action. When the upload succeeds, the channel, token and enabled flag are saved and the callback
 * is told. When it fails, only the callback is told.
 */
package push.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.push.log.GTouchLogger;
import app.push.core.PushManager2;
import app.tracking.push.PushStorage;
import push.system.SystemUtil;
import app.tracking.sdk.core.TrackerApi;
import app.tracking.sdk.core.TrackerLoader;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 Push 指令
 */

public final class PushCommandDispatcher {

    public static void dispatch(Context context, GPushCommand command) {
        GTouchLogger.debug("PushCommandDispatcher", "dispatch: " + command.toString());

        /* Parse the command arguments */
        List<String> commandArguments = command.ʾ();
        // The first list element becomes the token and the second the alias; a null or too-short
        // list leaves them null instead of throwing.
        String token = commandArguments != null && commandArguments.size() > 0 ? commandArguments.get(0) : null;
        String alias = commandArguments != null && commandArguments.size() > 1 ? commandArguments.get(1) : null;

        /* Handle the push token if necessary. */
        if (command.ʿ() == 1 && command.ˊ() == 0) {
            handleToken(context, command.ˆ(), token);
            // onPushHandled fires as soon as handleToken returns, not from the upload's success or
            // failure callback.
            PushManager2.getInstance().getCallback().onPushHandled();
        }

        /* Broadcast the push command. */
        broadcastCommand(context, command);
    }

    public static void broadcastCommand(Context context, GPushCommand command) {
        Intent intent = new Intent("com.growingio.push.intent.action.MESSAGE");
        intent.putExtra(GPushCommand.class.getSimpleName(), command);
        SystemUtil.sendToPackage(context, intent, context.getPackageName());
    }

    public static void handleToken(Context context, final PushChannel channel, final String token) {
        final boolean enabled = SystemUtil.areNotificationsEnabled2(context);
        uploadPushToken(channel, token, enabled);
    }

    /* Upload the visitor push token to the server */
    public static void uploadPushToken(final PushChannel channel, final String token, final boolean enabled) {
        JSONObject visitor = new JSONObject();
        try {
            visitor.put("gio_push_channel", channel.getChannelName());
            visitor.put("gio_push_token", token);
            visitor.put("gio_push_package", TrackerLoader.getInstance().getSpn());
            visitor.put("gio_notification_enabled", enabled);
            // A null Build.BRAND is replaced with UNKNOWN, so this attribute is always a non-null
            // string.
            visitor.put("gio_push_device_brand", Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
        } catch (JSONException jex) {
            GTouchLogger.warnException("PushCommandDispatcher", jex);
            return;
        }

        // The same object is set as visitor data and then tracked; if any put above threw, the
        // method has already returned and nothing is sent.
        TrackerLoader.getInstance().setVisitor2(visitor);
        TrackerLoader.getInstance().track(visitor, new TrackerApi.Callback2() {
            @Override
            public void onSuccess() {
                GTouchLogger.debug("PushCommandDispatcher", "upload visitor push token successfully");
                // Storage is written only here, after the tracker reports success, so a failed
                // upload never saves the channel, token or flag.
                PushStorage.savePush(channel, token, enabled);
                PushManager2.getInstance().getCallback().onTokenUploaded();
            }

            @Override
            public void onFailure(int code) {
                GTouchLogger.error("PushCommandDispatcher", "upload visitor push token failed. errorCode = " + code);
                PushManager2.getInstance().getCallback().onTokenUploadFailed();
            }
        });
    }

}
