/*
 * Drives the forum screens through their UI and checks both what they show and what lands in
 * server.store, which the tests seed directly and read back with row. The @Before step resets the
 * skills table and gives user 1 an approved university row, so comment and order checks depend on
 * who is logged in. The static helpers seed topics and skills, open screens from a bare caller
 * activity, and pick the next started screen with startNext. Dialogs are driven through
 * ShadowDialog's latest dialog. Each test waits with waitFor for a list size or view state before
 * it asserts.
 */
package com.galvatix.xiaozhuanmx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.campus.app.dialog.forum.ReplyDialog;
import com.galvatix.xiaozhuanmx.activity.ForumMessageListActivity;
import com.galvatix.xiaozhuanmx.activity.ForumMessageListActivityStarter;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.MyTopicListActivity;
import com.galvatix.xiaozhuanmx.activity.MyTopicListActivityStarter;
import com.galvatix.xiaozhuanmx.activity.PublishTopicActivity;
import com.galvatix.xiaozhuanmx.activity.PublishTopicActivityStarter;
import com.galvatix.xiaozhuanmx.activity.SelectSubjectActivity;
import com.galvatix.xiaozhuanmx.activity.TopicDetailActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthCenterActivity;
import com.galvatix.xiaozhuanmx.adapter.forum.CommentListAdapter;
import com.galvatix.xiaozhuanmx.bean.SkillBean;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.fragment.commend.MultipleFragment;
import com.galvatix.xiaozhuanmx.fragment.home.HomeCollectionFragment;
import com.galvatix.xiaozhuanmx.fragment.home.HomeCommendFragment;
import com.galvatix.xiaozhuanmx.fragment.home.HomeHotFragment;
import com.galvatix.xiaozhuanmx.holder.SkillHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.lib.core.ui.comment.CommentDialog;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.ui.dialog.SkillSelectDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forum home, a topic and its comments, posting a topic, my topics. */
public class ForumTest extends AppTest {

    /**
     * User 1 has a university identity that the store has approved; user 2 has none. The tests
     * store the skills they list.
     */
    @Before
    public void approveUser1() {
        // Emptying the skills table first means the only skill rows on the forum home are the ones
        // a test stores itself, so the item counts and positions asserted later hold in each test.
        server.store.table("skills").clear();
        // Only user 1 gets this approval row. User 2 has none, which is why user 2's tap on the
        // comment box leads to the auth centre in
        // othersTopicOffersReportAndAuthCheckGuardsComments.
        server.store.insert("universityAuths", JSON.parseObject(
                "{\"idUser\":1,\"status\":20270003,\"statusString\":\"已认证\",\"schoolName\":\"示例大学\",\"schoolCode\":\"10001\"}"));
    }

    /** A topic of user 2 at school 1, written straight into the store as another client would post it. */
    static int storeTopic(String content) {
        // Every stored topic has author 2, school 1, subject 1 and no photos, so it shows on
        // school 1's forum home.
        JSONObject t = JSON.parseObject("{\"uid\":2,\"schoolId\":1,\"subjectId\":1,\"photos\":[],\"status\":1}");
        t.put("content", content);
        // The creation time is now, so a topic stored during a test is newer than the seeded rows
        // and heads the list, as "新帖" does after the reload.
        t.put("createTimeLong", System.currentTimeMillis());
        // The id comes back from the store's insert. forumHomeListsPagesRefreshesAndCountsNew
        // relies on these ids growing: nine inserts leave the newest at 12, and one more makes it
        // 13.
        return server.store.insert("topics", t).getIntValue("id");
    }

    /** A skill of a user, offering the given sub-skills (skill code 2017002 each). */
    static void storeSkill(int uid, String des, String... subSkills) {
        // The sub-skill array starts empty, so a call with no names, like the one for "打扫", stores
        // a skill that offers nothing.
        JSONObject skill = JSON.parseObject("{\"listSkillInfo\":[]}");
        skill.put("uid", uid);
        skill.put("des", des);
        // Each name is spliced into its own JSON entry with the same code and a price of 3. Two
        // names give two entries in listSkillInfo.
        for (String name : subSkills) skill.getJSONArray("listSkillInfo").add(JSON.parseObject("{\"skill\":2017002,\"price\":3,\"name\":\"" + name + "\"}"));
        server.store.insert("skills", skill);
    }

    /** The forum home, hosted in the main screen of user 1 at school 1 (it has no tab of its own). */
    static HomeCommendFragment forumHome() {
        // The school is set before the main screen is built, so the fragment loads school 1's data
        // when it first starts.
        SchoolPrefs.getInstance().setCurrentSchoolId(1);
        MainActivity main = main(1);
        HomeCommendFragment home = new HomeCommendFragment();
        // commitNow attaches the fragment at once, so its views exist when the method returns.
        // idle then runs the work that was posted while it was set up.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        idle();
        return home;
    }

