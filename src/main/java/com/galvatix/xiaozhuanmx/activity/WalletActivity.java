/*
 * Shows the user's wallet: an animated balance and two amount lines. Those three views are filled
 * from a sticky WalletInfoLoader event in initWallet or from the wallet-info request in
 * loadWalletInfo, and both write the same views. initView binds the views. initData2 needs them
 * bound, because it registers with EventBus, wires the recharge, withdraw and bill menus, and
 * registers an InvestMoneyReceiver for one broadcast action. onDestroy undoes both registrations.
 * Withdrawal first requires WeChat to be installed and an open id to be bound, and only then opens
 * CashDialog.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.receiver.InvestMoneyReceiver;
import com.galvatix.xiaozhuanmx.widget.RippleMenuView;

import me.bakumon.numberanimtextview.NumberAnimTextView;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import app.net.handler.WalletInfoLoader;
import app.prefs.AppConfigPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import app.ui.dialog.CashDialog;
import app.ui.dialog.RechargeDialog;
import app.util.ToastUtils;

@LayoutBinding(layoutId = R.layout.activity_wallet, title = "钱包")
public class WalletActivity extends BaseActivity {
    /**
     * Created and registered in initData2. It is held here so onDestroy can unregister the same
     * instance, and onDestroy null-checks it in case registration never ran.
     */
    public InvestMoneyReceiver investMoneyReceiver;
    public NumberAnimTextView balanceText;
    public TextView receivingMoneyText;
    public TextView pendingMoneyText;
    public RippleMenuView chargeMenu;
    public RippleMenuView cashMenu;
    public RippleMenuView billMenu;

    @Override
    public void initView() {
        balanceText = findView(R.id.TextView_money);
        receivingMoneyText = findView(R.id.TextView_receivingMoney);
        pendingMoneyText = findView(R.id.TextView_pendingMoney);
        chargeMenu = findView(R.id.RippleMenuView_charge);
        cashMenu = findView(R.id.RippleMenuView_cash);
        billMenu = findView(R.id.RippleMenuView_bill);

        // Sets the animation length that setNumberString uses when it moves to a new balance.
        balanceText.setDuration(1000);
    }

    /**
     * Sticky, so a WalletInfoLoader posted before this screen registered is still delivered. It
     * arrives during register in initData2, on the main thread, because it writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initWallet(WalletInfoLoader event) {
        balanceText.setNumberString(event.getMoney());
        receivingMoneyText.setText("待收款：" + event.getGuaranteeMoney() + "元");
        pendingMoneyText.setText("待审核：" + event.getRefundMoney() + "元");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData2. Without it EventBus keeps a reference to this
        // destroyed activity and can still call initWallet on its views.
        EventBus.getDefault().unregister(this);
        if (investMoneyReceiver != null) {
            unregisterReceiver(investMoneyReceiver);
        }
    }

    public void loadWalletInfo() {
        // Paired with dismissLoading in onFinished, which xUtils runs after success, error or
        // cancel, so the indicator is cleared on every outcome.
        showLoading();
        String url = UrlConfig.getXzUrl() + "api/wallet/getWalletInfo";
        AppRequestParams params = new AppRequestParams(url);
        // The user id travels in the query string even though the request is a POST.
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // "data" is read before "result" is checked. A reply without a "data" object
                    // gives null here, so a refusal still shows the server's message.
                    JSONObject dataObj = resultObj.optJSONObject("data");
                    // Only result 1 fills the views; any other value shows the server's message. A
                    // body with no result key throws JSONException into the catch below.
                    if (resultObj.getInt("result") == 1) {
                        // getString throws if a key is absent, and a null dataObj throws
                        // NullPointerException. Both land in the catch, which shows the
                        // busy-server toast and leaves the old values on screen.
                        String money = dataObj.getString("money");
                        String guaranteeMoney = dataObj.getString("guaranteeMoney");
                        String refundMoney = dataObj.getString("refundMoney");
                        balanceText.setNumberString(money);
                        receivingMoneyText.setText("待收款：" + guaranteeMoney + "元");
                        pendingMoneyText.setText("待审核：" + refundMoney + "元");
                    } else {
                        ToastUtils.showToast(resultObj.optString("message"));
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
                dismissLoading();
            }
        });
    }

    @Override
    public int getStatusBarColor() {
        return Color.parseColor("#FD4444");
    }

    @Override
    public void initData2() {
        // Registering here hands any waiting sticky WalletInfoLoader straight to initWallet, so
        // the views bound in initView must already exist.
        EventBus.getDefault().register(this);
        applyHeaderColor(Color.parseColor("#FD4444"));

        chargeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores 2 as the pay-activity setting before the recharge dialog opens, so the
                // value is already set while the dialog is showing.
                AppConfigPrefs.getInstance().setCuPayActivity(2);
                new RechargeDialog(context).show();
            }
        });

        cashMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: WeChat installed, then a bound open id. Each failure
                // returns early, and CashDialog opens only when both pass.
                if (!MyApp.getWxApi().isWXAppInstalled()) {
                    Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!UserPrefs.getInstance().hasAppOpenId()) {
                    DialogHelper.getInstance().showConfirm((AppCompatActivity) activity, "温馨提示", "绑定微信后才可以提现，是否绑定？", new DialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Only the confirm button leads to the bind screen; dismissing the
                            // prompt leaves the user here with no withdrawal started.
                            navigateTo(BindWechatActivity.class);
                        }
                    });
                    return;
                }
                new CashDialog(context).show();
            }
        });

        billMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(BillActivity.class);
            }
        });

        investMoneyReceiver = new InvestMoneyReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaozhuan.wechat.pay.InvestMoneyReceiver");
        // RECEIVER_NOT_EXPORTED restricts the receiver to broadcasts sent from this app.
        // ContextCompat applies the flag on platform versions that support it.
        ContextCompat.registerReceiver(this, investMoneyReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
