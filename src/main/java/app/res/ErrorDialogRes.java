/*
 * Re-exports five error-dialog ids from ErrorDialogIds under the same names: close, preview, error
 * button, upload button and register error.
 */
package app.res;

import app.push.core.ErrorDialogIds;

public final class ErrorDialogRes {

    public static final int gtouch_close=ErrorDialogIds.gtouch_close;
    public static final int gtouch_preview_error = ErrorDialogIds.gtouch_preview_error;
    public static final int gtouch_btn_dialog_error = ErrorDialogIds.gtouch_btn_dialog_error;
    public static final int gtouch_btn_dialog_error_upload = ErrorDialogIds.gtouch_btn_dialog_error_upload;
    public static final int gtouch_register_error = ErrorDialogIds.gtouch_register_error;
}