    /** Drags the list's footer out and lets go, as a finger does at the list's end. */
    static void pullUp(SmartRefreshLayout layout) {
        // All events share one timestamp t as both down time and event time. Only their positions
        // change.
        long t = SystemClock.uptimeMillis();
        float x = 10, y = 600;
        // With dy 0 the first event is ACTION_DOWN at y 600. The moves then go to 540, 400 and
        // 100, a 500 px upward drag.
        for (float dy : new float[]{0, -60, -200, -500}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, dy == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        // Lifting the finger at the last move point (y 100) ends the drag, which the layout takes
        // as releasing the footer.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 500, 0));
    }

    /**
     * Joins the items into one string for assertion messages: a topic gives its content and a
     * skill gives "skill:" plus its des, each followed by '|'. For example, topics A and B give
     * "A|B|". Any item that is not a TopicBean is cast to SkillBean.
     */
    static String texts(List<Object> items) {
        StringBuilder b = new StringBuilder();
        for (Object o : items) b.append(o instanceof TopicBean ? ((TopicBean) o).getContent() : "skill:" + ((SkillBean) o).getDes()).append('|');
        return b.toString();
    }

    /** A screen that opens the forum's screens, as the app's own screens do. */
    static Activity caller() {
        // A plain activity that is built and set up, so the static start helpers have a Context to
        // start from. The screen they start is then taken with startNext.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static TopicDetailActivity openTopic(int uid, int topicId) throws Exception {
        // Logging in comes first, so the detail screen loads the topic's per-user state, such as
        // collected and prized, for that user.
        loginAs(uid);
        TopicDetailActivity.startByTopicId(caller(), topicId);
        return (TopicDetailActivity) startNext();
    }

    /** Taps the option of a forum menu dialog that shows the label. */
    static void choose(Dialog menu, String label) {
        LinearLayout items = menu.findViewById(R.id.LinearLayout_items);
        // Every child of the items layout is cast to TextView. Only the first child whose text
        // equals the label is clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(label)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // A label that no option shows fails the test here, instead of silently clicking nothing.
        throw new AssertionError("no option " + label);
    }

    /** Writes into the latest input dialog and sends it. */
    static void send(String text) {
        // The newest dialog is used, so call this only after the input dialog has opened. The text
        // goes into EditText_content and the send view is clicked.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.EditText_content)).setText(text);
        input.findViewById(R.id.TextView_send).performClick();
        idle();
    }

    @Test
    public void forumHomeListsPagesRefreshesAndCountsNew() {
        storeSkill(2, "代取快递", "代取快递");
        // These nine topics, together with school 1's seeded topics, make more than one page, so
        // the load-more path is exercised.
        for (int i = 0; i < 9; i++) storeTopic("旧帖" + i);
        HomeCommendFragment home = forumHome();
        MultipleFragment multiple = home.multipleFragment;
        // The first page holds 10 items: the nine new topics, newest first, then "谁有高数笔记？".
        waitFor(() -> multiple.items.size() == 10);
        // Newest first, only school 1's topics; the skill follows the topics on the next page.
        assertTrue(texts(multiple.items), texts(multiple.items).startsWith("旧帖8|旧帖7|"));
        assertTrue(texts(multiple.items).endsWith("谁有高数笔记？|"));
        // latestId is the newest topic id the list has seen. The bar counts anything newer than
        // it.
        assertEquals(12, multiple.latestId);

        multiple.recyclerView.scrollToPosition(9);
        idle();
        // Scrolling to the last row first puts the list at its end, so the drag pulls the footer
        // and loads the next page.
        pullUp(multiple.refreshLayout);
        // The second page adds two items, 12 in all: index 10 is a seeded topic and index 11 the
        // stored skill.
        waitFor(() -> multiple.items.size() == 12);
        assertEquals("食堂新开了麻辣烫窗口", ((TopicBean) multiple.items.get(10)).getContent());
        assertEquals("代取快递", ((SkillBean) multiple.items.get(11)).getDes());
        multiple.recyclerView.scrollToPosition(11);
        waitFor(() -> multiple.recyclerView.findViewHolderForAdapterPosition(11) != null);
        // The skill row really lays out and shows, not just the item in the adapter's list.
        assertTrue(multiple.recyclerView.findViewHolderForAdapterPosition(11).itemView.isShown());

        // A newer topic is counted by the bar; tapping it and confirming reloads from the top.
        storeTopic("新帖");
        // Asks the server how many topics are newer than latestId. One new topic gives the text
        // "又有1条新内容了".
        home.topicRefreshView.fetchNewCount();
        waitFor(() -> home.topicRefreshView.countText.getText().toString().equals("又有1条新内容了"));
        home.topicRefreshView.performClick();
        HomeTest.confirm();
        // Confirming reloads page one. It goes back to 10 items with "新帖" first, latestId moves to
        // 13 and the count resets to 0.
        waitFor(() -> multiple.items.size() == 10 && "新帖".equals(((TopicBean) multiple.items.get(0)).getContent()));
        assertEquals(13, multiple.latestId);
        assertEquals("又有0条新内容了", home.topicRefreshView.countText.getText().toString());
        // The fragment is removed at the end, so its views stop working once the test is done.
        home.getParentFragmentManager().beginTransaction().remove(home).commitNow();
    }

    @Test
    public void commentReplyCollectAndLikeReachTheServer() throws Exception {
        int id = storeTopic("周末去爬山吗");
        TopicDetailActivity detail = openTopic(1, id);
        // The main layout becomes visible once the topic has loaded, so taps after this act on a
        // loaded topic.
        waitFor(() -> detail.statusView.mainLayout.getVisibility() == View.VISIBLE);
        // Only user 1 has passed the university check, so the comment dialog opens.
        detail.bottomView.postView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommentDialog);
        // A comment of only a space is refused with the toast "请输入内容", and the dialog stays open
        // for another try.
        send(" ");
        assertEquals("请输入内容", lastToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        send("我也去");
        waitFor(() -> detail.comments.size() == 1);
        // The comment's author is logged-in user 1, whose name in the store is "发单人".
        assertEquals("发单人", detail.comments.get(0).getAuthor().getName());
        idle();
        // The first comment row's holder; each tap on its item view opens a reply dialog for that
        // comment.
        CommentListAdapter.ViewHolder row = (CommentListAdapter.ViewHolder) detail.commentList.findViewHolderForAdapterPosition(0);
        for (String text : new String[]{"几点出发", "早上八点"}) {
            row.itemView.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReplyDialog && ShadowDialog.getLatestDialog().isShowing());
            // The reply count is read anew on each pass, so the wait expects exactly one more
            // reply after every send.
            int before = row.replyAdapter.comments.size();
            send(text);
            waitFor(() -> row.replyAdapter.comments.size() == before + 1);
        }
        detail.collectView.performClick();
        waitFor(() -> detail.bottomView.topicBean.getUserData().isCollected());
        detail.prizeView.performClick();
        waitFor(() -> detail.bottomView.topicBean.getUserData().isPrized());
        // After one like by user 1, the like label reads "1".
        assertEquals("1", detail.prizeView.label.getText().toString());

        // Reopened, the topic has the comment with its first reply; "load more" brings both.
        TopicDetailActivity again = openTopic(1, id);
        waitFor(() -> again.comments.size() == 1);
        assertTrue(again.bottomView.topicBean.getUserData().isCollected());
        CommentBean comment = again.comments.get(0);
        assertEquals("我也去", comment.getContent());
        // The reopened comment reports 2 replies. Its row shows load more, which means not all of
        // them come with the comment.
        assertEquals(2, comment.getReplySum());
        idle();
        CommentListAdapter.ViewHolder reopened = (CommentListAdapter.ViewHolder) again.commentList.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, reopened.loadMore.getVisibility());
        reopened.loadMore.performClick();
        // Load more brings both replies in order and then hides itself, because none are left.
        waitFor(() -> reopened.replyAdapter.comments.size() == 2 && reopened.loadMore.getVisibility() == View.GONE);
        assertEquals("早上八点", reopened.replyAdapter.comments.get(1).getContent());

