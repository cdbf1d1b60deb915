/*
 * Picks a payment method for an amount and is anchored at the bottom; OrderActionHelper opens it
 * after the server accepts added money. Binding makes walletCheck and wechatCheck exclusive,
 * checks the wallet by default and prints the price. It then requests the user's wallet so the
 * available balance can be shown while a LoadingDialog covers the wait. The pay button hands the
 * chosen pay code, 529 for the wallet or 528 for wechatCheck, to its PaymentListener, and the
 * close icon calls onCancel and dismisses. As a PayListener, it closes itself in onPaySuccess and
 * then calls PublishWaitingGrabFragment's refresh broadcast.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.dialog.LoadingDialog;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishWaitingGrabFragment;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.core.dialog.BaseDialog2;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class PaymentBottomDialog extends BaseDialog2 implements PayListener {

    public TextView priceText, balanceText;
    public CheckBox walletCheck, wechatCheck;
    public Button payButton;
    public ImageView closeImage;

    /**
     * Holds 1 for walletCheck or 2 for wechatCheck, following the last box that became checked; it
     * is 0 only before bindListeners runs.
     */
    public int payType;
    public int orderId;
    public String price;
    /**
     * Called by the pay and close buttons, so it must be non-null by the time either is tapped.
     */
    public PaymentListener listener;

    public interface PaymentListener {
        void onPayChosen(PaymentBottomDialog dialog, int payType);

        void onCancel();
    }

    /**
     * The context must be an Activity; its display height is measured and passed to the base
     * dialog when the dialog is built.
     */
    public PaymentBottomDialog(Context context, String price, PaymentListener listener) {
        super(context);
        this.price = price;
        this.listener = listener;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        setScreenHeight(dm.heightPixels);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_payment;
    }

    @Override
    public DialogConfig createLayoutParams() {
        DialogConfig config = new DialogConfig();
        // Bottom gravity is the only layout difference from OrderPageHost; back cancels it, but an
        // outside touch does not.
        config.setGravity(Gravity.BOTTOM);
        config.setCancelable(true);
        config.setCanceledOnTouchOutside(false);
        return config;
    }


    /**
     * OrderActionHelper calls this with the order id before show; within this class, only
     * getOrderId reads the value.
     */
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public void bindViews() {
        closeImage = findView(R.id.ImageView_close);
        priceText = findView(R.id.TextView_price);
        walletCheck = findView(R.id.CheckBox_wallet);
        wechatCheck = findView(R.id.CheckBox_wechat);
        balanceText = findView(R.id.TextView_money);
        payButton = findView(R.id.Button_pay);
    }

    @Override
    public void bindListeners() {
        // Checking one box unchecks the other. The second listener then sees false and does
        // nothing, which keeps the pair exclusive without looping.
        walletCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wechatCheck.setChecked(false);
                    payType = 1;
                }
            }
        });
        wechatCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    walletCheck.setChecked(false);
                    payType = 2;
                }
            }
        });

        // Init
        walletCheck.setChecked(true);
        // The wallet box is checked above, after both listeners exist, so payType starts at 1.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the wallet checked, payType is 1 and the listener gets 529, which
                // OrderActionHelper sends to confirmWalletPayment. With wechatCheck checked,
                // payType is 2 and the code is 528, which goes to startWechatPay.
                switch (payType) {
                    case 1:
                        listener.onPayChosen(PaymentBottomDialog.this, 529);
                        break;
                    case 2:
                        listener.onPayChosen(PaymentBottomDialog.this, 528);
                        break;
                }
            }
        });

        // Close
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener hears onCancel before the dialog closes.
                listener.onCancel();
                dismiss();
            }
        });

        // Price
        priceText.setText("￥" + price);
        // Wallet info from server
        loadWalletInfo();
    }

    /**
     * The LoadingDialog stays up until onFinished, which runs after success, error or cancel.
     */
    public final void loadWalletInfo() {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();

        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/wallet/getWalletInfo");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String data) {

                try {
                    JSONObject json = new JSONObject(data);
                    // A missing "data" object gives null here, so "result" is still read and a
                    // refusal shows the server's message.
                    JSONObject obj = json.optJSONObject("data");
                    int result = json.getInt("result");

                    switch (result) {
                        case 1:

                            // A missing key throws JSONException and lands in the catch below;
                            // money appears as 可用余额：￥20.00 for "20.00".
                            final String money = obj.getString("money");
                            final String guarantee = obj.getString("guaranteeMoney");
                            final String refund = obj.getString("refundMoney");

                            // 模式显示余额
                            balanceText.setText("可用余额：￥" + money);
                            break;
                        default:
                            ToastUtils.showToast(json.optString("message"));

                            break;
                    }

                } catch (Exception e) {
                    // Bad JSON or missing keys end here with a fixed busy toast.
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures only toast, and the balance text keeps its layout value.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * The order is paid: the picker closes.
     */
    public void markPaid() {
        dismiss();
    }

    /**
     * The wallet paid the added money: as after WeChat's answer, the waiting list reloads.
     */
    @Override
    public void onPaySuccess() {
        // The dialog is dismissed first, and the static refresh broadcast call follows.
        markPaid();
        PublishWaitingGrabFragment.sendRefreshBroadcast();
    }
}
