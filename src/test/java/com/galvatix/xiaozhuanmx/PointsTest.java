/*
 * Drives the points screens through Robolectric as a user would and checks both the shown text and
 * the rows in the test server's store. Each test opens the points shop from the Me tab with
 * shop(), then goes on to sign-in, tasks, exchanging goods, exchange history, the points log or
 * the lottery link. The helpers sign(), taskButton(), exchange() and rowText() hold the tap and
 * layout steps the tests share. Several screens are checked after turned(), so their lists and
 * texts must survive being recreated. Points are read back from UserPrefs as well as from the
 * store.
 */
package com.galvatix.xiaozhuanmx;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.activity.BrowserActivity;
import com.galvatix.xiaozhuanmx.activity.GoodsDetailActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.PointDetailsActivity;
import com.galvatix.xiaozhuanmx.activity.PointShopActivity;
import com.galvatix.xiaozhuanmx.activity.PointTaskActivity;
import com.galvatix.xiaozhuanmx.activity.UserGoodsHistoryActivity;
import com.galvatix.xiaozhuanmx.activity.UserGoodsHistoryDetailActivity;
import com.galvatix.xiaozhuanmx.adapter.PointGoodsListAdapter;
import com.galvatix.xiaozhuanmx.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.common.UrlConfig;
import app.prefs.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The points shop and sign-in, tasks, exchange, history and details, the lottery page. */
public class PointsTest extends AppTest {

    /** The points shop, opened from the Me tab's points entry as the given user. */
    static PointShopActivity shop(int uid) throws Exception {
        // main() logs in as uid before the Me tab is shown, so the shop loads that user's points.
        MainActivity main = main(uid);
        main.showTab(MainActivity.TAB_MINE);
        // The tab's fragment must be created before its pointMenu can be reached, so pending
        // main-looper work runs first.
        idle();
        ((MineFragment) main.fragments[MainActivity.TAB_MINE]).pointMenu.rippleLayout.performClick();
        // The tap only asks for the next screen; the shop is built by startNext() once peek()
        // shows a pending start.
        waitFor(() -> peek() != null);
        return (PointShopActivity) startNext();
    }

    /** Taps the sign button and lets the answer come and the card flip (600 ms). */
    static void sign(PointShopActivity shop) {
        shop.signImage.performClick();
        // Checked before any waiting, because the click itself must raise the dialog before the
        // server's answer comes.
        assertTrue(shop.loadingDialog.isShowing());
        // The answer arrives asynchronously; the dialog closing marks that it has been handled.
        waitFor(() -> !shop.loadingDialog.isShowing());
        // 700 ms of main-looper time covers the 600 ms flip, so signedImage and the description
        // have settled when sign() returns.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void signInRaisesPointsAndShopListsGoods() throws Exception {
        // The returned screen is not kept; turned() works on started, the screens the test has
        // opened.
        shop(1);
        // Turned with the phone, the shop lists its goods still.
        PointShopActivity shop = turned(started);
        // After recreation the goods load again, so the test waits for all three before reading
        // the texts.
        waitFor(() -> shop.goodsAdapter.getItemCount() == 3);
        assertEquals("100", shop.allPointsText.getText().toString());
        assertEquals("已连续签到0天，今日签到得5积分", shop.descriptionText.getText().toString());

        sign(shop);
        // The sign-in adds the 5 points the description promised: 100 + 5 = 105.
        assertEquals(105, UserPrefs.getInstance().getPoints());
        assertEquals(View.VISIBLE, shop.signedImage.getVisibility());
        // After one day signed, the text moves to the streak of 1 and tomorrow's reward of 10.
        assertEquals("已连续签到1天，明日签到得10积分", shop.descriptionText.getText().toString());

        // A second sign-in the same day is answered with the stored state and adds nothing.
        sign(shop);
        assertEquals("105", shop.allPointsText.getText().toString());
        // A repeat that logged a second entry would push the points log past 4 rows.
        assertEquals(4, server.store.table("pointDetails").size());
    }

