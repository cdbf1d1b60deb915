/*
 * Shows a list of forum notification messages, one row each with the sender's avatar, name, a text
 * body and a short creation time, and opens the related topic when a row is tapped.
 * onCreateViewHolder inflates the message row, and ViewHolder caches its views along with the
 * content view's original text colors. onBindViewHolder then fills those views from the
 * MessageBean at the position. The message type decides how the body is rendered, and in the row's
 * click listener it decides whether TopicDetailActivity opens by topic id or by comment id, both
 * taken from getObjectId.
 */
package com.galvatix.xiaozhuanmx.adapter.forum;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.SpanUtils;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.TopicDetailActivity;
import com.galvatix.xiaozhuanmx.bean.forum.MessageBean;
import com.galvatix.xiaozhuanmx.bean.forum.User;
import com.galvatix.xiaozhuanmx.enums.StatusEnum;
import com.galvatix.xiaozhuanmx.enums.TypeEnum;

import java.util.List;

import com.bumptech.glide.Glide;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {
    /**
     * Assigned in the constructor, not copied, so a caller that changes the list must notify the
     * adapter itself; its size is read directly, so it must not be null.
     */
    public List<MessageBean> messages;
    public Context context;

    public MessageListAdapter(Context context, List<MessageBean> messages){
        this.context = context;
        this.messages = messages;
    }
    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are recycled, so every value set here replaces what an earlier message left on
        // the same holder.
        MessageBean messageBean = messages.get(position);
        User fromUser = messageBean.getFromUser();
        MessageBean.Object content = messageBean.getObject();

        // Avatar and name are set only when a sender is present; a Glide failure is printed and
        // skipped so the rest of the row still binds.
        if(fromUser != null){
            try {
                Glide.with(context).load(fromUser.getAvatar()).into(holder.avatarView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.nickView.setText(fromUser.getName());
        }
        final int type = messageBean.getType();
        // Restores the original text colors before each bind, because the deleted-comment branch
        // paints the body gray and a recycled holder would otherwise stay gray for a normal
        // message.
        holder.contentView.setTextColor(holder.defaultContentColors);
        // Prize, collect and share messages show the body as plain text; the two reply types check
        // for a deleted target first and only then build a styled body.
        switch (TypeEnum.of(type)){
            case MESSAGE_TYPE_PRIZE_TOPIC:
            case MESSAGE_TYPE_PRIZE_COMMENT:
            case MESSAGE_TYPE_COLLECT_TOPIC:
            case MESSAGE_TYPE_SHARE_TOPIC:
                holder.contentView.setText(messageBean.getContent());
                break;
            case MESSAGE_TYPE_REPLY_COMMENT: {
                final User toUser = messageBean.getToUser();
                // When the replied comment's status is TOPIC_COMMENT_DELETED, the body becomes a
                // fixed notice in gray and the break leaves the whole switch, so no styled text is
                // built; the time and the click handling below still run.
                if(StatusEnum.of(content.getStatus()) == StatusEnum.TOPIC_COMMENT_DELETED){
                    holder.contentView.setText("该评论已被删除");
                    holder.contentView.setTextColor(Color.GRAY);
                    break;
                }
                if (toUser != null) {

                    // Builds one spanned string: a fixed prefix in black, the recipient's name in
                    // blue, a full-width colon, then the message body, all placed on contentView
                    // by create().
                    SpanUtils.with(holder.contentView)
                            .append("回复")
                            .setForegroundColor(Color.BLACK)
                            .append(toUser.getName())
                            .setForegroundColor(Color.parseColor("#427cd5"))
                            .append("：")
                            .setForegroundColor(Color.BLACK)
                            .append(messageBean.getContent())
                            .setForegroundColor(Color.BLACK)
                            .create();
                } else {
                    holder.contentView.setText(messageBean.getContent());
                }
            }
            break;
            case MESSAGE_TYPE_REPLY_TOPIC:
            {
                final User toUser = messageBean.getToUser();
                // Same deleted check as for comment replies; the break inside the block again
                // exits the whole switch, not just the block.
                if(StatusEnum.of(content.getStatus()) == StatusEnum.TOPIC_COMMENT_DELETED){
                    holder.contentView.setText("该评论已被删除");
                    holder.contentView.setTextColor(Color.GRAY);
                    break;
                }
                if (toUser != null) {

                    // Unlike a comment reply, a topic reply names no recipient: only a fixed
                    // prefix and the body are joined, although this styled form is still used only
                    // when a recipient exists.
                    SpanUtils.with(holder.contentView)
                            .append("评论：")
                            .setForegroundColor(Color.BLACK)
                            .append(messageBean.getContent())
                            .setForegroundColor(Color.BLACK)
                            .create();
                } else {
                    holder.contentView.setText(messageBean.getContent());
                }
            }
                break;
        }
        holder.timeView.setText(messageBean.getCreateTimeSimple());
        // A new listener is set on every bind, so the type and message it captures always belong
        // to the current row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prize, collect and share of a topic open the detail page by topic id; a comment
                // prize and both reply types open it by comment id, so getObjectId must hold the
                // id that matches the type.
                switch (TypeEnum.of(type)){
                    case MESSAGE_TYPE_PRIZE_TOPIC:
                        TopicDetailActivity.startByTopicId(context, messageBean.getObjectId());
                        break;
                    case MESSAGE_TYPE_PRIZE_COMMENT:
                        TopicDetailActivity.startByCommentId(context, messageBean.getObjectId());
                        break;
                    case MESSAGE_TYPE_COLLECT_TOPIC:
                        TopicDetailActivity.startByTopicId(context, messageBean.getObjectId());
                        break;
                    case MESSAGE_TYPE_SHARE_TOPIC:
                        TopicDetailActivity.startByTopicId(context, messageBean.getObjectId());
                        break;
                    case MESSAGE_TYPE_REPLY_COMMENT:
                        TopicDetailActivity.startByCommentId(context, messageBean.getObjectId());
                        break;
                    case MESSAGE_TYPE_REPLY_TOPIC:
                        TopicDetailActivity.startByCommentId(context, messageBean.getObjectId());
                        break;
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_forum_message, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public CircleImageView avatarView;
        public TextView nickView;
        public TextView contentView;
        public TextView timeView;
        private final ColorStateList defaultContentColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.CircleImageView_avatar);
            nickView = itemView.findViewById(R.id.TextView_nick);
            contentView = itemView.findViewById(R.id.TextView_content);
            defaultContentColors = contentView.getTextColors();
            timeView = itemView.findViewById(R.id.TextView_time);

        }
    }
}
