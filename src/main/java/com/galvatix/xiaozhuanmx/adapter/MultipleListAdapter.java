/*
 * Shows skill offers and forum topics in one RecyclerView, choosing each row's layout from the
 * item's runtime class. getItemViewType maps an item to a type code, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder fills it and wires taps that open the topic detail
 * screen, share, collect, prize, or show the menu and report dialogs. The items list is shared
 * with the caller by reference and is changed in place when a topic is deleted or shielded.
 * canShield decides whether topics by other users show a shield icon, and setCanShield redraws
 * every row.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.TopicDetailActivity;
import com.galvatix.xiaozhuanmx.adapter.forum.SimpleCommentListAdapter;
import com.galvatix.xiaozhuanmx.adapter.forum.TopicPhotoListAdapter;
import com.galvatix.xiaozhuanmx.bean.SkillBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.bean.forum.User;
import com.galvatix.xiaozhuanmx.enums.TypeEnum;
import com.galvatix.xiaozhuanmx.holder.SkillHolder;
import com.galvatix.xiaozhuanmx.holder.forum.TopicViewHolder;

import java.util.Collections;
import java.util.List;

import app.util.ToastUtils;

import com.bumptech.glide.Glide;
import app.prefs.UserPrefs;
import app.ui.dialog.SkillSelectDialog;
import core.app.common.dialog.forum.ReportDialog;
import core.app.common.dialog.forum.ShareDialog;
import core.app.common.dialog.forum.TopicMenuDialog;
import core.app.common.action.forum.CollectHelper;
import core.app.common.action.forum.PrizeHelper;
import core.app.common.widget.ClickHelper;
import app.common.ColorHelper;

public class MultipleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Backing list shared with the caller. It may mix SkillBean, TopicBean and other objects, and
     * topic rows remove themselves from it.
     */
    public List<Object> items;
    /**
     * Starts false, so no topic row shows the shield icon until setCanShield(true) is called.
     */
    public boolean canShield;

    public MultipleListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Type codes are 1 for SkillBean and 2 for TopicBean. onCreateViewHolder switches on these
     * same codes.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof SkillBean) {
            return 1;
        } else if (item instanceof TopicBean) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // Type 1 inflates the skill row layout into a SkillHolder, and type 2 inflates the
            // forum topic layout into a TopicViewHolder.
            case 1:
                View skillView = LayoutInflater.from(context).inflate(R.layout.item_skill, parent, false);
                holder = new SkillHolder(context, skillView);
                break;
            case 2:
                View topicView = LayoutInflater.from(context).inflate(R.layout.item_forum_topic, parent, false);
                holder = new TopicViewHolder(topicView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, so the item at this position is cast to the bean type
        // that matches the holder.
        if (holder instanceof SkillHolder) {
            final SkillHolder skillHolder = (SkillHolder) holder;
            final SkillBean skillBean = (SkillBean) items.get(position);
            // Sex codes 0, 1 and 2 each pick an icon. Any other value leaves whatever icon the
            // recycled holder showed last.
            switch (skillBean.getSex()) {
                case 0:
                    skillHolder.sexIcon.setImageResource(R.mipmap.ic_commn);
                    break;
                case 1:
                    skillHolder.sexIcon.setImageResource(R.mipmap.ic_boy);
                    break;
                case 2:
                    skillHolder.sexIcon.setImageResource(R.mipmap.ic_girl);
                    break;
            }
            skillHolder.nickText.setText(skillBean.getUserName());
            skillHolder.userLabelText.setText(skillBean.getOfficialAuthName());
            ColorHelper.getInstance().applyAuthColor(skillHolder.userLabelText, skillBean.getOfficialAuth());
            // With zero views only the order count is shown, e.g. "5人已下单". With 12 views and 5
            // orders the text becomes "12人已看过  |  5人已下单".
            if (skillBean.getBrowseCount() == 0) {
                skillHolder.statsText.setText(skillBean.getOrderCount() + "人已下单");
            } else {
                skillHolder.statsText.setText(skillBean.getBrowseCount() + "人已看过" + "  |  " +
                                             skillBean.getOrderCount() + "人已下单");
            }
            // Shows the service window as start time, "至", then end time.
            skillHolder.serviceTimeText.setText(skillBean.getTimeStart() + " 至 " + skillBean.getTimeEnd());
            skillHolder.descriptionText.setText(skillBean.getDes());

            skillHolder.takeOrderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the skill owner's uid with the stored user id parsed as an int, and
                    // the owner gets a toast instead of the dialog. A non-numeric stored id makes
                    // parseInt throw NumberFormatException.
                    if(skillBean.getUid() == Integer.parseInt(UserPrefs.getInstance().getUserId())){
                        ToastUtils.showToast("不能向自己下单");
                        return;
                    }
                    // The dialog receives the full sub-skill list, then the skill id as its index,
                    // then the skill type through onIndexChanged, all before it is shown.
                    SkillSelectDialog dialog = new SkillSelectDialog(context);
                    dialog.showSkills(skillBean.getListSkillInfo());
                    dialog.setSkillIndex(skillBean.getId());
                    dialog.onIndexChanged(skillBean.getType());
                    dialog.show();
                }
            });


            // A missing sub-skill list clears the sub-skill data.
            if (skillBean.getListSkillInfo() != null) {
                skillHolder.subSkillAdapter.setSkillInfos(skillBean.getListSkillInfo());
            } else {
                skillHolder.subSkillAdapter.setSkillInfos(Collections.emptyList());
            }
            // Hides the photo list's parent when the image list is null or empty. The else branch
            // makes it visible again, because a recycled holder may have hidden it.
            if (skillBean.getImgs() == null || skillBean.getImgs().size() == 0) {
                ((View) skillHolder.photoList.getParent()).setVisibility(View.GONE);
            } else {
                ((View) skillHolder.photoList.getParent()).setVisibility(View.VISIBLE);
                skillHolder.photoAdapter.setPhotos(skillBean.getImgs());
            }
        } else if (holder instanceof TopicViewHolder) {
            final TopicViewHolder topicHolder = (TopicViewHolder) holder;
            final TopicBean topic = (TopicBean) items.get(position);
            // The binding below needs the author, user data and subject to be non-null. Only the
            // avatar load is wrapped in a try.
            final User user = topic.getAuthor();
            final TopicBean.UserDataBean userData = topic.getUserData();
            final TopicBean.SubjectBean subject = topic.getSubject();

            // Any exception thrown while starting the avatar load is printed, and binding carries
            // on.
            try {
                Glide.with(context)
                        .load(user.getAvatar())
                        .into(topicHolder.avatarImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            topicHolder.nickText.setText(user.getName());
            topicHolder.publishTimeText.setText(topic.getCreateTimeSimple());
            topicHolder.contentText.setSubject(subject.getName());
            topicHolder.contentText.setContent(topic.getContent());
            // Concatenating with an empty string turns the numeric counts into label text.
            topicHolder.commentLabel.setLabel("" + topic.getCommentSum());
            topicHolder.prizeLabel.setLabel("" + topic.getPrizeSum());
            // The selected state of the prize and collect labels mirrors whether the current user
            // has already prized or collected this topic.
            topicHolder.prizeLabel.setSelected(userData.isPrized());
            topicHolder.collectLabel.setSelected(userData.isCollected());
            // Uses INVISIBLE so the icon keeps its space. It is hidden when shielding is off or
            // when the topic's uid, as a string, equals the stored user id.
            if (!canShield || String.valueOf(topic.getUid()).equals(UserPrefs.getInstance().getUserId())){
                topicHolder.shieldImage.setVisibility(View.INVISIBLE);
            }else{
                topicHolder.shieldImage.setVisibility(View.VISIBLE);
            }

            // Static helpers fill the photo grid and the reply preview list from this topic's
            // data.
            TopicPhotoListAdapter.setupPhotoGrid(context, topicHolder.photoList, topic.getPhotos());
            SimpleCommentListAdapter.bindComments(context, topicHolder.replyList, topic.getReply());

            // A tap on the photo grid opens the topic detail, the same as a tap on the comment
            // label or on the whole row.
            ClickHelper.bind(topicHolder.photoList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.startByTopicId(context, topic.getId());
                }
            });

            topicHolder.shareLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A default share thumbnail is decoded from resources on every tap.
                    Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_share_topic_default);
                    ShareDialog dialog = new ShareDialog(context, topic, thumb);
                    dialog.show();
                }
            });

            topicHolder.collectLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the context to Activity, so collect and prize taps need the adapter to
                    // be built with an Activity context.
                    CollectHelper helper = new CollectHelper((Activity) context);
                    helper.collect(topic, topicHolder.collectLabel);
                }
            });

            topicHolder.commentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.startByTopicId(context, topic.getId());
                }
            });

            topicHolder.prizeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrizeHelper helper = new PrizeHelper((Activity) context);
                    helper.prize(topic, topicHolder.prizeLabel);
                }
            });

            topicHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.startByTopicId(context, topic.getId());
                }
            });

            topicHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TopicMenuDialog dialog = new TopicMenuDialog(context, topic, new TopicMenuDialog.TopicMenuListener() {
                        @Override
                        public void onTopicDeleted(TopicBean deletedTopic) {
                            // Notifies before removing, because indexOf only finds the topic while
                            // it is still in the list. After removal it would return -1.
                            notifyItemRemoved(items.indexOf(topic));
                            items.remove(topic);
                        }
                    });
                    dialog.show();
                    // Returning true consumes the long press.
                    return true;
                }
            });

            topicHolder.shieldImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportDialog dialog = new ReportDialog(context, TypeEnum.SHIELD_TYPE_TOPIC, topic.getId(),
                            new ReportDialog.ReportListener() {
                                @Override
                                public void onSuccess() {
                                    // Same order as in the delete case: the index is taken before
                                    // the topic leaves the list.
                                    notifyItemRemoved(items.indexOf(topic));
                                    items.remove(topic);
                                }

                                // On failure the row stays in place.
                                @Override
                                public void onFailure() {

                                }
                            });
                    dialog.show();
                }
            });
        }
    }

    /**
     * Redraws all rows so that each topic row works out its shield visibility again.
     */
    public void setCanShield(boolean canShield) {
        this.canShield = canShield;
        this.notifyDataSetChanged();
    }
}
