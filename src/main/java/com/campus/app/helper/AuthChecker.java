/*
 * Asks the server whether the current user's university identity is verified and reports the
 * answer through a two-method Callback. The uid goes as a query parameter, and xUtils maps the
 * reply into StudentAuthBean. Only a non-null bean whose status equals STATUS_VERIFIED counts as
 * authorised; any other status, or a null bean, is unauthorised.
 */
package com.campus.app.helper;

import android.app.Activity;

import com.galvatix.xiaozhuanmx.bean.StudentAuthBean;

import org.xutils.x;

import app.common.ApiConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

/**
 * Checks the user's university identity before a forum action (commenting, replying). It asks
 * api/authUniversity/getAuthUniversityInfo, as the auth centre does; status 20270003 means
 * verified. The caller offers the auth centre when the check fails.
 */
public class AuthChecker {

    public static final int STATUS_VERIFIED = 20270003;

    public Activity activity;

    public AuthChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call sends a fresh request; no earlier answer is reused.
     */
    public void start(final Callback callback) {
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/authUniversity/getAuthUniversityInfo");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<StudentAuthBean>() {
            @Override
            public void onSuccess(StudentAuthBean auth) {
                if (auth != null && auth.getStatus() == STATUS_VERIFIED) {
                    callback.onAuthorized();
                } else {
                    callback.onUnauthorized();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure calls neither callback method. The user sees only a toast, and
                // the caller hears nothing back.
                ex.printStackTrace();
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public interface Callback {
        void onAuthorized();

        void onUnauthorized();
    }
}
