/*
 * Shows one forum topic with its comments, opened either by a topic id or by a comment id.
 * initData reads the id from the launching Intent, wires the comment adapter to the shared
 * comments list, and calls loadTopic. loadTopic posts to the topic detail endpoint and, on
 * success, stores the server's topic id, fills the header views through bindTopic, and only then
 * triggers loadComments. The comments list is owned by the activity and shared with the adapter,
 * so every change to it must be followed by an adapter notify call. prependComment lets other code
 * insert a new comment at the top and scroll it into view.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.SpanUtils;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.forum.CommentListAdapter;
import com.galvatix.xiaozhuanmx.adapter.forum.TopicPhotoListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;
import com.galvatix.xiaozhuanmx.bean.forum.User;
import com.galvatix.xiaozhuanmx.enums.TypeEnum;
import com.galvatix.xiaozhuanmx.manager.layout.SmoothScrollLayoutManager;
import com.galvatix.xiaozhuanmx.view.LabelView;
import com.galvatix.xiaozhuanmx.view.StatusView;
import com.galvatix.xiaozhuanmx.view.TopicDetailBottomView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import app.prefs.UserPrefs;
import app.annotation.LayoutBinding;
import app.common.ApiConfig;
import core.app.common.action.forum.CollectHelper;
import core.app.common.action.forum.PrizeHelper;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import app.core.common.span.ColorSpan;
import core.app.common.dialog.forum.ReportDialog;
import core.app.common.dialog.forum.ShareDialog;
import core.app.common.dialog.forum.TopicMenuDialog;
import com.bumptech.glide.Glide;
import app.util.ToastUtils;

/**
 * 帖子详情
 */
