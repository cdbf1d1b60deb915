package app.common.core.photo;

import android.app.Activity;

import com.galvatix.xiaozhuanmx.application.MyApp;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;

/**
 * Uploads files to the image host: fetches one upload token for the current user, then puts the
 * files one after another through Qiniu. Each hosted URL is reported as it arrives; onSuccess
 * follows the last one. The first failure stops the rest and calls onFailed.
 */
public class FileUploader {

    public static final String IMAGE_HOST = "https://img.site.example/";

    public interface Callback {
        void onUploaded(String url);

        void onSuccess();

        void onFailed();
    }

    private final List<File> files;
    private final Callback callback;

    public FileUploader(Activity activity, List<File> files, Callback callback) {
        this.files = new ArrayList<>(files);
        this.callback = callback;
        fetchToken();
    }

    private void fetchToken() {
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/qiniu/getToken");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("result") != 1) {
                        callback.onFailed();
                        return;
                    }
                    upload(0, json.getJSONObject("data").getString("token"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void upload(final int index, final String token) {
        if (index >= files.size()) {
            callback.onSuccess();
            return;
        }
        // A null key lets the host name the file; the response carries the key it chose.
        MyApp.getUploadManager().put(files.get(index), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (!info.isOK() || response == null || !response.has("key")) {
                    callback.onFailed();
                    return;
                }
                callback.onUploaded(IMAGE_HOST + response.optString("key"));
                upload(index + 1, token);
            }
        }, null);
    }
}
