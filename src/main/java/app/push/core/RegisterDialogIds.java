package app.push.core;

/**
 * A constant int literal, inlined into callers at compile time.
 */
public final class RegisterDialogIds {
  public static final int dialog_register_error = 2131493009;
}
