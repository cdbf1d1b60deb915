/*
 * Picks a payment method for a price and is anchored at the top of the screen. On bind, it makes
 * walletCheck and wechatCheck exclusive, checks the wallet by default and shows the price. It then
 * fetches the user's wallet so the available balance can be shown while a LoadingDialog covers the
 * wait. The pay button reports the chosen method to the PaymentListener as code 529 for the wallet
 * or 528 for wechatCheck, and the close icon reports onCancel and dismisses. setOrderId stores an
 * id for getOrderId, and markPaid closes the dialog.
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

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.core.dialog.BaseDialog2;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class OrderPageHost extends BaseDialog2 {

    public TextView priceText,balanceText;
    public CheckBox walletCheck,wechatCheck;
    public Button payButton;
    public ImageView closeImage;

    /**
     * Holds 1 while walletCheck is the last box checked and 2 for wechatCheck; it is 0 only until
     * bindListeners checks the wallet.
     */
    public int payType;
    public int orderId;
    public String price;
    public PaymentListener listener;

    /**
     * Receives the choice. The payType passed here is the pay code 529 or 528, not the 1 or 2 kept
     * in the field.
     */
    public interface PaymentListener{
        void onPayChosen(OrderPageHost dialog,int payType);
        void onCancel();
    }

    /**
     * The context must be an Activity; its display height is measured and passed to the base
     * dialog during construction.
     */
    public OrderPageHost(Context context,String price, PaymentListener listener) {
        super(context);
        this.price = price;
        this.listener = listener;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        setScreenHeight(dm.heightPixels);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_payment;
    }

    @Override
    public DialogConfig createLayoutParams() {
        DialogConfig config = new DialogConfig();
        // Anchored at the top, unlike PaymentBottomDialog, which uses the bottom; back cancels it,
        // but a touch outside does not.
        config.setGravity(Gravity.TOP);
        config.setCancelable(true);
        config.setCanceledOnTouchOutside(false);
        return config;
    }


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
        payButton = findView( R.id.Button_pay);
    }

    @Override
    public void bindListeners() {
        // When this listener unchecks the other box, that box's listener fires with false and
        // ignores it, so the two listeners do not call each other in a loop.
        walletCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    wechatCheck.setChecked(false);
                    payType = 1;
                }
            }
        });
        wechatCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    walletCheck.setChecked(false);
                    payType = 2;
                }
            }
        });

        // Init
        walletCheck.setChecked(true);
        // The wallet box is checked above, after both listeners are attached, so payType is
        // already 1 before any pay click.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps 1 to 529 and 2 to 528. payType only changes when a box becomes checked, so
                // unchecking a box leaves the last choice in effect.
                switch (payType){
                    case 1:
                        listener.onPayChosen(OrderPageHost.this,529);
                        break;
                    case 2:
                        listener.onPayChosen(OrderPageHost.this,528);
                        break;
                }
            }
        });

        // Close
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Within this class, onCancel is called only from this icon, and always before the
                // dismiss.
                listener.onCancel();
                dismiss();
            }
        });

        // Price
        priceText.setText("￥"+price);
        // Wallet info from server
        loadWalletInfo();
    }

    /**
     * Keeps a LoadingDialog up for the wallet request; onFinished dismisses it whatever the
     * outcome.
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
                    // "data" is read before "result" is checked. A reply without a data object
                    // gives null here, so a result other than 1 still shows the server's message.
                    JSONObject obj = json.optJSONObject("data");
                    int result = json.getInt("result");

                    switch (result) {
                        case 1:

                            // A missing key throws JSONException and ends in the catch below.
                            // money is shown as 可用余额：￥20.00 when it is "20.00".
                            String money = obj.getString("money");
                            String guarantee = obj.getString("guaranteeMoney");
                            String refund = obj.getString("refundMoney");

                            // 模式显示余额
                            balanceText.setText("可用余额：￥"+money);
                            break;
                        default:
                            ToastUtils.showToast(json.optString("message"));

                            break;
                    }

                } catch (Exception e) {
                    // Unparsable replies or missing keys end here with a fixed busy toast.
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures only toast; the balance text stays as the layout set it.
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
        // Only dismisses; the listener is not told.
        dismiss();
    }
}
