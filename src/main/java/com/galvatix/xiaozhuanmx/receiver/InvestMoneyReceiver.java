/*
 * Finishes a wallet top-up once an outside payment step reports back. sendChargeBroadcast sends an
 * in-package broadcast carrying a per-process random token, and onReceive accepts it only when the
 * token matches. requestCharge then posts the charge id kept in TmpPrefs to the server; on result
 * 1 it shows a success dialog and reloads the wallet.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.galvatix.xiaozhuanmx.activity.WalletActivity;
import com.galvatix.xiaozhuanmx.enums.DataEnum;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import java.security.SecureRandom;

import app.common.UrlConfig;
import app.share.dialog.DialogHelper;
import app.prefs.TmpPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class InvestMoneyReceiver extends BroadcastReceiver {
    private static final String EXTRA_TOKEN = "token";
    /**
     * Lazily set by issueToken and kept for the process lifetime. While it is null, every
     * broadcast is rejected.
     */
    private static String issuedToken;

    public WalletActivity activity;

    public InvestMoneyReceiver(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        // There is no order check here because the charge id comes from TmpPrefs, so it must be
        // stored before the broadcast is sent.
        if (type == 100 && isIssuedToken(intent.getStringExtra(EXTRA_TOKEN))) {
            requestCharge();
        }
    }

    public final void requestCharge() {

        activity.showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/pay/charge");
        params.addQueryStringParameter("cid", TmpPrefs.getInstance().getChargeId());
        params.addQueryStringParameter("type", DataEnum.PAY_TYPE_WEPAY.getState());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    JSONObject data = resultObject.optJSONObject("data");
                    // A missing or non-numeric result throws and lands in the catch block's busy
                    // toast.
                    int resultCode = resultObject.getInt("result");
                    if (resultCode == 1) {

                        DialogHelper.getInstance().showMessage(activity, "充值成功", "充值成功，请注意查收");
                        activity.loadWalletInfo();

                    } else {
                        ToastUtils.showToast(resultObject.optString("message"));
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
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Closes the loading indicator opened at the start of requestCharge.
                activity.dismissLoading();
            }
        });

    }

    public static void sendChargeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.xiaozhuan.wechat.pay.InvestMoneyReceiver");
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 100);
        intent.putExtra(EXTRA_TOKEN, issueToken());
        context.sendBroadcast(intent);
    }

    /**
     * Each receiver class holds its own static token, so a token issued here does not satisfy the
     * order receivers. 32 random bytes give a 44-character NO_WRAP Base64 string.
     */
    private static synchronized String issueToken() {
        if (issuedToken == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            issuedToken = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        return issuedToken;
    }

    private static synchronized boolean isIssuedToken(String token) {
        return issuedToken != null && issuedToken.equals(token);
    }
}
