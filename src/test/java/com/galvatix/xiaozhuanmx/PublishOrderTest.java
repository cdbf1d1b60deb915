/*
 * Drives the errand publishing flow through Robolectric against the test server's store. Tests
 * open a service from the home grid with openForm(), fill and submit the form with submit(), and
 * pay through the dialog it returns, then check the order, wallet, bill, coupon and WeChat Pay
 * rows. Every screen is started through open(), which records its controller in the static opened
 * list so that closeScreens() can destroy it after the test. publisherData() first resets that
 * list, the shared static instances and the school, and inserts the contact and two addresses that
 * tests pick by id. dialog() and started() reach whatever the app showed or asked to start last,
 * and wechatAnswers() plays the WeChat app's payment reply.
 */
package com.galvatix.xiaozhuanmx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.OrderDetailActivity;
import com.galvatix.xiaozhuanmx.activity.SexSelectActivity;
import com.galvatix.xiaozhuanmx.activity.publish.order.PublishOrderActivity;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.fragment.HomeFragment;
import com.galvatix.xiaozhuanmx.fragment.PublishOrderFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishArrivingFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishFinishedFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishWaitingGrabFragment;
import com.galvatix.xiaozhuanmx.receiver.AddMoneyForOrderReceiver;
import com.galvatix.xiaozhuanmx.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.json.JsonUtils;
import app.prefs.SchoolPrefs;
import app.ui.dialog.CouponDialog;
import app.ui.dialog.OrderActionHelper;
import app.ui.dialog.OrderPageHost;
import app.ui.dialog.PaymentBottomDialog;
import app.ui.dialog.PriceInputDialog;
import app.ui.dialog.SelectSexDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Publishing an errand and paying, editing a waiting order, adding money, the WeChat Pay answer. */
public class PublishOrderTest extends AppTest {

    /**
     * Static so the static helpers open() and started() can record controllers; it is cleared
     * before each test and emptied in reverse by closeScreens().
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Ids of the rows publisherData() inserts, valid only for the current test's store.
     */
    int contact, from, to;

    /** The publisher's school, contact and addresses (their server paths are another area's). */
    @Before
    public void publisherData() {
        // The form's services and prices are looked up for the current school, so it is fixed
        // before any screen opens.
        SchoolPrefs.getInstance().setCurrentSchoolId(1);
        opened.clear();
        // Both static instances are nulled so a screen from an earlier test cannot receive this
        // test's broadcasts or events.
        PublishOrderFragment.instance = null;
        AddMoneyForOrderReceiver.instance = null;
        // The contact is the default one, which the form loads on its own before a test sets it.
        contact = server.store.insert("contacts", JSONObject.parseObject("{\"uid\":1,\"name\":\"小明\",\"tel\":\"13900000000\",\"defaultValue\":1}")).getIntValue("id");
        from = server.store.insert("addresses", JSONObject.parseObject("{\"uid\":1,\"addr\":\"北门超市\",\"defaultValue\":0}")).getIntValue("id");
        // The destination is the default address, while the start address is not, so a form that a
        // test leaves alone has no start address.
        to = server.store.insert("addresses", JSONObject.parseObject("{\"uid\":1,\"addr\":\"南区5号楼\",\"defaultValue\":1}")).getIntValue("id");
    }

