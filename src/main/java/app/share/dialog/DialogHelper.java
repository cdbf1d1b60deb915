/*
 * Builds and shows modal message dialogs from the kongzue dialog library over a given activity,
 * all in the iOS style with the light theme. Each public method creates a fresh MessageDialog,
 * sets its text, wires the OK button (and sometimes a cancel button) to an action, and shows it at
 * once. No dialog is kept between calls. The button actions are finishing the activity, setting
 * its result and then finishing it, or calling back through ConfirmCallback or CancelableCallback.
 */
package app.share.dialog;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.v3.MessageDialog;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class DialogHelper {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    public static DialogHelper instance;

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Information only: the OK listener does nothing but return false, so a click runs no caller
     * code.
     */
    public void showMessage(final AppCompatActivity activity, String title, String message) {
        MessageDialog dialog = MessageDialog.build(activity);
        dialog.setStyle(DialogSettings.STYLE.STYLE_IOS);
        dialog.setTheme(DialogSettings.THEME.LIGHT);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOkButton("确认", new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        });
        dialog.show();
    }

    /**
     * The activity is finished when OK is clicked, not when the dialog is shown, so the message
     * stays up until the user acknowledges it.
     */
    public void showMessageAndFinish(final AppCompatActivity activity, String title, String message) {
        MessageDialog dialog = MessageDialog.build(activity);
        dialog.setStyle(DialogSettings.STYLE.STYLE_IOS);
        dialog.setTheme(DialogSettings.THEME.LIGHT);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOkButton("确认", new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                activity.finish();
                return false;
            }
        });
        dialog.show();
    }

    public void showResultAndFinish(final AppCompatActivity activity, String title, String message, final int resultCode) {
        MessageDialog dialog = MessageDialog.build(activity);
        dialog.setStyle(DialogSettings.STYLE.STYLE_IOS);
        dialog.setTheme(DialogSettings.THEME.LIGHT);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOkButton("确认", new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // setResult has to come before finish for resultCode to reach the calling
                // activity.
                activity.setResult(resultCode);
                activity.finish();
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Only OK runs callback.onConfirm. The cancel button has no listener, so choosing it never
     * reaches the callback.
     */
    public void showConfirm(final AppCompatActivity activity, String title, String message, final ConfirmCallback callback) {
        MessageDialog dialog = MessageDialog.build(activity);
        dialog.setStyle(DialogSettings.STYLE.STYLE_IOS);
        dialog.setTheme(DialogSettings.THEME.LIGHT);
        dialog.setTitle(title);
        // Not cancelable, so the user must pick a button rather than dismiss the dialog with back
        // or an outside tap.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setOkButton("确认", new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                callback.onConfirm();
                return false;
            }
        });
        dialog.setCancelButton("取消");
        dialog.show();
    }

    /**
     * Has no title and no cancel button, and it is not cancelable, so the single OK button is the
     * only way out and it always calls onConfirm.
     */
    public void showOkDialog(final AppCompatActivity activity, String message, final ConfirmCallback callback) {
        MessageDialog dialog = MessageDialog.build(activity);
        dialog.setStyle(DialogSettings.STYLE.STYLE_IOS);
        dialog.setTheme(DialogSettings.THEME.LIGHT);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setOkButton("确定", new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                callback.onConfirm();
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Like showConfirm, but the caller supplies both labels: confirm labels the button that runs
     * the callback, and cancel labels the one that does not.
     */
    public void showTwoButtonDialog(final AppCompatActivity activity, String title, String message, String cancel, String confirm, final ConfirmCallback callback) {
        MessageDialog dialog = MessageDialog.build(activity);
        dialog.setStyle(DialogSettings.STYLE.STYLE_IOS);
        dialog.setTheme(DialogSettings.THEME.LIGHT);
        dialog.setTitle(title);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setOkButton(confirm, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                callback.onConfirm();
                return false;
            }
        });
        dialog.setCancelButton(cancel);

        dialog.show();
    }

    /**
     * Reports both choices: OK calls onConfirm and cancel calls onCancel, with a fixed title and
     * fixed labels.
     */
    public void showCancelableDialog(final AppCompatActivity activity, String message, final CancelableCallback callback) {
        MessageDialog dialog = MessageDialog.build(activity);
        dialog.setTitle("温馨提示");
        dialog.setStyle(DialogSettings.STYLE.STYLE_IOS);
        dialog.setTheme(DialogSettings.THEME.LIGHT);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setOkButton("确定", new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                callback.onConfirm();
                return false;
            }
        });
        dialog.setCancelButton("取消", new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                callback.onCancel();
                return false;
            }
        });
        dialog.show();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface CancelableCallback {
        void onConfirm();

        void onCancel();
    }
}
