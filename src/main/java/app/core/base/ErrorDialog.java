package app.core.base;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows an error message at once, with one button that closes it.
 */
public class ErrorDialog {

    public AlertDialog dialog;

    public ErrorDialog(Context context, String message) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