        // The collection list of user 1 heads with it.
        HomeCollectionFragment collected = new HomeCollectionFragment();
        main(1).getSupportFragmentManager().beginTransaction().add(android.R.id.content, collected).commitNow();
        collected.refreshLayout.autoRefresh();
        // User 1's collection has two topics. The one just collected comes first.
        waitFor(() -> collected.topics.size() == 2);
        assertEquals(id, ((TopicBean) collected.topics.get(0)).getId());

        // The topic's author sees the like among the operation notifications.
        loginAs(2);
        // Opens user 2's notification list of the given type. It holds 3 messages, and the newest
        // is user 1's like on the topic.
        ForumMessageListActivityStarter.start(caller(), 6000001);
        ForumMessageListActivity operation = (ForumMessageListActivity) startNext();
        waitFor(() -> operation.messages.size() == 3);
        assertEquals("赞了你的帖子", operation.messages.get(0).getContent());
        assertEquals("发单人", operation.messages.get(0).getFromUser().getName());
    }

    @Test
    public void openedByCommentFindsItsTopic() throws Exception {
        loginAs(2);
        // The topic and its comments were edited: edit times come in ms.
        row("topics", 1).put("lastEditTimeLong", System.currentTimeMillis());
        for (Object c : server.store.table("comments")) ((JSONObject) c).put("lastEditTimeLong", System.currentTimeMillis());
        // Only a comment id is passed. The screen must find the comment's topic itself, which the
        // topicId assertion checks.
        TopicDetailActivity.startByCommentId(caller(), 2);
        TopicDetailActivity detail = (TopicDetailActivity) startNext();
        waitFor(() -> detail.comments.size() == 1);
        assertEquals(1, detail.topicId);
        // User 2 wrote the topic, so there is nothing to report.
        assertEquals(View.INVISIBLE, detail.reportView.getVisibility());
    }

    @Test
    public void deletedTopicShowsAsDeleted() throws Exception {
        // User 1 opens topic 2. Its long-press menu offers "删除" (delete), which user 2 gets no
        // option for in othersTopicOffersReportAndAuthCheckGuardsComments.
        TopicDetailActivity detail = openTopic(1, 2);
        waitFor(() -> detail.statusView.mainLayout.getVisibility() == View.VISIBLE);
        detail.topicParent.performLongClick();
        choose(ShadowDialog.getLatestDialog(), "删除");
        // A successful delete closes the detail screen, and the store row then holds the status
        // value checked next.
        waitFor(detail::isFinishing);
        assertEquals(4000001, row("topics", 2).getIntValue("status"));

        // Reopening the same deleted topic shows the error view plus an alert with the deleted
        // message, not the topic.
        TopicDetailActivity again = openTopic(1, 2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(View.VISIBLE, again.statusView.errorView.getVisibility());
        assertEquals("该帖子已被删除", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // An id the store has no row for gives a toast and the error view, not an alert.
        TopicDetailActivity missing = openTopic(1, 99);
        waitFor(() -> "帖子不存在".equals(lastToast()));
        assertEquals(View.VISIBLE, missing.statusView.errorView.getVisibility());
    }

    @Test
    public void postTopicWithSubjectAndPhoto() throws Exception {
        SchoolPrefs.getInstance().setCurrentSchoolId(1);
        loginAs(1);
        PublishTopicActivityStarter.start(caller());
        PublishTopicActivity publish = (PublishTopicActivity) startNext();
        // The publish screen starts the subject picker on its own, so this second startNext takes
        // that picker.
        startNext();
        // Turned with the phone, the list still answers the form.
        SelectSubjectActivity select = turned(started);
        waitFor(() -> select.askHelpSubjects.size() == 2 && select.contributeSubjects.size() == 2);
        idle();
        // Picking the first ask-for-help subject closes the picker and fills the publish form with
        // "category/subject".
        select.askHelpList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(select.isFinishing());
        assertEquals("求助/学习求助", publish.subjectText.getText().toString());

        publish.postButton.performClick();
        // Posting with empty content is refused with a toast before anything is sent.
        assertEquals("输入不能为空", lastToast());
        publish.editContent.setText("谁能借我计算器");
        // The photo as the upload hands it back to the grid.
        publish.photoSelector.adapter.selectedPhotos.add("https://img.site.example/calc.jpg");
        publish.postButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // After the post, an alert appears. Confirming it closes the publish screen and starts
        // MainActivity.
        HomeTest.confirm();
        assertTrue(publish.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // It heads the ask-for-help page of the forum home.
        HomeCommendFragment home = forumHome();
        // Page 3 of the home pager is the ask-for-help page. It holds 2 topics, and the new one
        // comes first with its subject and photo.
        home.viewPager.setCurrentItem(3);
        waitFor(() -> home.askHelpFragment.dataList.size() == 2);
        TopicBean posted = (TopicBean) home.askHelpFragment.dataList.get(0);
        assertEquals("谁能借我计算器", posted.getContent());
        assertEquals("学习求助", posted.getSubject().getName());
        assertEquals("[https://img.site.example/calc.jpg]", posted.getPhotos().toString());
        home.getParentFragmentManager().beginTransaction().remove(home).commitNow();
    }

    @Test
    public void myTopicsListAndDelete() throws Exception {
        loginAs(2);
        MyTopicListActivityStarter.start(caller());
        MyTopicListActivity mine = (MyTopicListActivity) startNext();
        waitFor(() -> mine.topics.size() == 2);
        // User 2's two topics come newest first, so topic 3 heads the list.
        assertEquals(3, mine.topics.get(0).getId());
        // A refused refresh keeps the list, and the next page follows it, not page 0 again.
        UserPrefs.getInstance().setUserId("");
        mine.loadTopics(true);
        waitFor(() -> "缺少参数 uid".equals(lastToast()));
        UserPrefs.getInstance().setUserId("2");
        // The next page after the refused refresh follows the current list: it finds nothing more
        // and shows "没有更多了", and the list stays at 2.
        mine.loadTopics(false);
        waitFor(() -> PublishOrderTest.find(mine.refreshLayout, "没有更多了") != null);
        assertEquals(2, mine.topics.size());
        idle();
        // Deletes topic 3 from its row button. After the confirm, topic 1 is left, and the store
        // row gets the same status value as a deleted topic in deletedTopicShowsAsDeleted.
        mine.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ColorButton_delete).performClick();
        HomeTest.confirm();
        waitFor(() -> mine.topics.size() == 1);
        assertEquals(1, mine.topics.get(0).getId());
        assertEquals(4000001, row("topics", 3).getIntValue("status"));
    }

    @Test
    public void othersTopicOffersReportAndAuthCheckGuardsComments() throws Exception {
        // User 2 opens topic 2, which is not theirs, so the report view shows.
        TopicDetailActivity detail = openTopic(2, 2);
        waitFor(() -> detail.statusView.mainLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.reportView.getVisibility());
        detail.topicParent.performLongClick();
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout_items);
        // Someone else's topic offers a single option, "复制" (copy), which toasts "已复制".
        assertEquals(1, items.getChildCount());
        choose(ShadowDialog.getLatestDialog(), "复制");
        assertEquals("已复制", lastToast());

        // User 2 has not passed the university check: the comment box offers the auth centre.
        detail.bottomView.commentEdit.performClick();
        // User 2 has no approved university row, so tapping the comment box shows an alert.
        // Confirming it starts the auth centre.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        HomeTest.confirm();
        assertEquals(AuthCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancellingTheSubjectClosesThePostScreen() throws Exception {
        loginAs(1);
        PublishTopicActivity publish = start(PublishTopicActivity.class);
        // The picker the publish screen opens is backed out of without a choice, and the publish
        // screen closes too.
        startNext().onBackPressed();
        assertTrue(publish.isFinishing());
    }

    @Test
    public void skillRowTakesOrdersOfOthersOnly() {
        storeSkill(2, "代取快递", "代取快递");
        storeSkill(1, "打扫");
        HomeCommendFragment home = forumHome();
        RecyclerView list = home.multipleFragment.recyclerView;
        // Four items: two topics and the two stored skills, with user 2's skill at position 2 and
        // user 1's at 3.
        waitFor(() -> home.multipleFragment.items.size() == 4);
        list.scrollToPosition(3);
        idle();
        ((SkillHolder) list.findViewHolderForAdapterPosition(3)).takeOrderText.performClick();
        // User 1 is logged in, so ordering from their own skill at position 3 is refused with a
        // toast.
        assertEquals("不能向自己下单", lastToast());
        ((SkillHolder) list.findViewHolderForAdapterPosition(2)).takeOrderText.performClick();
        SkillSelectDialog dialog = (SkillSelectDialog) ShadowDialog.getLatestDialog();
        // The order dialog for user 2's skill lists its one sub-skill.
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.RecyclerView_subskill)).getAdapter().getItemCount());
        home.getParentFragmentManager().beginTransaction().remove(home).commitNow();
    }

    @Test
    public void hotAndCollectedTopics() {
        MainActivity main = main(1);
        SchoolPrefs.getInstance().setCurrentSchoolId(1);
        // Giving topic 2 100 views makes it the most viewed, so it heads the hot list.
        row("topics", 2).put("viewSum", 100);
        HomeHotFragment hot = new HomeHotFragment();
        HomeCollectionFragment collected = new HomeCollectionFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).add(android.R.id.content, collected).commitNow();
        hot.refreshLayout.autoRefresh();
        collected.refreshLayout.autoRefresh();
        waitFor(() -> hot.topicList.size() == 2 && collected.topics.size() == 1);
        assertEquals("谁有高数笔记？", ((TopicBean) hot.topicList.get(0)).getContent());
        TopicBean mark = (TopicBean) collected.topics.get(0);
        assertEquals(1, mark.getId());
        // User 1's one collected topic is topic 1. It comes back marked both collected and prized
        // for that user.
        assertTrue(mark.getUserData().isCollected() && mark.getUserData().isPrized());
    }
}
