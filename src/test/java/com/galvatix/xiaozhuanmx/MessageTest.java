/*
 * Exercises messaging on the Tencent IM SDK, whose server side is the stub store's imMessages and
 * imConversations tables. messages logs IM out, opens the tab and waits for the login the tab
 * starts. imText seeds one message along with a conversation row for each side, and the
 * RecyclerView row helper lays a list out at a fixed size so item views exist. Tests then check
 * lists, badges, unread counts, the intents rows start, and what lands in the store. Opening a
 * chat waits for IM login, so tests poll peek before taking the started intent.
 */
package com.galvatix.xiaozhuanmx;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.ConversationActivity;
import com.galvatix.xiaozhuanmx.activity.ForumMessageListActivity;
import com.galvatix.xiaozhuanmx.activity.ForumMessageListActivityStarter;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.MsgActivity;
import com.galvatix.xiaozhuanmx.activity.OrderDetailActivity;
import com.galvatix.xiaozhuanmx.fragment.PublishOrderFragment;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishArrivingFragment;
import com.galvatix.xiaozhuanmx.fragment.MessageFragment;
import com.galvatix.xiaozhuanmx.fragment.MineFragment;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.wei.android.lib.colorview.view.ColorButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SchoolPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The messages tab, the message centre, chat with an order card, forum notifications. */
public class MessageTest extends AppTest {

    /** The messages tab of a user, once IM is logged in. */
    static MessageFragment messages(int uid) {
        // The logout comes first, so the wait below sees a login started by this tab rather than
        // one left from an earlier screen.
        logoutIm();
        MainActivity main = main(uid);
        main.showTab(MainActivity.TAB_MESSAGE);
        waitFor(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
        return (MessageFragment) main.fragments[MainActivity.TAB_MESSAGE];
    }

    /** A one-to-one text message, as the IM server keeps it. */
    static void imText(int from, int to, String text) {
        JSONObject msg = new JSONObject();
        msg.put("from", from);
        msg.put("to", to);
        msg.put("elemType", "text");
        msg.put("text", text);
        msg.put("time", System.currentTimeMillis());
        // The message is inserted first so its store id can be recorded as lastMsgId on both
        // conversation rows.
        server.store.insert("imMessages", msg);
        // Each triple is owner, peer and unread count. The sender's row has 0 unread and the
        // receiver's has 1, so imText(2, 1, …) gives user 1 one unread.
        for (int[] side : new int[][]{{from, to, 0}, {to, from, 1}}) {
            JSONObject conv = new JSONObject();
            conv.put("owner", side[0]);
            conv.put("peer", side[1]);
            conv.put("unread", side[2]);
            conv.put("lastMsgId", msg.getIntValue("id"));
            conv.put("time", msg.getLongValue("time"));
            server.store.insert("imConversations", conv);
        }
    }

    static ConversationListLayout conversations(MessageFragment fragment) {
        return fragment.conversationLayout.getConversationList();
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView binds holders only during layout. Without a measure and a 480×800 layout,
        // findViewHolderForAdapterPosition returns null for an unbound position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void messagesTabListsDeletesAndOpensConversations() throws Exception {
        // A message that waits at login shows in the list and, once IM is logged in, on the badges.
        imText(2, 1, "你好，到楼下了");
        MessageFragment fragment = messages(1);
        ConversationListLayout list = conversations(fragment);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The single unread message drives the tab badge; contentEquals is used because getText
        // returns a CharSequence.
        waitFor(() -> "1".contentEquals(fragment.activity.messageBadge.getText()));
        idle();
        MineFragment mine = (MineFragment) fragment.activity.fragments[MainActivity.TAB_MINE];
        assertEquals("1", mine.msgNumView.getText().toString());
        assertEquals("跑腿员", list.getAdapter().getItem(0).getTitle());
        assertEquals(1, list.getAdapter().getItem(0).getUnRead());

        row(list, 0).performClick();
        Intent chat = nextStarted();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("targetUid"));
        assertEquals("跑腿员", chat.getStringExtra("conversationTitle"));

        fragment.operationView.performClick();
        // The operation entry passes its message type in the starter's extra.
        assertEquals(6000001, nextStarted().getIntExtra(ForumMessageListActivityStarter.MESSAGE_TYPE_KEY, 0));
        fragment.systemView.performClick();
        assertEquals(MsgActivity.class.getName(), nextStarted().getComponent().getClassName());

        row(list, 0).performLongClick();
        ColorButton delete = ShadowDialog.getLatestDialog().findViewById(R.id.ColorButton_delete);
        delete.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Deleting removes only user 1's conversation row, so of the two rows imText inserted, the
        // sender's remains.
        assertEquals(1, server.store.table("imConversations").size());
    }

