/*
 * Binds a forum topic's comments to a RecyclerView, with one row layout for live comments and
 * another for deleted ones, picked by the comment status used as the view type. Live rows show
 * author, text, photos and a prize label, open a reply dialog on tap once the user passes an auth
 * check, and offer delete on long press. Every row, deleted or not, owns a nested reply list and a
 * "load more" control whose page counter lives in its holder. The topic must be set and the
 * adapter attached before rows bind or a highlight is requested, since both read those fields.
 */
package com.galvatix.xiaozhuanmx.adapter.forum;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.CircleImageView;
import com.bumptech.glide.Glide;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.auth.AuthCenterActivityStarter;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.bean.forum.User;
import com.galvatix.xiaozhuanmx.enums.StatusEnum;
import com.galvatix.xiaozhuanmx.view.LabelView;
import com.wei.android.lib.colorview.view.ColorLinearLayout;
import com.wei.android.lib.colorview.view.ColorTextView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.campus.app.dialog.forum.CommentOptionDialog;
import com.campus.app.dialog.forum.ReplyDialog;
import com.campus.app.helper.AuthChecker;
import core.app.common.action.forum.PrizeHelper;
import com.campus.app.helper.forum.ReplyLoader;
import app.share.dialog.DialogHelper;

/**
 * The context is cast to Activity and AppCompatActivity in click handlers, so it must be one for
 * taps, prizes and dialogs to work.
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> {
    public Context context;
    public List<CommentBean> comments;
    public TopicBean topic;
    public RecyclerView recyclerView;

    public CommentListAdapter(Context context, List<CommentBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The status doubles as the view type, so onCreateViewHolder can choose the deleted layout
        // for status TOPIC_COMMENT_DELETED.
        return comments.get(position).getStatus();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so highlightComment can post to the list and look up holders by position.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final CommentBean comment = comments.get(position);
        final User author = comment.getAuthor();
        CommentBean.UserDataBean userData = comment.getUserData();

        // 4000001 为已删除的评论，只显示回复部分
        if (comment.getStatus() != StatusEnum.TOPIC_COMMENT_DELETED.getValue()) {
            try {
                // A failure while starting the avatar load is printed and the rest of the row
                // still binds.
                Glide.with(context)
                    .load(author.getAvatar())
                    .into(viewHolder.avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.nick.setText(author.getName());
            viewHolder.publishTime.setText(comment.getCreateTimeSimple());
            viewHolder.content.setText(comment.getContent());
            viewHolder.prizeLabel.setLabel(comment.getPrizeSum() + "");

            // The "upper" badge marks comments written by the topic's own author, comparing the
            // two uids; topic must already be set here.
            if (topic.getUid() == comment.getUid()) {
                viewHolder.upperText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.upperText.setVisibility(View.GONE);
            }

            // Selected state mirrors whether the current user has already prized this comment.
            viewHolder.prizeLabel.setSelected(userData.isPrized());
            viewHolder.prizeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PrizeHelper((Activity) context).prize(comment, viewHolder.prizeLabel);
                }
            });

            // A fresh photo adapter is attached on every bind, so a recycled row never shows the
            // previous comment's photos.
            CommentPhotoListAdapter.showPhotos(context, viewHolder.photos, comment.getPhotos());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AuthChecker((Activity) context).start(new AuthChecker.Callback() {
                        @Override
                        public void onAuthorized() {
                            // The holder's reply adapter is handed to the dialog so the reply list
                            // shown in this row is the one it works with.
                            new ReplyDialog(context, comment, viewHolder.replyAdapter)
                                    .show();
                        }

                        @Override
                        public void onUnauthorized() {
                        // The unauthorized path needs an AppCompatActivity context for the confirm
                        // dialog; confirming opens the auth center.
                        DialogHelper.getInstance()
                            .showConfirm((AppCompatActivity)context, "认证提醒", "你还没有通过大学身份认证，是否立即前往认证？", new DialogHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    AuthCenterActivityStarter.start(context);
                                }
                            });
                        }
                    });
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    new CommentOptionDialog(context, topic, comment, new CommentOptionDialog.OnDeleteListener() {
                        @Override
                        public void onDeleted(CommentBean deletedComment) {
                            // The index is looked up before removal because after remove() indexOf
                            // would return -1 and the wrong row would be notified.
                            notifyItemRemoved(comments.indexOf(deletedComment));
                            comments.remove(deletedComment);
                        }
                    }).show();
                    // Returning true consumes the long press so it does not also fire the row's
                    // click.
                    return true;
                }
            });
        }

        // The reply adapter is created once per holder. When the holder is rebound to a different
        // comment, the adapter is refilled with that comment's replies and the page counter resets.
        if (viewHolder.replyAdapter == null) {
            viewHolder.replyAdapter = new ReplyListAdapter(context);
            viewHolder.replyList.setAdapter(viewHolder.replyAdapter);
        }
        // Reference comparison: a different CommentBean object, even one with the same id, counts
        // as a new comment and refills the replies.
        if (viewHolder.boundComment != comment) {
            viewHolder.boundComment = comment;
            viewHolder.replyPageIndex.set(0);
            viewHolder.replyAdapter.setTopic(topic);
            viewHolder.replyAdapter.onCommentClicked(comment);
            viewHolder.replyAdapter.replaceComments(comment.getReplyArray());
        }

        // The control is hidden when the comment has zero or one reply and shown otherwise, e.g. a
        // replySum of 4 shows it.
        if (comment.getReplySum() <= 1) {
            viewHolder.loadMore.setVisibility(View.GONE);
        } else {
            viewHolder.loadMore.setVisibility(View.VISIBLE);
        }
        viewHolder.loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's shared counter, adapter, button and progress bar are passed
                // together so the loader can keep page state across clicks and update this row's
                // views.
                new ReplyLoader((Activity)context)
                    .loadMore(comment.getId(),
                        viewHolder.replyPageIndex,
                        comment,
                        viewHolder.replyAdapter,
                        viewHolder.loadMore,
                        viewHolder.loadProgress
                    );;
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Deleted comments inflate their own layout; every other status uses the normal comment
        // row.
        View rootView = LayoutInflater
                .from(context)
                .inflate(viewType == StatusEnum.TOPIC_COMMENT_DELETED.getValue() ? R.layout.item_forum_comment_deleted : R.layout.item_forum_comment, viewGroup, false);
        return new ViewHolder(rootView);
    }

    /**
     * 对于外层adapter的高亮无法成功执行，因为评论列表的页面可能没有布局完成，或者这个view还没有加到recyclerview中
     * 因此使用postdelayed来收集，如果0.5秒以内数据就加载好了，那么就会正常闪烁，动画进行3秒
     * @param commentId
     */
    public void highlightComment(int commentId) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // 先在评论中查找，找到就高亮并返回，否则交给各条评论的回复列表查找
                    for (int i = 0; i < comments.size(); i++) {
                        CommentBean commentBean = comments.get(i);
                        if (commentBean.getId() == commentId) {
                            // The row view is cast to ColorLinearLayout so its "backgroundColor"
                            // property can be animated.
                            ColorLinearLayout view = (ColorLinearLayout) ((ViewHolder) recyclerView.findViewHolderForAdapterPosition(i)).itemView;
                            // Ten grey values then white over 3000 ms give ten 300 ms segments, so
                            // the row stays grey for 2700 ms and fades to white in the last 300
                            // ms.
                            ValueAnimator colorAnim = ObjectAnimator
                                .ofInt(
                                        view,
                                        "backgroundColor",
                                        new int[]{
                                                Color.parseColor("#f8f8f8"),
                                                Color.parseColor("#f8f8f8"),
                                                Color.parseColor("#f8f8f8"),
                                                Color.parseColor("#f8f8f8"),
                                                Color.parseColor("#f8f8f8"),
                                                Color.parseColor("#f8f8f8"),
                                                Color.parseColor("#f8f8f8"),
                                                Color.parseColor("#f8f8f8"),
                                                Color.parseColor("#f8f8f8"),
                                                Color.parseColor("#f8f8f8"),
                                                Color.WHITE}
                                );
                            colorAnim.setDuration(3000);
                            colorAnim.setEvaluator(new ArgbEvaluator());
                            colorAnim.start();
                            // Stopping here means a matching top-level comment is never also
                            // searched for among replies.
                            return;
                        }
                    }
                    for (int i = 0; i < comments.size(); i++) {
                        // Only rows currently laid out return a holder; off-screen positions give
                        // null and are skipped.
                        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            holder.replyAdapter.highlightComment(commentId);;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the lookup, casts or animation are printed and swallowed, so
                    // the highlight is simply skipped.
                    e.printStackTrace();
                }
            }
        }, 500);

    }

    /**
     * Also handed to a row's reply adapter each time the row is bound to another comment.
     */
    public void setTopic(TopicBean topic) {
        // Read on every bind of a non-deleted row, so this must be called before rows bind.
        this.topic = topic;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Page index for this row's "load more", starting at 0, kept across clicks and reset when
         * the holder is bound to another comment.
         */
        public AtomicInteger replyPageIndex = new AtomicInteger(0);
        /**
         * Compared by reference in onBindViewHolder to tell a rebind of the same comment from a
         * new one.
         */
        private CommentBean boundComment;
        /**
         * Created lazily on first bind and kept for the holder's whole life.
         */
        public ReplyListAdapter replyAdapter;
        public CircleImageView avatar;
        public TextView nick, upperText ,publishTime, content;
        public RecyclerView photos;
        public LabelView prizeLabel;
        public ProgressBar loadProgress;
        public RecyclerView replyList;
        /**
         * Both this and loadProgress are passed to the reply loader.
         */
        public ColorTextView loadMore;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.CircleImageView_avatar);
            nick = itemView.findViewById(R.id.TextView_nick);
            upperText = itemView.findViewById(R.id.TextView_upper);
            publishTime = itemView.findViewById(R.id.TextView_publish_time);
            content = itemView.findViewById(R.id.TextView_content);
            photos = itemView.findViewById(R.id.RecyclerView_photos);
            prizeLabel = itemView.findViewById(R.id.LabelView_prize);
            replyList = itemView.findViewById(R.id.RecyclerView_reply);
            loadProgress = itemView.findViewById(R.id.ProgressBar_load_progress);
            loadMore = itemView.findViewById(R.id.TextView_load_more);
        }
    }
}
