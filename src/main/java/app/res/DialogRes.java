/*
 * Re-exports view id constants from DialogViewIds under identical names. This lets code refer to
 * the dialog's title, error message, image, info, log, copy, upload and close views through one
 * class.
 */
package app.res;

import app.push.core.DialogViewIds;

public final class DialogRes {

    public static final int gtouch_tv_dialog_title = DialogViewIds.gtouch_tv_dialog_title;

    public static final int gtouch_ll_dialog_error_msg = DialogViewIds.gtouch_ll_dialog_error_msg;
    public static final int gtouch_iv_dialog_error_img = DialogViewIds.gtouch_iv_dialog_error_img;
    public static final int gtouch_tv_dialog_error_message = DialogViewIds.gtouch_tv_dialog_error_message;

    public static final int gtouch_btn_dialog_error_info = DialogViewIds.gtouch_btn_dialog_error_info;
    public static final int gtouch_tv_dialog_error_log = DialogViewIds.gtouch_tv_dialog_error_log;
    public static final int gtouch_ll_dialog_error_log = DialogViewIds.gtouch_ll_dialog_error_log;

    public static final int gtouch_btn_dialog_copy = DialogViewIds.gtouch_btn_dialog_copy;
    public static final int gtouch_btn_dialog_upload = DialogViewIds.gtouch_btn_dialog_upload;
    public static final int gtouch_iv_dialog_close = DialogViewIds.gtouch_iv_dialog_close;
}
