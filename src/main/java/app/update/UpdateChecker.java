/*
 * Asks the server for the latest app version and passes the answer to UpdateDialog, which decides
 * whether to prompt the user. Creating an UpdateChecker sends the request at once, posting the
 * installed version name. The response's data.latest object fills an UpdateInfo, and data.current
 * may then trigger loading a hot-fix patch. Failed and cancelled requests do nothing, and
 * malformed responses are only printed.
 */
package app.update;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.application.SophixStubApplication;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.ApiConfig;
import app.json.JsonUtils;
import app.core.base.StorageUtils;
import app.core.base.AppVersion;
import app.service.AppRequestParams;

public class UpdateChecker {

    public Context context;

    public UpdateChecker(Context context) {
        this.context = context;
        // The request starts inside the constructor, so the context must already be able to host a
        // dialog; UpdateDialog casts it to an Activity.
        checkUpdate();
    }


    public final void checkUpdate() {
        AppRequestParams params = new AppRequestParams(ApiConfig.latestVersionUrl);
        params.addBodyParameter("versionName", AppVersion.getVersionName(context));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String resultString) {
                try {
                    JSONObject result = JsonUtils.parseObject(resultString);
                    // A missing result field unboxes null and throws, and the catch below swallows
                    // it, so only an explicit 1 goes on.
                    if (result.getInteger("result") == 1) {
                        JSONObject data = result.getJSONObject("data");
                        JSONObject latestVersion = data.getJSONObject("latest");
                        String versionName = latestVersion.getString("versionName");
                        long versionCode = latestVersion.getLongValue("versionCode");
                        String content = latestVersion.getString("content");
                        boolean force = latestVersion.getBoolean("force");
                        String url = latestVersion.getString("apkUrl");

                        // Every update uses the same file name in the download directory. A file
                        // left from an earlier run is reused only if UpdateDialog finds that its
                        // version code matches.
                        File file = new File(StorageUtils.getDownloadDir(), "update.apk");
                        UpdateInfo info = new UpdateInfo();
                        info.setTitle("版本更新提示-" + versionName);
                        info.setContent(content);
                        info.setForce(force);
                        info.setApkUrl(url);
                        // Keeps the check silent when the app is already current: checkAndShow
                        // shows no toast if the remote version is not newer.
                        info.setNotifyLatest(false);
                        info.setVersionName(versionName);
                        info.setVersionCode(versionCode);

                        info.setFile(file);
                        UpdateDialog dialog = new UpdateDialog(context, info);
                        dialog.checkAndShow();

                        JSONObject current = data.getJSONObject("current");
                        // This runs after the dialog is shown, so a missing current object or
                        // hasHotFix flag cannot block the prompt. A missing object skips the patch
                        // step, and a missing flag throws into the catch.
                        if (current != null && current.getBoolean("hasHotFix") && SophixStubApplication.isQueryTimeReached()) {
                            MyApp.loadHotfixPatch();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
