/*
 * Declares one fixed integer constant under a dialog-theme name.
 */
package app.push.core;

public final class DialogThemeIds {
  public static final int GTouch_Dialog_Transparent = 2131886320;
}
