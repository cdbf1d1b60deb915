/*
 * Shows a student's university authentication record, which arrives as a sticky EventBus event
 * rather than an Intent extra. start posts the bean as a sticky event and then launches the
 * activity. fillViews registers this instance, and the sticky MAIN-thread subscriber receives the
 * stored bean during registration, which sets authBean before the following lines read it.
 * onDestroy unregisters the instance and removes the sticky bean only when the activity is
 * finishing, so a recreated instance still gets the bean.
 */
package com.galvatix.xiaozhuanmx.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.StudentAuthBean;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import app.annotation.LayoutBinding;
import com.campus.app.preview.PhotoPreview;

@LayoutBinding(layoutId = R.layout.activity_auth_student_status, title = "认证信息")
public class AuthStudentStatusActivity extends BaseActivity {
    public TextView schoolView;
    public TextView statusView;
    public TextView enterTimeView;
    public TextView photoLinkView;
    /**
     * Null until onInit runs; fillViews dereferences it, so a StudentAuthBean sticky event must
     * already exist when registration happens.
     */
    public StudentAuthBean authBean;

    public static void start(Context context, StudentAuthBean bean) {
        // Posting a sticky event replaces any earlier StudentAuthBean sticky event, so the most
        // recent call decides what the screen shows.
        EventBus.getDefault().postSticky(bean);
        context.startActivity(new Intent(context, AuthStudentStatusActivity.class));
    }

    @Override
    public void initView() {
        schoolView = findView(R.id.TextView_school);
        statusView = findView(R.id.TextView_status);
        enterTimeView = findView(R.id.TextView_enter_school_time);
        photoLinkView = findView(R.id.TextView_view_photo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StudentAuthBean stickyEvent = EventBus.getDefault().getStickyEvent(StudentAuthBean.class);
        // isFinishing is false when the activity is only being recreated, for example after a
        // rotation, so the bean is kept for the new instance.
        if (stickyEvent != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInit(StudentAuthBean bean) {
        authBean = bean;
    }

    @Override
    public void fillViews() {
        // Registration must come before the reads below, because it is what delivers the sticky
        // bean into authBean.
        EventBus.getDefault().register(this);

        schoolView.setText(authBean.getSchoolName());
        enterTimeView.setText(authBean.getEnrolmentDate() + "年");

        // Three status codes map to fixed labels; any other value leaves statusView with whatever
        // text the layout gives it.
        switch (authBean.getStatus()) {
            case 20270001: {
                statusView.setText("未认证");
                break;
            }
            case 20270002: {
                statusView.setText("审核中");
                break;
            }
            case 20270003: {
                statusView.setText("已认证");
                break;
            }
            default:
                break;
        }
        photoLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // authBean is read at click time, so the preview shows the image URL from the bean
                // delivered most recently.
                PhotoPreview.show(context, authBean.getImg());
            }
        });
    }
}
