/*
 * Toggles the current user's online status on the server and keeps a switch widget and the
 * new-order-tip preference in step with the reply. login and logout each post the user id, and
 * login also posts the current school id. When the reply arrives, the switch is set without
 * animation: to the requested state on success, or back to the previous state on any failure. The
 * activity's loading indicator is dismissed in onFinished, so it closes on success, error and
 * cancel alike.
 */
package app.net.handler;

import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.prefs.AppConfigPrefs;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class OnlineSwitchController {
    public MainActivity activity;

    public OnlineSwitchController(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Called with the switch the user turned off. Every failure path sets it back to true, the
     * state it had before the request.
     */
    public void logout(final SwitchButton switchButton) {
        activity.showLoading();
        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/online/logout");
        requestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("result");
                    // Only result 1 counts as success. Any other code shows the server's message
                    // and restores the switch.
                    if (code == 1) {
                        // a missing "data" object ends up in the catch below
                        jsonObject.getJSONObject("data");
                        // setCheckedImmediatelyNoEvent changes the state without firing the
                        // switch's change listener, so correcting the switch here does not start
                        // another login or logout.
                        switchButton.setCheckedImmediatelyNoEvent(false);
                        // The new-order-tip preference follows the online state: false after
                        // logout, true after login.
                        AppConfigPrefs.getInstance().setNewOrderTip(false);
                    } else {
                        ToastUtils.showToast(jsonObject.optString("message"));
                        switchButton.setCheckedImmediatelyNoEvent(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                    switchButton.setCheckedImmediatelyNoEvent(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
                switchButton.setCheckedImmediatelyNoEvent(true);
            }

            // A cancelled request leaves the switch as the user set it, and onFinished still hides
            // the loading indicator.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                activity.dismissLoading();
            }
        });
    }

    /**
     * Mirror of logout. Success sets the switch and the tip preference to true, and each failure
     * sets the switch back to false.
     */
    public void login(final SwitchButton switchButton) {
        activity.showLoading();
        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/online/login");
        requestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        // Login also sends the current school id, under the key idSchoole.
        requestParams.addQueryStringParameter("idSchoole", SchoolPrefs.getInstance().getCurrentSchoolId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("result");
                    if (code == 1) {
                        // a missing "data" object ends up in the catch below
                        jsonObject.getJSONObject("data");
                        switchButton.setCheckedImmediatelyNoEvent(true);
                        AppConfigPrefs.getInstance().setNewOrderTip(true);
                    } else {
                        ToastUtils.showToast(jsonObject.optString("message"));
                        switchButton.setCheckedImmediatelyNoEvent(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                    switchButton.setCheckedImmediatelyNoEvent(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
                switchButton.setCheckedImmediatelyNoEvent(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                activity.dismissLoading();
            }
        });
    }
}
