package app.common;

import com.galvatix.xiaozhuanmx.receiver.MainReceiver;

import app.core.AppState;

/**
 * App-wide hooks that the vendor push receivers call.
 */
public class AppInitializer {

    /**
     * A push message came in: the main screen reloads its badges, as it does for a new IM message.
     */
    public static void onPushMessage() {
        MainReceiver.sendRestartBroadcast(AppState.getContext());
    }

    /** A push notification reached the status bar; handled like a message. */
    public static void onPushArrived() {
        onPushMessage();
    }
}
