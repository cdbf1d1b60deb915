/*
 * Fetches the user's wallet balances, keeps the three amounts as strings, and opens the wallet
 * page once they are stored. The main activity's loading indicator is shown before the post and
 * dismissed in onFinished. The getters return null until a load succeeds, and each later
 * successful load overwrites the values.
 */
package app.net.handler;

import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.WalletActivity;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class WalletInfoLoader {
    public MainActivity activity;
    /**
     * The amounts are kept as the server's strings and are not parsed to numbers.
     */
    public String money;
    public String guaranteeMoney;
    public String refundMoney;

    public WalletInfoLoader(MainActivity activity) {
        this.activity = activity;
    }

    public String getMoney() {
        return money;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public String getGuaranteeMoney() {
        return guaranteeMoney;
    }

    public void loadWalletInfo() {
        activity.showLoading();
        AppRequestParams requestParams = new AppRequestParams(UrlConfig.getXzUrl() + "api/wallet/getWalletInfo");
        requestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This is read before the result code. A reply without "data" gives null here,
                    // so a failing result code still shows the server message.
                    JSONObject data = jsonObject.optJSONObject("data");
                    int code = jsonObject.getInt("result");
                    if (code == 1) {
                        // money, guaranteeMoney and refundMoney are read in this order with
                        // getString. If one is missing, the amounts before it are already
                        // replaced, the rest keep their old values, and the wallet page is not
                        // opened.
                        money = data.getString("money");
                        guaranteeMoney = data.getString("guaranteeMoney");
                        refundMoney = data.getString("refundMoney");
                        // The wallet page opens only after all three amounts have been set from
                        // this reply.
                        activity.startActivityByClass(WalletActivity.class);
                    } else {
                        ToastUtils.showToast(jsonObject.optString("message"));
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
                activity.dismissLoading();
            }
        });
    }
}
