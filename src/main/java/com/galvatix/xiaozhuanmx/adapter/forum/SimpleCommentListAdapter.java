/*
 * Shows a flat list of comments, each with the author's avatar and nickname, time, text, attached
 * photos and a prize toggle. A tap on the row or on its photo grid opens the topic the comment
 * belongs to. bindComments builds a fresh adapter over a list and installs it on a RecyclerView.
 * Photos are rendered into a nested RecyclerView by CommentPhotoListAdapter.showPhotos, and
 * prizing is handed to PrizeHelper.
 */
package com.galvatix.xiaozhuanmx.adapter.forum;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.CircleImageView;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.TopicDetailActivity;
import com.galvatix.xiaozhuanmx.bean.forum.SimpleCommentBean;
import com.galvatix.xiaozhuanmx.view.LabelView;

import java.util.List;

import core.app.common.action.forum.PrizeHelper;
import core.app.common.widget.ClickHelper;
import com.bumptech.glide.Glide;

public class SimpleCommentListAdapter extends RecyclerView.Adapter<SimpleCommentListAdapter.ViewHolder> {
    /**
     * Assigned in the constructor, not copied; its size is read directly, so it must not be null.
     */
    public List<SimpleCommentBean> comments;
    public Context context;

    public SimpleCommentListAdapter(Context context, List<SimpleCommentBean> comments){
        this.context = context;
        this.comments = comments;
    }
    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SimpleCommentBean comment = comments.get(position);

        // A failed avatar load is printed and skipped so the rest of the row still binds.
        try {
            Glide.with(context).load(comment.getAuthorAvatar()).into(holder.avatarView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.nickView.setText(comment.getAuthorNick());
        holder.publishTimeView.setText(comment.getCreateTimeSimple());
        holder.contentView.setText(comment.getContent());

        // The count is shown as decimal text, and the selected state marks a comment the user has
        // already prized.
        holder.prizeView.setLabel(comment.getPrizeSum() + "");
        holder.prizeView.setSelected(comment.isPrized());
        holder.prizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PrizeHelper receives context cast to Activity, so this adapter needs an Activity
                // as its context.
                new PrizeHelper((Activity) context).prize(comment, holder.prizeView);
            }
        });

        // Refills the nested photo list on every bind, since a recycled holder may still show
        // another comment's photos.
        CommentPhotoListAdapter.showPhotos(context, holder.photosView, comment.getPhotos());

        // The photo grid gets its own listener through ClickHelper, so a tap there opens the same
        // topic as a tap elsewhere on the row.
        ClickHelper.bind(holder.photosView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.startByTopicId(context, comment.getTopicId());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.startByTopicId(context, comment.getTopicId());
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_forum_simple_comment, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Each call replaces the RecyclerView's adapter with a new one over the given list, which is
     * held, not copied; the notify call then asks for every row to be drawn.
     */
    static public void bindComments(Context context, RecyclerView recyclerView, final List<SimpleCommentBean> simpleComments) {
        RecyclerView.Adapter adapter = new SimpleCommentListAdapter(context, simpleComments);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView avatarView;
        public TextView nickView;
        public TextView publishTimeView;
        public TextView contentView;
        public RecyclerView photosView;
        public LabelView prizeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.CircleImageView_avatar);
            nickView = itemView.findViewById(R.id.TextView_nick);
            publishTimeView = itemView.findViewById(R.id.TextView_publish_time);
            contentView = itemView.findViewById(R.id.TextView_content);
            photosView = itemView.findViewById(R.id.RecyclerView_photos);
            prizeView = itemView.findViewById(R.id.LabelView_prize);
        }
    }
}
