/*
 * Collects a photo of the student's enrolment document and the user's agreement consent, then
 * submits a university authentication request together with the school details passed in at
 * launch. initView first fills the @Arg fields from the launching Intent, then wires up the photo
 * and post views. Picking a photo uploads it and stores the returned URL in imageUrl, which the
 * post button requires along with the ticked agreement box. submit sends everything as query
 * parameters, and a result of 1 opens MainActivity and closes this screen; the loading indicator
 * shown at the start is hidden in onFinished.
 */
package com.galvatix.xiaozhuanmx.activity.auth;

import activitystarter.Arg;
import activitystarter.MakeActivityStarter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.wei.android.lib.colorview.view.ColorButton;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.util.ToastUtils;
import com.bumptech.glide.Glide;
import app.common.core.photo.FileUploader;
import app.common.core.photo.PhotoPicker;
import app.text.LinkSpanner;
import app.annotation.LayoutBinding;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import app.common.ApiConfig;

@LayoutBinding(title = "大学身份认证", layoutId = R.layout.activity_auth_student_next)
@MakeActivityStarter
public class AuthStudentNextActivity extends BaseActivity implements View.OnClickListener {
    public ImageView photoView;
    /**
     * Stays null until an upload reports a URL, so the post button uses a null check to tell
     * whether a photo has been uploaded yet.
     */
    public String imageUrl;
    public CheckBox agreeCheckBox;
    public TextView licenseView;
    public ColorButton postButton;

    @Arg
    public String schoolName;
    @Arg
    public String schoolCode;
    /**
     * Sent to the server as authType; it stays 0 if the launching Intent carried no value for it.
     */
    @Arg
    public int occupationType;
    /**
     * Sent to the server as enrolmentDate; it stays 0 if the launching Intent carried no value for
     * it.
     */
    @Arg
    public int enterSchoolYear;

    @Override
    public void initView() {
        // Must run before anything reads the @Arg fields; it copies only the extras present in the
        // Intent, so an absent one keeps the Java default of null or 0.
        AuthStudentNextActivityStarter.fill(this);
        photoView = findView(R.id.ImageView_photo);
        agreeCheckBox = findView(R.id.CheckBox_agree);
        licenseView = findView(R.id.TextView_license);
        postButton = findView(R.id.ColorButton_post);
        photoView.setOnClickListener(this);
        postButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImageView_photo: {
                // The picked files go straight to FileUploader, and only onUploaded acts. A failed
                // upload therefore leaves imageUrl unchanged, and a later successful pick replaces
                // the previous URL.
                new PhotoPicker((Activity) context, 1, new PhotoPicker.Callback() {
                    @Override
                    public void onPicked(List<File> files) {
                        new FileUploader(activity, files, new FileUploader.Callback() {
                            @Override
                            public void onUploaded(String url) {
                                imageUrl = url;

                                // A preview failure here is only logged; imageUrl is already set,
                                // so submission can still go ahead even if the image never
                                // appears.
                                try {
                                    Glide.with(context)
                                            .load(url)
                                            .into(photoView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            }

            case R.id.ColorButton_post: {
                // The photo is checked before the agreement; each failed check shows its own toast
                // and returns before submit runs.
                if (imageUrl == null) {
                    ToastUtils.showToast("你还没有选择证件图片");
                    return;
                }

                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showToast("请先阅读并同意协议");
                    return;
                }

                submit();

                break;
            }
        }
    }

    public final void submit() {
        showLoading();
        // All values travel as query-string parameters even though the request is a POST.
        final AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/authUniversity/submitAuthUniversity");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("enrolmentDate", enterSchoolYear);
        params.addQueryStringParameter("schoolName", schoolName);
        params.addQueryStringParameter("schoolCode", schoolCode);
        params.addQueryStringParameter("img", imageUrl);
        params.addQueryStringParameter("authType", occupationType);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if "result" is missing or not numeric; the catch then shows
                    // the same toast as a non-1 result.
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        ToastUtils.showToast("提交成功");
                        openActivity(MainActivity.class);
                        // Finishing after opening MainActivity removes this screen, so pressing
                        // Back does not return to the submitted form.
                        finish();
                    } else {
                        ToastUtils.showToast("服务器繁忙");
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
                // Pairs with the showLoading call at the top of submit, so the indicator is
                // cleared on success, error or cancellation alike.
                hideLoading();
            }
        });
    }

    @Override
    public void fillViews() {
        // Turns the agreement title inside licenseView into a tappable link; it does not change
        // agreeCheckBox.
        LinkSpanner agreement = new LinkSpanner(context, licenseView);
        agreement.addLink("《示例隐私协议》", "https://app.example/private_agreement.htm");
        agreement.apply();
    }
}
