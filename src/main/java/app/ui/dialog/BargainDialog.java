/*
 * Centered dialog where the user enters an extra amount for an order and sends it as a bargain
 * request. The title shows how many bargains remain today. Every edit of the price field
 * recomputes the shown result price from the entered amount, the order's total and discountRate.
 * Confirm posts the amount with the current user as receiverId and the order id. Success closes
 * the dialog and shows a message box, while a failure result shows the server's msg text as a
 * toast.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.dialog.LoadingDialog;
import com.galvatix.xiaozhuanmx.view.PriceView;
import com.wei.android.lib.colorview.view.ColorButton;

import java.text.DecimalFormat;

import org.xutils.common.Callback;
import org.xutils.x;

import app.core.dialog.BaseDialog2;

import app.prefs.UserPrefs;

import app.common.UrlConfig;

import app.service.AppRequestParams;

import app.util.ToastUtils;

import app.share.dialog.DialogHelper;

import app.json.JsonUtils;

public class BargainDialog extends BaseDialog2 implements View.OnClickListener {

    private OrderInfo orderInfo;
    /**
     * Only shown in the title; nothing in this class changes it.
     */
    private int bargainCount;
    /**
     * Fraction taken off the sum in updateResultPrice; 0.1 removes a tenth.
     */
    private float discountRate;

    private TextView titleView;
    private PriceView priceView;
    private TextView resultPriceView;
    private ColorButton cancelButton;
    private ColorButton confirmButton;


    public BargainDialog(Context context, OrderInfo order, int count, float discount) {
        super(context);
        orderInfo = order;
        bargainCount = count;
        discountRate = discount;
    }

    @Override
    public DialogConfig createConfig() {
        DialogConfig config = new DialogConfig();
        config.setCanceledOnTouchOutside(false);
        config.setCancelable(true);
        config.setGravity(Gravity.CENTER);
        return config;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_talk_price;
    }

    @Override
    public void initView() {
        titleView = findView(R.id.TextView_title);
        priceView = findView(R.id.PriceView_add_price);
        resultPriceView = findView(R.id.TextView_result_price);
        cancelButton = findView(R.id.ColorButton_cancel);
        confirmButton = findView(R.id.ColorButton_confirm);

        cancelButton.setOnClickListener(this::onClick);
        confirmButton.setOnClickListener(this::onClick);
    }

    @Override
    public void bindListener() {
        // Runs once before the watcher is added so the result line is filled for the field's
        // starting value.
        updateResultPrice();
        showBargainCount(bargainCount);

        priceView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateResultPrice();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ColorButton_cancel:
                dismiss();
                break;
            case R.id.ColorButton_confirm:
                submitBargain();
                break;
        }
    }

    /**
     * A LoadingDialog covers the request and is closed in onFinished, whatever the outcome.
     */
    private void submitBargain() {
        float price = priceView.getValue();
        // Values below 1 are stopped here. Any other value from getValue is sent as is.
        if (price < 1) {
            ToastUtils.showToast("议价金额至少为1元");
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/bargain/submitNewBargain");
        params.addQueryStringParameter("receiverId", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("orderId", orderInfo.getId());
        params.addQueryStringParameter("price", price);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JsonUtils.parseObject(result);
                    // fastjson's getInteger returns an Integer, so a reply without result throws
                    // on unboxing, and the catch turns that into the busy toast.
                    if (json.getInteger("result") == 1) {
                        BargainDialog.this.dismiss();
                        DialogHelper.getInstance().showMessage((AppCompatActivity) context, "温馨提示", "议价发起成功，请耐心等待");
                    } else {
                        ToastUtils.showToast(json.getString("msg"));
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Result is (entered + order total) × (1 − discountRate), shown with two decimals. For
     * example, entered 5, total 20 and discountRate 0.1 give 25 − 2.5 = 22.50, shown as ￥22.50.
     * Any exception is only logged, so the previous text stays on screen.
     */
    private void updateResultPrice() {
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            float price = priceView.getValue() + orderInfo.getPriceAll();
            float finalPrice = price - discountRate * price;
            resultPriceView.setText("￥" + decimalFormat.format(finalPrice));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBargainCount(int left) {
        // %d shows the count exactly as given, including zero or a negative value.
        titleView.setText(String.format("你今日还可以议价%d次", left));
    }
}
