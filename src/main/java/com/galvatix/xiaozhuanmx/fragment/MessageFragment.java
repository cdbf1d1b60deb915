package com.galvatix.xiaozhuanmx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.ConversationActivity;
import com.galvatix.xiaozhuanmx.activity.ForumMessageListActivityStarter;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.MsgActivity;
import com.galvatix.xiaozhuanmx.enums.TypeEnum;
import com.galvatix.xiaozhuanmx.view.MessageView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.wei.android.lib.colorview.view.ColorButton;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.common.util.DensityUtil;

import app.util.ToastUtils;

import app.net.handler.ImLoginManager;

public class MessageFragment extends SupportFragment implements View.OnClickListener {
    public Context context;
    public MainActivity activity;
    public MessageView operationView;
    public MessageView commentView;
    public MessageView systemView;
    public ConversationLayout conversationLayout;

    public boolean initialized;
    private BroadcastReceiver msgReceiver;
    private V2TIMSimpleMsgListener msgListener;


    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galvatix.xiaozhuanmx.fragment.MessageFragment");
        localBroadcastManager.registerReceiver(msgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra("type", 0);
                if (type == 300) {
                    int operationCount = intent.getIntExtra("operationCount", 0);
                    int speechCount = intent.getIntExtra("speechCount", 0);
                    operationView.setMsgNum(operationCount);
                    commentView.setMsgNum(speechCount);
                }
            }
        }, intentFilter);

    }

    @Override
    public void onDestroyView() {
        if (msgReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
        if (msgListener != null) {
            V2TIMManager.getInstance().removeSimpleMsgListener(msgListener);
            msgListener = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initViews(view);
        initConversation();
        return view;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (!initialized) {
            initConversation();
        }
        loadConversations();
    }

    //初始化会话
    public final void initConversation() {
        initialized = true;
        conversationLayout.getTitleBar().setVisibility(View.GONE);  //隐藏标题栏
        conversationLayout.initDefault();
        //点击会话 进入到聊天页面
        conversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                ConversationActivity.start(context, conversationInfo.getId(), conversationInfo.getTitle());
            }
        });

        /**
         * 选中某个会话 长按列表弹出 删除会话 提示
         */
        conversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                BubbleLayout bubbleLayout = new BubbleLayout(context);
                bubbleLayout.setBubbleColor(Color.WHITE);
                bubbleLayout.setShadowColor(Color.BLACK);
                bubbleLayout.setLook(BubbleLayout.Look.BOTTOM);
                bubbleLayout.setLookLength(DensityUtil.dip2px(10));
                bubbleLayout.setLookWidth(DensityUtil.dip2px(15));
                bubbleLayout.setBubbleRadius(DensityUtil.dip2px(8));
                bubbleLayout.setBubblePadding(0);

                BubbleDialog bubbleDialog = new BubbleDialog(context);
                bubbleDialog.setBubbleLayout(bubbleLayout);
                View menuView = LayoutInflater.from(context).inflate(R.layout.pop_view_menu_conversation, null);
                bubbleDialog.addContentView(menuView);
                bubbleDialog.setClickedView(view);
                bubbleDialog.setPosition(BubbleDialog.Position.TOP);
                bubbleDialog.setTransParentBackground();
                bubbleDialog.setThroughEvent(false, true);
                bubbleDialog.softShowUp();
                bubbleDialog.show();
                bubbleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                ColorButton btnDelete = bubbleDialog.findViewById(R.id.ColorButton_delete);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        conversationLayout.deleteConversation(position, conversationInfo);
                        bubbleDialog.dismiss();
                    }
                });

            }
        });

        msgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                super.onRecvC2CCustomMessage(msgID, sender, customData);
                reloadConversations(MessageFragment.this);
            }


            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                reloadConversations(MessageFragment.this);
                conversationLayout.getConversationList().getAdapter().notifyDataSetChanged();
            }
        };
        V2TIMManager.getInstance().addSimpleMsgListener(msgListener);

        /**
         * 新的会话产生的时候  重新加载会话
         */
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                super.onNewConversation(conversationList);
                reloadConversations(MessageFragment.this);
            }
        });

        checkLoginStatus();
    }

    public final void loadConversations() {
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtils.showToast("im加载消息失败");
            }

            @Override
            public void onSuccess(Object data) {
                ConversationProvider conversationProvider = (ConversationProvider) data;
                conversationLayout.getConversationList().getAdapter().setDataProvider(conversationProvider);
                conversationLayout.getConversationList().getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * 检查Im的登录状态，未登录时重新登录
     */
    public final void checkLoginStatus() {
        int loginStatus = V2TIMManager.getInstance().getLoginStatus();
        if (loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED) {
            ImLoginManager loginHelper = new ImLoginManager((Activity) context);
            loginHelper.setListener(new ImLoginManager.LoginListener() {
                @Override
                public void onSuccess() {

                }
            });
            loginHelper.loginIm();
        }
    }

    public final void initViews(View view) {
        activity = (MainActivity) getActivity();
        context = getContext();
        operationView = view.findViewById(R.id.MessageView_operation);
        commentView = view.findViewById(R.id.MessageView_comment);
        systemView = view.findViewById(R.id.MessageView_system);
        conversationLayout = view.findViewById(R.id.conversation_layout);
        operationView.setOnClickListener(this::onClick);
        commentView.setOnClickListener(this::onClick);
        systemView.setOnClickListener(this::onClick);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.MessageView_operation:
                //运营通知
                ForumMessageListActivityStarter.start(context, TypeEnum.USER_MESSAGE_TYPE_OPERATION.getValue());
                break;

            case R.id.MessageView_comment:
                //回复与评论
                ForumMessageListActivityStarter.start(context, TypeEnum.USER_MESSAGE_TYPE_SPEECH.getValue());
                break;

            case R.id.MessageView_system:
                //系统通知
                Intent intent = new Intent(context, MsgActivity.class);
                context.startActivity(intent);
                break;
        }
    }


    public static void notifyUnreadCounts(int operationCount, int speechCount) {
        if (MainActivity.getInstance() == null) {
            return;
        }
        Intent toMessageFragment = new Intent("com.galvatix.xiaozhuanmx.fragment.MessageFragment");
        toMessageFragment.putExtra("type", 300);
        toMessageFragment.putExtra("operationCount", operationCount);
        toMessageFragment.putExtra("speechCount", speechCount);
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(toMessageFragment);
    }

    /**
     * 重新载入会话
     */
    public static void reloadConversations(MessageFragment messageFragment) {
        messageFragment.loadConversations();
    }
}
