/*
 * Lists the comments under one forum topic and handles prizing, replying, deleting and
 * highlighting them. Each comment's status doubles as its view type, so deleted comments get their
 * own row layout and are left unfilled at bind time. Other rows show author, time, prize count, an
 * optional reply-to prefix, and a label when the commenter also wrote the topic. The list belongs
 * to the adapter and is changed through replaceComments, prependComment, addComment, clearComments
 * and the delete callback, each followed by a notify call. setTopic must run before any row binds,
 * and highlightComment needs the RecyclerView recorded by onAttachedToRecyclerView.
 */
package com.galvatix.xiaozhuanmx.adapter.forum;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.SpanUtils;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.auth.AuthCenterActivityStarter;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.bean.forum.User;
import com.galvatix.xiaozhuanmx.enums.StatusEnum;
import com.galvatix.xiaozhuanmx.view.LabelView;
import com.wei.android.lib.colorview.view.ColorLinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.share.dialog.DialogHelper;
import com.campus.app.dialog.forum.CommentOptionDialog;
import com.campus.app.dialog.forum.ReplyDialog;
import com.campus.app.helper.AuthChecker;
import core.app.common.action.forum.PrizeHelper;
import com.bumptech.glide.Glide;

public class ReplyListAdapter extends RecyclerView.Adapter<ReplyListAdapter.ViewHolder> {
    public Context context;
    /**
     * Starts empty and is only cleared and refilled by the shown methods, so replaceComments
     * copies the caller's entries instead of keeping the caller's list.
     */
    public List<CommentBean> comments = new ArrayList<>();
    /**
     * Recorded on attach; highlightComment uses it to post delayed work and to find holders that
     * are on screen.
     */
    public RecyclerView recyclerView;
    public TopicBean topic;
    public ReplyListAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0: comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the status as the view type keeps deleted and regular rows in separate
        // recycling pools, so a holder inflated for a deleted comment is never reused for a
        // regular one.
        return comments.get(position).getStatus();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * A null argument leaves the adapter empty; either way every row is refreshed.
     */
    public void replaceComments(List<CommentBean> comments){
        if(this.comments.size() != 0){
            this.comments.clear();
        }
        if(comments != null) {
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at the top and reports only that insertion, so existing rows shift down without a
     * full rebind.
     */
    public void prependComment(CommentBean comment){
        comments.add(0, comment);
        notifyItemInserted(0);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // status 4000001 marks a deleted comment
        View itemView = LayoutInflater.from(context)
                .inflate(viewType == StatusEnum.TOPIC_COMMENT_DELETED.getValue() ? R.layout.item_forum_reply_deleted:R.layout.item_forum_reply,
                parent,
                false);
        return new ViewHolder(itemView);
    }

    /**
     * Appends to the end but refreshes every row.
     */
    public void addComment(CommentBean comment) {
        comments.add(comment);
        notifyDataSetChanged();
    }

    public void clearComments() {
        if(this.comments.size() != 0){
            this.comments.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final CommentBean comment = comments.get(position);
        final User author = comment.getAuthor();
        final CommentBean.UserDataBean userData = comment.getUserData();
        // A deleted row keeps its inflated layout unchanged; none of the fields below are filled
        // for it.
        if(comment.getStatus() == StatusEnum.TOPIC_COMMENT_DELETED.getValue()){
            return;
        }
        try {
            Glide.with(context).load(author.getAvatar()).into(holder.avatarView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.nickView.setText(author.getName());
        holder.publishTimeView.setText(comment.getCreateTimeSimple());
        // Concatenating with "" turns the count into decimal text, e.g. 12 becomes "12".
        holder.prizeView.setLabel(comment.getPrizeSum()+"");
        if(comment.getReplyToUser() != null){
            // Same styled form as in message rows: a fixed prefix, the replied user's name in
            // blue, a full-width colon, then the comment body.
            SpanUtils.with(holder.contentView)
                    .append("回复")
                    .setForegroundColor(Color.BLACK)
                    .append(comment.getReplyToUser().getName())
                    .setForegroundColor(Color.parseColor("#427cd5"))
                    .append("：")
                    .setForegroundColor(Color.BLACK)
                    .append(comment.getContent())
                    .setForegroundColor(Color.BLACK)
                    .create();
        } else {
            holder.contentView.setText(comment.getContent());
        }

        // Marks comments written by the topic's author. topic is dereferenced here, so setTopic
        // must come first, and both branches set visibility because the holder may be reused.
        if(topic.getUid() == comment.getUid()) {
            holder.upperView.setVisibility(View.VISIBLE);
        } else {
            holder.upperView.setVisibility(View.GONE);
        }
        // The selected state shows whether the current user has already prized this comment.
        holder.prizeView.setSelected(userData.isPrized());
        holder.prizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is cast to Activity, so the adapter must be created with an Activity.
                new PrizeHelper((Activity) context).prize(comment, holder.prizeView);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap first checks the user's campus identity; only an authorized user gets the
                // reply dialog, which receives this adapter.
                new AuthChecker((Activity) context)
                        .start(new AuthChecker.Callback() {
                            @Override
                            public void onAuthorized() {
                                new ReplyDialog(context, comment, ReplyListAdapter.this)
                                        .show();
                            }

                            @Override
                            public void onUnauthorized() {
                                // This cast needs context to be an AppCompatActivity; confirming
                                // the prompt opens the authentication center.
                                DialogHelper.getInstance().showConfirm((AppCompatActivity) context
                                        , "认证提醒"
                                        , "你还没有通过大学身份认证，是否立即前往认证？"
                                        , new DialogHelper.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        AuthCenterActivityStarter.start(context);
                                    }
                                });
                            }
                        });
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new CommentOptionDialog(context, topic, comment
                        , new CommentOptionDialog.OnDeleteListener() {
                            @Override
                            public void onDeleted(CommentBean deletedComment) {
                                // The index is looked up before removal, because indexOf returns
                                // -1 once the comment is no longer in the list.
                                notifyItemRemoved(comments.indexOf(deletedComment));
                                comments.remove(deletedComment);
                            }
                        })
                .show();
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    public void setTopic(final TopicBean topic) {
        this.topic = topic;
    }

    // flashes the background of the comment with the given id
    public void highlightComment(final int id) {
        // The 500 ms delay gives the list time to lay out newly set data before holders are looked
        // up.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first comment with a matching id is animated; the break stops the
                    // scan there.
                    for(int index = 0; index < comments.size(); index++){
                        final CommentBean comment = comments.get(index);
                        if(comment.getId() == id){
                            // findViewHolderForAdapterPosition returns null for a row that is not
                            // laid out, e.g. one off screen; the resulting exception is caught
                            // below and nothing flashes. The row's root view must be a
                            // ColorLinearLayout for this cast to succeed.
                            final ColorLinearLayout commentContentView = (ColorLinearLayout) ((ViewHolder) recyclerView.findViewHolderForAdapterPosition(index)).itemView;
                            // Eleven keyframes over 3000 ms give ten 300 ms steps; the first nine
                            // run between equal colors, so the tint holds for 2700 ms and fades to
                            // white only in the last 300 ms.
                            ObjectAnimator colorAnim=ObjectAnimator.ofInt(commentContentView, "backgroundColor", new int[]{
                                    Color.parseColor("#f8f8f8")
                                    ,Color.parseColor("#f8f8f8")
                                    ,Color.parseColor("#f8f8f8")
                                    ,Color.parseColor("#f8f8f8")
                                    ,Color.parseColor("#f8f8f8")
                                    ,Color.parseColor("#f8f8f8")
                                    ,Color.parseColor("#f8f8f8")
                                    ,Color.parseColor("#f8f8f8")
                                    ,Color.parseColor("#f8f8f8")
                                    ,Color.parseColor("#f8f8f8")
                                    ,Color.parseColor("#FFFFFFFF")
                            });
                            colorAnim.setDuration(3000);
                            // ArgbEvaluator blends each color channel separately; without it the
                            // packed ints would be interpolated as plain numbers and pass through
                            // unrelated colors.
                            colorAnim.setEvaluator(new ArgbEvaluator());
                            colorAnim.start();

                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    public void onCommentClicked(CommentBean comment) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView avatarView;
        public TextView nickView;
        public TextView upperView;
        public TextView publishTimeView;
        public TextView contentView;
        public LabelView prizeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.CircleImageView_avatar);
            nickView = itemView.findViewById(R.id.TextView_nick);
            upperView = itemView.findViewById(R.id.TextView_upper);
            publishTimeView = itemView.findViewById(R.id.TextView_publish_time);
            contentView = itemView.findViewById(R.id.TextView_content);
            prizeView = itemView.findViewById(R.id.LabelView_prize);
        }
    }
}
