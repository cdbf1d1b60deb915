/*
 * Robolectric tests of the food-delivery screens against the server's seeded rows. The home
 * fragment must load the school name, categories, a banner and two shops, and its search button
 * passes the keyword on. A shop row opens ShopActivity, whose menu add button shows the size
 * dialog. The bottom bar swaps fragments, and its third item pops a bubble dialog instead. A
 * failed home load shows an error view whose reconnect button reloads, and the shop page switches
 * food categories and tabs and shows an error for an unknown shop. Loading is asynchronous, so
 * each test waits for RecyclerView children before reading rows.
 */
package com.galvatix.xiaozhuanmx;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.activity.waimai.SearchShopActivity;
import com.galvatix.xiaozhuanmx.activity.waimai.ShopActivity;
import com.galvatix.xiaozhuanmx.activity.waimai.ShopActivityStarter;
import com.galvatix.xiaozhuanmx.activity.waimai.WaimaiHomeActivity;
import com.galvatix.xiaozhuanmx.fragment.waimai.WaimaiHomeFragment;
import com.galvatix.xiaozhuanmx.fragment.waimai.shop.FoodListFragment;

import com.xujiaji.happybubble.BubbleDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.foodsize.FoodSizeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The food-delivery home, a shop page and its menu. */
public class WaimaiTest extends AppTest {

    static String text(RecyclerView list, int row, int id) {
        // getChildAt only sees views that are already laid out, so row must be a visible row; any
        // other index gives null and a NullPointerException.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsCatesBannerAndShops() throws Exception {
        loginAs(1);
        WaimaiHomeActivity home = start(WaimaiHomeActivity.class);
        WaimaiHomeFragment f = home.homeFragment;
        // The shop list has two children only after the home request has answered, and every
        // assertion below depends on that wait.
        waitFor(() -> f.shopListRV.getChildCount() == 2);
        assertEquals("示例大学", f.tvSchool.getText().toString());
        assertEquals(2, f.catesRV.getChildCount());
        assertEquals("美食", text(f.catesRV, 0, R.id.TextView_cate_name));
        assertEquals(1, f.bannerList.size());
        assertEquals("东区食堂", text(f.shopListRV, 0, R.id.TextView_name));
        // The minimum order price is shown with the yuan sign and one decimal place, so 15 is
        // shown as 15.0.
        assertEquals("起送 ￥15.0", text(f.shopListRV, 0, R.id.TextView_initial_price));
        f.etSearch.setText("奶茶");
        // The search button must start SearchShopActivity with the typed text as its keyword.
        f.btnSearch.performClick();
        assertEquals("奶茶", ((SearchShopActivity) startNext()).keyWord);
    }

    @Test
    public void shopShowsMenuAndFoodOpensSizeDialog() throws Exception {
        loginAs(1);
        WaimaiHomeActivity home = start(WaimaiHomeActivity.class);
        RecyclerView shops = home.homeFragment.shopListRV;
        waitFor(() -> shops.getChildCount() == 2);
        // Clicking the first shop row must start ShopActivity for that shop.
        shops.getChildAt(0).performClick();
        ShopActivity shop = (ShopActivity) startNext();
        FoodListFragment menu = shop.foodFragment;
        waitFor(() -> menu.foodList.getChildCount() == 2);
        assertEquals("东区食堂", shop.shopName.getText().toString());
        assertEquals(2, menu.titleList.getChildCount());
        assertEquals("鱼香肉丝饭", text(menu.foodList, 0, R.id.TextView_name));
        // The add button on the first food row must show a FoodSizeDialog.
        menu.foodList.getChildAt(0).findViewById(R.id.ImageView_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof FoodSizeDialog && d.isShowing());
    }

