/*
 * Stand-in for TUIKit's ConversationManagerKit: loads the logged-in user's conversations from the
 * IM stand-in into one shared ConversationProvider, and deletes them.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {

    static final String MODULE = "ConversationManagerKit";
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    private final ConversationProvider provider = new ConversationProvider();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** On success the callback gets the filled ConversationProvider. */
    public void loadConversation(final IUIKitCallBack callback) {
        V2TIMManager.getConversationManager().getConversationList(new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> conversations) {
                List<ConversationInfo> rows = new ArrayList<>();
                for (V2TIMConversation c : conversations) rows.add(ConversationInfo.convert(c));
                provider.setDataSource(rows);
                if (callback != null) callback.onSuccess(provider);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(MODULE, code, desc);
            }
        });
    }

    public void deleteConversation(final ConversationInfo info, final IUIKitCallBack callback) {
        V2TIMManager.getConversationManager().deleteConversation(info.getConversationId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                provider.deleteConversation(info);
                callback.onSuccess(provider);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }
}
