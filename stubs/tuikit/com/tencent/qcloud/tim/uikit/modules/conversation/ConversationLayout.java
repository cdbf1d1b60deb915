/*
 * Stand-in for TUIKit's ConversationLayout: a title bar over the ConversationListLayout. After
 * initDefault it loads the conversations and reloads them whenever the IM stand-in reports new or
 * changed ones (also after a login).
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

public class ConversationLayout extends LinearLayout {

    private final TextView titleBar;
    private final ConversationListLayout conversationList;
    private boolean initialized;

    private final V2TIMConversationListener conversationListener = new V2TIMConversationListener() {
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            load();
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            load();
        }
    };

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TextView(context);
        conversationList = new ConversationListLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(conversationList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public View getTitleBar() {
        return titleBar;
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    public void initDefault() {
        initialized = true;
        V2TIMManager.getConversationManager().addConversationListener(conversationListener);
        load();
    }

    private void load() {
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                conversationList.getAdapter().setDataProvider((ConversationProvider) data);
                conversationList.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /** Deletes the conversation on the server, then drops its row (found by info; position is not needed). */
    public void deleteConversation(int position, ConversationInfo info) {
        ConversationManagerKit.getInstance().deleteConversation(info, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                conversationList.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (initialized) {
            V2TIMManager.getConversationManager().addConversationListener(conversationListener);
            load();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
        super.onDetachedFromWindow();
    }
}
