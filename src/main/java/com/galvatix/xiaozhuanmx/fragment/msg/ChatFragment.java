/*
 * Hosts the IM UI kit's conversation list inside MsgActivity with its title bar hidden, and opens
 * ConversationActivity with a row's id and title when it is tapped. Each time the view is created
 * it checks the IM SDK login status and, if not logged in, starts a login through ImLoginManager
 * whose success callback does nothing.
 */
package com.galvatix.xiaozhuanmx.fragment.msg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.ConversationActivity;
import com.galvatix.xiaozhuanmx.activity.MsgActivity;
import com.galvatix.xiaozhuanmx.base.BaseSupportFragment;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import app.net.handler.ImLoginManager;

/**
 * 沟通消息
 */
public class ChatFragment extends BaseSupportFragment implements View.OnClickListener {

    public Context context;
    public MsgActivity msgActivity;

    public static ChatFragment newInstance() {
        Bundle args = new Bundle();
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The host activity serves as the context for starting conversations and for the IM login;
        // the cast throws ClassCastException if the host is not a MsgActivity.
        context = activity;
        msgActivity = (MsgActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_chat, container, false);
        // Sets the same two fields again from getActivity and getContext, so they are filled even
        // if onAttach(Activity) was not the attach path used.
        initView(view);

        ConversationLayout layout = view.findViewById(R.id.conversation_layout);
        layout.getTitleBar().setVisibility(View.GONE);
        layout.initDefault();

        layout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                // context is the host activity, so ConversationActivity starts from it without a
                // new-task flag.
                ConversationActivity.start(context, conversationInfo.getId(), conversationInfo.getTitle());
            }
        });


        // Checked on every view creation, so returning to this screen after the IM session ends
        // starts a new login.
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            ImLoginManager imLoginManager = new ImLoginManager((Activity) context);
            imLoginManager.setListener(new ImLoginManager.LoginListener() {
                @Override
                public void onSuccess() {

                }
            });
            imLoginManager.loginIm();
        }

        return view;
    }

    public final void initView(View view) {
        msgActivity = (MsgActivity) getActivity();
        context = getContext();

    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
