/*
 * Lets the user write a topic post, pick a subject and attach up to nine photos, then sends it to
 * the server. On a fresh screen with no subject, initData opens SelectSubjectActivity right away,
 * and cancelling that first pick closes this screen. The picked subject is kept in the subject
 * field and shown as "group/name". submitTopic checks that there is text and a subject, then posts
 * everything as query parameters. A result code of 1 shows a confirmation dialog that returns to
 * MainActivity; any other code shows the server's msg.
 */
package com.galvatix.xiaozhuanmx.activity;

import activitystarter.MakeActivityStarter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean.SubjectBean;
import com.galvatix.xiaozhuanmx.view.CommonSelectPhotoView;
import com.wei.android.lib.colorview.view.ColorButton;
import com.wei.android.lib.colorview.view.ColorLinearLayout;

import org.xutils.common.Callback;
import org.xutils.x;

import app.util.ToastUtils;
import app.annotation.LayoutBinding;
import app.share.dialog.DialogHelper;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.common.ApiConfig;

@LayoutBinding(layoutId = R.layout.activity_publish_topic, title = "发布有趣帖子")
@MakeActivityStarter
public class PublishTopicActivity extends BaseActivity implements View.OnClickListener {

    public EditText editContent;
    public CommonSelectPhotoView photoSelector;
    public ColorLinearLayout subjectLayout;
    public TextView subjectText;
    public ColorButton postButton;
    /**
     * Null until the subject picker reports a choice; submitTopic will not post while it is null.
     */
    public SubjectBean subject;

    @Override
    public void initView() {
        editContent = findView(R.id.EditText_content);
        photoSelector = findView(R.id.CommonSelectPhotoView_selector);
        subjectLayout = findView(R.id.ColorLinearLayout_select_subject);
        subjectText = findView(R.id.TextView_subject);
        postButton = findView(R.id.ColorButton_post);

        // Both clickable views go through the one onClick switch below, which picks the action by
        // view id.
        subjectLayout.setOnClickListener(this::onClick);
        postButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ColorButton_post:
                submitTopic();
                break;
            case R.id.ColorLinearLayout_select_subject:
                // Reopening the picker lets the user change the subject; cancelling here is a
                // no-op, so any earlier subject stays in place.
                SelectSubjectActivity.launch(context, new SelectSubjectActivity.SubjectSelectListener() {
                    @Override
                    public void onSubjectSelected(String groupName, SubjectBean sub) {
                        subject = sub;
                        // The label joins the picker's group label and the subject name, e.g.
                        // group "投稿" and a subject named "Campus" show "投稿/Campus".
                        subjectText.setText(groupName + "/" + subject.getName());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    public final void submitTopic() {
        // The text is not trimmed, so only a truly empty field fails the check below.
        String msg = editContent.getText().toString();
        if (msg.isEmpty()) {
            ToastUtils.showToast("输入不能为空");
            return;
        }
        if (subject == null) {
            ToastUtils.showToast("请选择主题");
            return;
        }
        /** 添加发布的内容 **/
        showLoading();

        // Every field goes out as a query-string parameter on a POST to the base URL plus
        // "api/topic/post".
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/post");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("subjectId", subject.getId());
        params.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        params.addQueryStringParameter("content", msg);
        // The photo data comes from the selector, whose cap of nine is set in initData.
        params.addQueryStringParameter("photos", photoSelector.getData());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JSON.parseObject(result);
                    // fastjson's getIntValue yields 0 when "result" is absent, so a reply without
                    // a code lands in the else branch.
                    int code = json.getIntValue("result");
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");
                        // The cast requires the hosting activity to be an AppCompatActivity for
                        // the dialog helper.
                        DialogHelper.getInstance().showOkDialog((AppCompatActivity) activity, "发布成功，请在[我的]-[发布的帖子]中查看", new DialogHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // The app returns to MainActivity only after the user confirms,
                                // and this form is finished so back does not reopen it.
                                openActivity(MainActivity.class);
                                finish();
                            }
                        });
                    } else {
                        ToastUtils.showToast(json.getString("msg"));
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
                // xUtils calls onFinished after success, error or cancellation, so the indicator
                // is hidden on every outcome.
                hideLoading();
            }
        });
    }

    @Override
    public void initData() {
        photoSelector.setMaxSelect(9);

        // The subject is null on a new instance, so the picker opens at once; its onCancel
        // finishes this activity, so the form cannot be used without a subject.
        if (subject == null) {
            SelectSubjectActivity.launch(context, new SelectSubjectActivity.SubjectSelectListener() {
                @Override
                public void onSubjectSelected(final String groupName, final SubjectBean sub) {
                    // Here the field and label update is posted through runOnUiThread before it
                    // touches the view.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subject = sub;
                            subjectText.setText(groupName + "/" + subject.getName());
                        }
                    });
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
    }
}
