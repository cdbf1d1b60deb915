/*
 * Shows the user's two verification states, university identity and order-taking, and sends taps
 * on each card to the matching next screen. Each time the screen resumes, or the user taps retry
 * on the status view, loadAuthInfo fetches both records in turn on a worker thread and stores them
 * in paotuiAuth and studentAuth. Back on the UI thread, it writes them into the status labels and
 * check icons and switches the status view from loading to content, or to error if anything threw.
 * The click handler reads the same two fields, so it depends on a load having finished.
 */
package com.galvatix.xiaozhuanmx.activity.auth;

import activitystarter.MakeActivityStarter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.PaotuiAuthBean;
import com.galvatix.xiaozhuanmx.bean.StudentAuthBean;
import com.galvatix.xiaozhuanmx.view.StatusView;

import org.xutils.x;

import app.util.ToastUtils;
import app.annotation.LayoutBinding;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.common.ApiConfig;

/**
 * Opened through AuthCenterActivityStarter; this screen takes no intent extras, so that helper's
 * save and fill carry nothing.
 */
@MakeActivityStarter
@LayoutBinding(layoutId = R.layout.activity_auth_center, title = "认证中心")
public class AuthCenterActivity extends BaseActivity implements View.OnClickListener {

    public StatusView statusView;
    public CardView authIdentityCard;
    public CardView authOrderCard;
    public TextView studentStatusText;
    public TextView paotuiStatusText;
    public ImageView studentCheckedImage;
    public ImageView paotuiCheckedImage;

    /**
     * Assigned on the loader thread and read on the UI thread by the status updaters and by
     * onClick; each successful load replaces both.
     */
    public PaotuiAuthBean paotuiAuth;
    public StudentAuthBean studentAuth;

    /**
     * Static entry point used by the retry listener in initData; it only re-runs loadAuthInfo.
     */
    public static void reload(AuthCenterActivity activity) {
        activity.loadAuthInfo();
    }