    /** Destroys the screens of this test, so that none of them hears the next test's events and broadcasts. */
    @After
    public void closeScreens() {
        // Walked newest first, so a screen opened from another is destroyed before the one beneath
        // it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // A controller whose activity a test already finished or destroyed throws here;
                // that is ignored so the rest still close.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        // Sticky events would otherwise reach the next test's subscribers as soon as they
        // register.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void publishErrandAndPayFromWallet() throws Exception {
        openForm(mainOf(1), "找人跑腿", R.id.TextView_boy);
        // Turned with the phone, the form is the same service's.
        PublishOrderActivity form = turned(opened);
        // The recreated form reloads its contacts; its texts are read only after that load ends.
        waitFor(() -> !form.loadingDialog.isShowing());
        assertEquals("男生", form.sexText.getText().toString());
        // 3.00 is the price the form starts from for this service; one increase below makes it
        // 4.0.
        assertEquals("3.00", form.priceView.getPrice());

        form.contactView.setContactId(contact);
        form.postButton.performClick();
        // Posting without a start address is refused on the client, before any dialog or request.
        assertEquals("你还没有选择起点地址", lastToast());

        pick(form);
        form.contentEdit.setText("帮我买一瓶水");
        // 期望时间: the next day in the picker.
        form.selectTimeView.timeLayout.performClick();
        AlertDialog picker = dialog(AlertDialog.class);
        ((NumberPicker) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setValue(1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen time is applied through queued main-looper work, so it runs before the price
        // is changed.
        idle();
        form.priceView.increaseView.performClick();
        assertEquals("￥4.0元", form.realPriceText.getText().toString());
        // A real PNG file is written so that the form has an image to read and upload.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 11 is the code the form treats as a picked photo; the URI stands for the
        // picked file.
        form.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The photo is accepted once the counter shows one of at most four.
        waitFor(() -> "1/4".equals(form.photoNumText.getText().toString()));

        OrderPageHost host = submit(form);
        // The payment dialog loads the wallet balance after it opens, so the wait comes before
        // paying.
        waitFor(() -> "可用余额：￥100.00".equals(host.balanceText.getText().toString()));
        host.payButton.performClick();
        // Paying from the wallet ends with the form finishing itself.
        waitFor(form::isFinishing);

        JSONObject order = lastOrder();
        // Status 1 is the paid state, where the refused payments below leave 9.
        assertEquals(1, order.getIntValue("status"));
        assertEquals(1, order.getIntValue("sex"));
        assertEquals("北门超市", order.getString("addFrom"));
        assertEquals("南区5号楼", order.getString("addTo"));
        assertEquals("小明", order.getString("contactName"));
        assertEquals(form.selectTimeView.getTimeLong(), order.getLongValue("timeMillis"));
        assertEquals(form.selectTimeView.getTimeString(), order.getString("timeString"));
        // The picked next-day time lies more than 20 hours ahead of the test's clock.
        assertTrue(order.getLongValue("timeMillis") > System.currentTimeMillis() + 20 * 3600_000L);
        // compareTo ignores scale, so 4, 4.0 and 4.00 all pass.
        assertEquals(0, new BigDecimal("4").compareTo(order.getBigDecimal("priceAll")));
        String key = row("uploads", 1).getString("key");
        // The image URL is the photo host's prefix plus the key the upload row recorded.
        assertEquals("https://img.photohost.example/" + key, order.getJSONArray("imgs").getString(0));
        // 100.00 − 4.00 = 96.00 taken from the wallet.
        assertEquals("96.00", row("wallets", 1).getBigDecimal("money").toPlainString());
        assertEquals(order.getIntValue("id"), server.store.find("bills", "uid", 1).getIntValue("oid"));
    }

    /** A courier order takes its price from the parcels' sizes and sends them with the delivery time. */
    @Test
    public void courierOrderSendsParcels() throws Exception {
        PublishOrderActivity form = openForm(mainOf(1), "找人拿快递", R.id.TextView_all_sex);
        // Courier orders offer timer delivery, labelled with its fixed arrival time.
        assertEquals("定时配送（低价） 18:00送达", ((TextView) form.findViewById(R.id.TextView_timer_label)).getText().toString());
        // A second parcel is added, which with the first one makes the two counted in the price.
        form.deliveryInputView.addButton.performClick();
        idle();
        // Timer delivery: two small parcels at the unified price of 1 each.
        assertEquals("2.00", form.priceView.getPrice());
        form.findViewById(R.id.CheckBox_rush_delivery).performClick();
        idle();
        // Rush delivery doubles the price of the two parcels: 2.00 becomes 4.00.
        assertEquals("4.00", form.priceView.getPrice());

        ((View) form.sexText.getParent()).performClick();
        dialog(SelectSexDialog.class).findViewById(R.id.TextView_girl).performClick();
        assertEquals("女生", form.sexText.getText().toString());

        form.contactView.setContactId(contact);
        // Only the destination is set; the courier form needs no start address, and the order
        // stores an empty addFrom.
        form.addressToView.setAddressId(to);
        // Submitted but not paid, so the order keeps status 9.
        assertNotNull(submit(form));
        JSONObject order = lastOrder();
        assertEquals(9, order.getIntValue("status"));
        assertEquals(2, order.getIntValue("sex"));
        assertEquals(20250001, order.getIntValue("timeDeliveryType"));
        // The parcel list is sent with the order, the second parcel marked as small.
        assertEquals("小件", order.getJSONArray("listExpress").getJSONObject(1).getString("packageDes"));
        assertEquals("", order.getString("addFrom"));
    }

    /** Paying more than the wallet holds is refused with the server's message and leaves the order unpaid. */
    @Test
    public void shortWalletIsRefused() throws Exception {
        // The store row is changed directly, so the server sees 1.00 when it answers the payment.
        row("wallets", 1).put("money", new BigDecimal("1.00"));
        PublishOrderActivity form = openForm(mainOf(1), "找人跑腿", R.id.TextView_girl);
        form.contactView.setContactId(contact);
        pick(form);
        form.contentEdit.setText("取个东西");
        OrderPageHost host = submit(form);
        // Cleared so a toast from before the payment cannot satisfy the wait below.
        ShadowToast.reset();
        host.payButton.performClick();
        waitFor(() -> "余额不足".equals(lastToast()));
        assertFalse(form.isFinishing());
        // The refused order stays unpaid at status 9 and the wallet keeps its 1.00.
        assertEquals(9, lastOrder().getIntValue("status"));
        assertEquals("1.00", row("wallets", 1).getBigDecimal("money").toPlainString());
    }

    /** A coupon needs its minimum price and keeps the price above it; the typed price keeps its cents; the wallet pays less. */
    @Test
    public void couponLowersPayment() throws Exception {
        // A coupon for 2 off orders of at least 4, owned by user 1 and usable.
        JSONObject coupon = server.store.insert("coupons", JSONObject.parseObject(
                "{\"uid\":1,\"name\":\"满4减2\",\"discount\":2,\"priceMin\":4,\"status\":1,\"timeExp\":1893456000000}"));
        MainActivity main = mainOf(1);
        PublishOrderActivity form = openForm(main, "找人跑腿", R.id.TextView_boy);
        // The form counts the user's usable coupons when it opens.
        assertEquals("1张", form.couponText.getText().toString());
        selectCoupon(form);
        // At the starting 3.00 the coupon's minimum of 4 is not met, so selecting it is refused.
        assertEquals("订单金额，需要满4.0元才可以使用", lastToast());

        form.priceView.priceView.performClick();
        PriceInputDialog input = dialog(PriceInputDialog.class);
        input.digitInput.setText("12");
        // The price dialog takes yuan and cents separately; 12 and 05 give 12.05.
        input.pointInput.setText("05");
        input.confirmButton.performClick();
        assertEquals("12.05", form.priceView.getPrice());
        form.priceView.priceView.performClick();
        input = dialog(PriceInputDialog.class);
        // Reopened, the dialog shows the current cents, so the typed cents are kept.
        assertEquals("05", input.pointInput.getText().toString());
        input.digitInput.setText("4");
        input.pointInput.setText("50");
        input.confirmButton.performClick();
        // 4.50 meets the coupon's minimum of 4, so the coupon can now be applied.
        assertEquals("4.50", form.priceView.getPrice());

        selectCoupon(form);
        // 4.50 − 2 = 2.5 is the amount to pay.
        assertEquals("￥2.5元", form.realPriceText.getText().toString());
        form.couponText.performClick();
        CouponDialog coupons = dialog(CouponDialog.class);
        // A fresh row view from the adapter carries the same click listeners; its status button
        // takes the coupon off again, restoring 4.5.
        coupons.lvCoupon.getAdapter().getView(0, null, coupons.lvCoupon).findViewById(R.id.TextView_status).performClick();
        assertEquals("￥4.5元", form.realPriceText.getText().toString());
        selectCoupon(form);
        // With the coupon on, a lowering that would take the price under 4 is refused and 4.50
        // stays.
        form.priceView.decreaseView.performClick();
        assertEquals("价格不能低于优惠卷使用的最低价格", lastToast());
        assertEquals("4.50", form.priceView.getPrice());

        form.contactView.setContactId(contact);
        pick(form);
        form.contentEdit.setText("买杯咖啡");
        submit(form).payButton.performClick();
        waitFor(form::isFinishing);
        // The wallet pays only the discounted 2.50: 100.00 − 2.50 = 97.50.
        assertEquals("97.50", row("wallets", 1).getBigDecimal("money").toPlainString());
        // The coupon's status changes once it has been used.
        assertEquals(20030001, coupon.getIntValue("status"));

        // 实付金额 is what was paid: the price less the coupon, plus the money added (2.00).
        PublishWaitingGrabFragment waiting = waitingPage(main);
        // The waiting page lists the store's earlier order and the one just paid.
        waitFor(() -> waiting.orders.size() == 2);
        waiting.onAddMoney(info(lastOrder()));
        // One tap on the add-price image sets the added amount of 2.00 before it is confirmed.
        dialog(OrderActionHelper.class).findViewById(R.id.ImageView_add_price).performClick();
        dialog(OrderActionHelper.class).findViewById(R.id.TextView_add).performClick();
        waitFor(() -> dialog(PaymentBottomDialog.class) != null);
        dialog(PaymentBottomDialog.class).payButton.performClick();
        // priceAll becomes 4.50 + 2.00 = 6.5, while the paid amount shown stays 2.50 + 2.00 = 4.5.
        waitFor(() -> waiting.orders.get(0).getPriceAll() == 6.5f);
        View row = waiting.listView.getAdapter().getView(0, null, waiting.listView);
        assertEquals("￥4.5元", ((TextView) row.findViewById(R.id.TextView_real_money)).getText().toString());
        // The store row is moved to on its way, with user 2 as the receiver, so the next tab lists
        // it.
        lastOrder().put("status", 2);
        lastOrder().put("uidReceiver", 2);
        PublishArrivingFragment onWay = OrderFlowTest.page(main, MainActivity.TAB_PUBLISH, 1);
        waitFor(() -> onWay.orders.size() == 1);
        assertTrue(rowShown(onWay.listView, 0));
        row = onWay.listView.getAdapter().getView(0, null, onWay.listView);
        assertEquals("￥4.5元", ((TextView) row.findViewById(R.id.TextView_real_money)).getText().toString());
        // Moved to finished, so the third tab lists it and opens its detail.
        lastOrder().put("status", 3);
        PublishFinishedFragment finished = OrderFlowTest.page(main, MainActivity.TAB_PUBLISH, 2);
        waitFor(() -> finished.orders.size() == 1);
        finished.listView.getAdapter().getView(0, null, finished.listView).findViewById(R.id.TextView_view_detail).performClick();
        OrderDetailActivity detail = (OrderDetailActivity) started();
        assertEquals("￥4.5", detail.realMoney.getText().toString());
        // The detail screen shows the paid amount and makes that view visible.
        assertTrue(detail.realMoney.isShown());
    }

    @Test
    public void editWaitingOrder() throws Exception {
        // The stored order is given address ids so that the edit form can select both addresses.
        JSONObject stored = row("orders", 1);
        stored.put("addFromId", from);
        stored.put("addToId", to);
        PublishWaitingGrabFragment waiting = waitingPage(mainOf(1));
        waiting.onEditOrder(info(stored));
        PublishOrderActivity form = (PublishOrderActivity) started();
        // The form loads the order's addresses asynchronously; the start address being selected
        // marks the load done.
        waitFor(form.addressFromView::isSelected);
        assertEquals("保存修改", form.postButton.getText().toString());
        assertEquals("帮忙买一份午饭", form.contentEdit.getText().toString());

        form.contentEdit.setText("帮忙买两份午饭");
        form.postButton.performClick();
        waitFor(() -> dialog(AlertDialog.class) != null);
        // Saving an edit asks for confirmation first; the positive button sends it.
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(form.isFinishing());
        assertEquals("帮忙买两份午饭", row("orders", 1).getString("info"));
        // The stored start address text comes from the address id, not from the form's text.
        assertEquals("北门超市", row("orders", 1).getString("addFrom"));
        assertEquals(1, row("orders", 1).getIntValue("contactId"));
    }

    /** The waiting list shows the new price once the wallet has paid, as after WeChat's answer. */
    @Test
    public void addMoneyPaidFromWallet() throws Exception {
        MainActivity main = mainOf(1);
        PublishWaitingGrabFragment waiting = waitingPage(main);
        waitFor(() -> waiting.orders.size() == 1);
        // Order 1 is the store's waiting order, shown on this user's waiting page.
        waiting.onAddMoney(info(row("orders", 1)));
        Dialog add = dialog(OrderActionHelper.class);
        add.findViewById(R.id.ImageView_add_price).performClick();
        add.findViewById(R.id.TextView_add).performClick();
        waitFor(() -> dialog(PaymentBottomDialog.class) != null);
        PaymentBottomDialog pay = dialog(PaymentBottomDialog.class);
        // One tap on the add-price image makes the added amount 2.00.
        assertEquals("￥2.00", pay.priceText.getText().toString());
        pay.payButton.performClick();
        // The payment dialog closes when the wallet payment succeeds.
        waitFor(() -> !pay.isShowing());

        // The order's total rises by the 2.00 to 7.00, and the wallet drops from 100.00 to 98.00.
        assertEquals("7.00", row("orders", 1).getBigDecimal("priceAll").toPlainString());
        assertEquals("98.00", row("wallets", 1).getBigDecimal("money").toPlainString());
        // The waiting list reloads with the new total without the screen being reopened.
        waitFor(() -> waiting.orders.get(0).getPriceAll() == 7f);
    }

    /** The unpaid stand-in: WeChat's answer reaches PayForOrderReceiver, the server refuses it until WeChat Pay is paid. */
    @Test
    public void wechatAnswerReachesOrderReceiver() throws Exception {
        PublishOrderActivity form = openForm(mainOf(1), "找人跑腿", R.id.TextView_boy);
        form.contactView.setContactId(contact);
        pick(form);
        form.contentEdit.setText("帮我取个快递");
        OrderPageHost host = submit(form);
        // With WeChat chosen, paying asks for a prepay row and then tries to open WeChat, which is
        // not installed.
        host.wechatCheck.setChecked(true);
        host.payButton.performClick();
        waitFor(() -> "你还没有安装微信".equals(lastToast()));
        JSONObject prepay = row("wepay", 1);
        // The prepay row starts unpaid, so the first answer below is refused by the server.
        assertFalse(prepay.getBooleanValue("paid"));

        ShadowToast.reset();
        wechatAnswers();
        // A refused answer leaves the order at 9 and the payment dialog open for another try.
        waitFor(() -> "微信支付未完成".equals(lastToast()));
        assertEquals(9, lastOrder().getIntValue("status"));
        assertTrue(host.isShowing());

        // Marking the prepay row paid makes the server accept the next answer.
        prepay.put("paid", true);
        wechatAnswers();
        waitFor(() -> dialog(AlertDialog.class) != null);
        assertEquals(1, lastOrder().getIntValue("status"));
        // Paid by WeChat, the wallet keeps its 100.00 and the bill records the WeChat payment
        // type.
        assertEquals("100.00", row("wallets", 1).getBigDecimal("money").toPlainString());
        assertEquals("微信支付", server.store.find("bills", "uid", 1).getString("payType"));
    }

    @Test
    public void carryingFormIsTitledForCarrying() throws Exception {
        PublishOrderActivity form = openForm(mainOf(1), "找人代搬", R.id.TextView_boy);
        assertEquals("发布代搬", ((TextView) form.findViewById(R.id.TextView_title)).getText().toString());
    }

    /** CuPayActivity 3 (set by adding money) sends WeChat's answer to AddMoneyForOrderReceiver. */
    @Test
    public void wechatAnswerReachesAddMoneyReceiver() throws Exception {
        MainActivity main = mainOf(1);
        waitingPage(main).onAddMoney(info(row("orders", 1)));
        // Without the add-price tap the default added amount is used.
        dialog(OrderActionHelper.class).findViewById(R.id.TextView_add).performClick();
        waitFor(() -> dialog(PaymentBottomDialog.class) != null);
        PaymentBottomDialog pay = dialog(PaymentBottomDialog.class);
        pay.wechatCheck.setChecked(true);
        pay.payButton.performClick();
        // The prepay row of kind add marks that the add-money payment went to the server.
        waitFor(() -> server.store.find("wepay", "kind", "add") != null);
        // The first answer must end in the not-finished toast, since the row is still unpaid.
        MeTest.toastAfter(PublishOrderTest::wechatAnswers, "微信支付未完成");
        assertTrue(pay.isShowing());
        server.store.find("wepay", "kind", "add").put("paid", true);

        wechatAnswers();
        // Once the row is paid, the answer raises the order total to 6.00 and leaves the wallet
        // untouched.
        waitFor(() -> "6.00".equals(row("orders", 1).getBigDecimal("priceAll").toPlainString()));
        assertEquals("100.00", row("wallets", 1).getBigDecimal("money").toPlainString());
    }

    // ---- helpers

    /** Opens a service from the home grid and picks the runner's sex, as a user does. */
    static PublishOrderActivity openForm(MainActivity main, String service, int sexId) throws Exception {
        HomeFragment home = (HomeFragment) main.fragments[MainActivity.TAB_HOME];
        // The service is found by its shown name, and its tap is sent to the nearest ancestor that
        // has a click listener.
        clickable(find(home.servicesLayout, service)).performClick();
        // Picking a service first opens the sex chooser; the chosen sex is passed on to the form.
        SexSelectActivity sex = (SexSelectActivity) started();
        sex.findViewById(sexId).performClick();
        PublishOrderActivity form = (PublishOrderActivity) started();
        // The form loads the user's contacts first; a test's own pick comes after that answer.
        waitFor(() -> !form.loadingDialog.isShowing());
        return form;
    }

    static void selectCoupon(PublishOrderActivity form) {
        form.couponText.performClick();
        CouponDialog coupons = dialog(CouponDialog.class);
        // Only a shown row is tapped, so the dialog must list at least one coupon.
        assertTrue(rowShown(coupons.lvCoupon, 0));
        // A fresh row view from the adapter carries the row's click listeners, so the list need
        // not be laid out.
        coupons.lvCoupon.getAdapter().getView(0, null, coupons.lvCoupon).findViewById(R.id.TextView_select).performClick();
    }

    void pick(PublishOrderActivity form) {
        // from and to must be rows of user 1, as publisherData() inserts them.
        form.addressFromView.setAddressId(from);
        form.addressToView.setAddressId(to);
    }

    /** Confirms the publish dialog and returns the payment picker that opens for the new order. */
    static OrderPageHost submit(PublishOrderActivity form) {
        form.postButton.performClick();
        // Posting opens a confirm dialog; its positive button sends the order to the server.
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The payment dialog opens only after the server has created the order.
        waitFor(() -> dialog(OrderPageHost.class) != null);
        return dialog(OrderPageHost.class);
    }

    static PublishWaitingGrabFragment waitingPage(MainActivity main) {
        // Showing the tab creates its fragment and the fragment's child pages once the looper
        // idles.
        main.showTab(MainActivity.TAB_PUBLISH);
        idle();
        PublishOrderFragment tab = (PublishOrderFragment) main.fragments[MainActivity.TAB_PUBLISH];
        for (androidx.fragment.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
            // The first child of the waiting type is returned; the test fails if the tab holds
            // none.
            if (f instanceof PublishWaitingGrabFragment) return (PublishWaitingGrabFragment) f;
        }
        throw new AssertionError("no waiting page");
    }

    static OrderInfo info(JSONObject row) {
        // Round-trips the store row through JSON, so the result is a new object that sees none of
        // the row's later changes.
        return JsonUtils.parseObject(row.toJSONString(), OrderInfo.class);
    }

    static JSONObject lastOrder() {
        // The newest row is last in the orders table.
        return (JSONObject) server.store.table("orders").get(server.store.table("orders").size() - 1);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() brings the screen through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // Recorded so closeScreens() destroys it after the test.
        opened.add(c);
        idle();
        return c.get();
    }

    static MainActivity mainOf(int uid) {
        // Logs in before the main screen is built, so it loads that user's data.
        loginAs(uid);
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Opens the screen the app asked for, once it has. */
    static Activity started() throws Exception {
        Intent[] next = new Intent[1];
        // A one-element array carries the intent out of the lambda, which cannot assign a local
        // variable.
        waitFor(() -> (next[0] = nextStarted()) != null);
        // The screen's class is loaded from the intent's component name and opened with that same
        // intent.
        return open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
    }

    /** The newest showing dialog of a class. */
    static <T extends Dialog> T dialog(Class<T> cls) {
        // Searched from newest to oldest, and dismissed dialogs are skipped, so the topmost dialog
        // of the class that is still showing is returned, or null if there is none.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) return cls.cast(shown.get(i));
        }
        return null;
    }

    /** Delivers a successful PayResp to WXPayEntryActivity the way the WeChat app does. */
    static void wechatAnswers() {
        PayResp resp = new PayResp();
        // errCode 0 is the SDK's success code, so the receiver sees a finished payment and asks
        // the server about it.
        resp.errCode = 0;
        Bundle extras = new Bundle();
        // The response fields travel as extras, as the SDK reads them back.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int version = 0x28000000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, version, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        // The entry activity hands the answer on to whichever receiver the payment set.
        open(WXPayEntryActivity.class, intent);
    }

    static View find(View v, String text) {
        // contentEquals compares the text's characters, whatever CharSequence type the TextView
        // holds.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first in child order, so the first match in layout order is returned.
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }
}
