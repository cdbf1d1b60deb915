/*
 * Keeps the signed-in user's state in the "conf" file: login and driver-auth flags, points, user
 * and open ids, and the user record as JSON text under "userinfo". getUser turns that text into a
 * UserBean, and hasAppOpenId builds on getUser.
 */
package app.prefs;

import com.galvatix.xiaozhuanmx.bean.UserBean;

import app.base.BasePrefs;
import app.json.JsonUtils;

public class UserPrefs extends BasePrefs {

    public static UserPrefs userPrefs;

    public static UserPrefs getInstance() {
        if (userPrefs == null) {
            userPrefs = new UserPrefs();
        }
        return userPrefs;
    }

    @Override
    public String getPrefName() {
        return "conf";
    }

    public void setDriverAuthed(boolean authed) {
        putBoolean("DriverAuthed", authed);
    }

    /**
     * The stored key is "islogined", which isLoggedIn reads back, so renaming it would lose values
     * already saved.
     */
    public void setLoggedIn(boolean loggedIn) {
        putBoolean("islogined", loggedIn);
    }


    public boolean isDriverAuthed() {
        return getBoolean("DriverAuthed");
    }

    public boolean isLoggedIn() {
        return getBoolean("islogined");
    }

    public void setUserInfo(String userInfo) {
        putString("userinfo", userInfo);
    }

    public void setPoints(int points) {
        putInt("Points", points);
    }

    public void setUserId(String userId) {
        putString("UserID", userId);
    }

    public void setWxOpenId(String openId) {
        putString("WxOpenId", openId);
    }

    public String getUserId() {
        return getString("UserID");
    }

    public String getUserInfo() {
        return getString("userinfo");
    }

    public String getToken() {
        return getString("Token");
    }

    /**
     * Parses on every call, so a change made with setUserInfo shows up at once. The result is
     * whatever parseObject returns for the stored text.
     */
    public UserBean getUser() {
        return JsonUtils.parseObject(getUserInfo(), UserBean.class);
    }

    public String getWxOpenId() {
        return getString("WxOpenId");
    }

    public int getPoints() {
        return getInt("Points");
    }


    /**
     * Returns false when no user record parses or its app open id is null or empty. For example,
     * "" gives false and "abc" gives true.
     */
    public boolean hasAppOpenId() {
        UserPrefs userConfig = UserPrefs.getInstance();
        UserBean currentUser = userConfig.getUser();
        if (currentUser == null) {
            return false;
        }
        String openId = currentUser.getAppOpenid();
        return openId != null && !openId.isEmpty();
    }
}
