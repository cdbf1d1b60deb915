/*
 * Caches the views of one forum topic card, found once in the item layout so binding code can fill
 * them without repeated lookups.
 */
package com.galvatix.xiaozhuanmx.holder.forum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.CircleImageView;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.view.LabelView;
import com.galvatix.xiaozhuanmx.view.TopicTextView;

public class TopicViewHolder extends RecyclerView.ViewHolder {

    public CardView parentCard;
    public CircleImageView avatarImage;
    public TextView nickText;
    public TextView publishTimeText;
    public ImageView shieldImage;
    public TopicTextView contentText;
    /**
     * Neither nested list gets a layout manager or adapter here; binding code must attach both
     * before any item can show.
     */
    public RecyclerView photoList;
    public RecyclerView replyList;
    public LabelView shareLabel;
    public LabelView collectLabel;
    public LabelView commentLabel;
    public LabelView prizeLabel;

    /**
     * A view id missing from the inflated layout leaves its field null, so the layout used with
     * this holder must contain all twelve ids.
     */
    public TopicViewHolder(@NonNull View itemView) {
        super(itemView);
        parentCard = itemView.findViewById(R.id.CardView_parent);
        avatarImage = itemView.findViewById(R.id.CircleImageView_avatar);
        nickText = itemView.findViewById(R.id.TextView_nick);
        publishTimeText = itemView.findViewById(R.id.TextView_publish_time);
        shieldImage = itemView.findViewById(R.id.ImageView_shield);
        contentText = itemView.findViewById(R.id.TextView_content);
        photoList = itemView.findViewById(R.id.RecyclerView_photos);
        replyList = itemView.findViewById(R.id.RecyclerView_reply);
        shareLabel = itemView.findViewById(R.id.LabelView_share);
        collectLabel = itemView.findViewById(R.id.LabelView_collect);
        commentLabel = itemView.findViewById(R.id.LabelView_comment);
        prizeLabel = itemView.findViewById(R.id.LabelView_prize);
    }
}
