/*
 * Runs the skill screens end to end against the test server. It covers opening 我的技能 from the mine
 * tab, editing, cancelling and publishing skills in PublishServiceActivity, and hiring a runner
 * from the home list into PublishOrderActivity. It borrows its helpers and the list of opened
 * activity controllers from PublishOrderTest. school sets the current school and clears that list
 * before each test; closeScreens tears the screens down afterwards and drops sticky EventBus
 * events so none reach the next test. Assertions read both screen fields and the server's stored
 * rows, polling with waitFor wherever a request must answer first.
 */
package com.galvatix.xiaozhuanmx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.PublishServiceActivity;
import com.galvatix.xiaozhuanmx.activity.SkillManageActivity;
import com.galvatix.xiaozhuanmx.activity.publish.order.PublishOrderActivity;
import com.galvatix.xiaozhuanmx.adapter.CheckSkillListAdapter;
import com.galvatix.xiaozhuanmx.fragment.HomeFragment;
import com.galvatix.xiaozhuanmx.fragment.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.prefs.SchoolPrefs;
import app.ui.dialog.CategorySelectDialog;
import app.ui.dialog.PriceInputDialog2;
import app.ui.dialog.SkillSelectDialog;

import static com.galvatix.xiaozhuanmx.PublishOrderTest.clickable;
import static com.galvatix.xiaozhuanmx.PublishOrderTest.dialog;
import static com.galvatix.xiaozhuanmx.PublishOrderTest.find;
import static com.galvatix.xiaozhuanmx.PublishOrderTest.lastOrder;
import static com.galvatix.xiaozhuanmx.PublishOrderTest.mainOf;
import static com.galvatix.xiaozhuanmx.PublishOrderTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Managing my skills, publishing a skill, hiring a runner by a skill. */
public class SkillTest extends AppTest {

    @Before
    public void school() {
        SchoolPrefs.getInstance().setCurrentSchoolId(1);
        PublishOrderTest.opened.clear();
    }

