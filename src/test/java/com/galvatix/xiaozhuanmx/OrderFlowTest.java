/*
 * Drives the app's order screens under Robolectric, checking each action against the rows of a
 * server store that the base class provides. Each test seeds orders and after-sale claims by
 * copying order 1 with `order()` and `claim()`. It then opens `MainActivity` as user 1 (publisher)
 * or user 2 (runner) and reaches a pager page with `page()`. From there it clicks row views and
 * dialog buttons, and checks alert messages, toasts, and the store's order, claim and wallet rows.
 * Every activity opened through `open()` is recorded in `screens`, so `closeScreens` can destroy
 * them after each test. When a click makes the app start a new screen, the test must call
 * `started()` to build that screen before using it.
 */
package com.galvatix.xiaozhuanmx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.BrandListActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.OrderDetailActivity;
import com.galvatix.xiaozhuanmx.activity.ReceiverFeedbackActivity;
import com.galvatix.xiaozhuanmx.activity.RefuseServiceActivity;
import com.galvatix.xiaozhuanmx.activity.RequestServiceActivity;
import com.galvatix.xiaozhuanmx.adapter.SectionsPagerAdapter;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.fragment.PublishOrderFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabFinishedFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabServiceFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabWaitingAcceptFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabWaitingArriveFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishArrivingFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishFinishedFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishServiceFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishWaitingGrabFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.prefs.AppConfigPrefs;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.ui.dialog.BargainDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The publisher's order lists, taking orders, delivering, order detail and after-sale. */
public class OrderFlowTest extends AppTest {

    /**
     * One minute in milliseconds, used to set `takenAt`, `assureUntil` and `replyUntil` relative
     * to the current time.
     */
    static final long MIN = 60 * 1000L;
    /**
     * Controllers in the order their screens were opened. Teardown walks this list backwards, so
     * the newest screen is destroyed first.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void school() {
        // School 1 is the school of the seeded order 1, so that order and its copies appear in the
        // runner's list of new orders.
        SchoolPrefs.getInstance().setCurrentSchoolId(1);
        // Clears the static fragment reference, so the first page a test opens does not reuse a
        // fragment kept by an earlier test's screen.
        PublishOrderFragment.instance = null;
    }

    /** Destroys this test's screens, so that none hears the next test's broadcasts and events. */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                // A screen the app already finished can throw when it is driven through pause,
                // stop and destroy again. That is why each call is guarded.
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        screens.clear();
        // Drains intents the app started but no test opened. Otherwise the next test's `started()`
        // would open a screen left over from this one.
        while (nextStarted() != null) {
            // screens asked for and not opened
        }
        // Sticky events would be delivered again to any subscriber that registers in the next
        // test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void publisherListsByStateCancelAndHurry() {
        // A bargain of 3 by runner 2 on order 1. The waiting row turns this into its "raised by 3"
        // notice.
        server.store.insert("bargains", JSONObject.parseObject("{\"idOrder\":1,\"idReceiver\":2,\"priceBargain\":3,\"timecreat\":0}"));
        // Published by user 2 and not taken, so it does not appear in publisher 1's waiting list.
        // That list therefore holds only order 1.
        order(1, "uidPublisher", 2, "uidReceiver", 0);
        // Taken 20 minutes ago: past the limits that block hurrying, so the hurry at the end of
        // the test succeeds.
        int arriving = order(2, "takenAt", System.currentTimeMillis() - 20 * MIN);
        // Finished, with the guarantee still running for an hour.
        order(3, "assureUntil", System.currentTimeMillis() + 60 * MIN);
        // An after-sale claim whose reply time is an hour away. The claims page lists it as one
        // entry.
        claim(order(4), 2007001, System.currentTimeMillis() + 60 * MIN);
        // Gives order 1 the base class's photo list, so its row's photo strip has a second item to
        // lay out.
        row("orders", 1).put("imgs", PHOTOS);

