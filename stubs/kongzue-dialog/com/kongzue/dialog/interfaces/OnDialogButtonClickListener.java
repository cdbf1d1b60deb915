// Stand-in for Kongzue Dialog v3's OnDialogButtonClickListener (com.kongzue.dialog.interfaces):
// a dialog button was tapped; returning true keeps the dialog open.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
