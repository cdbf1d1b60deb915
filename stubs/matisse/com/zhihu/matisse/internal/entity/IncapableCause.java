// Stand-in for the Matisse photo picker library (com.zhihu.matisse): why a picked item is rejected.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {

    public final String message;

    /** The form (toast or dialog) is not told apart: every cause is shown as a toast. */
    public IncapableCause(int form, String message) {
        this.message = message;
    }
}