        MainActivity main = home(1);
        PublishWaitingGrabFragment waiting = page(main, MainActivity.TAB_PUBLISH, 0);
        // Lists load asynchronously, so each page is polled until its data arrives.
        waitFor(() -> waiting.orders.size() == 1);
        assertTrue(rowShown(waiting.listView, 0));
        assertTrue(itemShown(waiting.listView.getChildAt(0).findViewById(R.id.RecyclerView_photos), 1));
        // Built from the adapter and kept, so the cancel click below still targets order 1's row.
        View row = row(waiting.listView, 0);
        assertEquals("收到一次加价3元的议价", text(row, R.id.TextView_talkPrice_content));
        PublishArrivingFragment onWay = page(main, MainActivity.TAB_PUBLISH, 1);
        waitFor(() -> onWay.orders.size() == 1);
        assertTrue(rowShown(onWay.listView, 0));
        PublishFinishedFragment finished = page(main, MainActivity.TAB_PUBLISH, 2);
        waitFor(() -> finished.orders.size() == 2);
        // A pull reloads the first page with the orders finished since; pulling up at its end loads the 21st.
        for (int i = 0; i < 19; i++) order(3, "assureUntil", System.currentTimeMillis() + 60 * MIN);
        finished.refreshLayout.autoRefresh();
        waitFor(() -> finished.orders.size() == 20);
        pullUp(finished.refreshLayout, finished.listView);
        waitFor(() -> finished.orders.size() >= 21);
        // Lets any further load finish, so a page fetched twice would show up as repeated ids in
        // the count.
        idle();
        // Comparing distinct ids with the plain size proves the second page added the one
        // remaining order, not a repeat of the first page.
        assertEquals(21, finished.orders.stream().map(OrderInfo::getId).distinct().count());
        assertEquals(21, finished.orders.size());
        PublishServiceFragment claims = page(main, MainActivity.TAB_PUBLISH, 3);
        waitFor(() -> claims.publishServices.size() == 1);

        row.findViewById(R.id.TextView_cancel).performClick();
        // Cancelling asks for confirmation first; the order changes only after the positive
        // button.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "取消成功，付款金额已退入您的钱包".equals(said()));
        // Status 6 is the publisher's cancel of an untaken order, and the paid price goes back to
        // the wallet.
        assertEquals(6, row("orders", 1).getIntValue("status"));
        assertEquals("105.00", money(1));
        waitFor(waiting.orders::isEmpty);