    @Test
    public void messageCentreListsSystemMessages() throws Exception {
        imText(2, 1, "你好");
        messages(1).systemView.performClick();
        MsgActivity centre = (MsgActivity) startNext();
        ConversationLayout chats = centre.chatFragment.getView().findViewById(R.id.conversation_layout);
        waitFor(() -> chats.getConversationList().getAdapter().getItemCount() == 1);
        // Tab 1 holds the system messages, which are seeded on the server as two entries.
        centre.tabLayout.getTabAt(1).select();
        idle();
        ListView list = centre.systemMsgFragment.listView;
        waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("系统维护", ((TextView) first.findViewById(R.id.TextView_title)).getText().toString());
        assertEquals("今晚 23 点维护 10 分钟", ((TextView) first.findViewById(R.id.TextView_content)).getText().toString());
    }

    @Test
    public void forumNotificationsListByTypeAndOpenTheirTopic() throws Exception {
        MessageFragment fragment = messages(1);
        fragment.operationView.performClick();
        ForumMessageListActivity operation = (ForumMessageListActivity) startNext();
        waitFor(() -> operation.messages.size() == 1);
        assertEquals("点赞/收藏消息", ((TextView) operation.findViewById(R.id.TextView_title)).getText().toString());
        row(operation.recyclerView, 0).performClick();
        // Clicking an operation notice opens its topic, passed as topicId.
        assertEquals(11, nextStarted().getIntExtra("topicId", 0));

        fragment.commentView.performClick();
        ForumMessageListActivity speech = (ForumMessageListActivity) startNext();
        waitFor(() -> speech.messages.size() == 2);
        // Latest first: a comment on a topic whose comment was deleted, then a reply to a comment.
        assertEquals("该评论已被删除", text(speech.recyclerView, 0));
        assertEquals("回复发单人：说得对", text(speech.recyclerView, 1));
        row(speech.recyclerView, 1).performClick();
        // The reply at position 1 opens its comment, passed as commentId.
        assertEquals(21, nextStarted().getIntExtra("commentId", 0));
    }

