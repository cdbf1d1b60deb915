/*
 * Centered, cancelable dialog that lets the user withdraw money from the wallet shown by the
 * hosting WalletActivity. After BaseDialog2 inflates the layout, initViews binds the close icon,
 * amount field and submit text and sends their clicks to onClick. Submitting posts the user id and
 * the typed amount to the refund endpoint while the activity shows its loading indicator. A result
 * of 1 closes the dialog and asks the activity to reload its wallet info; any other outcome only
 * shows a toast.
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

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.core.dialog.BaseDialog2;

import app.prefs.UserPrefs;

import app.service.AppRequestParams;

import app.common.UrlConfig;

import app.util.ToastUtils;

public class CashDialog extends BaseDialog2 implements View.OnClickListener {

    public ImageView ivClose;
    public EditText etMoney;
    public TextView tvCash;

    /**
     * Cast from the constructor's context, so this dialog can only be built from a WalletActivity;
     * any other Context throws ClassCastException during construction.
     */
    public WalletActivity activity;

    public CashDialog(Context context) {
        super(context);
        this.activity = (WalletActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ImageView_close:dismiss();
                break;
            case R.id.TextView_cash:withdraw();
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
        return R.layout.dialog_cash;
    }

    @Override
    public void initViews() {
        ivClose = findView(R.id.ImageView_close);
        etMoney = findView(R.id.EditText_money);
        tvCash = findView(R.id.TextView_cash);

        ivClose.setOnClickListener(this);
        tvCash.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Only emptiness is checked here. The typed text is sent unparsed, so non-numeric or zero
     * amounts reach the server and are judged by its reply.
     */
    public final void withdraw(){
        String money = etMoney.getText().toString();
        if (money.isEmpty()){
            ToastUtils.showToast("请输入金额");
            return;
        }

        // Paired with dismissLoading in onFinished, which xUtils runs after success, error or
        // cancel, so the indicator is cleared on every path once the request has started.
        activity.showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/pay/refund");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("money", money);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);

                    // A missing or non-integer result field throws JSONException, which goes to
                    // the catch below instead of this branch.
                    if (object.getInt("result") == 1){
                        dismiss();
                        ToastUtils.showToast("提现成功");

                        // 重新加载钱包信息
                        activity.loadWalletInfo();
                    }else{
                        ToastUtils.showToast(object.optString("message"));
                    }
                } catch (Exception e) {
                    // Reached when the body is not valid JSON or has no integer result field; a
                    // generic busy toast is shown instead of the server's message.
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