    /** The status button of a task row as the list shows it. */
    static TextView taskButton(ListView list, int position) {
        // A ListView creates its row views only once measured and laid out; without this
        // getChildAt returns null.
        list.measure(0, 0);
        // The 1080 by 4000 frame is tall enough for every task row to be a child, so
        // getChildAt(position) matches the adapter position.
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position).findViewById(R.id.TextView_status);
    }

    @Test
    public void tasksClaimAndOpenTheirScreens() throws Exception {
        // User 2's tasks are read here; the claim below reaches 80 points for this user.
        PointShopActivity shop = shop(2);
        shop.getPointsText.performClick();
        waitFor(() -> peek() != null);
        startNext();
        // Turned with the phone, the screen lists the same.
        PointTaskActivity tasks = turned(started);
        assertEquals(2, tasks.dailyAdapter.getCount());
        assertEquals(1, tasks.otherAdapter.getCount());

        // The runner is authenticated, so the auth task is done and can be claimed once.
        TextView auth = taskButton(tasks.otherTasksList, 0);
        assertEquals("领取", auth.getText().toString());
        auth.performClick();
        waitFor(() -> "领取成功".equals(lastToast()));
        // Read from UserPrefs, so the claim updates the stored total as well as the server's.
        assertEquals(80, UserPrefs.getInstance().getPoints());
        // Laid out again so the row view reflects the adapter after the claim.
        TextView claimed = taskButton(tasks.otherTasksList, 0);
        assertEquals("已完成", claimed.getText().toString());
        claimed.performClick();
        // A finished task's button starts no request, so the loading dialog stays hidden.
        assertFalse(tasks.loadingDialog.isShowing());

        TextView publish = taskButton(tasks.dailyTasksList, 0);
        assertEquals("去完成", publish.getText().toString());
        // The publish task sends the user to the main screen rather than claiming anything.
        publish.performClick();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // type 2 is the extra the main screen receives from the publish task.
        assertEquals(2, next.getIntExtra("type", 0));
        assertTrue(tasks.isFinishing());
    }

    /** The share panel's target at the position (0 QQ, 1 WeChat), after tapping the share task. */
    static void shareTo(TextView shareTask, int position) {
        shareTask.performClick();
        // The share panel is the newest dialog; the first child of its content holds the targets
        // in order.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(position).performClick();
    }

    @Test
    public void shareTaskFindsNoAppAndAReportedShareBecomesClaimable() throws Exception {
        PointShopActivity shop = shop(1);
        shop.getPointsText.performClick();
        waitFor(() -> peek() != null);
        PointTaskActivity tasks = (PointTaskActivity) startNext();
        // The share task is the second daily row.
        TextView share = taskButton(tasks.dailyTasksList, 1);

        // Neither QQ nor WeChat is installed under Robolectric, so both targets end in a
        // not-installed toast.
        shareTo(share, 0);
        assertEquals("你还没有安装QQ", lastToast());
        shareTo(share, 1);
        assertEquals("您还没有安装微信", lastToast());

        // A share reported back (QQ's listener) is sent to the server and broadcast to the list.
        tasks.shareListener.onComplete(null);
        // The broadcast reaches the list asynchronously, so each poll lays the list out again
        // until the row's button reads claim.
        waitFor(() -> "领取".equals(taskButton(tasks.dailyTasksList, 1).getText().toString()));
        taskButton(tasks.dailyTasksList, 1).performClick();
        // The claim's reward reaches UserPrefs only after the server answers, hence the wait on
        // the total.
        waitFor(() -> UserPrefs.getInstance().getPoints() == 110);
    }

    /** Taps a good of the shop and confirms its exchange on the detail screen. */
    static GoodsDetailActivity exchange(PointShopActivity shop, int position, String name) throws Exception {
        // The goods must be loaded before a view holder can exist for the position.
        waitFor(() -> shop.goodsAdapter.getItemCount() == 3);
        shop.goodsRecycler.measure(0, 0);
        // RecyclerView binds view holders only during layout; without it
        // findViewHolderForAdapterPosition returns null.
        shop.goodsRecycler.layout(0, 0, 1080, 4000);
        ((PointGoodsListAdapter.PointGoodsViewHolder) shop.goodsRecycler.findViewHolderForAdapterPosition(position)).rippleLayout.performClick();
        // The tap only asks for the detail screen; startNext() builds it.
        startNext();
        // Turned with the phone, the screen shows the same good.
        GoodsDetailActivity detail = turned(started);
        // The name is filled after the detail request answers, so the test waits for it before
        // buying.
        waitFor(() -> name.equals(detail.nameText.getText().toString()));
        detail.buyText.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return detail;
    }

    @Test
    public void exchangeTakesPointsAndIsRefusedWhenShort() throws Exception {
        PointShopActivity shop = shop(1);
        // The bag is the first good, at position 0.
        GoodsDetailActivity bag = exchange(shop, 0, "校园帆布袋");
        // 100 − 80 = 20, the bag's price matching the 80 points the detail page shows below.
        waitFor(() -> UserPrefs.getInstance().getPoints() == 20);
        assertEquals("兑换成功！", Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The store's stock for good 1 is lowered by the exchange to 4.
        assertEquals(4, row("pointGoods", 1).getIntValue("inventorySum"));
        assertEquals("80积分", bag.pointsText.getText().toString());

        // The cup costs more than the 20 points left, so the exchange is refused.
        exchange(shop, 1, "定制保温杯");
        waitFor(() -> "积分不足".equals(lastToast()));
        // A refused exchange leaves the cup's stock at 2 and adds no userGoods row.
        assertEquals(2, row("pointGoods", 2).getIntValue("inventorySum"));
        assertEquals(2, server.store.table("userGoods").size());
    }

    /** The text of a view of a list row, the list laid out as on screen. */
    static String rowText(ListView list, int position, int id) {
        // Same layout step as taskButton(), so that row views exist for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void historyWithDetailAndPointsLog() throws Exception {
        PointShopActivity shop = shop(1);
        shop.goodsHistoryArrow.performClick();
        UserGoodsHistoryActivity history = (UserGoodsHistoryActivity) startNext();
        // The history list fills after its request answers, so the test waits for its single
        // entry.
        waitFor(() -> history.adapter.getCount() == 1);
        assertEquals("校园贴纸", rowText(history.historyList, 0, R.id.TextView_name));
        // The item click goes through the list's click listener, which starts the detail screen.
        history.historyList.performItemClick(history.historyList.getChildAt(0), 0, 0);
        UserGoodsHistoryDetailActivity detail = (UserGoodsHistoryDetailActivity) startNext();
        // The order number is the last field waited on, so the other texts are filled once it
        // shows.
        waitFor(() -> "P20240902001".equals(detail.orderNumText.getText().toString()));
        assertEquals("校园贴纸", detail.nameText.getText().toString());
        assertEquals("50积分", detail.pointsText.getText().toString());
        assertEquals("到校转服务点领取", detail.provideWayText.getText().toString());
        assertEquals("2024-09-02 12:30:00", detail.timeText.getText().toString());

        // The shop is still alive under the later screens, so its arrow can be tapped directly.
        shop.pointDetailArrow.performClick();
        PointDetailsActivity log = (PointDetailsActivity) startNext();
        waitFor(() -> log.detailAdapter.getCount() == 2);
        // Spent points are shown with a minus sign and earned ones with a plus sign.
        assertEquals("-50积分", rowText(log.detailsListView, 0, R.id.TextView_point));
        assertEquals("+150积分", rowText(log.detailsListView, 1, R.id.TextView_point));
        assertEquals("新用户奖励", rowText(log.detailsListView, 1, R.id.TextView_description));
    }

    @Test
    public void lotteryCardOpensTheLotteryPage() throws Exception {
        PointShopActivity shop = shop(1);
        shop.lotteryCard.performClick();
        Intent web = nextStarted();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        // The lottery page lives under the server's base URL, which the browser screen receives as
        // the url extra.
        assertEquals(UrlConfig.getBaseUrl() + "mobile/lottery/index.html", web.getStringExtra("url"));
    }
}
