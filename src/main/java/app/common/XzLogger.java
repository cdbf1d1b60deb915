package app.common;

import android.util.Log;

/**
 * The app's debug log.
 */
public class XzLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
