/*
 * Stand-in for TUIKit's MessageLayout: the list of a chat's messages, mine on the right. A text
 * message shows its text; a custom one is drawn by the IOnCustomMessageDrawListener into its row.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageLayout extends RecyclerView {

    private IOnCustomMessageDrawListener customDrawListener;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setProvider(ChatProvider provider) {
        MessageAdapter adapter = new MessageAdapter(provider);
        provider.setAdapter(adapter);
        setAdapter(adapter);
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        customDrawListener = listener;
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    /** A message's row; custom views are added to it. */
    static class MessageRow extends LinearLayout implements ICustomMessageViewGroup {

        MessageRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void addMessageItemView(android.view.View view) {
            addView(view);
        }
    }

    class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final ChatProvider provider;

        MessageAdapter(ChatProvider provider) {
            this.provider = provider;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new MessageRow(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MessageRow row = (MessageRow) holder.itemView;
            MessageInfo info = provider.getDataSource().get(position);
            row.removeAllViews();
            row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
            // Only a custom message with a draw listener set gets its own views; every other
            // message, including a custom one when no listener is set, becomes a single TextView
            // of getExtra(). The real TUIKit MessageLayout has separate row layouts for images,
            // voice, files and other message types, and this stub does not.
            if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM && customDrawListener != null) {
                customDrawListener.onDraw(row, info);
            } else {
                TextView text = new TextView(row.getContext());
                text.setText(info.getExtra());
                row.addMessageItemView(text);
            }
        }

        @Override
        public int getItemCount() {
            return provider.getDataSource().size();
        }
    }
}
