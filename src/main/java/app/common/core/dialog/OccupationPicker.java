/*
 * Shows TITLES as a list dialog; a tap reports the title and its position plus one, so the first
 * title gives 1 and the second 2.
 */
package app.common.core.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Picks the user's role for the university identity check. Identities count from 1; 0 means
 * nothing picked.
 */
public class OccupationPicker {

    public interface OnOccupationSelectedListener {
        void onSelected(String title, int occupationIdentity);
    }

    /**
     * The order is significant, since each title's identity is its index plus one.
     */
    public static final String[] TITLES = {"学生", "教职工"};

    public Context context;
    public OnOccupationSelectedListener listener;

    public OccupationPicker(Context context, OnOccupationSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // Dismissing the dialog without a tap never calls the listener.
        new AlertDialog.Builder(context)
                .setTitle("选择身份")
                .setItems(TITLES, (dialog, which) -> listener.onSelected(TITLES[which], which + 1))
                .show();
    }
}
