package app.res;

import app.push.core.DialogThemeIds;

/**
 * Re-exports the transparent dialog theme id from DialogThemeIds.
 */
public final class DialogStyleRes {
    public static final int GTouch_Dialog_Transparent = DialogThemeIds.GTouch_Dialog_Transparent;
}
