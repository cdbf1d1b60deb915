/*
 * Keeps the push channel name, token and notification flag in a shared SharedPreferences instance.
 */
package app.tracking.push;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.growingio.android.sdk.gpush.core.PushChannel;

public class PushStorage {

    /**
     * Must be assigned before any method here is called, since each method dereferences it
     * directly.
     */
    public static SharedPreferences prefs;

    private static final String CHANNEL_KEY = "GROWING_PUSH_CHANNEL";
    private static final String TOKEN_KEY = "GROWING_PUSH_TOKEN";
    private static final String ENABLED_KEY = "GROWING_NOTIFICATION_ENABLED";

    public static void savePush(PushChannel channel, String token, boolean enabled) {
        // isEmpty is true for null or "", so such tokens leave the stored values untouched;
        // otherwise channel must be non-null.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // All three values go in one editor, so readers see them updated together in memory.
        prefs.edit()
                .putString(CHANNEL_KEY, channel.getChannelName())
                .putString(TOKEN_KEY, token)
                .putBoolean(ENABLED_KEY, enabled)
                .apply();
    }

    public static String getPushToken() {
        // Returns "" when nothing has been saved yet.
        return prefs.getString(TOKEN_KEY, "");
    }

    public static String getPushChannel() {
        return prefs.getString(CHANNEL_KEY, "");
    }
}
