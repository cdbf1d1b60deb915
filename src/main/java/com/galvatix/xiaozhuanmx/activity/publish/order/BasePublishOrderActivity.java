/*
 * Base activity for the order-publishing screens. onCreate fills the context fields, creates the
 * LoadingDialog and pushes the activity onto ActivityStack. onStart wires an optional back icon to
 * closeActivity. The remaining helpers set the title, look up views, launch activities and show or
 * hide the loading dialog on the UI thread. loadContacts fetches the current user's contacts and
 * puts the one marked default into a SelectContactView.
 */
package com.galvatix.xiaozhuanmx.activity.publish.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.ContactBean;
import com.galvatix.xiaozhuanmx.dialog.LoadingDialog;
import com.galvatix.xiaozhuanmx.view.SelectContactView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.core.base.ActivityStack;

import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.json.JsonUtils;
import app.util.ToastUtils;

public class BasePublishOrderActivity extends AppCompatActivity {
    public Context context;
    public BasePublishOrderActivity selfActivity;
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContext();
        ActivityStack.getInstance().push(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // By onStart the subclass has set its layout, so the lookup can find the back icon.
        // Layouts without one return null and are skipped.
        ImageView backView = findView(R.id.ImageView_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }

    }
    /**
     * Sends the stored user id and scans data.list for the first contact whose defaultValue is 1,
     * stopping at it. If none matches, the view is left unchanged, and a result other than 1 shows
     * the busy toast.
     */
    public void loadContacts(final SelectContactView selectContactView) {
        showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/contact/getAllContact");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int res = jsonObject.getInt("result");
                    if (res == 1) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        JSONArray contactArray = dataObj.getJSONArray("list");
                        for (int i = 0; i < contactArray.length(); i++) {
                            JSONObject contactObj = contactArray.getJSONObject(i);
                            ContactBean contactBean = JsonUtils.parseObject(contactObj.toString(), ContactBean.class);
                            if (contactBean.getDefaultValue() == 1) {
                                selectContactView.setContactBean(contactBean);
                                break;
                            }
                        }
                    }else {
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    public void closeActivity() {
        // Calls super.finish directly, so any finish override in a subclass is bypassed.
        super.finish();
    }

    public void dismissLoading() {
        // Posted to the UI thread so network callbacks can call it. loadingDialog exists only
        // after initContext has run in onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    public Context getActivityContext() {
        return context;
    }

    public final void initContext() {
        // selfActivity and context both end up as this activity, and the LoadingDialog is built
        // from it.
        selfActivity = this;
        context = selfActivity;
        loadingDialog = new LoadingDialog(context);
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    public void setTitleText(String title) {
        TextView titleView = findView(R.id.TextView_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The return type is inferred at each call site, so assigning to the wrong view type fails
     * with ClassCastException there.
     */
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * Starts cls with a plain Intent, so the caller adds no extras.
     */
    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(getActivityContext(), cls);
        startActivity(intent);
    }
}
