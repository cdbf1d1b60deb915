/*
 * Reads and writes single keys in a named preferences file. Every call looks the file up again
 * through the application context, and each put stores its one key with apply(), which updates
 * memory at once and writes to disk in the background.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvatix.xiaozhuanmx.application.MyApp;

/**
 * Reads and writes one key of a named SharedPreferences file. Missing keys read as 0, "" or false.
 */
public class SharedPrefsUtil {

    /**
     * MODE_PRIVATE keeps the file to this app, and the application context means no activity is
     * held by the lookup.
     */
    public static SharedPreferences getPrefs(String name) {
        return MyApp.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(String name, String key, String value) {
        getPrefs(name).edit().putString(key, value).apply();
    }

    public static String getString(String name, String key) {
        return getPrefs(name).getString(key, "");
    }

    public static void putInt(String name, String key, int value) {
        getPrefs(name).edit().putInt(key, value).apply();
    }

    public static int getInt(String name, String key) {
        return getPrefs(name).getInt(key, 0);
    }

    public static void putBoolean(String name, String key, boolean value) {
        getPrefs(name).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String name, String key) {
        return getPrefs(name).getBoolean(key, false);
    }
}
