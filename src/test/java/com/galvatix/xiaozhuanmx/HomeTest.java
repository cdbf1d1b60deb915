/*
 * Drives the home tab and the screens it opens: the school picker and its history, address and
 * contact editing, the in-app browser and the bundled brand pages. Each test sets up a screen,
 * acts through its views, and checks the result in the UI, in SchoolPrefs, in the app database or
 * in server.store rows. The helpers take the next started screen under an ActivityController, so
 * tests can pause, resume, recreate or destroy it and see lists reload. confirm presses the
 * positive button of the latest dialog and is shared with ForumTest. Waits use waitFor on list
 * sizes, toasts or finishing states.
 */
package com.galvatix.xiaozhuanmx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galvatix.xiaozhuanmx.activity.BrandListActivity;
import com.galvatix.xiaozhuanmx.activity.BrowserActivity;
import com.galvatix.xiaozhuanmx.activity.HtmlViewerActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.SchoolSelectActivity;
import com.galvatix.xiaozhuanmx.activity.SexSelectActivity;
import com.galvatix.xiaozhuanmx.activity.address.AddAddressActivity;
import com.galvatix.xiaozhuanmx.activity.address.AddContactActivity;
import com.galvatix.xiaozhuanmx.activity.address.AddressManageActivity;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.bean.SchoolLabelBean;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import app.common.UrlConfig;
import app.prefs.SchoolPrefs;
import app.web.jsbridge.BrowserJsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home tab, choosing a school, addresses and contacts, the in-app browser. */
public class HomeTest extends AppTest {

