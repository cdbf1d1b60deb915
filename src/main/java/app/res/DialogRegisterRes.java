/*
 * Re-exports one dialog id from RegisterDialogIds under the same name.
 */
package app.res;

import app.push.core.RegisterDialogIds;

public final class DialogRegisterRes {

    public static final int dialog_register_error=RegisterDialogIds.dialog_register_error;
}