        // The on-way row is rebuilt from the adapter, so it reflects the data after the cancel
        // reloads.
        row(onWay.listView, 0).findViewById(R.id.TextView_urge).performClick();
        waitFor(() -> "恭喜催单成功".equals(said()));
        // A successful hurry is recorded on the order row as `hurried`.
        assertTrue(row("orders", arriving).getBooleanValue("hurried"));
    }

    /** The server's clock decides what the publisher may do with a taken order. */
    @Test
    public void arrivingOrderCancelHurryAndOvertimeFollowTheClock() {
        order(2, "takenAt", System.currentTimeMillis() - 2 * MIN);
        int late = order(2, "takenAt", System.currentTimeMillis() - 120 * MIN);
        PublishArrivingFragment onWay = page(home(1), MainActivity.TAB_PUBLISH, 1);
        waitFor(() -> onWay.orders.size() == 2);

        // The order taken 2 minutes ago is the second row, and the one taken 120 minutes ago is
        // the first.
        View fresh = row(onWay.listView, 1);
        fresh.findViewById(R.id.TextView_urge).performClick();
        // At 2 minutes, hurrying is refused with an alert, and cancelling for overtime is refused
        // with a toast.
        assertEquals("订单才被接不久，等等再催吧", said());
        fresh.findViewById(R.id.TextView_cancel_by_time_out).performClick();
        assertEquals("现在不可取消", lastToast());

        View old = row(onWay.listView, 0);
        old.findViewById(R.id.TextView_cancel).performClick();
        // A plain cancel is refused once the order has been taken for over 3 minutes. The overtime
        // cancel below then succeeds and sets status 7.
        assertEquals("接单已超过3分钟，不可取消", lastToast());
        old.findViewById(R.id.TextView_cancel_by_time_out).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "取消订单成功".equals(said()));
        assertEquals(7, row("orders", late).getIntValue("status"));
        assertEquals("105.00", money(1));
        waitFor(() -> onWay.orders.size() == 1);
    }

    /** A pager may mark a page visible before its view is made: the page loads once it is. */
    @Test
    public void pageShownBeforeItsViewLoads() {
        order(2, "takenAt", System.currentTimeMillis() - 2 * MIN);
        MainActivity main = home(1);
        PublishArrivingFragment onWay = new PublishArrivingFragment();
        // Marked visible before it is added, so the hint arrives while the fragment has no view
        // yet.
        onWay.setUserVisibleHint(true);
        // `commitNow` creates the view synchronously. The wait below shows the load happens once
        // the view exists.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, onWay).commitNow();
        waitFor(() -> onWay.orders.size() == 1);
    }

    /** The runner's new orders are the school's; the phone-reminder entry opens a brand's guide. */
    @Test
    public void runnerGoesOnlineBargainsAndTakesAnOrder() throws Exception {
        // A copy in school 2. Only order 1, from the current school 1, reaches runner 2's list.
        order(1, "schoolId", 2);
        row("orders", 1).put("imgs", PHOTOS);
        MainActivity main = home(2);
        // The runner's authorization is fetched after login, and the auth banner depends on it.
        waitFor(UserPrefs.getInstance()::isDriverAuthed);
        GrabWaitingAcceptFragment fresh = page(main, MainActivity.TAB_GRAB, 0);
        assertEquals(View.GONE, banner(main).getVisibility());
        waitFor(() -> fresh.orders.size() == 1);
        assertTrue(rowShown(fresh.listView, 0));
        assertTrue(itemShown(fresh.listView.getChildAt(0).findViewById(R.id.RecyclerView_photos), 1));

        // Turning on the notice switch stores the new-order-tip preference and marks the runner
        // online on the server.
        fresh.noticeSwitch.setChecked(true);
        waitFor(AppConfigPrefs.getInstance()::isNewOrderTip);
        assertTrue(row("users", 2).getBooleanValue("online"));

        row(fresh.listView, 0).findViewById(R.id.TextView_talkPrice).performClick();
        waitFor(() -> PublishOrderTest.dialog(BargainDialog.class) != null);
        BargainDialog bargain = PublishOrderTest.dialog(BargainDialog.class);
        // The title shows two bargains left today, which is why
        // `bargainLimitAndAnOrderTakenMeanwhile` seeds exactly two.
        assertEquals("你今日还可以议价2次", ((TextView) bargain.findViewById(R.id.TextView_title)).getText().toString());
        bargain.findViewById(R.id.ImageView_add).performClick();
        bargain.findViewById(R.id.ImageView_add).performClick();
        // Two taps on add raise the bargain to 2. The store then records `priceBargain` 2 and
        // `priceAll` 7, the order's price 5 plus 2.
        bargain.findViewById(R.id.ColorButton_confirm).performClick();
        waitFor(() -> "议价发起成功，请耐心等待".equals(said()));
        assertEquals(2, row("bargains", 1).getIntValue("priceBargain"));
        assertEquals(7, row("bargains", 1).getIntValue("priceAll"));

        // Accepting sets status 2 and runner 2 as receiver. The order then moves from the new page
        // to the taken page.
        row(fresh.listView, 0).findViewById(R.id.TextView_accept).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "抢单成功，请在“抢单赚钱”-“已接单”中查看".equals(said()));
        assertEquals(2, row("orders", 1).getIntValue("status"));
        assertEquals(2, row("orders", 1).getIntValue("uidReceiver"));
        GrabWaitingArriveFragment taken = page(main, MainActivity.TAB_GRAB, 1);
        waitFor(() -> taken.orders.size() == 1 && fresh.orders.isEmpty());
        assertTrue(rowShown(taken.listView, 0));
        // The phone-reminder entry opens the brand list. The item at position 3 passes its brand
        // name as the `name` extra.
        fresh.notReceiveText.performClick();
        BrandListActivity brands = (BrandListActivity) started();
        brands.brandListView.performItemClick(null, 3, 3);
        assertEquals("xiaomi", nextStarted().getStringExtra("name"));
    }

    @Test
    public void runnerWithoutAuthSeesBannerAndCannotTake() {
        // User 1 has no runner authorization: the banner shows and taking is refused before any
        // dialog.
        MainActivity main = home(1);
        GrabWaitingAcceptFragment fresh = page(main, MainActivity.TAB_GRAB, 0);
        assertEquals(View.VISIBLE, banner(main).getVisibility());
        waitFor(() -> fresh.orders.size() == 1);
        row(fresh.listView, 0).findViewById(R.id.TextView_accept).performClick();
        assertEquals("请先进行接单认证", lastToast());
    }

    /** Two bargains a day; an order another runner took meanwhile is refused. */
    @Test
    public void bargainLimitAndAnOrderTakenMeanwhile() {
        // Two bargains by runner 2 stamped now fill today's limit, so the bargain tap only toasts.
        for (int i = 0; i < 2; i++) {
            server.store.insert("bargains", JSONObject.parseObject("{\"idOrder\":1,\"idReceiver\":2,\"timecreat\":" + System.currentTimeMillis() + "}"));
        }
        GrabWaitingAcceptFragment fresh = page(home(2), MainActivity.TAB_GRAB, 0);
        waitFor(() -> fresh.orders.size() == 1);
        View row = row(fresh.listView, 0);
        row.findViewById(R.id.TextView_talkPrice).performClick();
        waitFor(() -> "今日议价数量已达到上限".equals(lastToast()));

        // The store row changes while the list still shows the order as new, so the refusal comes
        // from the server.
        row("orders", 1).put("status", 2);
        row.findViewById(R.id.TextView_accept).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "订单已被抢".equals(lastToast()));
    }

    /** An order hired by a skill is among the new orders; another runner is refused, its own runner takes it. */
    @Test
    public void onlyTheHiredRunnerTakesAHiredOrder() {
        // An open order with `uidReceiver` 3 is reserved for runner 3. Runner 2's take is refused
        // and the status stays 1.
        row("orders", 1).put("uidReceiver", 3);
        GrabWaitingAcceptFragment fresh = page(home(2), MainActivity.TAB_GRAB, 0);
        waitFor(() -> fresh.orders.size() == 1);
        row(fresh.listView, 0).findViewById(R.id.TextView_accept).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "订单已被抢".equals(lastToast()));
        assertEquals(1, row("orders", 1).getIntValue("status"));

        // Once the reserved runner is runner 2, the same row's accept succeeds.
        row("orders", 1).put("uidReceiver", 2);
        row(fresh.listView, 0).findViewById(R.id.TextView_accept).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "抢单成功，请在“抢单赚钱”-“已接单”中查看".equals(said()));
        assertEquals(2, row("orders", 1).getIntValue("status"));
    }

    @Test
    public void runnerDeliversIsPaidAfterTheGuaranteeAndCancels() {
        int delivered = order(2, "takenAt", System.currentTimeMillis() - 30 * MIN);
        MainActivity main = home(2);
        GrabWaitingArriveFragment taken = page(main, MainActivity.TAB_GRAB, 1);
        waitFor(() -> taken.orders.size() == 1);
        // Finishing sets status 3 but pays nothing yet, so runner 2's wallet stays at 0.00 until
        // the guarantee ends.
        row(taken.listView, 0).findViewById(R.id.TextView_finish).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "订单完成，佣金将在24小时担保结束后入账钱包".equals(said()));
        assertEquals(3, row("orders", delivered).getIntValue("status"));
        GrabFinishedFragment done = page(main, MainActivity.TAB_GRAB, 2);
        waitFor(() -> done.orders.size() == 1 && taken.orders.isEmpty());
        assertEquals("0.00", money(2));

        // Ending the guarantee in the store makes the next refresh pay the runner 5.00, record an
        // income bill, and zero the order's time left.
        row("orders", delivered).put("assureUntil", System.currentTimeMillis() - 1);
        done.refreshLayout.autoRefresh();
        waitFor(() -> "5.00".equals(money(2)));
        waitFor(() -> done.orders.get(0).getTimeAssure() == 0);
        assertEquals("担保结束", text(row(done.listView, 0), R.id.TextView_warrant_time));
        assertEquals("跑腿订单收入", server.store.find("bills", "uid", 2).getString("typeName"));
        // A time left that is not whole seconds counts down to the end and stops there.
        done.orders.get(0).setTimeAssure(1500);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("担保结束", text(row(done.listView, 0), R.id.TextView_warrant_time));
        // A page whose view is made again counts down once a second still.
        done.getParentFragmentManager().beginTransaction().detach(done).commitNow();
        done.getParentFragmentManager().beginTransaction().attach(done).commitNow();
        done.orders.get(0).setTimeAssure(5000);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 5000 ms less one second's tick leaves 4 seconds, shown as hours, minutes and seconds.
        assertEquals("0时0分4秒", text(row(done.listView, 0), R.id.TextView_warrant_time));

        // Just taken, so the runner may still hand it back. That returns it to status 1 with no
        // receiver.
        int handedBack = order(2, "takenAt", System.currentTimeMillis());
        taken.refreshLayout.autoRefresh();
        waitFor(() -> taken.orders.size() == 1);
        row(taken.listView, 0).findViewById(R.id.TextView_cancel).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "取消成功".equals(lastToast()));
        assertEquals(1, row("orders", handedBack).getIntValue("status"));
        assertEquals(0, row("orders", handedBack).getIntValue("uidReceiver"));
    }

    @Test
    public void publisherAppliesForAfterSaleRunnerRefusesWithPhoto() throws Exception {
        // Guarantee still running for an hour, so this order allows an after-sale request.
        int oid = order(3, "assureUntil", System.currentTimeMillis() + 60 * MIN);
        // Guarantee already over. This is row 0, whose request button is hidden.
        order(3, "assureUntil", System.currentTimeMillis() - 1);
        PublishFinishedFragment finished = page(home(1), MainActivity.TAB_PUBLISH, 2);
        waitFor(() -> finished.orders.size() == 2);
        assertEquals(View.GONE, row(finished.listView, 0).findViewById(R.id.TextView_request_service).getVisibility());
        row(finished.listView, 1).findViewById(R.id.TextView_view_detail).performClick();
        OrderDetailActivity detail = (OrderDetailActivity) started();
        assertTrue(detail.requestService.isShown());
        // The publisher sees what was paid, not the runner's income, also once the phone is turned.
        String paid = detail.realMoney.getText().toString();
        // Turning gives a new activity instance, so `detail` is replaced before the paid amount is
        // compared.
        detail = turned(screens);
        assertEquals(paid, detail.realMoney.getText().toString());
        assertTrue(detail.realMoney.isShown());
        assertFalse(detail.orderIncome.isShown());
        detail.requestService.performClick();
        RequestServiceActivity request = (RequestServiceActivity) started();
        // Posting without a reason only toasts. Checking refund sets the claim's `typePunish` to
        // 2007001 and moves the order to status 4.
        request.postButton.performClick();
        assertEquals("请输入理由", lastToast());
        request.refundCheck.performClick();
        request.contentInput.setText("东西没有买到");
        request.postButton.performClick();
        waitFor(request::isFinishing);
        assertEquals("提交成功", lastToast());
        JSONObject claim = server.store.find("postSales", "idOrder", oid);
        assertEquals(2007001, claim.getIntValue("typePunish"));
        assertEquals(4, row("orders", oid).getIntValue("status"));
        // Tears down the publisher's screens and resets the static fragment before logging in as
        // the runner.
        closeScreens();
        PublishOrderFragment.instance = null;

        GrabServiceFragment claims = page(home(2), MainActivity.TAB_GRAB, 3);
        waitFor(() -> claims.orders.size() == 1);
        row(claims.listView, 0).findViewById(R.id.TextView_view_detail).performClick();
        OrderDetailActivity seen = (OrderDetailActivity) started();
        assertTrue(seen.agreeService.isShown());
        assertTrue(seen.orderIncome.isShown());
        assertEquals("东西没有买到", text(seen.serviceDetailView, R.id.TextView_walker_content));
        seen.refuseService.performClick();
        RefuseServiceActivity refuse = (RefuseServiceActivity) started();
        // A 20×10 PNG in the cache is returned through `onActivityResult` with request code 11, as
        // if the user had picked it.
        File png = new File(refuse.getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        refuse.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> refuse.photoSelector.getPhotoUrlList().size() == 1);
        refuse.contentInput.setText("已经送到楼下");
        refuse.postButton.performClick();
        waitFor(() -> "提交成功，请耐心等待处理".equals(said()));
        // The refusal sets the claim to 2006004 and stores the runner's text and uploaded photo
        // URL.
        assertEquals(2006004, claim.getIntValue("status"));
        assertEquals("已经送到楼下", claim.getString("infoReceiver"));
        assertEquals(refuse.photoSelector.getPhotoUrlList().get(0), claim.getJSONArray("imgsReceiver").getString(0));

        // The claim's page now links the runner's feedback.
        row(claims.listView, 0).findViewById(R.id.TextView_view_detail).performClick();
        OrderDetailActivity after = (OrderDetailActivity) started();
        View result = after.serviceDetailView.findViewById(R.id.TextView_receiver_process_result);
        assertEquals("接单者已拒绝,查看详情", ((TextView) result).getText().toString());
        assertTrue(result.isShown());
        assertTrue(after.serviceDetailView.findViewById(R.id.TextView_service_status).isShown());
        result.performClick();
        // Opens the feedback screen the result link asked for. `turned()` then rebuilds it.
        started();
        // Turned with the phone, the screen shows the same.
        ReceiverFeedbackActivity feedback = turned(screens);
        assertEquals("已经送到楼下", feedback.contentText.getText().toString());
        assertEquals("1张", feedback.photoNumText.getText().toString());
        assertTrue(feedback.photo1.isShown());
    }

    /** Agreeing to a refund pays the publisher back; a claim left past its reply time counts as agreed and pays the runner. */
    @Test
    public void agreedClaimsRefundOrPayTheRunner() {
        int refunded = order(4);
        // A refund claim that the runner can still answer for an hour.
        claim(refunded, 2007001, System.currentTimeMillis() + 60 * MIN);
        int punished = order(4);
        // A claim whose reply time has passed. Loading the page treats it as agreed: feedback
        // 2006007, a 3-day punishment, and 5.00 paid to the runner.
        claim(punished, 2007002, System.currentTimeMillis() - 1);
        GrabServiceFragment claims = page(home(2), MainActivity.TAB_GRAB, 3);
        waitFor(() -> claims.orders.size() == 2);
        // Row 0 is the lapsed claim, so its agree button is hidden. Row 1 is the refund claim.
        assertEquals(View.GONE, row(claims.listView, 0).findViewById(R.id.TextView_agree_service).getVisibility());
        JSONObject late = server.store.find("postSales", "idOrder", punished);
        assertEquals(2006007, late.getIntValue("typeFeedbackReceiver"));
        assertEquals(3, late.getIntValue("dayPunish"));
        assertEquals("5.00", money(2));

        // Agreeing refunds the publisher's 5 and leaves the runner's 5.00 alone. It sets the order
        // to status 5 and the claim to 2006005.
        row(claims.listView, 1).findViewById(R.id.TextView_agree_service).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "你已成功同意售后".equals(said()));
        assertEquals("105.00", money(1));
        assertEquals("5.00", money(2));
        assertEquals(5, row("orders", refunded).getIntValue("status"));
        assertEquals(2006005, server.store.find("postSales", "idOrder", refunded).getIntValue("status"));
        waitFor(() -> claims.orders.get(1).getPricePunish() == 5f);
    }

    // ---- helpers

    /** A copy of the store's order 1 (publisher 1, school 1, price 5) in another state, taken by runner 2 from status 2 on. */
    static int order(int status, Object... fields) {
        // Cloned so order 1 itself stays unchanged for other tests and seeds.
        JSONObject o = (JSONObject) row("orders", 1).clone();
        o.put("status", status);
        // Any status other than 1 gets runner 2 as receiver, with a name and phone.
        if (status != 1) {
            o.put("uidReceiver", 2);
            o.put("nameReceiver", "跑腿员");
            o.put("telReceiver", "13800000002");
        }
        // Extra arguments are key–value pairs applied after the defaults, so they override. An odd
        // count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) o.put((String) fields[i], fields[i + 1]);
        // Returns the id the store assigned to the new row.
        return server.store.insert("orders", o).getIntValue("id");
    }

    /** The publisher's after-sale claim on an order, waiting for the runner until replyUntil. */
    static void claim(int oid, int type, long replyUntil) {
        // Links publisher 1 and runner 2 in school 1, waiting for the runner (2006002) with no
        // runner feedback (2006006) and no photos.
        server.store.insert("postSales", JSONObject.parseObject("{\"idOrder\":" + oid + ",\"idPublisher\":1,\"idReceiver\":2,"
                + "\"schoolId\":1,\"subType\":2017001,\"status\":2006002,\"statusString\":\"等待接单者处理\",\"typePunish\":" + type
                + ",\"typeFeedbackReceiver\":2006006,\"typeFeedbackReceiverString\":\"跑腿者未反馈\",\"infoPublisher\":\"没送到\","
                + "\"imgsPublisher\":[],\"imgsReceiver\":[],\"replyUntil\":" + replyUntil + "}"));
    }

    MainActivity home(int uid) {
        // Logs the user in before `MainActivity` is built, so its first load runs as that user.
        loginAs(uid);
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // `setup` drives the activity to resumed. Idling then runs the work it posted, such as
        // first loads.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        idle();
        return c.get();
    }

    /** Opens the screen the app asked for, once it has. */
    Activity started() throws Exception {
        // A one-element array lets the lambda keep the intent it pulls, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        // The screen class comes from the intent's component, and the same intent is handed to it.
        return open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
    }

    /** A tab's page as the user opens it: the tab, then the page's title. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity main, int tab, int index) {
        // Idling after `showTab` lets the tab fragment create its view before the pager is looked
        // up.
        main.showTab(tab);
        idle();
        ViewPager pager = ((Fragment) main.fragments[tab]).getView().findViewById(R.id.ViewPager_pagers);
        pager.setCurrentItem(index);
        idle();
        // Unchecked cast: a wrong index or type fails only where the caller assigns the result.
        return (T) ((SectionsPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The user's drag up at the end of a list, past the footer's height. */
    static void pullUp(View layout, ListView list) {
        // The last row must already be on screen, which is what the first scroll has to reach.
        assertTrue(rowShown(list, list.getCount() - 1));
        list.scrollListBy(layout.getHeight() * 4);
        idle();
        // The first move goes past the touch slop plus 10 pixels, so the layout reads a drag. For
        // a 900-pixel layout and slop 24, the points are 450, 416, 116 and 116.
        int y = layout.getHeight() / 2, far = y - ViewConfiguration.get(layout.getContext()).getScaledTouchSlop() - 10;
        int[] ys = {y, far, far - layout.getHeight() / 3, far - layout.getHeight() / 3};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Events are spaced 20 ms apart at x 10: down, two moves, then up where the last move
            // ended.
            MotionEvent e = MotionEvent.obtain(0, i * 20, actions[i], 10, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static View banner(MainActivity main) {
        // The runner-authorization banner in the grab tab's view.
        return ((Fragment) main.fragments[MainActivity.TAB_GRAB]).getView().findViewById(R.id.TextView_auth_driver);
    }

    static View row(ListView list, int position) {
        // With no convertView, the adapter builds a new row bound to its current data, not the
        // child shown on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String money(int uid) {
        // `setScale(2)` without a rounding mode throws if the stored amount has more than two
        // decimals.
        return server.store.find("wallets", "uid", uid).getBigDecimal("money").setScale(2).toPlainString();
    }

    /** The message of the newest showing alert. */
    static String said() {
        AlertDialog alert = PublishOrderTest.dialog(AlertDialog.class);
        // Null when no alert is showing, so `waitFor` can poll it.
        return alert == null ? null : String.valueOf(Shadows.shadowOf(alert).getMessage());
    }

    static void press(int button) {
        // Clicks a button on the newest alert, then idles so the request it sends and the reply's
        // handling run.
        PublishOrderTest.dialog(AlertDialog.class).getButton(button).performClick();
        idle();
    }
}
