package com.galvatix.xiaozhuanmx.application;

import android.app.Application;

/**
 * Base of the application: paces the hot-fix patch queries.
 */
public class SophixStubApplication extends Application {

    /** Patch queries are at least this far apart. */
    public static final long QUERY_INTERVAL = 60 * 60 * 1000L;

    public static long lastQueryTime;

    /**
     * True when no patch query ran within the last QUERY_INTERVAL.
     */
    public static boolean isQueryTimeReached() {
        return System.currentTimeMillis() - lastQueryTime >= QUERY_INTERVAL;
    }
}
