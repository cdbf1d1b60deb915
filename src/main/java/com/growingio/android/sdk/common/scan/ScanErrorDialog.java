/*
 * Shows a scan failure in a dialog that fills the screen, is pinned to the top and dims what lies
 * behind it. ErrorDialogBuilder collects the error type, message and detail, copies them into a
 * new dialog through private setters, and may show it. onCreate then reads those values once to
 * pick the title, image and message. The buttons copy the log text, upload the message through
 * MonitorHelper, reveal the log panel or close the dialog. The upload and log actions only do real
 * work when MonitorHelper reports it is enabled; otherwise they show a hint.
 */
package com.growingio.android.sdk.common.scan;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.touch.sdk.core.common.DialogDrawableRes;
import app.res.DialogRegisterRes;
import app.res.DialogRes;
import app.res.DialogStyleRes;
import app.push.monitor.MonitorHelper;

import com.growingio.android.sdk.monitor.event.Breadcrumb;
import com.growingio.android.sdk.monitor.event.Event;

import java.util.Date;

import app.touch.sdk.core.event.builder.BreadcrumbBuilder;
import app.touch.sdk.core.event.builder.BreadcrumbListener;

/**
 * 扫码异常处理弹窗
 */

public class ScanErrorDialog extends Dialog {
    /**
     * The context passed to the constructor. The click handlers use it for the clipboard service
     * and for Toasts.
     */
    private Context context;
    /**
     * 推送注册失败
     */
    private final String registerFailTitle = "推送注册机注册失败";
    private final String previewFailTitle = "弹窗预览出错";
    //默认未设置异常类型
    private int errorType = -1;
    /**
     * create always passes the builder's value, even when it was never set, so through the builder
     * this default gives way to null.
     */
    private String errorMessage = "未添加异常信息";
    private String errorDetail = "";
    private LinearLayout errorMsgLayout,errorLogLayout;

    /**
     *  注册机 异常类型
     *  PopWindow 预览异常类型
     */
    public static final int REGISTER = 1;
    public static final int POPWINDOW = 2;

    public ScanErrorDialog(@NonNull Context context) {
        super(context, DialogStyleRes.GTouch_Dialog_Transparent);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before applyWindowStyle, and both run only here. The type, message and
        // detail must therefore be set before show, as create does; later changes are not
        // displayed.
        super.onCreate(savedInstanceState);
        initViews();
        applyWindowStyle();
    }

