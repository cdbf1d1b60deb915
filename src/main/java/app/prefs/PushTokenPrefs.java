/*
 * Keeps push registration strings in the "push" file with one key per service: five token setters
 * with matching getters, plus a registration id. Each key equals its method name without the get
 * or set prefix, so a value written by a setter is read by the getter of the same name.
 */
package app.prefs;

import app.base.BasePrefs;

public class PushTokenPrefs extends BasePrefs {

    public static PushTokenPrefs pushTokenPrefs;

    /**
     * Created lazily on the first call and returned on every later call.
     */
    public static PushTokenPrefs getInstance() {
        if (pushTokenPrefs == null) {
            pushTokenPrefs = new PushTokenPrefs();
        }
        return pushTokenPrefs;
    }

    @Override
    public String getPrefName() {
        return "push";
    }

    public void setMeizu(String token) {
        putString("Meizu", token);
    }

    public void setHuaweiToken(String token) {
        putString("HuaweiToken", token);
    }

    public void setXiaomiToken(String token) {
        putString("XiaomiToken", token);
    }

    public void setOppoToken(String token) {
        putString("OppoToken", token);
    }

    public void setVivoToken(String token) {
        putString("VivoToken", token);
    }

    public String getMeizu(){
        return getString("Meizu");
    }

    public String getHuaweiToken(){
        return getString("HuaweiToken");
    }

    public String getOppoToken(){
        return getString("OppoToken");
    }

    public String getVivoToken(){
        return getString("VivoToken");
    }

    public String getXiaomiToken(){
        return getString("XiaomiToken");
    }


    /**
     * Stored in the same file as the tokens, so clear() on this store erases it together with
     * them.
     */
    public void setJiGuangRegId(String jiGuangRegId) {
        putString("JiGuangRegId", jiGuangRegId);
    }

    public String getJiGuangRegId() {
        return getString("JiGuangRegId");
    }
}
