/*
 * Lets the user raise the price of an existing order and then pay the added amount. The dialog
 * shows the order's total and publish time, plus a price picker limited to 1 to 999 that starts at
 * 1.00. The add button posts the order id, user id and picked amount to the add-money endpoint. A
 * result of 1 opens a PaymentBottomDialog for that amount, and the pay code chosen there starts a
 * PayOrderTask and closes this dialog. The context must be MainActivity, because it is cast to
 * show and hide its loading view.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.receiver.AddMoneyForOrderReceiver;
import com.galvatix.xiaozhuanmx.view.SelectPriceView;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.core.dialog.BaseDialog2;
import app.net.handler.PayOrderTask;
import app.prefs.AppConfigPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class OrderActionHelper extends BaseDialog2 implements View.OnClickListener {

    public ImageView closeView;

    public TextView sourceMoneyText, hopeTimeText;
    public TextView addButton;

    public SelectPriceView priceView;

    public OrderInfo order;

    public OrderActionHelper(Context context, OrderInfo order) {
        super(context);
        this.order = order;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_price;
    }

    @Override
    public DialogConfig createLayoutParams() {
        DialogConfig config = new DialogConfig();
        config.setGravity(Gravity.CENTER);
        config.setCancelable(true);
        // Unlike the alert and payment dialogs, a touch outside also closes this one.
        config.setCanceledOnTouchOutside(true);
        return config;
    }

    @Override
    public void bindViews() {
        closeView = findView(R.id.ImageView_close);
        sourceMoneyText = findView(R.id.TextView_src_money);
        hopeTimeText = findView(R.id.TextView_hope_time);
        priceView = findView(R.id.SelectPriceView_price);
        addButton = findView(R.id.TextView_add);

        closeView.setOnClickListener(this::onClick);
        addButton.setOnClickListener(this::onClick);
    }

    @Override
    public void bindListeners() {
        // Price view
        priceView.setPriceListener(new SelectPriceView.PriceChangeListener() {
            @Override
            public void onPriceChanged(String price) {

            }
        });
        // The picker needs the hosting Activity; if the context is not one, this cast throws
        // ClassCastException.
        priceView.setActivity((Activity) context);
        priceView.setLabel("增加金额", 14);
        priceView.hideDescription();
        // The picker starts at 1.00, which is also its minimum, and is capped at 999.
        priceView.setMinPrice(1.0f);
        priceView.setMaxPrice(999f);
        priceView.setPrice("1.00");

        // The total is appended as returned, for example ￥12.50 when getPriceAll gives "12.50".
        sourceMoneyText.setText("￥" + order.getPriceAll());
        hopeTimeText.setText(order.getTimePublish());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageView_close:
                dismiss();
                break;

            case R.id.TextView_add:
                // 请求服务加钱
                requestAddMoney();
                break;
        }
    }

    /**
     * The pay dialog shows the picker's current price, which is the amount the server just
     * accepted, and also receives the order id through setOrderId before it is shown.
     */
    public final void openPayDialog() {
        PaymentBottomDialog payDialog = new PaymentBottomDialog(context, priceView.getPrice(),
                new PaymentBottomDialog.PaymentListener() {
                    @Override
                    public void onPayChosen(PaymentBottomDialog dialog, int payType) {
                        // The task gets the MainActivity instance, the pay dialog and the order
                        // id. The receiver is given the pay dialog before either payment path
                        // starts.
                        PayOrderTask task = new PayOrderTask(MainActivity.getInstance(), dialog, order.getId());
                        AddMoneyForOrderReceiver.getInstance().setOrder(dialog);
                        // 528 comes from the pay dialog's wechatCheck and 529 from its
                        // walletCheck; any other value starts no payment, but this dialog still
                        // closes.
                        switch (payType) {
                            case 528:
                                // 微信支付
                                task.startWechatPay();
                                break;

                            case 529:
                                // 余额支付
                                task.confirmWalletPayment();
                                break;
                        }
                        // PaymentListener declares no dismiss, so this call closes the outer
                        // add-price dialog while the pay dialog stays open for the task.
                        dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        payDialog.setOrderId(order.getId());
        payDialog.show();
    }


    /**
     * Static entry used from the request callback; it calls openPayDialog on the given dialog.
     */
    public static void launchPayDialog(OrderActionHelper parent) {
        parent.openPayDialog();
    }

    /**
     * Sends the add-money request. The context must be MainActivity, because it is cast both here
     * and in onFinished.
     */
    public final void requestAddMoney() {
        // 记录当前支付来源
        AppConfigPrefs.getInstance().setCuPayActivity(3);
        ((MainActivity) context).showLoading();
        // The pay source value 3 is stored and the loading view is shown before the request goes
        // out; onFinished hides the loading view after success or failure.
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl()
                + "api/order/orderAddMoney");
        params.addQueryStringParameter("oid", order.getId());
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        // priceAdd is the picker's text as getPrice returns it, for example "1.00" when the picker
        // is left at its start value.
        params.addQueryStringParameter("priceAdd", priceView.getPrice());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A reply without a data object gives null here, so result is still checked and
                    // a refusal shows the server's message.
                    JSONObject obj = json.optJSONObject("data");
                    int result = json.getInt("result");

                    // Result 1 means the server accepted the raise and payment follows; any other
                    // value, for example 0, only shows the server's message text.
                    switch (result) {
                        case 1:

                            launchPayDialog(OrderActionHelper.this);
                            break;
                        default:
                            ToastUtils.showToast(json.optString("message"));

                            break;
                    }

                } catch (Exception e) {
                    // Unparsable JSON or a missing result key ends here with a fixed busy toast.
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures get a fixed toast, and onFinished still hides the loading
                // view.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                ((MainActivity) context).hideLoading();
            }
        });
    }
}