    @Override
    public void initView() {
        statusView = findView(R.id.StatusView_status);

        authIdentityCard = findView(R.id.CardView_auth_identity);
        authOrderCard = findView(R.id.CardView_auth_order);

        studentStatusText = findView(R.id.TextView_student_status);
        paotuiStatusText = findView(R.id.TextView_paotui_status);

        studentCheckedImage = findView(R.id.ImageView_student_checked);
        paotuiCheckedImage = findView(R.id.ImageView_paotui_checked);

        // Both cards share one handler, which tells them apart by view id.
        authIdentityCard.setOnClickListener(this::onClick);
        authOrderCard.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.CardView_auth_identity:
                // The not-yet-verified code opens the application form, while in-review and
                // verified both open the status screen with the loaded record; any other code does
                // nothing.
                switch (studentAuth.getStatus()) {
                    case 20270001: //未认证
                        AuthStudentActivityStarter.start(context);
                        break;
                    case 20270002: //审核中
                    case 20270003: //已认证
                        AuthStudentStatusActivity.start(context, studentAuth);
                        break;
                }
                break;
            case R.id.CardView_auth_order:
                // The order card is gated on university verification, so any student status other
                // than the verified code toasts and returns before paotuiAuth is read. Only the
                // unverified and rejected codes reopen the real-name form, and every other code
                // falls through with no action.
                if (studentAuth.getStatus() != 20270003) {
                    ToastUtils.showToast("请先进行大学身份认证");
                    return;
                }
                switch (paotuiAuth.getStatus()) {
                    case 10020001: //未认证
                        AuthPaotuiActivityStarter.start(context);
                        break;
                    case 10020002: //待审核
                        break;
                    case 10020003: //已认证
                        break;
                    case 10020004: //审核失败
                        AuthPaotuiActivityStarter.start(context);
                        break;
                    case 10020007: //已实名
                        break;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, not only at creation, refreshes both states after a form
        // screen such as AuthPaotuiActivity submits and finishes back here.
        loadAuthInfo();
    }

    public final void loadAuthInfo() {
        // The loading state stays until the worker posts either showContent or showError.
        statusView.showLoading();
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    AppRequestParams reqPaotuiAuth = new AppRequestParams(ApiConfig.getBaseUrl() + "api/auth/getAuthInfo");
                    reqPaotuiAuth.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
                    // postSync blocks, so the two requests run one after the other on this thread;
                    // if the first throws, the second is never sent and the catch shows the error
                    // view.
                    paotuiAuth = x.http().postSync(reqPaotuiAuth, PaotuiAuthBean.class);

                    AppRequestParams reqStudentAuth = new AppRequestParams(ApiConfig.getBaseUrl() + "api/authUniversity/getAuthUniversityInfo");
                    reqStudentAuth.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
                    studentAuth = x.http().postSync(reqStudentAuth, StudentAuthBean.class);

                    // Views may only be touched on the UI thread, so both results are applied in
                    // one posted Runnable.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AuthCenterActivity.showPaotuiStatus(AuthCenterActivity.this, paotuiAuth);
                            AuthCenterActivity.showStudentStatus(AuthCenterActivity.this, studentAuth);
                            statusView.showContent();
                        }
                    });
                } catch (Throwable e) {
                    // Catching Throwable sends network, parse and any other failure to the same
                    // error view, whose retry calls reload.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusView.showError();
                        }
                    });
                }
            }
        }.start();

    }

    @Override
    public void initData() {
        statusView.setOnRefreshListener(new StatusView.RefreshListener() {
            @Override
            public void onRetry() {
                AuthCenterActivity.reload(AuthCenterActivity.this);
            }
        });
    }

    /**
     * Static forwarders to the instance updaters, called from the UI-thread Runnable in
     * loadAuthInfo.
     */
    public static void showPaotuiStatus(AuthCenterActivity activity, PaotuiAuthBean auth) {
        activity.updatePaotuiStatus(auth);
    }

    public static void showStudentStatus(AuthCenterActivity activity, StudentAuthBean auth) {
        activity.updateStudentStatus(auth);
    }

    /**
     * Each of the five known codes sets its label and hides the check icon, except verified, which
     * hides the label and shows the icon instead; an unlisted code leaves both views unchanged.
     */
    public final void updatePaotuiStatus(@NonNull PaotuiAuthBean auth) {
        switch (auth.getStatus()) {
            case 10020001: //未认证
                paotuiStatusText.setText("未认证");
                paotuiCheckedImage.setVisibility(View.GONE);
                break;
            case 10020002: //待审核
                paotuiStatusText.setText("待审核");
                paotuiCheckedImage.setVisibility(View.GONE);
                break;
            case 10020003: //已认证
                paotuiStatusText.setText("已认证");
                paotuiStatusText.setVisibility(View.GONE);
                paotuiCheckedImage.setVisibility(View.VISIBLE);
                break;
            case 10020004: //审核失败
                paotuiStatusText.setText("审核被拒");
                paotuiCheckedImage.setVisibility(View.GONE);
                break;
            case 10020007: //已实名
                paotuiStatusText.setText("已实名");
                paotuiCheckedImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Same scheme with three codes: verified swaps the label for the check icon, the others show a
     * label with the icon hidden, and unknown codes change nothing.
     */
    public final void updateStudentStatus(@NonNull StudentAuthBean auth) {
        switch (auth.getStatus()) {
            case 20270001: //未认证
                studentStatusText.setText("未认证");
                studentCheckedImage.setVisibility(View.GONE);
                break;
            case 20270002: //审核中
                studentStatusText.setText("审核中");
                studentCheckedImage.setVisibility(View.GONE);
                break;
            case 20270003: //已认证
                studentStatusText.setText("已认证");
                studentStatusText.setVisibility(View.GONE);
                studentCheckedImage.setVisibility(View.VISIBLE);
                break;
        }
    }
}
