/*
 * Shows an error dialog over the current top activity for a small set of negative error codes.
 * showErrorForCode maps each known code to a fixed message and passes it to showErrorDialog with
 * error type 1; unknown codes do nothing. showErrorDialog builds the dialog on the activity's UI
 * thread with the last stored error message as its detail, then sets the shared dialogShowing
 * flag, which makes later calls return early.
 */
package app.push.scan;

import android.app.Activity;

import com.growingio.android.sdk.common.scan.ScanErrorDialog;

import app.push.log.GTouchLogger;
import app.tracking.sdk.core.TrackerLoader;

public class ScanErrorHelper {
    public static volatile boolean dialogShowing;

    /**
     * Read as the dialog's detail text when the dialog is built; null until something assigns it.
     */
    public static String lastErrorMessage;

    public static String getLastErrorMessage() {
        return lastErrorMessage;
    }

    public static void showErrorDialog(final int errorType, final String errorMessage) {
        // the dialog is only offered once
        if (dialogShowing) {
            return;
        }

        // A null or finishing activity only produces a debug log, and no dialog is posted.
        final Activity activity = TrackerLoader.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            GTouchLogger.debug("ScanErrorMessage", "can't get foreground activity");
        } else {
            // The dialog is built on the activity's UI thread. getLastErrorMessage is read when
            // the runnable runs, not when it is posted.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScanErrorDialog.ErrorDialogBuilder builder = new ScanErrorDialog
                            .ErrorDialogBuilder(activity);
                    builder.setErrorType(errorType);
                    builder.setErrorMessage(errorMessage);
                    builder.setErrorDetail(getLastErrorMessage());
                    builder.show2();
                }
            });
        }

        dialogShowing = true;
    }

    public static void showError(int errorCode, String message) {
        ScanErrorHelper.showErrorDialog(1, message);
    }

    public static void showErrorForCode(int errorCode) {
        // Example: -1007 shows its message with type 1, while a code such as -1 falls to default
        // and shows nothing.
        switch (errorCode) {
            case -1006:
                showError(errorCode, "\u4e8c\u7ef4\u7801\u8fc7\u671f\uff0c\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u751f\u6210\u4e8c\u7ef4\u7801\u5e76\u626b\u7801");
                break;
            case -1005:
                showError(errorCode, "\u4e8c\u7ef4\u7801\u643a\u5e26\u4fe1\u606f\u7f3a\u5c11\u5b57\u6bb5(\u5982authToken,userId)\uff0c\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u751f\u6210\u4e8c\u7ef4\u7801\u5e76\u626b\u7801");
                break;
            case -1007:
                showError(errorCode, "\u6ce8\u518c\u63a8\u9001\u6d4b\u8bd5\u673a\u51fa\u9519\uff0c\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u626b\u7801");
                break;
            case -1008:
                showError(errorCode, "\u65e0\u6cd5\u83b7\u53d6\u63a8\u9001\u4ee4\u724c\uff0c\u8bf7\u786e\u8ba4\u672c\u673a\u5df2\u7ecf\u6210\u529f\u6ce8\u518c\u63a8\u9001");
                break;
            default:
                break;
        }
    }
}
