/*
 * Base for named preference stores. Each subclass returns a file name from getPrefName. Every
 * typed get and put here forwards that name and the key to SharedPrefsUtil, so subclasses only add
 * key-specific wrappers.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvatix.xiaozhuanmx.application.MyApp;

import app.core.util.SharedPrefsUtil;

public abstract class BasePrefs {

    public abstract String getPrefName();

    public void putString(String key, String str) {
        SharedPrefsUtil.putString(getPrefName(), key, str);
    }

    public int getInt(String key) {
        return SharedPrefsUtil.getInt(getPrefName(), key);
    }

    public String getString(String key) {
        return SharedPrefsUtil.getString(getPrefName(), key);
    }

    public void putInt(String key, int value) {
        SharedPrefsUtil.putInt(getPrefName(), key, value);
    }

    public void putBoolean(String key, boolean value) {
        SharedPrefsUtil.putBoolean(getPrefName(), key, value);
    }

    public boolean getBoolean(String key) {
        return SharedPrefsUtil.getBoolean(getPrefName(),key);
    }

    /**
     * Erases every key in this subclass's file only. commit writes synchronously on the calling
     * thread, so the file is empty when this returns.
     */
    public void clear(){
        Context context = MyApp.getContext();
        SharedPreferences sp = context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

}
