/*
 * Asks the server for an IM signature for the stored user id, applies a TIM user config and logs
 * into the IM SDK with that signature. After a successful login it uploads the stored user's name
 * and avatar as the IM profile, calls the listener and turns on offline push. A static
 * simple-message listener, shared by all instances, is swapped on each loginIm so that incoming
 * one-to-one messages send a restart broadcast. The loading indicator is shown when the request
 * starts and hidden when the HTTP request ends.
 */
package app.net.handler;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.bean.UserBean;
import com.galvatix.xiaozhuanmx.receiver.MainReceiver;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.base.LoadingHelper;
import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.share.dialog.OfflinePushHelper;
import app.util.ToastUtils;

public class ImLoginManager extends LoadingHelper {

    public LoginListener listener;

    /**
     * Static, so it outlives any single manager; it holds the listener from the most recent
     * loginIm, which captures that manager's activity.
     */
    private static V2TIMSimpleMsgListener msgListener;

    public ImLoginManager(@Nullable Activity activity) {
        super(activity);
    }

    /**
     * Static bridge the login callback uses to run updateSelfInfo on the outer manager.
     */
    public static void callUpdateSelfInfo(ImLoginManager manager) {
        manager.updateSelfInfo();
    }

    /**
     * Builds the profile from the locally stored UserBean, not from the imName and imAvatarUrl the
     * server returned, and sends it to the IM SDK; both outcomes of the call are ignored.
     */
    public final void updateSelfInfo() {
        UserBean userBean = UserPrefs.getInstance().getUser();
        V2TIMManager im = V2TIMManager.getInstance();
        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
        v2TIMUserFullInfo.setNickname(userBean.getName());
        v2TIMUserFullInfo.setFaceUrl(userBean.getAvatar());
        im.setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                System.out.println();
            }

            @Override
            public void onError(int code, String desc) {
                System.out.println();
            }
        });
    }

    public void loginIm() {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/im/apply");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("expire", 86400);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optJSONObject gives null when "data" is absent; with a result of 1 the
                    // getString below then throws, and the catch shows the busy toast.
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (jsonObject.getInt("result") == 1) {
                        // getString throws when a key is missing, so userSign, imAvatarUrl and
                        // imName must all be present before login is attempted.
                        String userSig = dataObject.getString("userSign");
                        String imAvatarUrl = dataObject.getString("imAvatarUrl");
                        String imName = dataObject.getString("imName");
                        // Read receipts are turned on and auto report is left enabled; this config
                        // is set before login is called.
                        TIMUserConfig timManagerConfig = new TIMUserConfig();
                        timManagerConfig.disableAutoReport(false);
                        timManagerConfig.enableReadReceipt(true);
                        TIMManager.getInstance().setUserConfig(timManagerConfig);

                        V2TIMManager im = V2TIMManager.getInstance();
                        // Logs in with the locally stored user id, not one from the response; the
                        // result arrives asynchronously through this callback.
                        im.login(UserPrefs.getInstance().getUserId(), userSig, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                // The profile upload is started before the listener runs, but the
                                // listener does not wait for it to finish.
                                callUpdateSelfInfo(ImLoginManager.this);
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                                OfflinePushHelper.getInstance().enableOfflinePush();

                                TIMUserConfig timUserConfig = TIMManager.getInstance().getUserConfig();
                                System.out.println();
                            }

                            @Override
                            public void onError(int code, String desc) {
                                // A failed IM login only shows a toast; the listener is not called
                                // and the message listener below is still registered.
                                ToastUtils.showToast("im初始化失败");
                            }
                        });

                        // This listener is added right after the login call, without waiting for
                        // its result. On every loginIm call the previous listener is removed first,
                        // so only one stays registered. Any one-to-one text or custom message sends
                        // the restart broadcast.
                        if (msgListener != null) {
                            im.removeSimpleMsgListener(msgListener);
                        }
                        msgListener = new V2TIMSimpleMsgListener() {

                            @Override
                            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                                MainReceiver.sendRestartBroadcast(activity);
                            }

                            @Override
                            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                                MainReceiver.sendRestartBroadcast(activity);
                            }
                        };
                        im.addSimpleMsgListener(msgListener);
                    } else {
                        ToastUtils.showToast(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs once the HTTP request ends, on success or error, so the indicator can
                // disappear before the asynchronous IM login reports back.
                hideLoading();
            }
        });
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Callback fired only after the IM login itself succeeds.
     */
    public interface LoginListener {

        void onSuccess();
    }
}
