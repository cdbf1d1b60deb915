/*
 * Groups nine fixed integer constants whose names refer to parts of a dialog: a close icon, a
 * title, an error image and message, a log area and text, three buttons and a message container.
 * Nothing here reads or checks the values.
 */
package app.push.core;

public final class DialogViewIds {
  public static final int gtouch_iv_dialog_close = 2131297063;
  public static final int gtouch_tv_dialog_title = 2131297069;
  public static final int gtouch_iv_dialog_error_img = 2131297064;
  public static final int gtouch_tv_dialog_error_message = 2131297068;

  public static final int gtouch_ll_dialog_error_log = 2131297065;
  public static final int gtouch_tv_dialog_error_log = 2131297067;

  public static final int gtouch_btn_dialog_upload = 2131297062;
  public static final int gtouch_btn_dialog_copy = 2131297060;
  public static final int gtouch_btn_dialog_error_info = 2131297061;

  public static final int gtouch_ll_dialog_error_msg = 2131297066;
}
