package core.app.common.dialog.forum;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.enums.TypeEnum;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.ApiConfig;
import app.core.dialog.BaseDialog2;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

/**
 * Report/shield dialog for a topic, comment or user: sends the type, the target and the reason
 * through api/topic/report; on success the listener gets onSuccess and the caller hides the item
 * or shows its toast, else onFailure after the server's message.
 */
public class ReportDialog extends BaseDialog2 {

    public TypeEnum type;
    public int targetId;
    public ReportListener listener;
    public EditText reasonEdit;

    public ReportDialog(Context context, TypeEnum type, int targetId, ReportListener listener) {
        super(context);
        this.type = type;
        this.targetId = targetId;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_input;
    }

    @Override
    public void initView() {
        ((TextView) findView(R.id.TextView_title)).setText(type.getLabel());
        reasonEdit = findView(R.id.EditText_content);
        reasonEdit.setHint("举报原因：" + TypeEnum.SHIELD_REASON_OTHER.getLabel());
        TextView sendView = findView(R.id.TextView_send);
        sendView.setText("确定");
        sendView.setOnClickListener(v -> report(reasonEdit.getText().toString().trim()));
    }

    public final void report(String reason) {
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/report");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("type", type.getValue());
        params.addQueryStringParameter("targetId", targetId);
        params.addQueryStringParameter("reason", reason);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultMap = JSON.parseObject(result);
                    if (resultMap.getIntValue("result") == 1) {
                        dismiss();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        ToastUtils.showToast(resultMap.getString("msg"));
                        if (listener != null) {
                            listener.onFailure();
                        }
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

    @Override
    public DialogConfig createConfig() {
        DialogConfig config = new DialogConfig();
        config.setGravity(Gravity.CENTER);
        config.setWidthMatch(true);
        return config;
    }

    public interface ReportListener {
        void onSuccess();

        void onFailure();
    }
}
