/*
 * Shows the update prompt and runs the download-and-install flow for one UpdateInfo. The
 * constructor builds a dialog that cannot be cancelled, wires the three buttons to onClick and
 * requests storage and install permissions. checkAndShow then displays the dialog only for a newer
 * version code. Pressing update either installs a valid APK already on disk or downloads it with
 * visible progress, and onFinished re-enables the button and relabels it. isApkReady combines the
 * downloaded flag with the file's version code to decide whether a download can be skipped.
 */
package app.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.galvatix.xiaozhuanmx.R;

import java.io.File;
import java.net.Proxy;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.common.BrowserUtil;
import app.core.base.AppUtil;
import app.core.base.ActivityStack;
import app.core.base.AppVersion;
import app.core.base.ErrorDialog;
import app.core.base.ErrorUtil;
import app.core.base.StorageUtils;
import app.util.ToastUtils;

public class UpdateDialog implements View.OnClickListener {
    public Dialog dialog;
    public Context context;
    public TextView titleView;
    public TextView contentView;
    public ProgressBar progressBar;
    public TextView progressText;
    public UpdateInfo info;
    public Button cancelButton;
    public Button webUpdateButton;
    public Button updateButton;
    public LinearLayout downloadingLayout;
    /**
     * Set once a download has succeeded and the install has been launched; isApkReady then reports
     * true without reading the file again.
     */
    public boolean downloaded;

    public UpdateDialog(Context context, final UpdateInfo info) {
        this.context = context;
        this.info = info;
        dialog = new Dialog(context);
        // Back presses cannot close the dialog, so the buttons are the only way out, which a
        // forced update depends on.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_update);
        initViews();
        layoutDialog();
        titleView.setText(info.getTitle());
        contentView.setText(info.getContent());
        webUpdateButton.setOnClickListener(this::onClick);
        cancelButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        downloadingLayout.setVisibility(View.GONE);

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES};
        // Requires the context to be an Activity. The result goes to that activity with request
        // code 1 and is not waited for here.
        ActivityCompat.requestPermissions(((Activity) context), perms, 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_cancel:
                dialog.dismiss();
                // A forced update leaves no way to keep the old version: declining finishes the
                // activity, clears the activity stack and ends the process.
                if (info.isForce()) {
                    ((Activity) context).finish();
                    ActivityStack.getInstance().exitApp(context);
                    System.exit(0);
                }
                break;
            case R.id.Button_update:
                downloadingLayout.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                // An APK on disk with the expected version code is installed directly. Otherwise
                // the button stays disabled until onFinished, which blocks a second download
                // running at the same time.
                if (isApkReady()) {
                    AppUtil.installApk(context, info.getFile().getAbsolutePath());
                }else {
                    updateButton.setEnabled(false);
                    downloadApk(info.getApkUrl());
                }
                break;
            case R.id.Button_update_web:
                // For a forced update, this button opens the APK URL in a browser and the dialog
                // stays up; otherwise it only closes the dialog.
                if (info.isForce()) {
                    BrowserUtil.openInBrowser(context, info.getApkUrl());
                }else {
                    dialog.dismiss();
                }
                break;
        }
    }

    public final void layoutDialog() {
        DisplayMetrics metrics = new DisplayMetrics();
        int screenWidth;

        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        android.view.WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.gravity = Gravity.TOP;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = screenWidth;
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
    }

    public final void initViews() {
        titleView = dialog.findViewById(R.id.TextView_title);
        contentView = dialog.findViewById(R.id.TextView_content);
        progressBar = dialog.findViewById(R.id.ProgressBar_progress);
        progressText = dialog.findViewById(R.id.TextView_progress);
        webUpdateButton = dialog.findViewById(R.id.Button_update_web);
        cancelButton = dialog.findViewById(R.id.Button_cancel);
        updateButton = dialog.findViewById(R.id.Button_update);
        downloadingLayout = dialog.findViewById(R.id.LinearLayout_downloading);
    }

    public final void updateButtonText(){
        if (isApkReady()) {
            updateButton.setText("安装");
        }
    }

    public void checkAndShow(){
        // Only a strictly greater remote version code shows the dialog. Equal or lower codes
        // produce at most a toast, and only when notifyLatest is set.
        if (info.getVersionCode() > AppVersion.getVersionCode(context)) {
            dialog.show();
            // Called after show so that a valid APK left from an earlier run already reads as
            // install when the dialog appears.
            updateButtonText();
        } else if (info.isNotifyLatest()) {
            ToastUtils.showToast(context.getString(R.string.latest_version_tip));
        }
    }

    public void downloadApk(String url) {
        File file = info.getFile();
        // Deleting first stops a stale or partial file from being taken for the finished download.
        if (file.exists()) {
            file.delete();
        }
        StorageUtils.createDir(file.getParent());
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(file.getAbsolutePath());
        params.setAutoRename(true);
        params.setProxy(Proxy.NO_PROXY);
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                try {
                    Thread.sleep(100);
                    // With auto-rename the download may have been saved under another name
                    if (!file.exists()) {
                        result.renameTo(file);
                    }
                    // The install uses the fixed path, which is why an auto-renamed result is
                    // moved there first.
                    AppUtil.installApk(context, file.getAbsolutePath());
                    downloaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while renaming or launching the install is shown to the user in an
                    // error dialog instead of propagating.
                    new ErrorDialog(context, ErrorUtil.getErrorMessage(e));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                new ErrorDialog(context, context.getString(R.string.download_failed) + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                new ErrorDialog(context, context.getString(R.string.download_failed) + cex.toString());
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, so the button becomes usable again
                // and shows install if a valid APK now exists.
                updateButton.setEnabled(true);
                updateButtonText();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                progressBar.setMax(100);
                // Unknown or very small sizes give no percentage
                if (total / 100 <= 0) {
                    return;
                }
                // The percentage is current divided by the bytes per percent. A total of 5,000,000
                // bytes gives 50,000 per step, so 1,250,000 downloaded shows 25 and 25/100.
                progressBar.setProgress((int) ((int) current / (total / 100)));
                progressText.setText(((int) ((int) current / (total / 100))) + "/100");
            }
        });
    }

    public final boolean isApkReady(){
        if (downloaded) {
            return true;
        }
        if (info == null) {
            return true;
        }
        // Otherwise the file must exist and report the same version code as the offered update, so
        // an older update.apk left on disk leads to a new download.
        return info.getFile().exists() && AppUtil.getApkVersionCode(context, info.getFile().getAbsolutePath()) == info.getVersionCode();
    }

}
