/*
 * Gates access to the gtouch_monitor monitor from MonitorRegistry behind a static enabled flag.
 * While the flag is false, listener registration and breadcrumb recording do nothing, and
 * getBreadcrumbs2 returns a new empty list instead of the recorder's list.
 */
package app.push.monitor;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.monitor.event.Breadcrumb;

import java.util.ArrayList;
import java.util.List;

import app.sdk.android.modules.monitor.MonitorRegistry;
import app.sdk.android.modules.monitor.listener.BreadcrumbListener;

public class MonitorHelper {
    /**
     * volatile so that a change made on one thread is seen by loggers running on other threads.
     */
    public static volatile boolean enabled = false;

    public static void registerListener(BreadcrumbListener listener) {
        if (enabled) {
            MonitorRegistry.getMonitor("gtouch_monitor").addListener(listener);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void recordBreadcrumb2(Breadcrumb breadcrumb) {
        if (enabled) {
            MonitorRegistry.getMonitor("gtouch_monitor").getRecorder().recordBreadcrumb(breadcrumb);
        }
    }

    @NonNull
    public static List<Breadcrumb> getBreadcrumbs2() {
        if (enabled) {
            return MonitorRegistry.getMonitor("gtouch_monitor").getRecorder().getBreadcrumbs();
        }
        return new ArrayList<>();
    }
}
