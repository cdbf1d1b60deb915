/*
 * Binds the push registration id and a device brand label to the current user on the server,
 * starting from the constructor. A network error or a failure to read the response calls register
 * again at once; both paths share one counter, so one instance sends at most four requests, the
 * first plus three retries.
 */
package app.net.handler;

import android.content.Context;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.DeviceRomChecker;
import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class PushRegistrar {

    /**
     * Read on each register call, so a change made before a retry is what the retry sends.
     */
    public String regId;

    private static final int MAX_ERROR_RETRIES = 3;

    /**
     * Per instance and never reset, so the cap covers the whole life of the registrar rather than
     * one run of failures.
     */
    private int errorRetries = 0;

    public PushRegistrar(Context context, String regId) {
        this.regId = regId;
        // The request is sent during construction.
        register();
    }

    public final void register() {
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/register/bindPush");
        params.addQueryStringParameter("id", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("regId", regId);
        params.addQueryStringParameter("device", getDeviceBrand());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // org.json getJSONObject throws when "data" is absent, so such a response is
                    // retried through the catch even when result is 1, within the same retry cap.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // A non-1 result is shown to the user and not retried.
                    if (jsonObject.getInt("result") != 1) {
                        ToastUtils.showToast(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (errorRetries < MAX_ERROR_RETRIES) {
                        errorRetries++;
                        retryRegister(PushRegistrar.this);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Retries run at once, up to MAX_ERROR_RETRIES times.
                if (errorRetries < MAX_ERROR_RETRIES) {
                    errorRetries++;
                    retryRegister(PushRegistrar.this);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public static void retryRegister(PushRegistrar registrar) {
        registrar.register();
    }

    /**
     * Checks run in this order and the first match wins; with no match an empty device value is
     * sent.
     */
    public final String getDeviceBrand() {
        if (DeviceRomChecker.isXiaomi()) {
            return "xiaomi";
        } else if (DeviceRomChecker.isOppo()) {
            return "oppo";
        } else if (DeviceRomChecker.isHuawei()) {
            return "huawei";
        } else if (DeviceRomChecker.isVivo()) {
            return "vivo";
        } else if (DeviceRomChecker.isMeizu()) {
            return "meizu";
        }

        return "";
    }
}
