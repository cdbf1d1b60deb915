/*
 * Wraps an Activity to show and hide one LoadingDialog from any thread, and to start another
 * Activity by its class.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.dialog.LoadingDialog;

public class LoadingHelper {
    public Activity activity;
    public LoadingDialog loadingDialog;

    /**
     * A null activity leaves both fields null, so the other methods need a non-null activity.
     */
    public LoadingHelper(@Nullable Activity activity){
        if(activity==null){
            return;
        }
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity);
    }

    public void hideLoading(){
        // Posted to the UI thread, so callers on background threads can dismiss the dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    public void showLoading(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    public void openPage(Class<?> cls){
        activity.startActivity(new Intent(activity,cls));
    }
}
