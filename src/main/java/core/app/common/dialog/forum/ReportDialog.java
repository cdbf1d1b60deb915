/*
 * Reuses the forum input layout: the title is the type's label and the send button becomes "确定".
 * Tapping it sends the trimmed reason through ForumRequest with the type's value and targetId. On
 * success the dialog closes before the listener's onSuccess. On a refusal it stays open, so the
 * reason can be edited and sent again.
 */
package core.app.common.dialog.forum;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.enums.TypeEnum;

import app.core.dialog.BaseDialog2;
import core.app.common.action.forum.ForumRequest;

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
        // The same input layout the forum uses for comments and replies.
        return R.layout.dialog_forum_input;
    }

    @Override
    public void initView() {
        ((TextView) findView(R.id.TextView_title)).setText(type.getLabel());
        reasonEdit = findView(R.id.EditText_content);
        reasonEdit.setHint("举报原因：" + TypeEnum.SHIELD_REASON_OTHER.getLabel());
        TextView sendView = findView(R.id.TextView_send);
        sendView.setText("确定");
        // The reason is trimmed and sent as typed, even when empty.
        sendView.setOnClickListener(v -> report(reasonEdit.getText().toString().trim()));
    }

    public final void report(String reason) {
        new ForumRequest("api/topic/report") {
            @Override
            public void onSaved(JSONObject answer) {
                // Closes only once the server has kept the report.
                dismiss();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onRefused() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }.with("type", type.getValue()).with("targetId", targetId).with("reason", reason).send();
    }

    @Override
    public DialogConfig createConfig() {
        // Centered and full width, unlike the bottom sheets.
        DialogConfig config = new DialogConfig();
        config.setGravity(Gravity.CENTER);
        config.setWidthMatch(true);
        return config;
    }

    /**
     * Tells the caller whether the report was kept, so it can hide the item or show its own
     * message.
     */
    public interface ReportListener {
        void onSuccess();

        void onFailure();
    }
}
