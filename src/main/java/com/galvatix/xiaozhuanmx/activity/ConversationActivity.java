/*
 * Opens a one-to-one IM chat with a target user and can show a floating order card that the user
 * may send into the chat as a custom JSON message. start() launches the screen directly when IM is
 * logged in; otherwise it logs in first and launches from the success callback. Order data arrives
 * as sticky EventBus events (OrderInfo or PublishArrivingOrderBean), which are delivered once
 * initView registers. Those sticky events are removed in onDestroy only when the activity is
 * finishing. initData2 builds the ChatLayout from the intent extras and installs a custom message
 * drawer and a warning message.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.bean.PublishArrivingOrderBean;
import com.galvatix.xiaozhuanmx.bean.im.CustomOrderMessage;
import com.galvatix.xiaozhuanmx.bean.im.CustomWarnMessage;
import com.galvatix.xiaozhuanmx.view.ChatFloatOrderView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.wei.android.lib.colorview.view.ColorButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.annotation.LayoutBinding;
import app.json.JsonUtils;
import app.net.handler.ImLoginManager;
import app.service.chat.CustomMessageDrawer;

@LayoutBinding(layoutId = R.layout.activity_conversation, title = "")
public class ConversationActivity extends BaseActivity {

    /**
     * Assigned in initData2. The event handlers use it only inside the send-click callback, not
     * when the event arrives.
     */
    public ChatLayout chatLayout;
    public ChatFloatOrderView floatOrderView;

    /**
     * 用户点击聊天入口，跳转到会话页面
     *
     * @param context      调用方Activity
     * @param targetUid    聊天的对方方用户ID
     * @param conversationTitle 聊天标题，直接传目标用户的昵称即可
     */
    public static void start(final Context context, final String targetUid, final String conversationTitle) {
        // 检测 IM 是否登录
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            // 未登录 IM
            ImLoginManager imLoginManager = new ImLoginManager((Activity) context);
            // The cast above requires the caller's context to be an Activity. Only the success
            // path is handled, so the conversation opens only after IM login succeeds.
            final ImLoginManager.LoginListener listener = new ImLoginManager.LoginListener() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(context, ConversationActivity.class);
                    // The extra keys must match those read back in initData2.
                    intent.putExtra("targetUid", targetUid);
                    intent.putExtra("conversationTitle", conversationTitle);
                    context.startActivity(intent);
                }
            };
            imLoginManager.setListener(listener);

            imLoginManager.loginIm();
        } else {
            // 已登录 IM
            Intent intent = new Intent(context, ConversationActivity.class);
            intent.putExtra("targetUid", targetUid);
            intent.putExtra("conversationTitle", conversationTitle);
            context.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        floatOrderView = findView(R.id.ChatFloatOrderView_order);
        // The card stays hidden until a sticky order event is received.
        floatOrderView.setVisibility(View.GONE);
        // Registering delivers any pending sticky order event to onInit at once, so floatOrderView
        // must already be found before this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the activity is only being recreated (isFinishing is false), the sticky events are
        // kept so the new instance shows the card again. When it is really closing, they are
        // removed so a later chat does not show the old order.
        OrderInfo orderInfo = EventBus.getDefault().getStickyEvent(OrderInfo.class);
        if (orderInfo != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(orderInfo);
        }

        PublishArrivingOrderBean arrivingOrder = EventBus.getDefault().getStickyEvent(PublishArrivingOrderBean.class);
        if (arrivingOrder != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(arrivingOrder);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each handler overwrites the card's content, price and send listener, so if both event types
     * arrive, the last one delivered decides what is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInit(final OrderInfo orderInfo) {
        floatOrderView.setVisibility(View.VISIBLE);
        // A null info leaves the card's previous content in place, while the price is always set;
        // for example, a priceAll of 25 displays as "￥25".
        if (orderInfo.getInfo() != null) {
            floatOrderView.setContent(orderInfo.getInfo());
        }
        floatOrderView.setPrice("￥" + orderInfo.getPriceAll());
        floatOrderView.setOnSendBtnClickListener(new ChatFloatOrderView.OnSendBtnClickListener() {
            @Override
            public void onSendClick(ColorButton btn) {
                final CustomOrderMessage orderMessage = new CustomOrderMessage();
                orderMessage.setOrderId(orderInfo.getId());
                orderMessage.setInfo(orderInfo.getInfo());
                orderMessage.setUidPublisher(orderInfo.getUidPublisher());
                orderMessage.setUidReceiver(orderInfo.getUidReceiver());
                orderMessage.setPrice(orderInfo.getPrice());
                orderMessage.setPriceAll(orderInfo.getPriceAll());
                orderMessage.setPriceReceiver(orderInfo.getPriceReceiver());
                orderMessage.setImgs(orderInfo.getImgs());

                // The order is serialized to JSON and sent as a custom message.
                chatLayout.getChatManager().sendMessage(MessageInfoUtil.buildCustomMessage(JsonUtils.toJson(orderMessage)), true, new IUIKitCallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        ChatProvider provider = (ChatProvider) data;
                        // On success, a fresh custom message is built from the same JSON and added
                        // to the provider, then the message list adapter is refreshed so it
                        // appears.
                        provider.addMessageInfo(MessageInfoUtil.buildCustomMessage(JsonUtils.toJson(orderMessage)));
                        provider.notifyTyping();

                        chatLayout.getMessageLayout().getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // Showing the card again lets the user retry the send.
                        floatOrderView.setVisibility(View.VISIBLE);
                        Toast.makeText(ConversationActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });

                // The card hides right after sending is requested, without waiting for the
                // callback; it is shown again if the send fails.
                floatOrderView.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInit(final PublishArrivingOrderBean arrivingOrder) {
        floatOrderView.setVisibility(View.VISIBLE);
        if (arrivingOrder.getInfo() != null) {
            floatOrderView.setContent(arrivingOrder.getInfo());
        }
        floatOrderView.setPrice("￥" + arrivingOrder.getPriceAll());
        floatOrderView.setOnSendBtnClickListener(new ChatFloatOrderView.OnSendBtnClickListener() {
            @Override
            public void onSendClick(ColorButton btn) {
                // Same flow as the OrderInfo handler, except that no publisher uid is copied into
                // the message.
                final CustomOrderMessage orderMessage = new CustomOrderMessage();
                orderMessage.setOrderId(arrivingOrder.getId());
                orderMessage.setInfo(arrivingOrder.getInfo());
                orderMessage.setUidReceiver(arrivingOrder.getUidReceiver());
                orderMessage.setPrice(arrivingOrder.getPrice());
                orderMessage.setPriceAll(arrivingOrder.getPriceAll());
                orderMessage.setPriceReceiver(arrivingOrder.getPriceReceiver());
                orderMessage.setImgs(arrivingOrder.getImgs());

                chatLayout.getChatManager().sendMessage(MessageInfoUtil.buildCustomMessage(JsonUtils.toJson(orderMessage)), true, new IUIKitCallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        ChatProvider provider = (ChatProvider) data;
                        provider.addMessageInfo(MessageInfoUtil.buildCustomMessage(JsonUtils.toJson(orderMessage)));
                        provider.notifyTyping();

                        chatLayout.getMessageLayout().getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        floatOrderView.setVisibility(View.VISIBLE);
                        Toast.makeText(ConversationActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });

                // As in the other handler, the card hides as soon as sending is requested and
                // comes back only in onError.
                floatOrderView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initData2() {
        Intent intent = getIntent();
        final String targetUid = intent.getStringExtra("targetUid");
        final String conversationTitle = intent.getStringExtra("conversationTitle");

        chatLayout = findViewById(R.id.chat_layout);
        // The chat layout's own title bar is hidden; the activity title set below shows the
        // conversation title instead.
        chatLayout.getTitleBar().setVisibility(View.GONE);
        chatLayout.initDefault();

        ChatInfo chatInfo = new ChatInfo();
        // 单聊或群聊，根据该字段判断
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(targetUid);
        chatInfo.setChatName(conversationTitle);
        chatLayout.setChatInfo(chatInfo);
        setTitleText(conversationTitle);

        // A login is started only when the status is logged out; the empty listener means nothing
        // extra happens once login completes, since the screen is already open.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            ImLoginManager imLoginManager = new ImLoginManager((Activity) context);
            final ImLoginManager.LoginListener listener = new ImLoginManager.LoginListener() {
                @Override
                public void onSuccess() {
                }
            };
            imLoginManager.setListener(listener);

            imLoginManager.loginIm();
        }

        // Custom messages, such as the order and warning JSON built here, are rendered by
        // CustomMessageDrawer.
        chatLayout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDrawer(context));
        // Sending files is turned off in the input bar.
        chatLayout.getInputLayout().disableSendFileAction(true);

        final String warn = "请注意聊天，确保不被诈骗";
        // The anti-fraud warning text is wrapped in a CustomWarnMessage and serialized to JSON,
        // the same way as order messages.
        final String warnJson = JsonUtils.toJson(new CustomWarnMessage(warn));
        chatLayout.getChatManager().setLastMessageInfo(MessageInfoUtil.buildCustomMessage(warnJson));
        if (chatLayout.getChatManager().getLastMessageInfo() == null) {
            // The warning is sent as a real chat message only when the chat manager reports no
            // last message info.
            chatLayout.getChatManager().sendMessage(MessageInfoUtil.buildCustomMessage(warnJson), true, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    ChatProvider provider = (ChatProvider) data;
                    provider.addMessageInfo(MessageInfoUtil.buildCustomMessage(warnJson));
                    provider.notifyTyping();

                    chatLayout.getMessageLayout().getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                }
            });
        }
    }
}
