/*
 * Exposes a single compile-time int resource identifier named bubble_dialog.
 */
package app.ui.bubble;

public final class BubbleDialogRes {

  public static final int bubble_dialog = 2131886654;
}
