/*
 * Robolectric tests of the wallet screens, opened through the Me tab from MeTest and checked
 * against the server store. Withdrawing updates the balance, the pending money and the bill list.
 * A top-up is credited only once the server's WeChat Pay record is marked paid. The card screen
 * lists coupons and paged exposure cards, and the main screen shows each waiting alert pop-up and
 * opens what its action names. The helpers open the wallet, run the main looper two seconds so
 * count-up animations end, make MyApp.wxApi report WeChat as installed, find the newest shown
 * dialog of a class and read the first row of a ListView.
 */
package com.galvatix.xiaozhuanmx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.BillActivity;
import com.galvatix.xiaozhuanmx.activity.BindWechatActivity;
import com.galvatix.xiaozhuanmx.activity.BrowserActivity;
import com.galvatix.xiaozhuanmx.activity.CardManageActivity;
import com.galvatix.xiaozhuanmx.activity.WalletActivity;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.fragment.card.CouponFragment;
import com.galvatix.xiaozhuanmx.fragment.card.ExposureFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.common.UrlConfig;
import app.prefs.TmpPrefs;
import app.prefs.UserPrefs;
import app.ui.dialog.AlertPopupDialog;
import app.ui.dialog.CashDialog;
import app.ui.dialog.RechargeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Wallet, top-up, withdraw and bill; coupons and exposure cards; the pop-up. */
public class WalletTest extends AppTest {

    @Test
    public void walletWithdrawAndBill() throws Exception {
        // User 1's wallet row gets a guarantee amount, which the wallet shows as receiving money
        // with two decimals, so 12.5 is shown as 12.50.
        row("wallets", 1).put("guaranteeMoney", 12.5);
        WalletActivity wallet = wallet(1);
        assertEquals("100.00", wallet.balanceText.getText().toString());
        assertEquals("待收款：12.50元", wallet.receivingMoneyText.getText().toString());

        // WeChat is there but not bound: the app offers to bind it.
        wechatInstalled();
        // With WeChat installed but no openid on the user, the withdraw menu must show an
        // AlertDialog whose positive button starts BindWechatActivity.
        MeTest.click(wallet.cashMenu);
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BindWechatActivity.class.getName(), MeTest.started());
        // The openid is set on the server row and the row is saved into UserPrefs, so on the next
        // click the app takes WeChat as bound and opens the cash dialog.
        row("users", 1).put("appOpenid", "openid-1");
        UserPrefs.getInstance().setUserInfo(row("users", 1).toJSONString());

        MeTest.click(wallet.cashMenu);
        CashDialog cash = shown(CashDialog.class);
        cash.etMoney.setText("130");
        // 130 is more than the balance of 100, so the withdrawal is refused with the
        // insufficient-balance toast, and 30 then succeeds.
        MeTest.toastAfter(cash.tvCash::performClick, "余额不足");
        cash.etMoney.setText("30");
        MeTest.toastAfter(cash.tvCash::performClick, "提现成功");
        // The pending amount changes only after the withdraw request answers, and animate then
        // lets the balance count down before it is read.
        waitFor(() -> "待审核：30.00元".equals(wallet.pendingMoneyText.getText().toString()));
        animate();
        assertEquals("70.00", wallet.balanceText.getText().toString());
        // The server row must hold the same 70.00, which is 100 minus the 30 withdrawn.
        assertEquals("70.00", row("wallets", 1).getBigDecimal("money").toPlainString());

        // Last month's income is listed only when that month is picked.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // The bill is inserted after the withdrawal, so the current month still holds only the
        // withdrawal bill, which is why the list waits for one row.
        server.store.insert("bills", JSONObject.parseObject("{\"uid\":1,\"date\":" + last.getTimeInMillis()
                + ",\"time\":\"上月\",\"typeName\":\"钱包充值\",\"payType\":\"微信支付\",\"money\":12}"));
        MeTest.click(wallet.billMenu);
        BillActivity bill = (BillActivity) startNext();
        waitFor(() -> bill.bills.size() == 1);
        // For the current month only the 30 withdrawal counts, so expense is -30.00, income is
        // +0.00 and the row reads -30.0 with the withdraw-to-WeChat type.
        assertEquals("支出 ￥-30.00", bill.expendText.getText().toString());
        assertEquals("收入 ￥+0.00", bill.incomeText.getText().toString());
        assertEquals("-30.0", rowText(bill.billListView, R.id.TextView_money));
        assertEquals("提现到微信", rowText(bill.billListView, R.id.TextView_order_type));

