package app.lib.core.ui.comment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.TopicDetailActivity;
import com.galvatix.xiaozhuanmx.bean.forum.CommentBean;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.ApiConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;
import core.app.common.dialog.forum.ForumSheetDialog;

/**
 * Writes a comment on a topic: sends it through api/topic/comment/post and puts the saved comment
 * at the top of the topic page's list (TopicDetailActivity.prependComment).
 */
public class CommentDialog extends ForumSheetDialog {

    public TopicBean topic;
    public EditText contentEdit;

    public CommentDialog(Context context, TopicBean topic) {
        super(context);
        this.topic = topic;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_input;
    }

    @Override
    public void initView() {
        ((TextView) findView(R.id.TextView_title)).setText("评论");
        contentEdit = findView(R.id.EditText_content);
        contentEdit.setHint("说点什么吧");
        findView(R.id.TextView_send).setOnClickListener(v -> {
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("请输入内容");
                return;
            }
            postComment(content);
        });
    }

    public final void postComment(String content) {
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/comment/post");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("topicId", topic.getId());
        params.addQueryStringParameter("content", content);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultMap = JSON.parseObject(result);
                    if (resultMap.getIntValue("result") == 1) {
                        dismiss();
                        CommentBean comment = JSON.parseObject(resultMap.getJSONObject("data").toJSONString(), CommentBean.class);
                        if (context instanceof TopicDetailActivity) {
                            ((TopicDetailActivity) context).prependComment(comment);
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
}