    /** The activity the app asked for last, kept under a controller for its later lifecycle steps. */
    static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        // The intent the app started last must be for cls, otherwise the test fails here before
        // anything is built.
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built from that same intent and set up, so it sees the extras the app
        // put in. Returning the controller lets tests pause, resume, recreate or destroy it later.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c;
    }

    /** As after a school was chosen once: the school list was loaded (it caches each school) and one stored. */
    static void schoolChosen(int id, String name) {
        // Opening the picker once loads the school list, which is what fills the picker's cache.
        // Only then are the id and name stored in SchoolPrefs.
        SchoolSelectActivity select = start(SchoolSelectActivity.class);
        waitFor(() -> !select.schools.isEmpty());
        SchoolPrefs.getInstance().setCurrentSchoolId(id);
        SchoolPrefs.getInstance().setCurrentSchoolName(name);
    }

    static HomeFragment home(MainActivity main) {
        // The home tab's fragment is taken from MainActivity's fragment array at the TAB_HOME
        // index.
        return (HomeFragment) main.fragments[MainActivity.TAB_HOME];
    }

    /** A hardware Enter, which the search boxes take as "search". */
    static void search(EditText input, String text) {
        input.setText(text);
        // Only a key-down is sent, with no key-up, and that is enough for the search to run.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static void confirm() {
        // The latest dialog must be a framework or an AndroidX AlertDialog. Any other kind fails
        // the cast.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        // idle runs the work the button's click posted before the caller checks its effect.
        idle();
    }

    /** Clicks a view of a list row as the adapter binds it. */
    static void clickInRow(ListView list, int row, int viewId) {
        ((BaseAdapter) list.getAdapter()).getView(row, null, list).findViewById(viewId).performClick();
    }

    static String text(View v) {
        // v must be a TextView.
        return ((TextView) v).getText().toString();
    }

    @Test
    public void homeShowsSchoolBannerGridAndSkills() {
        loginAs(1);
        // Banner 2 becomes a web banner with no actiondetail, the case checked later that opens
        // nothing.
        row("banners", 2).put("action", "web");
        row("banners", 2).remove("actiondetail");
        schoolChosen(1, "示例大学");
        MainActivity main = start(MainActivity.class);
        HomeFragment home = home(main);
        // The three skills load last, so once they are in, the school, the counts and the banners
        // are shown too.
        waitFor(() -> home.skillList.skills.size() == 3);

        assertEquals("示例大学", text(home.schoolText));
        assertEquals("本校认证跑腿员：1人", text(home.peopleNumText));
        assertEquals(2, home.bannerList.size());
        // Sorted by their order.
        assertEquals(2, home.skillList.skills.get(0).getId());
        assertTrue(rowShown(home.skillList.listView, 0));

        RecyclerView grid = (RecyclerView) home.servicesLayout.getChildAt(0);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Intent sex = nextStarted();
        assertEquals(SexSelectActivity.class.getName(), sex.getComponent().getClassName());
        // The first grid cell opens the sex picker and passes its ServiceBean under the key
        // "bean".
        assertEquals("找人拿快递", ((ServiceBean) sex.getSerializableExtra("bean")).getLabel());

        // The first banner (page 1 of the looping pager) is a web/redActivity one.
        ViewPager2 pager = home.homeBanner.getViewPager2();
        // The pager loops, so page 1 holds the first banner. Tapping it starts a screen with the
        // banner's URL.
        pager.setCurrentItem(1, false);
        idle();
        ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("https://www.site.example/red/index.html", nextStarted().getStringExtra("url"));
        // A web banner without a detail opens nothing.
        pager.setCurrentItem(2, false);
        idle();
        ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(2).performClick();
        // Page 2 holds banner 2, the web banner without a detail. Tapping it starts nothing, so
        // nextStarted is null.
        assertNull(nextStarted());

        search(home.searchInput, "PPT");
        // The search keeps only the matching skill. The wait also requires the list to stop
        // loading before the assertions.
        waitFor(() -> home.skillList.skills.size() == 1 && !home.skillList.listView.isLoading());
        assertEquals("PPT 与简历排版", home.skillList.skills.get(0).getDes());
        // The soft keyboard's search key comes with no key event.
        home.searchInput.setText("");
        // The IME search action is sent straight to the view with an empty box, and the full list
        // of 3 comes back.
        home.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> home.skillList.skills.size() == 3 && !home.skillList.listView.isLoading());
    }

    @Test
    public void chooseSchoolIsStoredSentAndRemembered() throws Exception {
        loginAs(1);
        // A keyword search keeps the history, so none is left from another test.
        SchoolSelectActivity.clearLabels();
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = home(mainCtl.get());
        // No school is chosen yet, so the home tab shows "未选择" (none chosen).
        waitFor(() -> "未选择".equals(text(home.schoolText)));

        home.selectSchoolLayout.performClick();
        ActivityController<SchoolSelectActivity> ctl = next(SchoolSelectActivity.class);
        SchoolSelectActivity select = ctl.get();
        // The empty box lists every school under its area's header.
        waitFor(() -> select.schools.size() == 4);
        assertTrue(select.schools.get(0).isLabel());

        search(select.searchInput, "没有这所");
        waitFor(() -> select.schools.isEmpty());
        select.searchInput.setText("测试");
        // The soft keyboard's search action runs the keyword search too. It gives a header "西区"
        // and one school.
        select.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> select.schools.size() == 2);
        assertEquals("西区", select.schools.get(0).getLabel());

        // Row 1 is the school under the header. Choosing it asks for a confirm and then stores the
        // school in prefs, on the user row and in the label history.
        Shadows.shadowOf(select.schoolList).performItemClick(1);
        confirm();
        waitFor(() -> SchoolPrefs.getInstance().getCurrentSchoolId() == 2);
        assertEquals("测试学院", SchoolPrefs.getInstance().getCurrentSchoolName());
        assertEquals(2, row("users", 1).getIntValue("currentSchool"));
        List<SchoolLabelBean> history = MyApp.getDb().findAll(SchoolLabelBean.class);
        assertEquals(1, history.size());
        assertEquals("测试学院", history.get(0).Label);
        assertTrue(select.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Back on the main screen, the home tab shows the new school's data.
        mainCtl.pause().resume();
        waitFor(() -> "测试学院".equals(text(home.schoolText)));
        assertEquals("本校认证跑腿员：0人", text(home.peopleNumText));
        assertEquals(1, home.bannerList.size());
    }

    /** History labels choose again; a school the server no longer has is dropped from them, and a refused change keeps the old school. */
    @Test
    public void schoolHistoryFollowsTheServer() throws Exception {
        loginAs(1);
        SchoolSelectActivity select = start(SchoolSelectActivity.class);
        waitFor(() -> select.schools.size() == 4);
        // Two history labels are saved and then shown as label views, before the search.
        select.saveLabel("示例大学", 1);
        select.saveLabel("测试学院", 2);
        select.refreshLabels();
        // A keyword's list leaves out schools, not their history.
        search(select.searchInput, "测试");
        waitFor(() -> select.schools.size() == 2);
        // The keyword search narrows the list to 2 rows but leaves both history labels in the
        // database.
        assertEquals(2, MyApp.getDb().findAll(SchoolLabelBean.class).size());

        for (int i = 0; i < select.labelsView.getChildCount(); i++) {
            // Clicks the label whose text matches. The confirm after it sets the school to 1 in
            // prefs and on the user row.
            if ("示例大学".equals(text(select.labelsView.getChildAt(i)))) select.labelsView.getChildAt(i).performClick();
        }
        confirm();
        waitFor(() -> SchoolPrefs.getInstance().getCurrentSchoolId() != 0);
        assertEquals(1, row("users", 1).getIntValue("currentSchool"));

        // The server drops school 2: the next list removes its label; choosing its cached row is refused.
        server.store.table("schools").remove(row("schools", 2));
        SchoolSelectActivity again = start(SchoolSelectActivity.class);
        waitFor(() -> again.schools.size() == 2);
        List<SchoolLabelBean> history = MyApp.getDb().findAll(SchoolLabelBean.class);
        // Loading the list without school 2 drops its label, so only school 1's label is left.
        assertEquals(1, history.size());
        assertEquals(1, history.get(0).SchoolID);
        // Choosing the removed school is refused with "记录不存在" (record not found), and prefs keep
        // school 1.
        again.confirmSchoolSelect(2);
        confirm();
        waitFor(() -> "记录不存在".equals(lastToast()));
        assertEquals(1, SchoolPrefs.getInstance().getCurrentSchoolId());
    }

    @Test
    public void addressesAndContactsFollowTheServer() {
        MainActivity main = main(1);
        home(main).addressManageLayout.performClick();
        ActivityController<AddressManageActivity> ctl = next(AddressManageActivity.class);
        AddressManageActivity manage = ctl.get();
        // The manage screen starts with 2 addresses and 1 contact from the store.
        waitFor(() -> manage.addresses.size() == 2 && manage.contacts.size() == 1);

        // Add an address: an empty one is refused; a new default replaces the old.
        manage.addAddressView.performClick();
        ActivityController<AddAddressActivity> add = next(AddAddressActivity.class);
        // Saving with an empty address is refused with a toast before anything is sent.
        add.get().saveText.performClick();
        assertEquals("地址不能为空", lastToast());
        add.get().addressInput.setText("南门快递点");
        add.get().defaultCheckBox.setChecked(true);
        add.get().saveText.performClick();
        waitFor(() -> add.get().isFinishing());
        add.destroy();
        // Pausing and resuming the manage screen reloads its lists, which now show the third
        // address.
        ctl.pause().resume();
        waitFor(() -> manage.addresses.size() == 3);
        assertEquals("南门快递点", manage.addresses.get(2).getAddr());
        // The new default address clears the old default flag on address row 1.
        assertEquals(0, row("addresses", 1).getIntValue("defaultValue"));

        // Edit it, then delete it.
        clickInRow(manage.addressListView, 2, R.id.TextView_edit);
        ActivityController<AddAddressActivity> edit = next(AddAddressActivity.class);
        // Turned with the phone, the screen still edits the same address.
        edit.recreate();
        idle();
        assertEquals("南门快递点", edit.get().addressInput.getText().toString());
        edit.get().addressInput.setText("北门快递点");
        edit.get().saveText.performClick();
        waitFor(() -> "修改成功".equals(lastToast()));
        edit.destroy();
        // The edited address is stored row 4. Deleting it from row 2 of the list removes that row
        // from the store.
        assertEquals("北门快递点", row("addresses", 4).getString("addr"));
        clickInRow(manage.addressListView, 2, R.id.TextView_delete);
        confirm();
        waitFor(() -> "操作成功".equals(lastToast()) && manage.addresses.size() == 2);
        assertNull(row("addresses", 4));

        // Contacts: the phone and name are checked in that order.
        manage.addContactView.performClick();
        ActivityController<AddContactActivity> addC = next(AddContactActivity.class);
        AddContactActivity c = addC.get();
        c.saveText.performClick();
        assertEquals("电话号码不能为空", lastToast());
        // "1390000" has only 7 digits and is refused. The 11-digit number that follows passes, and
        // only then is the name checked.
        c.phoneInput.setText("1390000");
        c.saveText.performClick();
        assertEquals("请输入正确的电话号码", lastToast());
        c.phoneInput.setText("13900000009");
        c.saveText.performClick();
        assertEquals("联系人姓名不能为空", lastToast());
        c.nameInput.setText("室友");
        c.saveText.performClick();
        waitFor(c::isFinishing);
        addC.destroy();
        // The new contact is stored as row 3, and after the reload it is the second entry in the
        // list.
        ctl.pause().resume();
        waitFor(() -> manage.contacts.size() == 2);

        clickInRow(manage.contactListView, 1, R.id.TextView_edit);
        ActivityController<AddContactActivity> editC = next(AddContactActivity.class);
        // The contact edit screen is recreated as well and keeps the phone number it was opened
        // with.
        editC.recreate();
        idle();
        assertEquals("13900000009", editC.get().phoneInput.getText().toString());
        editC.get().nameInput.setText("舍友");
        editC.get().saveText.performClick();
        waitFor(editC.get()::isFinishing);
        assertEquals("修改成功", lastToast());
        editC.destroy();
        assertEquals("舍友", row("contacts", 3).getString("name"));
        clickInRow(manage.contactListView, 1, R.id.TextView_delete);
        confirm();
        waitFor(() -> manage.contacts.size() == 1);
        assertNull(row("contacts", 3));
    }

    @Test
    public void browserShowsPageWithTitleAndTakesBridgeCalls() {
        MainActivity main = main(1);
        home(main).rankImage.performClick();
        ActivityController<BrowserActivity> ctl = next(BrowserActivity.class);
        BrowserActivity browser = ctl.get();
        ShadowWebView web = Shadows.shadowOf(browser.webView);
        // The rank image opens the browser at the base URL plus the rank page path.
        assertEquals(UrlConfig.getBaseUrl() + "rank/index.html#/pages/index/rank/income-rank", web.getLastLoadedUrl());
        // Without a given title the page's own title shows.
        web.getWebChromeClient().onReceivedTitle(browser.webView, "收入排行");
        TextView title = browser.findViewById(R.id.TextView_title);
        assertEquals("收入排行", text(title));

        BrowserJsBridge bridge = (BrowserJsBridge) web.getJavascriptInterface("android");
        bridge.setTitleBgColor("#FF0000");
        // The bridge colours the title's parent view. An unparsable colour string leaves it red,
        // as it was before.
        assertEquals(Color.RED, ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
        bridge.setTitleBgColor("not a colour");
        assertEquals(Color.RED, ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
        bridge.exit("活动已结束");
        // exit only shows a dialog. The browser finishes once that dialog is confirmed.
        assertFalse(browser.isFinishing());
        confirm();
        assertTrue(browser.isFinishing());

        // A given title stays whatever the page's title.
        BrowserActivity.start(main, "https://www.site.example/user_agreement.htm", "校园跑腿用户协议");
        BrowserActivity agreement = next(BrowserActivity.class).get();
        Shadows.shadowOf(agreement.webView).getWebChromeClient().onReceivedTitle(agreement.webView, "page");
        assertEquals("校园跑腿用户协议", text(agreement.findViewById(R.id.TextView_title)));
    }

    /** Each phone brand opens its own bundled page. */
    @Test
    public void brandPagesAreBundled() throws Exception {
        BrandListActivity brands = start(BrandListActivity.class);
        // Every brand in the list is checked in turn, one item click each.
        for (int i = 0; i < brands.brands.size(); i++) {
            Shadows.shadowOf(brands.brandListView).performItemClick(i);
            Intent intent = nextStarted();
            assertEquals(brands.brands.get(i), intent.getStringExtra("title"));
            String name = intent.getStringExtra("name");
            // Opening the asset throws if no bundled page exists for that name, so a missing page
            // fails the test here.
            brands.getAssets().open("brand/" + name + ".html").close();
            String url = Shadows.shadowOf(start(HtmlViewerActivity.class, intent).contentWebView).getLastLoadedUrl();
            assertEquals("file:///android_asset/brand/" + name + ".html", url);
        }
    }
}
