/*
 * Runs the qualification and university-identity flows end to end against the stub store. Each
 * test logs in a store user and opens screens the way a user would. Robolectric shadows answer
 * pickers, dialogs and started activities, and waitFor loops the main looper until replies from
 * other threads arrive. Checks cover both what the screens show and the rows the server stored.
 * The shared helpers stage an image for the picker, press dialog buttons, walk the exam and read a
 * user's stored qualification row.
 */
package com.galvatix.xiaozhuanmx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.LearnActivity;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthCenterActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthPaotuiActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthSelectSchoolActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthStatusActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthStudentActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthStudentNextActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthStudentStatusActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthTestActivity;
import com.galvatix.xiaozhuanmx.widget.RippleMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Runner qualification (real name, exam, study) and university identity. */
public class AuthTest extends AppTest {

    /** Answers the system picker the activity opened with a small image, as a user picking it. */
    static void pickImage(Activity activity) throws Exception {
        // The image is a real PNG in the app's cache dir, so the screen can open the returned file
        // Uri like a picked photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the screen's pending for-result request, so this must run after the screen opened
        // the picker; with none pending, request is null and the next line throws.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Shadows.shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs whatever the click posted to the main looper before the test goes on.
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View tabView(MainActivity main, int tab, int id) {
        // Idling after showTab lets the fragment build its view, so findViewById finds the widget.
        main.showTab(tab);
        idle();
        return ((Fragment) main.fragments[tab]).getView().findViewById(id);
    }

    /** Runs the exam screen the status screen opens, ticking the given 1-based choices per question. */
    static AuthTestActivity takeExam(AuthStatusActivity status, int[][] choices) throws Exception {
        status.findViewById(R.id.TextView_test).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The exam screen isn't started at once, so the test waits until the app has asked for the
        // next activity.
        waitFor(() -> peek() != null);
        AuthTestActivity exam = (AuthTestActivity) startNext();
        ListView list = exam.findViewById(R.id.ListView_choice);
        for (int[] question : choices) {
            for (int choice : question) {
                // Row choice-1 is clicked once for each listed choice; an empty array clicks
                // nothing, so next is pressed with no answer.
                list.performItemClick(list.getChildAt(choice - 1), choice - 1, choice - 1);
            }
            exam.findViewById(R.id.TextView_next).performClick();
            idle();
        }
        return exam;
    }

    /** The store's answers to its questions, as choices to tick. */
    static int[][] storeAnswers() {
        JSONArray questions = server.store.table("questions");
        int[][] choices = new int[questions.size()][];
        for (int i = 0; i < choices.length; i++) {
            // fastjson parses small whole numbers as Integer, which makes the cast hold. Example:
            // answers [1,3] become {1,3}.
            choices[i] = questions.getJSONObject(i).getJSONArray("answers").stream().mapToInt(o -> (Integer) o).toArray();
        }
        return choices;
    }

    static JSONObject auth(int uid) {
        // This is null until the app has stored a row for the user.
        return server.store.find("auths", "idUser", uid);
    }

    @Test
    public void realNameWithCardPhotoFromMine() throws Exception {
        MainActivity main = main(1);
        ((RippleMenuView) tabView(main, MainActivity.TAB_MINE, R.id.RippleMenuView_auth_verify)).rippleLayout.performClick();
        AuthStatusActivity status = (AuthStatusActivity) startNext();
        // The button text appears only once the status screen has loaded the store's state.
        waitFor(() -> status.tvStartAuth.getText().toString().equals("开始认证"));

        status.tvStartAuth.performClick();
        AuthActivity form = (AuthActivity) startNext();
        assertEquals(1, StartTest.links(form.licenseView));
        ((EditText) form.findViewById(R.id.EditText_name)).setText("张三");
        ((EditText) form.findViewById(R.id.EditText_id)).setText("11010119900101123X");
        ((CheckBox) form.findViewById(R.id.CheckBox_agree)).setChecked(true);
        form.findViewById(R.id.TextView_post).performClick();
        // Posting without a photo stops at this toast, and nothing reaches the store.
        assertEquals("你还没有上传证件照", lastToast());

        form.findViewById(R.id.ImageView_photo).performClick();
        AbsListView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        // Position 1 with id choose_photo asks for the gallery picker, which pickImage then
        // answers.
        sheet.performItemClick(null, 1, R.id.choose_photo);
        pickImage(form);
        waitFor(() -> form.uploaded);
        JSONObject upload = server.store.table("uploads").getJSONObject(0);
        // The upload's key from the store, joined to the host prefix, must equal the URL the form
        // keeps.
        assertEquals("https://img.sample-app.example/" + upload.getString("key"), form.schoolCardUrl);

        form.findViewById(R.id.TextView_post).performClick();
        waitFor(form::isFinishing);
        assertEquals("张三", auth(1).getString("name"));
        assertEquals(form.schoolCardUrl, auth(1).getString("urlCard"));
        // Submitting also changes the user's own row, not just the auths table.
        assertEquals(10020002, row("users", 1).getIntValue("auth"));
        // The status screen hears the refresh broadcast and shows the store's new state.
        waitFor(() -> status.tvAuthStatus.getText().toString().equals("待审核"));
        assertEquals(View.GONE, status.tvStartAuth.getVisibility());
    }

    @Test
    public void examFromGrabBannerGradesAnswers() throws Exception {
        MainActivity main = main(1);
        tabView(main, MainActivity.TAB_GRAB, R.id.TextView_auth_driver).performClick();
        AuthStatusActivity status = (AuthStatusActivity) startNext();
        // Waits until a row for user 1 exists in the store before checking the test button.
        waitFor(() -> auth(1) != null);
        assertEquals(View.VISIBLE, status.tvTest.getVisibility());

        // Nothing ticked: the screen asks for an answer.
        AuthTestActivity exam = takeExam(status, new int[][]{{}});
        assertEquals("请至少选择一个答案", lastToast());
        // The unanswered exam is closed, so the next takeExam works on a fresh screen.
        exam.finish();

        // One choice short on the second question fails the whole exam.
        int[][] right = storeAnswers();
        // clone is shallow, but wrong[1] gets a new array, so right keeps the full answers for the
        // passing run below.
        int[][] wrong = right.clone();
        wrong[1] = new int[]{right[1][0]};
        exam = takeExam(status, wrong);
        assertEquals("请好好学习，下次继续努力", Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(exam.isFinishing());
        // The failed attempt is stored with its own statusTest value.
        assertEquals(1002005, auth(1).getIntValue("statusTest"));

        exam = takeExam(status, right);
        // A passing run changes the stored value, and the status screen then hides the test
        // button.
        waitFor(() -> auth(1).getIntValue("statusTest") == 1002006);
        waitFor(() -> status.tvTest.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, status.tvTestStatus.getVisibility());
        assertEquals("复习规则", status.tvLearn.getText().toString());
    }

    @Test
    public void studyItemsShowTheirAnswers() throws Exception {
        MainActivity main = main(2);
        ((RippleMenuView) tabView(main, MainActivity.TAB_MINE, R.id.RippleMenuView_order_learn)).rippleLayout.performClick();
        LearnActivity learn = (LearnActivity) startNext();
        waitFor(() -> learn.studyList.size() == 2);
        ListView list = learn.findViewById(R.id.ListView_study);
        // The row is built straight from the adapter, so no layout pass is needed to read it.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("物品在配送中损坏怎么办？", ((TextView) row.findViewById(R.id.TextView_content)).getText().toString());
        row.findViewById(R.id.TextView_view_answer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The shown answer must equal the store's answer for studies row 2.
        assertEquals(server.store.get("studies", 2).getString("answer"),
                ((TextView) dialog.findViewById(R.id.TextView_answer)).getText().toString());
    }

    @Test
    public void universityIdentitySubmittedAndShown() throws Exception {
        loginAs(1);
        // Built directly instead of through start(), so it isn't in started; the controller is
        // kept for pause and resume later.
        ActivityController<AuthCenterActivity> controller = Robolectric.buildActivity(AuthCenterActivity.class).setup();
        AuthCenterActivity center = controller.get();
        waitFor(() -> text(center, R.id.TextView_student_status).equals("未认证"));
        assertEquals("未认证", text(center, R.id.TextView_paotui_status));

        center.findViewById(R.id.CardView_auth_identity).performClick();
        AuthStudentActivity student = (AuthStudentActivity) startNext();
        student.findViewById(R.id.ColorButton_next).performClick();
        assertEquals("你还没有选择学校", lastToast());

        student.findViewById(R.id.RelativeLayout_select_school).performClick();
        startNext();
        // Turned with the phone, the list still answers the form.
        AuthSelectSchoolActivity select = turned(started);
        ((EditText) select.findViewById(R.id.EditText_search)).setText("复旦");
        RecyclerView provinces = select.findViewById(R.id.RecyclerView_list);
        // RecyclerView creates no children until it is measured and laid out, so this is done by
        // hand before clicking.
        provinces.measure(0, 0);
        provinces.layout(0, 0, 1000, 2000);
        assertEquals(1, select.schools.size());
        RecyclerView schools = provinces.getChildAt(0).findViewById(R.id.RecyclerView_schools);
        // Clicking the only filtered school ends the select screen and fills the form's school
        // field.
        schools.getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        assertEquals("复旦大学", text(student, R.id.TextView_school));

        student.findViewById(R.id.RelativeLayout_select_occupation).performClick();
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        student.findViewById(R.id.RelativeLayout_select_time).performClick();
        // Confirming the date dialog unchanged keeps the current year, which the stored
        // enrolmentDate is checked against below.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        student.findViewById(R.id.ColorButton_next).performClick();
        AuthStudentNextActivity next = (AuthStudentNextActivity) startNext();
        assertEquals(1, StartTest.links(next.licenseView));

        next.findViewById(R.id.ColorButton_post).performClick();
        assertEquals("你还没有选择证件图片", lastToast());
        next.findViewById(R.id.ImageView_photo).performClick();
        pickImage(next);
        waitFor(() -> next.imageUrl != null);
        ((CheckBox) next.findViewById(R.id.CheckBox_agree)).setChecked(true);
        next.findViewById(R.id.ColorButton_post).performClick();
        waitFor(next::isFinishing);
        // After a successful submit the app opens the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        JSONObject stored = server.store.find("universityAuths", "idUser", 1);
        // Must match the code the store lists for the chosen school.
        assertEquals("10246", stored.getString("schoolCode"));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), stored.getIntValue("enrolmentDate"));
        assertEquals(1, stored.getIntValue("authType"));
        assertEquals(next.imageUrl, stored.getString("img"));

        // Back on the centre, the card reloads and opens the status screen with the store's state.
        controller.pause().resume();
        waitFor(() -> text(center, R.id.TextView_student_status).equals("审核中"));
        center.findViewById(R.id.CardView_auth_identity).performClick();
        AuthStudentStatusActivity shown = (AuthStudentStatusActivity) startNext();
        assertEquals("复旦大学", text(shown, R.id.TextView_school));
        assertEquals(stored.getIntValue("enrolmentDate") + "年", text(shown, R.id.TextView_enter_school_time));
        assertEquals("审核中", text(shown, R.id.TextView_status));
        // Turned with the phone, the screen shows the same.
        assertEquals("复旦大学", text(AppTest.<AuthStudentStatusActivity>turned(started), R.id.TextView_school));
    }

    @Test
    public void orderCardNeedsIdentityThenRealName() throws Exception {
        loginAs(1);
        ActivityController<AuthCenterActivity> controller = Robolectric.buildActivity(AuthCenterActivity.class).setup();
        AuthCenterActivity center = controller.get();
        waitFor(() -> text(center, R.id.TextView_student_status).equals("未认证"));
        center.findViewById(R.id.CardView_auth_order).performClick();
        assertEquals("请先进行大学身份认证", lastToast());
        // Without an identity row the card shows only a toast and starts no activity.
        assertEquals(null, nextStarted());

        JSONObject approved = new JSONObject();
        approved.put("idUser", 1);
        approved.put("status", 20270003);
        // Inserted straight into the store with the status the centre shows as checked, so the
        // order card opens its form on the next resume.
        server.store.insert("universityAuths", approved);
        controller.pause().resume();
        waitFor(() -> center.findViewById(R.id.ImageView_student_checked).getVisibility() == View.VISIBLE);
        center.findViewById(R.id.CardView_auth_order).performClick();
        AuthPaotuiActivity form = (AuthPaotuiActivity) startNext();
        assertEquals(1, StartTest.links(form.licenseText));

        EditText id = form.findViewById(R.id.EditText_id);
        id.setText("1234");
        ((CheckBox) form.findViewById(R.id.CheckBox_agree)).setChecked(true);
        form.findViewById(R.id.ColorButton_post).performClick();
        // The name is checked before the ID, so the short ID "1234" isn't reported yet.
        assertEquals("请输入身份证姓名", lastToast());

        ((EditText) form.findViewById(R.id.EditText_name)).setText("李四");
        form.findViewById(R.id.ColorButton_post).performClick();
        // This toast may arrive after the click returns, so the test waits for it instead of
        // reading it at once.
        waitFor(() -> "身份证号格式错误".equals(lastToast()));
        assertFalse(form.isFinishing());

        // An 18-character ID that passes the format check, so this submit goes through.
        id.setText("110101199001011234");
        form.findViewById(R.id.ColorButton_post).performClick();
        waitFor(form::isFinishing);
        assertEquals(10020002, auth(1).getIntValue("status"));
        // Resuming reloads the centre's cards, which should now show the stored
        // order-qualification state.
        controller.pause().resume();
        waitFor(() -> text(center, R.id.TextView_paotui_status).equals("待审核"));
    }
}