    @After
    public void closeScreens() {
        // Goes from the newest controller back, so a screen is torn down before the one that
        // opened it. The pause, stop, destroy order follows the lifecycle.
        for (int i = PublishOrderTest.opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = PublishOrderTest.opened.get(i);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        // Sticky events outlive the screens that posted them; without this a later test's screens
        // would receive them on registration.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void manageMySkills() throws Exception {
        // Gives skill 1 photos and a second sub-skill, so its row has a second item to show in
        // each strip.
        row("skills", 1).put("imgs", PHOTOS);
        secondSubSkill();
        SkillManageActivity manage = mySkills(mainOf(2));
        waitFor(() -> manage.skills.size() == 2);
        // Skill 2 (代做 at 20) sorts first; skill 1 (拿快递 at 3) second.
        assertEquals(2, manage.skills.get(0).getId());
        assertTrue(rowShown(manage.skillList, 0));
        assertTrue(rowShown(manage.skillList, 1));
        // getChildAt indexes attached rows only, so the adapter position is offset by the first
        // visible one.
        View second = manage.skillList.getChildAt(1 - manage.skillList.getFirstVisiblePosition());
        assertTrue(itemShown(second.findViewById(R.id.RecyclerView_photos), 1));
        assertTrue(itemShown(second.findViewById(R.id.RecyclerView_subskill), 1));

        // Editing asks for confirmation first; only after the positive button does the form start.
        rowOf(manage, 0).findViewById(R.id.TextView_edit).performClick();
        confirm();
        started();
        // Turned with the phone, the form still edits the same skill.
        PublishServiceActivity edit = turned(PublishOrderTest.opened);
        assertEquals("保存修改", edit.postButton.getText().toString());
        assertEquals("PPT 与简历排版", edit.descriptionInput.getText().toString());
        // The saved sub-skill comes checked at its own price; the others offer the lowest price.
        assertEquals(1, edit.skillAdapter.getCheckedCount());
        // The income ￥18.0 is ninety percent of the ￥20.0 price, the same ratio as ￥8.0 to ￥7.2 in
        // the publish test.
        assertEquals("￥20.0", holder(edit, 2018003).priceView.getText().toString());
        assertEquals("￥18.0", holder(edit, 2018003).incomeView.getText().toString());
        assertTrue(holder(edit, 2018003).incomeView.isShown());
        // Rebinding every row must leave the checked count and the shown income unchanged.
        edit.skillAdapter.notifyDataSetChanged();
        idle();
        assertEquals(1, edit.skillAdapter.getCheckedCount());
        assertTrue(holder(edit, 2018003).incomeView.isShown());
        assertEquals(3f, edit.findSkillPrice(2018004), 0);

        edit.descriptionInput.setText("PPT、简历和海报");
        // Checking 2018004 adds it at its offered price 3. The saved skill then lists two infos,
        // 20 and 3, compared with compareTo so a scale such as 20.00 still matches.
        holder(edit, 2018004).checkParent.performClick();
        edit.postButton.performClick();
        waitFor(() -> "PPT、简历和海报".equals(row("skills", 2).getString("des")));
        JSONArray infos = row("skills", 2).getJSONArray("listSkillInfo");
        assertEquals(2, infos.size());
        assertEquals(0, new BigDecimal("20").compareTo(infos.getJSONObject(0).getBigDecimal("price")));
        assertEquals(0, new BigDecimal("3").compareTo(infos.getJSONObject(1).getBigDecimal("price")));
        // The list screen reloads when told so.
        waitFor(() -> "PPT、简历和海报".equals(manage.skills.get(0).getDes()));

        // After sorting, position 1 is skill 1; cancelling it removes its server row and leaves
        // only skill 2 in the list.
        rowOf(manage, 1).findViewById(R.id.TextView_cancel).performClick();
        confirm();
        waitFor(() -> manage.skills.size() == 1);
        assertEquals("取消成功", lastToast());
        assertNull(row("skills", 1));
        assertEquals(2, manage.skills.get(0).getId());
    }

    @Test
    public void publishSkillWithPricesAndTime() throws Exception {
        MainActivity main = mainOf(2);
        PublishServiceActivity form = openPublish(main, R.id.ImageView_paotui);
        assertEquals("发布跑腿技能", ((TextView) form.findViewById(R.id.TextView_title)).getText().toString());
        // This category offers four sub-skills in the checklist.
        assertEquals(4, form.skillAdapter.getItemCount());

        holder(form, 2017001).checkParent.performClick();
        holder(form, 2017003).checkParent.performClick();
        // The price dialog opens on the lowest price, 3. An empty value is refused with a toast,
        // and 8 shows an income of ￥7.2.
        PriceInputDialog2 price = priceDialog(form, 2017003);
        TextView digits = price.findViewById(R.id.EditText_digit);
        assertEquals("3", digits.getText().toString());
        digits.setText("");
        price.findViewById(R.id.TextView_confirm).performClick();
        assertEquals("定价不能为空", lastToast());
        digits.setText("8");
        assertEquals("￥7.2", ((TextView) price.findViewById(R.id.TextView_income)).getText().toString());
        price.findViewById(R.id.TextView_confirm).performClick();
        assertFalse(price.isShowing());
        assertEquals("￥8.0", holder(form, 2017003).priceView.getText().toString());

        // pickTime takes each picker's offered time; the saved end is one hour (3600000 ms) after
        // the start.
        pickTime(form.startTimeView);
        pickTime(form.endTimeView);
        form.descriptionInput.setText("校内跑腿，随叫随到");
        form.postButton.performClick();
        confirm();
        // Three skills exist before, so the new skill is the fourth row.
        waitFor(() -> server.store.table("skills").size() == 4);

        JSONObject skill = row("skills", 4);
        assertEquals(2, skill.getIntValue("uid"));
        assertEquals(2005002, skill.getIntValue("type"));
        JSONArray infos = skill.getJSONArray("listSkillInfo");
        assertEquals(2, infos.size());
        // The two infos may come in either order, so the 代买 one is picked by its code 2017003.
        JSONObject buy = infos.getJSONObject(infos.getJSONObject(0).getIntValue("skill") == 2017003 ? 0 : 1);
        assertEquals(0, new BigDecimal("8").compareTo(buy.getBigDecimal("price")));
        assertEquals("代买", buy.getString("name"));
        assertEquals(form.startDate.getTime(), skill.getLongValue("timestart"));
        assertEquals(3600000L, skill.getLongValue("timeend") - skill.getLongValue("timestart"));
        // 我的技能 shows the service time as text.
        SkillManageActivity manage = mySkills(main);
        waitFor(() -> manage.skills.size() == 3);
        SimpleDateFormat shown = new SimpleDateFormat("MM-dd HH:mm");
        assertEquals(shown.format(form.startDate) + " 至 " + shown.format(new Date(form.startDate.getTime() + 3600000L)),
                ((TextView) rowOf(manage, 2).findViewById(R.id.TextView_service_time)).getText().toString());
    }

    /** The form's checks and limits, each refused in the app before anything is sent. */
    @Test
    public void publishFormIsCheckedInOrder() throws Exception {
        PublishServiceActivity form = openPublish(mainOf(2), R.id.ImageView_other);
        // This category sets the form's order type to 2005003.
        assertEquals(2005003, form.orderType);

        form.postButton.performClick();
        assertEquals("请至少选择一个技能", lastToast());
        // Checking all four of 2018001 to 2018004 refuses the fourth with a toast and leaves three
        // checked.
        for (int code = 2018001; code <= 2018004; code++) holder(form, code).checkParent.performClick();
        assertEquals(" 最多只能选择3个技能", lastToast());
        assertEquals(3, form.skillAdapter.getCheckedCount());
        // The unchecked sub-skill's price can't be set.
        clickable(holder(form, 2018004).priceView).performClick();
        assertNull(dialog(PriceInputDialog2.class));

        // A price of 2 is below the floor of 3.0, so it is refused with a toast and the dialog
        // stays open until dismissed.
        PriceInputDialog2 price = priceDialog(form, 2018001);
        ((TextView) price.findViewById(R.id.EditText_digit)).setText("2");
        price.findViewById(R.id.TextView_confirm).performClick();
        assertEquals("价格不能低于底价：3.0", lastToast());
        assertTrue(price.isShowing());
        price.dismiss();

        // The checks come in a fixed order: start time, then end time (which can't be picked
        // before a start), then the description. The table still holding 3 rows shows nothing was
        // sent.
        form.postButton.performClick();
        assertEquals("请选择开始时间", lastToast());
        form.endTimeView.performClick();
        assertEquals("请先选择开始时间", lastToast());
        pickTime(form.startTimeView);
        form.postButton.performClick();
        assertEquals("请选择结束时间", lastToast());
        pickTime(form.endTimeView);
        form.postButton.performClick();
        assertEquals("请输入接单说明", lastToast());
        assertEquals(3, server.store.table("skills").size());
    }

    /** A user who is not an authenticated runner is told so and gets no form. */
    @Test
    public void onlyRunnersPublish() throws Exception {
        // User 1 is not a runner, so choosing the category shows an alert with the refusal and
        // starts no form.
        mySkills(mainOf(1)).findViewById(R.id.TextView_add).performClick();
        dialog(CategorySelectDialog.class).paotuiButton.performClick();
        waitFor(() -> dialog(AlertDialog.class) != null);
        assertTrue(find(dialog(AlertDialog.class).getWindow().getDecorView(), "你暂时不能发布技能，请稍后再试") != null);
        assertNull(nextStarted());
    }

    @Test
    public void hireRunnerBySkill() throws Exception {
        secondSubSkill();
        // The home row at position 1 opens the sub-skill chooser for skill 1, which secondSubSkill
        // gave a second item.
        SkillSelectDialog select = takeOrder((HomeFragment) mainOf(1).fragments[MainActivity.TAB_HOME], 1);
        assertTrue(itemShown(select.findViewById(R.id.RecyclerView_subskill), 1));
        subSkill(select, 0).performClick();
        PublishOrderActivity form = (PublishOrderActivity) started();
        assertFalse(select.isShowing());
        assertEquals(563, form.postType);
        assertEquals(1, form.skillPrepare.getSkillId());
        // 拿快递: the price follows the parcel, one small timer parcel at 1.
        idle();
        assertTrue(form.deliveryInputView.isShown());
        assertEquals("1.00", form.priceView.getPrice());
        // The parcel sizes stand side by side: 中件 shows beside 小件.
        RecyclerView.ViewHolder parcel = form.deliveryInputView.deliveryRecycler.findViewHolderForAdapterPosition(0);
        assertTrue(itemShown(parcel.itemView.findViewById(R.id.RecyclerView_packet_size), 1));

        form.contactView.setContactId(1);
        form.addressToView.setAddressId(1);
        // Submits the form, then pays. The form finishes once the order is stored, after which the
        // order, the wallet and the skill's order count are read from the server.
        PublishOrderTest.submit(form).payButton.performClick();
        waitFor(form::isFinishing);
        JSONObject order = lastOrder();
        assertEquals(1, order.getIntValue("skill"));
        assertEquals(2, order.getIntValue("uidReceiver"));
        assertEquals("跑腿员", order.getString("nameReceiver"));
        assertEquals(2017002, order.getIntValue("subType"));
        assertEquals(1, order.getIntValue("status"));
        assertEquals("小件", order.getJSONArray("listExpress").getJSONObject(0).getString("packageDes"));
        assertEquals("99.00", row("wallets", 1).getBigDecimal("money").toPlainString());
        assertEquals(4, row("skills", 1).getIntValue("orderCount"));
    }

    /** Hiring oneself is refused in the app; a skill gone since the list loaded, by the server, and the chooser stays. */
    @Test
    public void hireIsRefused() throws Exception {
        HomeFragment home = (HomeFragment) mainOf(1).fragments[MainActivity.TAB_HOME];
        waitFor(() -> home.skillList.skills.size() == 3);
        // Skill 3 is the user's own.
        home.skillList.adapter.getView(2, null, home.skillList.listView).findViewById(R.id.TextView_take_order).performClick();
        assertEquals("不能向自己下单", lastToast());
        assertNull(dialog(SkillSelectDialog.class));

        SkillSelectDialog select = takeOrder(home, 0);
        // Removing skill 2 after its chooser opened makes the server answer 记录不存在. The chooser
        // stays open and no activity starts.
        server.store.table("skills").remove(row("skills", 2));
        subSkill(select, 0).performClick();
        waitFor(() -> "记录不存在".equals(lastToast()));
        assertTrue(select.isShowing());
        assertNull(nextStarted());
    }

    // ---- helpers

    /** Skill 1 (拿快递) offers 跑腿 as well. */
    static void secondSubSkill() {
        // Changes the server's row in place, so it must run before any screen loads skill 1.
        row("skills", 1).getJSONArray("listSkillInfo").add(JSONObject.parseObject("{\"skill\":2017001,\"price\":3,\"name\":\"跑腿\"}"));
    }

    /** The take-order button of a home skill row, once the list has loaded. */
    static SkillSelectDialog takeOrder(HomeFragment home, int position) {
        // Waits for all three home skills so the row at the given position exists.
        waitFor(() -> home.skillList.skills.size() == 3);
        home.skillList.adapter.getView(position, null, home.skillList.listView).findViewById(R.id.TextView_take_order).performClick();
        idle();
        return dialog(SkillSelectDialog.class);
    }

    static View subSkill(SkillSelectDialog select, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and this
        // line would then throw.
        return ((RecyclerView) select.findViewById(R.id.RecyclerView_subskill)).findViewHolderForAdapterPosition(position).itemView;
    }

    static SkillManageActivity mySkills(MainActivity main) throws Exception {
        ((MineFragment) main.fragments[MainActivity.TAB_MINE]).skillsMenu.rippleLayout.performClick();
        return (SkillManageActivity) started();
    }

    /** From the skills screen's add button, through the category chooser, to the publish form. */
    static PublishServiceActivity openPublish(MainActivity main, int category) throws Exception {
        SkillManageActivity manage = mySkills(main);
        manage.findViewById(R.id.TextView_add).performClick();
        // The skills screen finishes itself as it opens the category chooser.
        assertTrue(manage.isFinishing());
        dialog(CategorySelectDialog.class).findViewById(category).performClick();
        PublishServiceActivity form = (PublishServiceActivity) started();
        idle();
        return form;
    }

    static View rowOf(SkillManageActivity manage, int position) {
        // Builds a fresh row view from the adapter with no recycled view, independent of what the
        // list has attached.
        return manage.adapter.getView(position, null, manage.skillList);
    }

    /** The checklist row of a sub-skill code. */
    static CheckSkillListAdapter.SkillViewHolder holder(PublishServiceActivity form, int code) {
        for (int i = 0; i < form.skillAdapter.getItemCount(); i++) {
            // Matches rows by sub-skill code rather than position; the holder is null if that row
            // is not laid out.
            if (form.skillAdapter.skillList.get(i).getType() == code) {
                return (CheckSkillListAdapter.SkillViewHolder) form.skillList.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError("no sub-skill " + code);
    }

    static PriceInputDialog2 priceDialog(PublishServiceActivity form, int position) {
        // The second argument is a sub-skill code, handed to holder as one.
        clickable(holder(form, position).priceView).performClick();
        return dialog(PriceInputDialog2.class);
    }

    /** Opens a time field's picker and takes the time it offers. */
    static void pickTime(View field) {
        field.performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Accepts the picker by clicking the view with the text 确定.
        clickable(find(picker.getWindow().getDecorView(), "确定")).performClick();
        idle();
    }

    static void confirm() {
        // Presses the positive button of the alert dialog that the dialog helper returns.
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
