/*
 * Sends changes to the user's name, avatar or sex to the server and, on success, replaces the
 * locally stored user with the server's copy. updateUser fills any unchanged value from the stored
 * user and shows a spinner HUD built in the constructor. On success it refreshes the driver-auth
 * flag and the new-order-tip preference before calling the optional callback. The HUD is shown and
 * dismissed on the UI thread of the context, which must be an Activity.
 */
package app.net.handler;

import android.app.Activity;
import android.content.Context;

import com.galvatix.xiaozhuanmx.bean.UserBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.json.JsonUtils;
import app.prefs.AppConfigPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class UserInfoUpdater {
    public Context context;
    public UpdateCallback callback;
    public KProgressHUD progressHud;

    /**
     * Builds the progress HUD once. Later it is only shown and hidden, by showHud and dismissHud.
     */
    public UserInfoUpdater(Context context, UpdateCallback callback) {
        this.context = context;
        this.callback = callback;
        KProgressHUD hud = KProgressHUD.create(context);
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setLabel("请稍候");
        hud.setDetailsLabel("校转跑腿正在为您努力加载...");
        hud.setAnimationSpeed(2);
        hud.setDimAmount(0.5f);
        progressHud = hud;
    }

    /**
     * A null name, a null avatarUrl or a sex of 0 each mean "keep the current value". For example,
     * updateUser(null, "a.png", 0) sends the stored name and sex together with the new avatar.
     */
    public void updateUser(final String name, final String avatarUrl, final int sex) {
        final UserBean user = UserPrefs.getInstance().getUser();
        // With no stored user there is nothing to fall back on, so the method stops before showing
        // the HUD or sending anything.
        if (user == null) {
            ToastUtils.showToast("用户信息异常");
            return;
        }
        showHud();
        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/register/uptUser");
        requestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        requestParams.addQueryStringParameter("name", name == null ? user.getName() : name);
        requestParams.addQueryStringParameter("avater", avatarUrl == null ? user.getAvatar() : avatarUrl);
        requestParams.addQueryStringParameter("sex", sex == 0 ? user.getSex() : sex);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.getInt("result") == 1) {
                        JSONObject data = resultJson.getJSONObject("data");
                        // The reply's data becomes the stored user info and is then parsed back
                        // from prefs, so userBean matches exactly what was saved.
                        UserPrefs.getInstance().setUserInfo(data.toString());
                        UserBean userBean = JsonUtils.parseObject(UserPrefs.getInstance().getUserInfo(), UserBean.class);
                        // The flag is only ever set to true here. A reply that is not authed
                        // leaves an earlier true in place.
                        if (userBean.getAuth() == DataEnum.AUTH_STATUS_AUTHED.getState()) {
                            UserPrefs.getInstance().setDriverAuthed(true);
                        }
                        AppConfigPrefs.getInstance().setNewOrderTip(userBean.isOnline());
                        // The callback runs only on a success code. Server errors and network
                        // errors just show a toast.
                        if (callback != null) callback.onSuccess();
                    } else {
                        ToastUtils.showToast("服务器繁忙");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("服务器繁忙");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissHud();
            }
        });
    }

    /**
     * Casts context to Activity for runOnUiThread, so a non-Activity context throws
     * ClassCastException. dismissHud has the same requirement.
     */
    public void showHud() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressHud.show();
            }
        });
    }

    public void dismissHud() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressHud.dismiss();
            }
        });
    }

    public interface UpdateCallback {
        void onSuccess();
    }
}
