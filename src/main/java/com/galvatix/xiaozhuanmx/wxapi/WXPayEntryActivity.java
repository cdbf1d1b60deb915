/*
 * Receives WeChat Pay results through its own IWXAPI, both on launch and when an existing instance
 * gets a new intent. On success, the pay-activity value saved in AppConfigPrefs picks which
 * broadcast tells the app about the payment, then a toast shows and the activity closes.
 */
package com.galvatix.xiaozhuanmx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvatix.xiaozhuanmx.receiver.AddMoneyForOrderReceiver;
import com.galvatix.xiaozhuanmx.receiver.InvestMoneyReceiver;
import com.galvatix.xiaozhuanmx.receiver.PayForOrderReceiver;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.prefs.AppConfigPrefs;
import app.util.ToastUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the latest intent when the instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 支付回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // Codes follow the SDK: 0 means success, −2 user cancel, −1 a general error. Any other
            // code leaves the activity open with no message.
            switch (resp.errCode) {
                case 0:
                    // 1 broadcasts an order payment, 2 a charge, 3 an added payment for an order.
                    // Any other value sends no broadcast but still shows success and closes.
                    switch (AppConfigPrefs.getInstance().getCuPayActivity()){
                        case 1:
                            PayForOrderReceiver.sendPayBroadcast(this);
                            break;
                        case 2:
                            InvestMoneyReceiver.sendChargeBroadcast(this);
                            break;
                        case 3:
                            AddMoneyForOrderReceiver.sendAddMoneyBroadcast(this);
                            break;
                    }
                    ToastUtils.showToast("支付成功");
                    finish();
                    break;
                case -2:
                    ToastUtils.showToast("支付已取消");
                    finish();
                    break;
                case -1:
                    ToastUtils.showToast("服务器繁忙");
                    finish();
                    break;
            }
        }
    }
}
