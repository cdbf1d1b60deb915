// Stand-in for Kongzue Dialog v3's BaseDialog (com.kongzue.dialog.util): the common type of the
// library's dialogs, handed to their click listeners; it holds the window that is shown.
package com.kongzue.dialog.util;

import android.app.Dialog;

public abstract class BaseDialog {

    protected Dialog dialog;

    public void doDismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