    @Test
    public void bottomBarSwitchesPagesAndMorePopsBubble() {
        loginAs(1);
        WaimaiHomeActivity home = start(WaimaiHomeActivity.class);
        // Item 1 is the orders page, and the click commits a fragment change, so the looper is
        // idled before visibility is checked.
        home.bottomBar.getBottomItem(1).performClick();
        idle();
        assertTrue(home.orderFragment.isVisible());
        assertFalse(home.homeFragment.isVisible());
        // Item 2 switches no page: it shows a BubbleDialog and stays selected while the bubble is
        // open, then loses the selection once the bubble is dismissed and the looper has run.
        home.bottomBar.getBottomItem(2).performClick();
        Dialog bubble = ShadowDialog.getLatestDialog();
        assertTrue(bubble instanceof BubbleDialog && bubble.isShowing());
        assertTrue(home.bottomBar.getBottomItem(2).isSelected());
        bubble.dismiss();
        idle();
        assertFalse(home.bottomBar.getBottomItem(2).isSelected());
    }

    @Test
    public void refusedHomeShowsErrorAndRetryLoads() throws Exception {
        loginAs(1);
        // Removing user 1 from the store makes the home request fail with the user-not-found
        // toast, and the error view replaces the list.
        server.store.table("users").remove(row("users", 1));
        WaimaiHomeActivity home = start(WaimaiHomeActivity.class);
        WaimaiHomeFragment f = home.homeFragment;
        waitFor(() -> "用户不存在".equals(lastToast()));
        assertEquals(View.VISIBLE, f.statusView.errorView.getVisibility());
        assertEquals(0, f.shopListRV.getChildCount());

        // After reset the store serves user 1 again, so the reconnect click reloads the home and
        // the main layout comes back with two shops.
        server.store.reset();
        f.statusView.errorView.findViewById(R.id.RelativeLayout_reconnect).performClick();
        waitFor(() -> f.shopListRV.getChildCount() == 2);
        assertEquals(View.VISIBLE, f.statusView.getMainLayout().getVisibility());
    }

    @Test
    public void shopCategoriesTabsAndUnknownShop() {
        // The shop is started directly through its starter intent, without logging in first.
        ShopActivity shop = start(ShopActivity.class, ShopActivityStarter.getIntent(RuntimeEnvironment.getApplication(), 1));
        FoodListFragment menu = shop.foodFragment;
        waitFor(() -> menu.foodList.getChildCount() == 2);
        // Loading the categories again replaces them.
        int categories = menu.goodsCates.size();
        menu.refresh();
        // The reload has finished once the title loading view is hidden, and the category count is
        // compared only after that.
        waitFor(() -> menu.titleStatusView.loadingView.getVisibility() != View.VISIBLE);
        assertEquals(categories, menu.goodsCates.size());
        // A category without foods leaves the list empty and shows the empty view.
        server.store.table("waimaiFoods").remove(row("waimaiFoods", 3));
        // Clicking the second title loads that category's foods.
        menu.titleList.getChildAt(1).findViewById(R.id.FrameLayout_parent).performClick();
        waitFor(() -> menu.foods.isEmpty());
        assertEquals(View.VISIBLE, menu.foodStatusView.emptyView.getVisibility());
        // The indicator moves to the clicked title, and the first title's indicator becomes
        // INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, menu.titleList.getChildAt(1).findViewById(R.id.View_indicator).getVisibility());
        assertEquals(View.INVISIBLE, menu.titleList.getChildAt(0).findViewById(R.id.View_indicator).getVisibility());

        // The tab titles sit two levels down in the indicator view; index 0 is the menu, 1 the
        // evaluations and 2 the business page.
        ViewGroup titles = (ViewGroup) ((ViewGroup) shop.titleIndicator.getChildAt(0)).getChildAt(0);
        titles.getChildAt(1).performClick();
        idle();
        assertTrue(shop.evaluationFragment.isVisible() && !menu.isVisible());
        titles.getChildAt(2).performClick();
        idle();
        assertTrue(shop.businessFragment.isVisible() && !shop.evaluationFragment.isVisible());

        ShopActivity unknown = start(ShopActivity.class, ShopActivityStarter.getIntent(RuntimeEnvironment.getApplication(), 99));
        // errorView can still be null until the status view builds it, so the wait checks for null
        // before reading its visibility.
        waitFor(() -> unknown.statusView.errorView != null && unknown.statusView.errorView.getVisibility() == View.VISIBLE);
        // Id 99 matches no shop, so the food fragment is left with no categories.
        assertTrue(unknown.foodFragment.goodsCates.isEmpty());
    }
}
