/*
 * First step of university identity verification, where the user picks a school, an occupation
 * type and an enrollment year. Each row opens a picker whose callback shows the choice, turns the
 * row text black and stores the value in a field. The next button checks that all three are set
 * and passes them to AuthStudentNextActivity through its starter.
 */
package com.galvatix.xiaozhuanmx.activity.auth;

import activitystarter.MakeActivityStarter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.AuthSchoolBean;
import com.wei.android.lib.colorview.view.ColorButton;

import app.util.ToastUtils;
import app.annotation.LayoutBinding;
import app.common.core.dialog.OccupationPicker;
import app.common.core.dialog.YearPicker;

@MakeActivityStarter
@LayoutBinding(layoutId = R.layout.activity_auth_student, title = "大学身份认证")
public class AuthStudentActivity extends BaseActivity implements View.OnClickListener {

    public RelativeLayout schoolLayout;
    public RelativeLayout occupationLayout;
    public RelativeLayout timeLayout;

    public TextView schoolText;
    public TextView occupationText;
    public TextView timeText;

    public ColorButton nextButton;

    /**
     * Both ints start at 0, and the next button treats 0 as "not chosen yet".
     */
    public int enrollYear;
    public int occupationType;
    public AuthSchoolBean.SchoolsBean selectedSchool;

    @Override
    public void initView() {
        schoolLayout = findView(R.id.RelativeLayout_select_school);
        occupationLayout = findView(R.id.RelativeLayout_select_occupation);
        timeLayout = findView(R.id.RelativeLayout_select_time);
        schoolText = findView(R.id.TextView_school);
        occupationText = findView(R.id.TextView_occupation);
        timeText = findView(R.id.TextView_time);
        nextButton = findView(R.id.ColorButton_next);

        schoolLayout.setOnClickListener(this::onClick);
        occupationLayout.setOnClickListener(this::onClick);
        timeLayout.setOnClickListener(this::onClick);
        nextButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayout_select_school:
                // The school is chosen on a separate screen, and the listener reaches it as an
                // EventBus sticky event posted in AuthSelectSchoolActivity.start. This callback
                // runs when a school is tapped there, just before that screen finishes.
                AuthSelectSchoolActivity.start(context, new AuthSelectSchoolActivity.SchoolSelectListener() {
                    @Override
                    public void onSchoolSelected(AuthSchoolBean.SchoolsBean school) {
                        schoolText.setText(school.getName());
                        // 0xff000000 is opaque black in ARGB and replaces the placeholder colour
                        // to mark the row as filled.
                        schoolText.setTextColor(0xff000000);
                        selectedSchool = school;
                    }
                });
                break;
            case R.id.RelativeLayout_select_occupation:
                new OccupationPicker(context, new OccupationPicker.OnOccupationSelectedListener() {
                    @Override
                    public void onSelected(String title, int occupationIdentity) {
                        occupationText.setText(title);
                        occupationText.setTextColor(0xff000000);
                        occupationType = occupationIdentity;
                    }
                }).show();
                break;
            case R.id.RelativeLayout_select_time:
                new YearPicker(context, new YearPicker.OnYearSelectedListener() {
                    @Override
                    public void onSelected(int year) {
                        // A year of 2021, for example, shows as "2021年".
                        timeText.setText(year + "年");
                        timeText.setTextColor(0xff000000);
                        enrollYear = year;
                    }
                }).show();
                break;
            case R.id.ColorButton_next:
                // Checked in order: school, occupation, year. The first missing value toasts and
                // stops without starting the next screen.
                if (selectedSchool == null) {
                    ToastUtils.showToast("你还没有选择学校");
                    return;
                }
                if (occupationType == 0) {
                    ToastUtils.showToast("你还没有选择身份");
                    return;
                }
                if (enrollYear == 0) {
                    ToastUtils.showToast("你还没有选择入学年份");
                    return;
                }
                // Only the school's name and code are forwarded, not the bean, along with the two
                // chosen ints.
                AuthStudentNextActivityStarter.start(context, selectedSchool.getName(), selectedSchool.getCode(), occupationType, enrollYear);
                break;
        }
    }

    @Override
    public void initData() {
    }
}
