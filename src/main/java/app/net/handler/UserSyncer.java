/*
 * Refreshes the stored user from the server as soon as it is constructed for the main activity,
 * then starts the activity's polling. A successful reply replaces the stored user info and may
 * raise the driver-auth flag. A user whose status equals STATUS_BAN gets a message dialog instead
 * of the online setup. Other users get the new-order-tip preference from their online state, plus
 * an IM login if the IM SDK is not already logged in. Polling starts in onFinished, so it begins
 * after success, failure and network errors alike.
 */
package app.net.handler;

import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.bean.UserBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabWaitingAcceptFragment;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.json.JsonUtils;
import app.prefs.AppConfigPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import app.util.ToastUtils;

public class UserSyncer {
    public MainActivity activity;

    /**
     * fetchUser is final, so the call made from the constructor cannot be redirected by a subclass
     * override.
     */
    public UserSyncer(MainActivity activity) {
        this.activity = activity;
        fetchUser();
    }

    public final void fetchUser() {
        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/register/getUser");
        requestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    int code = resultJson.getInt("result");
                    if (code == 1) {
                        JSONObject userObj = resultJson.getJSONObject("data");
                        UserPrefs.getInstance().setUserInfo(userObj.toString());
                        UserBean userBean = JsonUtils.parseObject(UserPrefs.getInstance().getUserInfo(), UserBean.class);
                        // The flag is only raised here, never cleared.
                        if (userBean.getAuth() == DataEnum.AUTH_STATUS_AUTHED.getState()) {
                            UserPrefs.getInstance().setDriverAuthed(true);
                        }
                        // Status 4 is a frozen account. Returning here skips the broadcastSwitchRefresh call
                        // below, but onFinished still runs and starts polling.
                        if (userBean.getStatus() == DataEnum.STATUS_BAN.getState()) {
                            //冻结
                            DialogHelper.getInstance().showMessageAndFinish(activity, "封号提醒", "你已被封号，解封时间为：" + userBean.getUnlock_time());
                            return;
                        } else {
                            AppConfigPrefs.getInstance().setNewOrderTip(userBean.isOnline());
                            // An IM login is started only when the IM SDK is not already logged
                            // in. When that login succeeds, the activity refreshes its badges.
                            if(V2TIMManager.getInstance().getLoginStatus()!= V2TIMManager.V2TIM_STATUS_LOGINED){
                                ImLoginManager imLoginManager = new ImLoginManager(activity);
                                imLoginManager.setListener(new ImLoginManager.LoginListener() {
                                    @Override
                                    public void onSuccess() {
                                        activity.refreshBadges();
                                    }
                                });
                                imLoginManager.loginIm();
                            }
                        }
                    } else {
                        // getString is used here, so a reply without a message throws into the
                        // catch, which only logs.
                        ToastUtils.showToast(resultJson.getString("message"));
                    }
                } catch (Exception e) {
                    // Parsing errors are only logged, with no toast, and execution falls through
                    // to the broadcast below.
                    e.printStackTrace();
                }
                // On the non-banned path this broadcast runs here and again in onFinished, so it
                // is sent twice for each such reply.
                GrabWaitingAcceptFragment.broadcastSwitchRefresh(activity);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error triggers the activity's version check, and polling still starts
                // from onFinished.
                activity.checkVersion();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // polling is set to true before startPolling is called.
                activity.polling = true;
                activity.startPolling();
                GrabWaitingAcceptFragment.broadcastSwitchRefresh(activity);
            }
        });
    }
}
