/*
 * Routes log calls to a replaceable Logger2 and, while monitoring is enabled, also records each
 * event through MonitorClient under the gtouch_monitor key. Tags gain a "GTouch." prefix before
 * reaching the logger. The default logger is a no-op, so output appears only once another Logger2
 * is assigned to logger.
 */
package app.push.log;

import app.push.monitor.MonitorHelper;
import app.sdk.android.modules.monitor.client.MonitorClient;

public class GTouchLogger {
    public static Logger2 logger = new NoOpLogger();

    public static void debug(String tag, String msg) {
        if (MonitorHelper.isEnabled()) {
            MonitorClient.logEvent("gtouch_monitor", tag, new Object[]{msg});
        }
        logger.d("GTouch." + tag, msg);
    }

    public static void error(String tag, String msg) {
        if (MonitorHelper.isEnabled()) {
            MonitorClient.logEvent("gtouch_monitor", tag, msg);
        }
        logger.e("GTouch." + tag, msg);
    }

    /**
     * When throwable is null, nothing is logged or recorded, so a warning without an exception is
     * dropped.
     */
    public static void warn(String tag, String msg, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (MonitorHelper.isEnabled()) {
            MonitorClient.logEvent("gtouch_monitor", tag, throwable);
        }
        logger.warn("GTouch." + tag, msg, throwable);
    }

    public static void warnException(String tag, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (MonitorHelper.isEnabled()) {
            MonitorClient.logEvent("gtouch_monitor", tag, throwable);
        }
        logger.warn("GTouch." + tag, throwable.getMessage(), throwable);
    }
}