@LayoutBinding(layoutId = R.layout.activity_topic_detail, title = "")
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Topic to show; 0 means none was given. When the page is opened by comment id, this stays 0
     * until loadTopic succeeds and copies the id from the server's response.
     */
    public int topicId;

    /**
     * Comment to open at and highlight; 0 means none. It is sent with both the topic and comment
     * requests whenever it is non-zero.
     */
    public int commentId;

    public StatusView statusView;

    public NestedScrollView scrollView;

    public TextView reportView;

    public LinearLayout topicParent;

    public CircleImageView avatarView;

    public TextView nickView;

    public TextView publishTimeView;

    public TextView contentView;

    public RecyclerView photoList;

    public LabelView shareView;

    public LabelView collectView;

    public TextView viewSumView;

    public LabelView prizeView;

    public RecyclerView commentList;

    public TopicDetailBottomView bottomView;

    /**
     * Page index sent to the comment list request. Nothing shown here changes it, so it keeps its
     * default of 0, which is the case in which a requested comment is highlighted.
     */
    public int page;

    /**
     * Backing list for commentAdapter. The adapter is built over this same instance, so
     * loadComments and prependComment edit it in place and then notify the adapter.
     */
    public List<CommentBean> comments = new ArrayList<>();

    public CommentListAdapter commentAdapter;

    /**
     * Each starter puts only its own extra; initData reads both with a default of 0, so the other
     * id is 0.
     */
    public static void startByTopicId(Context context, int topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    public static void startByCommentId(Context context, int commentId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("commentId", commentId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        statusView = findView(R.id.StatusView_status);
        scrollView = findView(R.id.NestedScrollView_scroll);
        reportView = findView(R.id.TextView_report);
        topicParent = findView(R.id.LinearLayout_topic_parent);
        avatarView = findView(R.id.CircleImageView_avatar);
        nickView = findView(R.id.TextView_nick);
        publishTimeView = findView(R.id.TextView_publish_time);
        contentView = findView(R.id.TextView_content);
        photoList = findView(R.id.RecyclerView_photos);
        shareView = findView(R.id.LabelView_share);
        collectView = findView(R.id.LabelView_collect);
        viewSumView = findView(R.id.TextView_view_sum);
        prizeView = findView(R.id.LabelView_prize);
        photoList = findView(R.id.RecyclerView_photos);
        commentList = findView(R.id.RecyclerView_comment);
        bottomView = findView(R.id.TopicDetailBottomView_bottom);

        // Only the report view gets this activity as its click listener; the share, collect and
        // prize listeners are set later in bindTopic, once a topic has loaded.
        reportView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_report) {
            // Passes the current topicId. If the page was opened by comment id and the topic has
            // not loaded yet, this is still 0.
            new ReportDialog(context, TypeEnum.SHIELD_TYPE_TOPIC, topicId, new ReportDialog.ReportListener() {
                @Override
                public void onSuccess() {
                    ToastUtils.showToast("举报成功");
                }

                @Override
                public void onFailure() {
                }
            }).show();
        }
    }

    /**
     * Reads topicId and commentId as they stand at call time. It is called once from initData and
     * again from the status view's retry action.
     */
    public final void loadTopic() {
        // 详情页开启loading
        statusView.showLoading();
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/detail");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        // Each id is added only when non-zero, so a request made by comment id carries only
        // commentId.
        if (topicId != 0) {
            params.addQueryStringParameter("topicId", topicId);
        }
        if (commentId != 0) {
            params.addQueryStringParameter("commentId", commentId);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultMap = JSON.parseObject(result);
                    // The response's result field chooses the branch: 1 is success, -3 means the
                    // topic is gone and opens a message dialog, and any other value shows the
                    // server's msg text. Parse or binding errors fall into the catch and show a
                    // generic toast.
                    if (resultMap.getIntValue("result") == 1) {
                        JSONObject dataMap = resultMap.getJSONObject("data");
                        String data = dataMap.toJSONString();
                        TopicBean topicBean = JSON.parseObject(data, TopicBean.class);
                        // The adapter gets the topic before any comments arrive, because
                        // loadComments is only started at the end of bindTopic.
                        commentAdapter.setTopic(topicBean);
                        // Replaces the launch id with the server's id, so that loadComments and
                        // the report dialog use a real topic id even when only a comment id was
                        // given.
                        topicId = topicBean.getId();
                        // 绑定数据
                        bindTopic(topicBean);
                        statusView.showContent();
                    } else if (resultMap.getIntValue("result") == -3) {
                        statusView.showError();
                        // 该帖子已被删除
                        DialogHelper.getInstance().showMessage((AppCompatActivity) activity, "温馨提示", "该帖子已被删除");
                    } else {
                        ToastUtils.showToast(resultMap.getString("msg"));
                        statusView.showError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                    statusView.showError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
                statusView.showError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Turns on the view's drawing cache, copies the cached image with Bitmap.createBitmap, then
     * turns the cache off again. The share action uses it to send an image of the topic block as
     * it looks at the moment of the click.
     */
    public final Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Needs topicId to be set already, which is why bindTopic calls it only after a successful
     * topic load.
     */
    public final void loadComments() {
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/comment/listByTopic");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("topicId", topicId);
        if (commentId != 0) {
            params.addQueryStringParameter("commentId", commentId);
        }
        params.addQueryStringParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultMap = JSON.parseObject(result);
                    if (resultMap.getIntValue("result") == 1) {
                        JSONArray data = resultMap.getJSONArray("data");
                        // Each parsed comment is appended to the end of comments. One
                        // notifyDataSetChanged after the loop then refreshes the whole list at
                        // once.
                        for (int i = 0; i < data.size(); i++) {
                            CommentBean comment = JSON.parseObject(data.getString(i), CommentBean.class);
                            comments.add(comment);
                        }
                        commentAdapter.notifyDataSetChanged();
                        // 第一页且commentId != 0时，高亮该评论
                        if (page == 0 && commentId != 0) {
                            commentAdapter.highlightComment(commentId);
                        }
                    } else {
                        ToastUtils.showToast(resultMap.getString("msg"));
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Wraps the work in runOnUiThread so it can be called from a background callback.
     */
    public void prependComment(CommentBean comment) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Insertion at index 0 together with notifyItemInserted(0) keeps the shared list
                // and the adapter in step without a full refresh.
                comments.add(0, comment);
                commentAdapter.notifyItemInserted(0);
                // Posted so the scroll runs after the RecyclerView has laid out the new row.
                commentList.post(new Runnable() {
                    @Override
                    public void run() {
                        commentList.smoothScrollToPosition(0);
                        // 往上滚动到定点
                        float y = ((View) commentList.getParent()).getY();
                        scrollView.scrollTo(0, (int) y);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        topicId = intent.getIntExtra("topicId", 0);
        commentId = intent.getIntExtra("commentId", 0);
        // The adapter must exist before loadTopic runs, since its success callback calls
        // commentAdapter.setTopic.
        commentAdapter = new CommentListAdapter(context, comments);
        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(context, RecyclerView.VERTICAL, false);
        commentList.setLayoutManager(layoutManager);
        commentList.setAdapter(commentAdapter);
        // Retry reloads the topic. Comments follow automatically, because a successful topic load
        // ends in loadComments.
        statusView.setOnRefreshListener(new StatusView.RefreshListener() {
            @Override
            public void onRetry() {
                loadTopic();
            }
        });
        // 初始化数据
        loadTopic();
    }

    /**
     * 数据绑定方法
     */
    public final void bindTopic(TopicBean topic) {
        User author = topic.getAuthor();
        TopicBean.UserDataBean userData = topic.getUserData();
        TopicBean.SubjectBean subject = topic.getSubject();
        // The topic's numeric uid is turned into a string so it can be compared with the stored
        // user id string.
        if (String.valueOf(topic.getUid()).equals(UserPrefs.getInstance().getUserId())) {
            // 是当前用户发帖的，就不再显示举报了
            reportView.setVisibility(View.INVISIBLE);
        }

        // Long-pressing the topic block opens a menu for this topic. If the topic is deleted from
        // that menu, the activity closes.
        topicParent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new TopicMenuDialog(context, topic, new TopicMenuDialog.TopicMenuListener() {

                    @Override
                    public void onTopicDeleted(TopicBean topicBean) {
                        finish();
                    }
                }).show();
                return false;
            }
        });

        // Avatar loading is wrapped in try/catch, so an exception thrown while starting the Glide
        // load is printed instead of stopping the binding.
        try {
            // 头像
            Glide.with(context)
                    .load(author.getAvatar())
                    .into(avatarView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nickView.setText(author.getName());
        publishTimeView.setText(topic.getCreateTimeSimple());
        // 标签背景颜色
        int bgColor = Color.RED;
        // 标签文字颜色
        int textColor = Color.WHITE;
        // 帖子内容
        SpanUtils spanUtils = SpanUtils.with(contentView);
        // Builds a single styled text: the subject name with a red background and white text, one
        // space, then the topic content in black on white. create() applies the result to
        // contentView.
        spanUtils.append(subject.getName());
        spanUtils.setBackgroundColor(bgColor);
        spanUtils.setForegroundColor(textColor);
        spanUtils.setSpans(new ColorSpan(bgColor, textColor));
        spanUtils.appendSpace(1);
        spanUtils.append(topic.getContent());
        spanUtils.setBackgroundColor(Color.WHITE);
        spanUtils.setForegroundColor(Color.BLACK);
        spanUtils.create();
        // 打赏/赞赏
        prizeView.setLabel("" + topic.getPrizeSum());
        // isPrized and isCollected each choose both the icon and the label color: red (#ff3c3c)
        // when set, gray when not.
        if (userData.isPrized()) {
            prizeView.setIcon(R.mipmap.ic_topic_prized);
            prizeView.setLabelColor(Color.parseColor("#ff3c3c"));
        } else {
            prizeView.setIcon(R.mipmap.ic_topic_prize);
            prizeView.setLabelColor(Color.GRAY);
        }
        // 收藏
        if (userData.isCollected()) {
            collectView.setIcon(R.mipmap.ic_topic_collected);
            collectView.setLabelColor(Color.parseColor("#ff3c3c"));
        } else {
            collectView.setIcon(R.mipmap.ic_topic_collect);
            collectView.setLabelColor(Color.GRAY);
        }
        // 初始化照片列表
        TopicPhotoListAdapter.setupPhotoGrid(context,photoList, topic.getPhotos());

        // 分享
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic block is captured only when share is tapped, so the image shows its
                // current state, including any later changes to the prize or collect labels.
                new ShareDialog(context, topic, captureView(findView(R.id.LinearLayout_topic_parent))).show();
            }
        });
        // 浏览
        viewSumView.setText("浏览" + topic.getViewSum());
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collect view is passed to the helper along with the topic. The prize view is
                // handed over the same way below.
                new CollectHelper((Activity) context).collect(topic, collectView);
            }
        });

        prizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PrizeHelper((Activity) context).prize(topic, prizeView);
            }
        });
        // The bottom bar is given the topic here, after the views above have been bound.
        bottomView.setTopicBean(topic);
        // 加载评论
        loadComments();
    }

}