    static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.TextView_content)).getText().toString();
    }

    @Test
    public void chatFromArrivingOrderSendsTextAndOrderCardThatOpensTheOrder() throws Exception {
        JSONObject order = JSONObject.parseObject("{\"status\":2,\"uidPublisher\":1,\"uidReceiver\":2,"
                + "\"nameReceiver\":\"跑腿员\",\"nameReceiverReal\":\"跑腿员\",\"telReceiver\":\"13800000002\","
                + "\"type\":2005002,\"subType\":2017001,\"schoolId\":1,\"schoolName\":\"示例大学\",\"contactId\":1,"
                + "\"info\":\"帮我取个快递\",\"infoPrivate\":\"\",\"price\":5,\"priceAll\":5,\"priceReceiver\":4.5,"
                + "\"addFrom\":\"东门\",\"addTo\":\"东区 3 号宿舍楼 201\",\"timeCreat\":\"2024-03-01 10:00\","
                + "\"timePublish\":\"2024-03-01 10:00\",\"imgs\":[],\"listExpress\":[]}");
        // The order is seeded directly as status 2 with publisher 1 and receiver 2, so it lists
        // among user 1's arriving orders at school 1.
        server.store.insert("orders", order);

        // The publisher, at the order's school, opens the chat from the arriving order on the orders tab.
        SchoolPrefs.getInstance().setCurrentSchoolId(1);
        MainActivity main = main(1);
        main.showTab(MainActivity.TAB_PUBLISH);
        idle();
        // Page 1 of the orders tab is the arriving list; its fragment's ListView is read through
        // the pager adapter.
        PublishOrderFragment.getInstance().viewPager.setCurrentItem(1);
        idle();
        ListView arriving = ((PublishArrivingFragment) ((androidx.fragment.app.FragmentPagerAdapter)
                PublishOrderFragment.getInstance().viewPager.getAdapter()).getItem(1)).listView;
        waitFor(() -> arriving.getAdapter() != null && arriving.getAdapter().getCount() == 1);
        assertTrue(rowShown(arriving, 0));
        arriving.getAdapter().getView(0, null, arriving).findViewById(R.id.LinearLayout_chat).performClick();
        // The chat starts only after IM login completes, so the test polls until an intent is
        // queued.
        waitFor(() -> peek() != null);
        ActivityController<ConversationActivity> chatA = Robolectric.buildActivity(ConversationActivity.class, nextStarted()).setup();
        // Turned with the phone, the screen shows the order's card still.
        chatA.recreate();
        idle();
        ConversationActivity chat = chatA.get();
        assertEquals(View.VISIBLE, chat.floatOrderView.getVisibility());
        // The card price shows the order's price of 5 formatted as a decimal with the currency
        // sign.
        assertEquals("￥5.0", chat.floatOrderView.priceText.getText().toString());

        chat.chatLayout.getInputLayout().getInputText().setText("到了吗");
        chat.chatLayout.getInputLayout().getChildAt(1).performClick();
        waitFor(() -> server.store.table("imMessages").size() == 1);
        // Sending the card hides the floating order view and stores a second message.
        chat.floatOrderView.sendButton.performClick();
        assertEquals(View.GONE, chat.floatOrderView.getVisibility());
        waitFor(() -> server.store.table("imMessages").size() == 2);
        chat.finish();
        chatA.pause().stop().destroy();

        // The runner sees the conversation and opens the order from its card.
        ConversationListLayout list = conversations(messages(2));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("发单人", list.getAdapter().getItem(0).getTitle());
        // The receiver sees both messages, the text and the card, as unread.
        assertEquals(2, list.getAdapter().getItem(0).getUnRead());
        row(list, 0).performClick();
        ConversationActivity chatB = (ConversationActivity) startNext();
        RecyclerView messages = chatB.chatLayout.getMessageLayout();
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, chatB.floatOrderView.getVisibility());
        // The card is the second message, at position 1, after the text.
        View card = row(messages, 1);
        assertEquals("帮我取个快递", ((TextView) card.findViewById(R.id.TextView_content)).getText().toString());
        card.findViewById(R.id.ColorButton_view).performClick();
        waitFor(() -> peek() != null);
        OrderDetailActivity detail = (OrderDetailActivity) startNext();
        assertEquals("帮我取个快递", detail.content.getText().toString());
        assertTrue(detail.content.isShown());
    }

    @Test
    public void chatOpensOnlyAfterImLogin() throws Exception {
        loginAs(1);
        logoutIm();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Logged out of IM: the signature is asked for first, and the chat opens after the login.
        ConversationActivity.start(host, "2", "跑腿员");
        // Right after start nothing is queued, because the chat first fetches a signature and logs
        // in to IM.
        assertEquals(null, peek());
        waitFor(() -> peek() != null);
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
        assertEquals("2", nextStarted().getStringExtra("targetUid"));

        // A refused signature shows the server's message and opens nothing.
        logoutIm();
        // Removing user 1's store row makes the signature request fail, and the server's message
        // is shown as a toast.
        server.store.table("users").remove(row("users", 1));
        ConversationActivity.start(host, "2", "跑腿员");
        waitFor(() -> "用户不存在".equals(lastToast()));
        assertEquals(null, peek());
    }

    /** Logs out of IM, after a login of an earlier screen that may still be under way. */
    static void logoutIm() {
        // A login still in progress is waited out first. The final wait on LOGOUT gives the next
        // login wait a known starting state.
        waitFor(() -> V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINING);
        V2TIMManager.getInstance().logout(null);
        waitFor(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT);
    }
}