        bill.timeText.performClick();
        AlertDialog picker = shown(AlertDialog.class);
        // find takes the first NumberPicker in the dialog's view tree, depth first, and one step
        // down picks the previous month, where only the inserted income of 12 lies.
        NumberPicker months = find(picker.getWindow().getDecorView(), NumberPicker.class);
        months.setValue(months.getValue() - 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "收入 ￥+12.00".equals(bill.incomeText.getText().toString()));
        assertEquals("支出 ￥0.00", bill.expendText.getText().toString());
        assertEquals("+12.0", rowText(bill.billListView, R.id.TextView_money));
        // The title shows the picked month, formatted as year and month in the China locale,
        // followed by the records label.
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(last.getTime()) + " 收支记录",
                bill.timeText.getText().toString());
    }

    /** A top-up goes through WeChat Pay; while the stand-in leaves it unpaid, nothing is added. */
    @Test
    public void topUpAddsOnlyWhatWechatPaid() throws Exception {
        WalletActivity wallet = wallet(1);
        MeTest.click(wallet.chargeMenu);
        RechargeDialog recharge = shown(RechargeDialog.class);
        recharge.etAmount.setText("50");
        // Without the WeChat app the top-up stops with the not-installed toast, yet the charge row
        // for 50.00 already exists on the server.
        MeTest.toastAfter(recharge.tvRecharge::performClick, "你还没有安装微信");
        JSONObject charge = row("charges", 1);
        assertEquals("50.00", charge.getBigDecimal("money").toPlainString());
        // With the WeChat app here, the app keeps the charge id before handing the payment over.
        TmpPrefs.getInstance().setChargeId(charge.getString("id"));

        // While the charge's WeChat Pay record is unpaid, the app must report the payment as not
        // completed and leave the wallet at 100.00 with no bill.
        MeTest.toastAfter(PublishOrderTest::wechatAnswers, "微信支付未完成");
        assertEquals("100.00", row("wallets", 1).getBigDecimal("money").toPlainString());
        assertNull(server.store.find("bills", "uid", 1));

        // Once the charge's WeChat Pay record is marked paid, the next answer must credit 50,
        // which brings the balance to 150.00 and adds a wallet top-up bill.
        server.store.find("wepay", "kind", "charge").put("paid", true);
        PublishOrderTest.wechatAnswers();
        // animate runs inside the wait, so each retry lets the count-up finish before the text is
        // compared.
        waitFor(() -> {
            animate();
            return "150.00".equals(wallet.balanceText.getText().toString());
        });
        assertEquals("钱包充值", server.store.find("bills", "uid", 1).getString("typeName"));
    }

    @Test
    public void cardsListTheUsersCouponsAndExposures() throws Exception {
        // User 2 gets one coupon, which the first tab of the card screen must list and show.
        server.store.insert("coupons", JSONObject.parseObject("{\"uid\":2,\"name\":\"满10减2\",\"discount\":2,\"priceMin\":10,"
                + "\"status\":1,\"nameSchool\":\"示例大学\",\"timeExp\":1893456000000}"));
        MeTest.click(MeTest.mine(2).cardManageMenu);
        CardManageActivity cards = (CardManageActivity) startNext();
        // Fragment 0 of the fragment manager is the coupon list and fragment 1 the exposure list.
        CouponFragment coupons = (CouponFragment) cards.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> coupons.coupons.size() == 1);
        assertEquals("满10减2", rowText(coupons.listView, R.id.TextView_name));
        assertTrue(rowShown(coupons.listView, 0));

        ExposureFragment exposures = (ExposureFragment) cards.getSupportFragmentManager().getFragments().get(1);
        // The exposure list loads only once its tab is selected, so it starts out empty.
        assertTrue(exposures.exposures.isEmpty());
        cards.tabLayout.getTabAt(1).select();
        waitFor(() -> exposures.exposures.size() == 2);
        assertEquals("曝光值：100", rowText(exposures.listView, R.id.TextView_value));
        // The second row is built straight from the adapter because rowText only reads row 0, and
        // it must show the unavailable status.
        View expired = exposures.listView.getAdapter().getView(1, null, exposures.listView);
        assertEquals("不可用", ((TextView) expired.findViewById(R.id.TextView_status)).getText().toString());
        assertTrue(rowShown(exposures.listView, 1));

        // A full page asks for the next one on loading more.
        for (int i = 0; i < 19; i++) {
            server.store.insert("exposures", JSONObject.parseObject("{\"uid\":2,\"value\":" + i + ",\"DueTimeLong\":1893456000000}"));
        }
        exposures.refreshLayout.autoRefresh();
        waitFor(() -> exposures.exposures.size() == 20);
        // loadList(false) asks for the next page, which holds only the 21st card, with id 21.
        exposures.loadList(false);
        waitFor(() -> exposures.exposures.size() == 21);
        assertEquals(21, exposures.exposures.get(20).getId());
    }

    /** The pop-up waiting for the user shows on the main screen; its picture runs its action. */
    @Test
    public void popupOpensCouponsOrBrowser() throws Exception {
        // Both alert pictures point at the app's base URL, so the image is fetched from the same
        // server the tests use.
        String img = "\"img\":\"" + UrlConfig.getBaseUrl() + "mobile/alert.png\"";
        server.store.insert("alerts", JSONObject.parseObject("{\"idUser\":1," + img + ",\"action\":\"coupon\"}"));
        server.store.insert("alerts", JSONObject.parseObject("{\"idUser\":1," + img
                + ",\"action\":\"web\",\"extrades\":\"https://www.example.com/a.html\",\"extratitle\":\"活动\"}"));
        // Each main() call opens the main screen, which must show the next alert waiting for user
        // 1; the first has the coupon action and opens CardManageActivity.
        main(1);
        waitFor(() -> shown(AlertPopupDialog.class) != null);
        AlertPopupDialog first = shown(AlertPopupDialog.class);
        first.photoView.performClick();
        assertEquals(CardManageActivity.class.getName(), MeTest.started());

        main(1);
        // Waiting for a dialog other than the previous one makes sure the second alert is the one
        // that gets clicked.
        waitFor(() -> shown(AlertPopupDialog.class) != first);
        AlertPopupDialog second = shown(AlertPopupDialog.class);
        second.photoView.performClick();
        // The web action must start BrowserActivity with the alert's link and title as the url and
        // title extras.
        Intent web = nextStarted();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/a.html", web.getStringExtra("url"));
        assertEquals("活动", web.getStringExtra("title"));

        // An alert with no action opens nothing.
        server.store.insert("alerts", JSONObject.parseObject("{\"idUser\":1," + img + "}"));
        main(1);
        waitFor(() -> shown(AlertPopupDialog.class) != second);
        shown(AlertPopupDialog.class).photoView.performClick();
        // Clicking an alert with no action must start no activity.
        assertNull(nextStarted());
    }

    // ---- helpers

    /** The wallet opened from the Me tab's menu, its balance counted up. */
    static WalletActivity wallet(int uid) throws Exception {
        // The wallet may open only after a request, so the started intent is polled, and the
        // one-element array lets the lambda hand it out.
        MeTest.click(MeTest.mine(uid).walletMenu);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        WalletActivity wallet = start(WalletActivity.class, next[0]);
        animate();
        return wallet;
    }

    static void animate() {
        // Two seconds of looper time is taken as enough for the count-up animations; an animation
        // that runs longer would leave the text half-way.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Acts as a phone with the WeChat app: the app's WeChat API reports it installed. */
    static void wechatInstalled() {
        // The current API is kept so that every other call is forwarded to it, and only
        // isWXAppInstalled is answered with true; the proxy stays in MyApp.wxApi after the test
        // ends.
        IWXAPI real = MyApp.wxApi;
        MyApp.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (p, m, a) -> "isWXAppInstalled".equals(m.getName()) ? Boolean.TRUE : m.invoke(real, a));
    }

    /** The newest dialog of a class shown (loading dialogs may show after it). */
    static <T extends Dialog> T shown(Class<T> cls) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The search walks from the newest shown dialog backwards, so a later dialog of another
        // class is skipped; it returns null if no dialog matches.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (cls.isInstance(dialogs.get(i))) return cls.cast(dialogs.get(i));
        }
        return null;
    }

    static String rowText(ListView list, int id) {
        // Row 0 is built from the adapter with no convert view, so the result does not depend on
        // which rows the ListView has laid out.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static <T extends View> T find(View v, Class<T> cls) {
        // This is a depth-first search that includes the root and returns the first view that is
        // an instance of cls, or null if none is.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
}
