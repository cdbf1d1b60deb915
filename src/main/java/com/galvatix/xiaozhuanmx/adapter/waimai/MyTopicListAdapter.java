/*
 * Lists topics in rows that show the author's avatar and name, the time, the subject and content,
 * a line of counts, and a nested photo grid built through TopicPhotoListAdapter.setupPhotoGrid. A
 * tap on a row or on its photo grid opens TopicDetailActivity by topic id. Rows can be removed in
 * three ways: after the delete confirmation and a successful deleteTopic call, from
 * TopicMenuDialog's delete callback, or from ReportDialog's success callback. Each path looks up
 * the topic's current index, notifies the removal and then removes the topic from the caller's
 * list, which this adapter changes in place.
 */
package com.galvatix.xiaozhuanmx.adapter.waimai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.CircleImageView;
import com.bumptech.glide.Glide;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.TopicDetailActivity;
import com.galvatix.xiaozhuanmx.adapter.forum.TopicPhotoListAdapter;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.bean.forum.User;
import com.galvatix.xiaozhuanmx.dialog.LoadingDialog;
import com.galvatix.xiaozhuanmx.enums.TypeEnum;
import com.galvatix.xiaozhuanmx.view.TopicTextView;
import com.wei.android.lib.colorview.view.ColorButton;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.share.dialog.DialogHelper;
import app.service.AppRequestParams;
import core.app.common.dialog.forum.ReportDialog;
import core.app.common.dialog.forum.TopicMenuDialog;
import app.prefs.UserPrefs;
import core.app.common.widget.ClickHelper;
import app.common.ApiConfig;
import app.util.ToastUtils;

public class MyTopicListAdapter extends RecyclerView.Adapter<MyTopicListAdapter.ViewHolder> {

    public Context context;

    public List<TopicBean> topics;

    public MyTopicListAdapter(Context context, List<TopicBean> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_forum_topic_mine, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final TopicBean topic = topics.get(position);

        // Author and subject must be non-null. getName on either one is called outside any try
        // block.
        User author = topic.getAuthor();
        topic.getUserData();
        TopicBean.SubjectBean subject = topic.getSubject();

        // 头像
        try {
            Glide.with(context).load(author.getAvatar()).into(holder.avatarView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.nickView.setText(author.getName());
        holder.timeView.setText(topic.getCreateTimeSimple());
        holder.contentView.setSubject(subject.getName());
        holder.contentView.setContent(topic.getContent());

        // 数据
        String dataFormat = "热度" + topic.getHeat() + "  收藏" + topic.getCollectionSum() + "  点赞" + topic.getPrizeSum() + "  评论" + topic.getCommentSum();
        holder.dataView.setText(dataFormat);

        // The shield icon is hidden on every bind, so a recycled row never shows it from an
        // earlier state.
        holder.shieldView.setVisibility(View.INVISIBLE);

        // 图片
        TopicPhotoListAdapter.setupPhotoGrid(context, holder.photosView, topic.getPhotos());

        // Gives the photo grid the same detail-screen action as the row. The grid is a
        // RecyclerView and takes touches itself, so the row's own click listener would not cover
        // it.
        ClickHelper.bind(holder.photosView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.startByTopicId(context, topic.getId());
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter must have been built with an AppCompatActivity as its context, or
                // this cast throws when delete is tapped. Cancelling the dialog leaves the topic
                // in place.
                DialogHelper.getInstance().showConfirm((AppCompatActivity) context, null, "你确定要删除吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        deleteTopic(topic);
                    }

                    public void onCancel() {

                    }
                });
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.startByTopicId(context, topic.getId());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new TopicMenuDialog(context, topic, new TopicMenuDialog.TopicMenuListener() {
                    @Override
                    public void onTopicDeleted(TopicBean deleted) {
                        // The index is read before removal so it is the row's current position.
                        // For example, with [A, B, C], deleting B notifies position 1 and leaves
                        // [A, C]. indexOf uses equals on TopicBean.
                        notifyItemRemoved(topics.indexOf(topic));
                        topics.remove(topic);
                    }
                }).show();
                // Returning true consumes the long press, so the row click does not also fire.
                return true;
            }
        });

        holder.shieldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report targets this topic's id with the topic shield type. Only a successful
                // report removes the row, and a failure changes nothing.
                new ReportDialog(context, TypeEnum.SHIELD_TYPE_TOPIC, topic.getId(), new ReportDialog.ReportListener() {
                    @Override
                    public void onSuccess() {
                        notifyItemRemoved(topics.indexOf(topic));
                        topics.remove(topic);
                    }

                    @Override
                    public void onFailure() {

                    }
                }).show();
            }
        });
    }

    /**
     * Shows a loading dialog and then POSTs the user id and topic id as query parameters to the
     * delete endpoint. A JSON "result" of 1 removes the row, and any other value shows the
     * server's "msg" as a toast. Invalid JSON or a missing key falls into the catch, which shows
     * the generic busy toast, and a network error shows the connection toast. xUtils calls
     * onFinished last in every case, so the loading dialog is dismissed on success, error or
     * cancel.
     */
    public final void deleteTopic(final TopicBean topic) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/delete");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("topicId", topic.getId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject resp = new JSONObject(result);
                    int code = resp.getInt("result");
                    if (code == 1) {

                        // The row is only removed once the server confirms, so a failed delete
                        // leaves the list and the screen matching.
                        notifyItemRemoved(topics.indexOf(topic));
                        topics.remove(topic);
                    } else {
                        ToastUtils.showToast(resp.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public CircleImageView avatarView;
        public ImageView shieldView;
        public TextView timeView;
        public TopicTextView contentView;
        public RecyclerView photosView;
        public TextView dataView;
        public ColorButton deleteButton;
        public TextView nickView;

        /**
         * Every id must exist in item_forum_topic_mine. A missing one leaves its field null, and
         * onBindViewHolder then throws when it uses that field.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.CardView_parent);
            avatarView = itemView.findViewById(R.id.CircleImageView_avatar);
            nickView = itemView.findViewById(R.id.TextView_nick);
            timeView = itemView.findViewById(R.id.TextView_publish_time);
            shieldView = itemView.findViewById(R.id.ImageView_shield);
            contentView = itemView.findViewById(R.id.TextView_content);
            photosView = itemView.findViewById(R.id.RecyclerView_photos);
            dataView = itemView.findViewById(R.id.TextView_data);
            deleteButton = itemView.findViewById(R.id.ColorButton_delete);
        }
    }

}