    private void initViews() {
        setContentView(DialogRegisterRes.dialog_register_error);
        errorMsgLayout = (LinearLayout) findViewById(DialogRes.gtouch_ll_dialog_error_msg);
        errorLogLayout = (LinearLayout) findViewById(DialogRes.gtouch_ll_dialog_error_log);
        TextView errorLogView = (TextView) findViewById(DialogRes.gtouch_tv_dialog_error_log);
        // Copies whatever the log view holds at click time. Before the error-info button fills it,
        // that is only the layout's initial text.
        findViewById(DialogRes.gtouch_btn_dialog_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", errorLogView.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context,"日志已复制",Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(DialogRes.gtouch_btn_dialog_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With monitoring enabled, a listener carrying the message is registered. Any type
                // other than POPWINDOW, including the unset -1 or 0, is reported as
                // RegisterPushDevice.
                if (MonitorHelper.isEnabled()) {
                    BreadcrumbListener breadcrumbListener = new BreadcrumbListener();
                    breadcrumbListener.setMessage(errorMessage);
                    breadcrumbListener.setEvent("QrCode", errorType == POPWINDOW ? "PreviewPopupWindow" : "RegisterPushDevice");
                    breadcrumbListener.setLevel(Event.Level.DEBUG);
                    MonitorHelper.registerListener(breadcrumbListener);
                    Toast.makeText(context,"日志已上报",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,"请在初始化时开启日志上报功能，setUploadExceptionEnable(true) 且非BuildConfig.DEBUG模式",Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(DialogRes.gtouch_iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(DialogRes.gtouch_btn_dialog_error_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the message panel for the log panel. The log view is cleared first so that
                // a repeated click rebuilds the text instead of appending to it.
                errorMsgLayout.setVisibility(View.GONE);
                errorLogLayout.setVisibility(View.VISIBLE);
                errorLogView.setText("");
                if (MonitorHelper.isEnabled()){
                    // Records the detail as an INFO breadcrumb under GTouchConfig before reading
                    // the breadcrumbs back, so it appears in the listed log.
                    BreadcrumbBuilder builder = new BreadcrumbBuilder();
                    builder.setTimestamp(new Date());
                    builder.setMessage(errorDetail);
                    builder.setCategory("GTouchConfig");
                    builder.setLevel(Breadcrumb.Level.INFO);
                    MonitorHelper.recordBreadcrumb(builder.build());
                    for (Breadcrumb breadcrumb: MonitorHelper.getBreadcrumbs()){
                        // Each breadcrumb becomes one line of the form
                        // timestamp:category:level:message.
                        errorLogView.append(breadcrumb.getTimestamp() + ":" + breadcrumb.getCategory() + ":" + breadcrumb.getLevel() + ":" + breadcrumb.getMessage() + "\n");
                    }
                }else{
                    // With monitoring disabled, the log panel shows the same hint as the Toast
                    // instead of breadcrumbs.
                    errorLogView.append("请在初始化时开启日志上报功能，setUploadExceptionEnable(true) 且非BuildConfig.DEBUG");
                    Toast.makeText(context,"请在初始化时开启日志上报功能，setUploadExceptionEnable(true) 且非BuildConfig.DEBUG模式",Toast.LENGTH_LONG).show();
                }
            }
        });
        TextView titleTextView = (TextView) findViewById(DialogRes.gtouch_tv_dialog_title);
        ImageView errorImgView = (ImageView) findViewById(DialogRes.gtouch_iv_dialog_error_img);
        // There is no default branch. Any other type leaves the title and image as the layout
        // defines them.
        switch (errorType){
            case REGISTER:
                titleTextView.setText(registerFailTitle);
                errorImgView.setImageResource(DialogDrawableRes.gtouch_register_error);
                break;
            case POPWINDOW:
                titleTextView.setText(previewFailTitle);
                errorImgView.setImageResource(DialogDrawableRes.gtouch_preview_error);
                break;
        }
        ((TextView)findViewById(DialogRes.gtouch_tv_dialog_error_message)).setText(errorMessage);
    }

    /**
     * Stretches the window to the full screen with a 0.3 dim behind it and anchors it to the top.
     */
    private void applyWindowStyle() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.3f;
        window.setAttributes(layoutParams);
        // Clears the decor view's padding so the content reaches the edges of the MATCH_PARENT
        // window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);
    }

    /**
     * These setters are private, so values reach the dialog only through
     * ErrorDialogBuilder.create, which runs before onCreate.
     */
    private void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    private void setErrorMessage(String message){
        this.errorMessage = message;
    }

    private void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }


    /**
     * Holds the values until create copies them. If never set, errorType stays 0 and both strings
     * stay null.
     */
    public static class ErrorDialogBuilder {
        private Context context;
        private int errorType;
        private String errorMessage;
        private String errorDetail;

        public ErrorDialogBuilder(Context context) {
            this.context = context;
        }

        public ErrorDialogBuilder setErrorType(int errorType){
            this.errorType = errorType;
            return this;
        }

        public ErrorDialogBuilder setErrorDetail(String errorDetail){
            this.errorDetail = errorDetail;
            return this;
        }

        public ErrorDialogBuilder setErrorMessage(String errorMessage){
            this.errorMessage = errorMessage;
            return this;
        }

        /**
         * Each call builds a new dialog and copies all three values into it without showing it.
         */
        public ScanErrorDialog create() {
            ScanErrorDialog dialog = new ScanErrorDialog(context);
            dialog.setErrorType(errorType);
            dialog.setErrorMessage(errorMessage);
            dialog.setErrorDetail(errorDetail);
            return dialog;
        }

        /**
         * Creates and shows a dialog in one step. The dialog is returned so the caller can dismiss
         * it later.
         */
        public ScanErrorDialog show() {
            ScanErrorDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
