/*
 * Shows a toast using the context from AppState.getContext(). The one-argument form uses
 * Toast.LENGTH_SHORT.
 */
package app.util;

import android.widget.Toast;

import app.core.AppState;

public class ToastUtils {

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }
    public static void showToast(String message, int duration) {
        Toast.makeText(AppState.getContext(), message, duration).show();
    }
}
