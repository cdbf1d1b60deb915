/*
 * Fetches the current user's profile as soon as it is constructed, with a progress HUD shown
 * during the request. On a result of 1 it stores the raw data JSON in UserPrefs, parses it back
 * into a UserBean, updates the driver-auth flag and new-order tip setting from it, then calls the
 * listener. The HUD helpers cast context to Activity, so the context given must be an Activity.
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

public class UserLoader {

    public LoadListener listener;
    public KProgressHUD progressHud;
    public Context context;

    public interface LoadListener {
        void onSuccess();
    }

    public UserLoader(Context context, LoadListener listener) {
        this.context = context;
        this.listener = listener;
        // The HUD is built before loadUser runs, because showProgress uses it straight away.
        KProgressHUD hud = KProgressHUD.create(context);
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setLabel("请稍候");
        hud.setDetailsLabel("示例助手正在为您努力加载...");
        hud.setAnimationSpeed(2);
        hud.setDimAmount(0.5f);
        progressHud = hud;
        loadUser();
    }

    /**
     * The HUD is shown and dismissed through runOnUiThread, so these helpers can be called from
     * any thread.
     */
    public void showProgress() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressHud.show();
            }
        });
    }

    public void hideProgress() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressHud.dismiss();
            }
        });
    }

    public void loadUser() {
        showProgress();
        // 获取登陆信息
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/register/getUser");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-1 result shows the generic busy toast rather than a server message.
                    if (jsonObject.getInt("result") == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        UserPrefs.getInstance().setUserInfo(dataObject.toString());

                        // Parsed back from what UserPrefs returns, so the bean matches the stored
                        // copy.
                        UserBean userBean = JsonUtils.parseObject(UserPrefs.getInstance().getUserInfo(), UserBean.class);
                        // Only sets the flag to true; other statuses leave the stored value
                        // unchanged.
                        if (userBean.getAuth() == DataEnum.AUTH_STATUS_AUTHED.getState()) {
                            UserPrefs.getInstance().setDriverAuthed(true);
                        }

                        AppConfigPrefs.getInstance().setNewOrderTip(userBean.isOnline());
                        if (listener != null) {
                            // Reached only after the prefs above are updated, so the listener sees
                            // the new user data.
                            listener.onSuccess();
                        }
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
                // A network error shows a notice and is not retried. onFinished hides the progress.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });
    }
}
