/*
 * Stand-in for TUIKit's ConversationListLayout: the list of conversations, each row with its title,
 * last message and unread count; a tap or long press goes to the listeners.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationListLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo messageInfo);
    }

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new ConversationListAdapter());
    }

    @Override
    public ConversationListAdapter getAdapter() {
        return (ConversationListAdapter) super.getAdapter();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ConversationProvider provider;

        public void setDataProvider(ConversationProvider provider) {
            this.provider = provider;
        }

        public ConversationInfo getItem(int position) {
            return provider.getDataSource().get(position);
        }

        @Override
        public int getItemCount() {
            return provider == null ? 0 : provider.getDataSource().size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            TextView last = new TextView(context);
            last.setSingleLine(true);
            last.setEllipsize(TextUtils.TruncateAt.END);
            last.setTextColor(Color.GRAY);
            texts.addView(title);
            texts.addView(last);
            TextView unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(pad / 2, 0, pad / 2, 0);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(unread);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        /**
         * Each row shows only the title, the last message's text and an unread badge. Rows in the
         * real TUIKit conversation list also show an avatar and the time of the last message, and
         * this stub does not.
         */
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ConversationInfo info = getItem(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            LinearLayout texts = (LinearLayout) row.getChildAt(0);
            ((TextView) texts.getChildAt(0)).setText(info.getTitle());
            ((TextView) texts.getChildAt(1)).setText(info.getLastMessage().getExtra());
            TextView unread = (TextView) row.getChildAt(1);
            unread.setText(String.valueOf(info.getUnRead()));
            unread.setVisibility(info.getUnRead() > 0 ? View.VISIBLE : View.GONE);
            row.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (itemClickListener != null && at != NO_POSITION) itemClickListener.onItemClick(v, at, getItem(at));
            });
            row.setOnLongClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (itemLongClickListener == null || at == NO_POSITION) return false;
                itemLongClickListener.OnItemLongClick(v, at, getItem(at));
                return true;
            });
        }
    }
}
