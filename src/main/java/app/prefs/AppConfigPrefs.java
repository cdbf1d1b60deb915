/*
 * App-wide settings in the "app_config" file: an int under CuPayActivity plus two boolean flags,
 * NewOrderTip and AgreedLicense, each with a paired setter and getter.
 */
package app.prefs;

import app.base.BasePrefs;

public class AppConfigPrefs extends BasePrefs {

    public static AppConfigPrefs appConfigPrefs;

    /**
     * Created on the first call and returned on every later one; any instance reads the same file.
     */
    public static AppConfigPrefs getInstance() {
        if (appConfigPrefs == null) {
            appConfigPrefs = new AppConfigPrefs();
        }
        return appConfigPrefs;
    }

    @Override
    public String getPrefName() {
        return "app_config";
    }

    public void setCuPayActivity(int paySource) {
        putInt("CuPayActivity", paySource);
    }

    public void setNewOrderTip(boolean enabled) {
        putBoolean("NewOrderTip", enabled);
    }

    public boolean isAgreedLicense(){
        return getBoolean("AgreedLicense");
    }

    public int getCuPayActivity(){
        return getInt("CuPayActivity");
    }

    public boolean isNewOrderTip(){
        return getBoolean("NewOrderTip");
    }

    public void setAgreedLicense(boolean b){
        putBoolean("AgreedLicense",b);
    }
}
