// Stand-in for Kongzue Dialog v3's MessageDialog (com.kongzue.dialog.v3): a title, a message and an
// OK button with an optional cancel button. A button closes the dialog unless its listener returns true.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog {

    private final AppCompatActivity activity;
    private String title;
    private String message;
    private String okText;
    private OnDialogButtonClickListener okListener;
    private String cancelText;
    private OnDialogButtonClickListener cancelListener;
    private boolean cancelable = true;

    private MessageDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static MessageDialog build(AppCompatActivity activity) {
        return new MessageDialog(activity);
    }

    /** Only the iOS style exists. */
    public MessageDialog setStyle(DialogSettings.STYLE style) {
        // The style argument is ignored: this stub always shows a platform AlertDialog in the
        // light Material alert theme, while the library draws its own layout for the chosen style.
        return this;
    }

    /** Only the light theme exists. */
    public MessageDialog setTheme(DialogSettings.THEME theme) {
        // The theme argument is ignored as well, so a dark theme can't be asked for here, unlike
        // the library, which offers more than the light theme.
        return this;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setOkButton(String text, OnDialogButtonClickListener listener) {
        this.okText = text;
        this.okListener = listener;
        return this;
    }

    public MessageDialog setCancelButton(String text) {
        return setCancelButton(text, null);
    }

    public MessageDialog setCancelButton(String text, OnDialogButtonClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText == null ? "确定" : okText, null);
        if (cancelText != null) builder.setNegativeButton(cancelText, null);
        AlertDialog alert = builder.create();
        dialog = alert;
        alert.show();
        wire(alert.getButton(DialogInterface.BUTTON_POSITIVE), okListener);
        wire(alert.getButton(DialogInterface.BUTTON_NEGATIVE), cancelListener);
        return this;
    }

    private void wire(Button button, final OnDialogButtonClickListener listener) {
        if (button == null) return;
        button.setOnClickListener(v -> {
            if (listener == null || !listener.onClick(this, v)) doDismiss();
        });
    }
}
