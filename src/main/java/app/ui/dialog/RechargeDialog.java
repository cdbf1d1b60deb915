/*
 * Centered dialog for topping up the wallet of the hosting WalletActivity through WeChat Pay. A
 * DecimalInputWatcher is attached to the amount field. Submitting posts the user id, the amount
 * and the WeChat pay type to the prepare-charge endpoint while the activity shows its loading
 * indicator. On a result of 1, the dialog checks that WeChat is installed, stores the returned
 * charge id in TmpPrefs, copies the signed fields from data into a PayReq and sends it to WeChat
 * before closing. Any other outcome only shows a toast.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.WalletActivity;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.core.dialog.BaseDialog2;

import app.common.DecimalInputWatcher;

import app.prefs.TmpPrefs;
import app.prefs.UserPrefs;

import app.service.AppRequestParams;

import app.common.UrlConfig;

import app.util.ToastUtils;

public class RechargeDialog extends BaseDialog2 implements View.OnClickListener {

    public ImageView ivClose;
    public EditText etAmount;
    public TextView tvRecharge;

    /**
     * Cast from the constructor's context, so this dialog can only be created from a
     * WalletActivity; any other Context throws ClassCastException at construction.
     */
    public WalletActivity activity;

    public RechargeDialog(Context context) {
        super(context);
        this.activity = (WalletActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ImageView_close:dismiss();
                break;
            // The recharge layout reuses the TextView_cash id for its submit button, which is why
            // this case starts a recharge.
            case R.id.TextView_cash:recharge();
                break;
        }
    }

    @Override
    public DialogConfig getConfig() {
        DialogConfig config = new DialogConfig();
        config.setCancelable(true);
        config.setWidthMatch(true);
        config.setGravity(Gravity.CENTER);
        return config;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_invest_money;
    }

    @Override
    public void initViews() {
        ivClose = findView(R.id.ImageView_close);
        etAmount = findView(R.id.EditText_money);
        tvRecharge = findView(R.id.TextView_cash);

        ivClose.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Attached after initViews has bound etAmount; the two numeric limits are passed to
        // DecimalInputWatcher as given.
        etAmount.addTextChangedListener(new DecimalInputWatcher(etAmount, 3, 2));
    }

    /**
     * Only emptiness is checked before the request; the amount is sent as the typed string.
     */
    public final void recharge(){
        String amount = etAmount.getText().toString();
        if (amount.isEmpty()){
            ToastUtils.showToast("请输入要充值的金额");
            return;
        }

        // Balanced by dismissLoading in onFinished, which xUtils calls after success, error or
        // cancel, so every path clears the indicator.
        activity.showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/pay/prepareCharge");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("money", amount);
        params.addQueryStringParameter("payType", DataEnum.PAY_TYPE_WEPAY.getState());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // "data" is read before result is checked. It is null when the response has
                    // none, so a failure result still shows the server's message.
                    JSONObject data = object.optJSONObject("data");

                    if (object.getInt("result") == 1){
                        // The API object is created without an app id and is registered here
                        // before it is asked anything.
                        IWXAPI api = WXAPIFactory.createWXAPI(activity,null);
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        // Returning here leaves the dialog open, with no charge id stored and
                        // nothing sent; onFinished still clears the loading indicator.
                        if(!api.isWXAppInstalled()){
                            ToastUtils.showToast("你还没有安装微信");
                            return;
                        }

                        // getString throws when data is null or has no id_charge, which goes to
                        // the catch and shows the busy toast. The fields below use optString, so
                        // any that are missing fall back to empty text instead of failing.
                        String chargeId = data.getString("id_charge");
                        TmpPrefs.getInstance().setChargeId(chargeId);

                        PayReq request = new PayReq();
                        request.appId = data.optString("appid");
                        request.partnerId = data.optString("partnerid");
                        request.prepayId = data.optString("prepayid");
                        request.nonceStr = data.optString("noncestr");
                        request.timeStamp = data.optString("timestamp");
                        request.packageValue = data.optString("package");
                        request.sign = data.optString("sign");

                        // The keys read above match WeChat's payment parameter names. sendReq
                        // hands the request to the WeChat app, and the dialog closes without
                        // waiting for the payment outcome.
                        api.sendReq(request);

                        dismiss();
                    }else{
                        ToastUtils.showToast(object.optString("message"));
                    }
                } catch (Exception e) {
                    // Covers unparsable bodies, a missing result field and the missing charge id
                    // case above; each one shows the same generic toast.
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
                activity.dismissLoading();
            }
        });
    }
}
