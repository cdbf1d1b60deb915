package app.push.core;

/**
 * Holds five fixed integer constants whose names refer to close, error texts and error-dialog
 * buttons.
 */
public final class ErrorDialogIds {
  public static final int gtouch_close = 2131230971;
  public static final int gtouch_register_error = 2131230973;
  public static final int gtouch_preview_error = 2131230972;

  public static final int gtouch_btn_dialog_error = 2131230969;
  public static final int gtouch_btn_dialog_error_upload = 2131230970;
}
