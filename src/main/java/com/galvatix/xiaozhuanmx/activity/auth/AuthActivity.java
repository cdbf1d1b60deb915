/*
 * Collects a real-name verification: name, ID number, an ID photo and agreement to the privacy
 * terms, then submits them. The photo comes from the gallery picker (request code 11) or the
 * system camera (request code 12). onActivityResult resolves it to photoFile and starts a chain:
 * fetchUploadToken asks the server for an upload token, then uploadImage compresses the photo and
 * sends it to cloud storage. A successful upload stores the public URL in schoolCardUrl and sets
 * uploaded. submitAuth refuses to send until both are set, and on result 1 it broadcasts a refresh
 * and closes the screen.
 */
package com.galvatix.xiaozhuanmx.activity.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.receiver.AuthStatusReceiver;
import com.galvatix.xiaozhuanmx.utils.GifSizeFilter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import core.kit.common.utils.UriUtils;
import app.core.base.StorageUtils;

import com.bumptech.glide.Glide;
import app.common.UrlConfig;
import app.common.FileUtils;
import app.text.LinkSpanner;
import app.annotation.LayoutBinding;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import lib.compress.core.ImageCompressor.ImageCompressorBuilder;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import app.util.ToastUtils;

@LayoutBinding(layoutId = R.layout.activity_auth, title = "实名认证")
public class AuthActivity extends BaseActivity implements View.OnClickListener {

    public TextView postView;
    public EditText nameEdit, idEdit;
    public ImageView photoView;
    public TextView licenseView;
    public CheckBox agreeBox;

    /**
     * The camera branch sets this file before the camera starts, while the picker branch sets it
     * only after a result arrives.
     */
    public File photoFile;
    /**
     * This flag and schoolCardUrl together gate submitAuth. It becomes true only after a
     * successful upload and drops back to false when a pick or capture is cancelled or an upload
     * fails. schoolCardUrl is never cleared, which is why both are checked.
     */
    public boolean uploaded = false;
    public String schoolCardUrl;
    /**
     * Only the first URI is used, since the picker is limited to one selection.
     */
    public List<Uri> selectedUris;

    @Override
    public void initView() {
        postView = findView(R.id.TextView_post);
        nameEdit = findView(R.id.EditText_name);
        idEdit = findView(R.id.EditText_id);
        photoView = findView(R.id.ImageView_photo);
        licenseView = findView(R.id.TextView_license);
        agreeBox = findView(R.id.CheckBox_agree);

        photoView.setOnClickListener(this);
        postView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                selectedUris = Matisse.obtainResult(data);
                // A null result returns without any toast.
                if (selectedUris == null) return;

                // A null or missing file stops the chain here, before any network request is made.
                photoFile = FileUtils.getFileFromUri(context, selectedUris.get(0));
                if (photoFile != null && photoFile.exists()) {
                    fetchUploadToken();
                } else {
                    ToastUtils.showToast("文件不存在");
                }
            } else {
                // A cancelled pick clears uploaded, so an earlier upload no longer satisfies
                // submitAuth even though schoolCardUrl still holds its URL.
                uploaded = false;
            }
        }

        // 12 is the camera request code. photoFile was set and deleted just before the camera
        // started (or is rebuilt from the same path if this screen was recreated), so exists()
        // here means a new capture was written.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoFile == null) photoFile = new File(StorageUtils.getRootPath() + "/" + Environment.DIRECTORY_DCIM, "idcard.jpeg");
                if (photoFile.exists()) {
                    fetchUploadToken();
                } else {
                    ToastUtils.showToast("拍照失败");
                }
            } else {
                // This clears the flag the same way as a cancelled gallery pick.
                uploaded = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageView_photo:
                showPhotoPicker();
                break;

            case R.id.TextView_post:
                submitAuth();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: name, ID
     * number, uploaded photo, then the agreement box. The empty checks use the raw text, so input
     * of only spaces passes.
     */
    public final void submitAuth() {
        String name = nameEdit.getText().toString();
        String id = idEdit.getText().toString();
        if (name.isEmpty()) {
            ToastUtils.showToast("请输入身份证姓名");
            return;
        }
        if (id.isEmpty()) {
            ToastUtils.showToast("请输入身份证号");
            return;
        }
        if (!uploaded || schoolCardUrl == null) {
            ToastUtils.showToast("你还没有上传证件照");
            return;
        }
        if (!agreeBox.isChecked()) {
            ToastUtils.showToast("你还没有同意隐私条款");
            return;
        }

        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/auth/submitIdCard");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("name", name);
        params.addQueryStringParameter("card", id);
        // school_card carries the URL returned by the upload, not the local file.
        params.addQueryStringParameter("school_card", schoolCardUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.getInt("result");
                    // On success the refresh broadcast is sent before finish(). Otherwise the
                    // server's message field is shown, and a reply without it goes to the catch
                    // and shows the busy toast.
                    if (resultCode == 1) {
                        AuthStatusReceiver.sendRefreshBroadcast(context);
                        finish();
                    } else {
                        String message = jsonObject.getString("message");
                        ToastUtils.showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    // 获取上传凭证后上传证件照
    public final void fetchUploadToken() {
        // This loader covers the whole token-then-upload chain. onFinished is empty so the loader
        // stays up through a successful token fetch, and each error branch dismisses it itself.
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/qiniu/getToken");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.getInt("result");
                    if (resultCode == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String token = data.getString("token");
                        // photoFile is read when the response arrives, so the upload uses
                        // whichever file was set most recently.
                        uploadImage(photoFile, token);
                    } else {
                        ToastUtils.showToast("服务器繁忙");
                        dismissLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
                dismissLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The sheet is filled from a menu resource, and the tapped item's id in which selects the
     * branch.
     */
    public final void showPhotoPicker() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.title("选择证件");
        builder.sheet(R.menu.select_photo_menu);
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.choose_photo:

                        SelectionCreator pickBuild = Matisse.from((Activity) context)
                                .choose(MimeType.ofImage());
                        pickBuild.countable(true);
                        pickBuild.maxSelectable(1);
                        pickBuild.addFilter(new GifSizeFilter(320, 320, 5242880));
                        pickBuild.gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size));
                        pickBuild.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        pickBuild.thumbnailScale(0.85f);
                        pickBuild.imageEngine(new GlideEngine());
                        pickBuild.showSingleMediaType(false);
                        // The picker result comes back to onActivityResult under request code 11.
                        pickBuild.forResult(11);
                        break;

                    case R.id.take_photo:
                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //调用系统相机
                        File file = new File(StorageUtils.getRootPath() + "/" + Environment.DIRECTORY_DCIM);
                        if (!file.exists()) {
                            file.mkdirs();// 创建照片的存储目录
                        }
                        // Deleting any earlier capture lets onActivityResult treat exists() as
                        // proof of a fresh photo. The fixed name means each capture overwrites the
                        // last.
                        photoFile = new File(file, "idcard.jpeg");
                        photoFile.delete();
                        // The camera writes the image to photoFile through a content URI built for
                        // that file.
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUriForFile(context, photoFile));
                        startActivityForResult(takePhotoIntent, 12);
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void initData2() {
        // This turns the agreement title inside licenseView into a link to the privacy terms page.
        LinkSpanner spanner = new LinkSpanner(context, licenseView);
        spanner.addLink("《示例应用隐私条款》", "https://www.sample-app.example/private_agreement.htm");
        spanner.apply();
        // Only digits and X or x can be typed; length and the position of X are not checked here.
        idEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
    }

    /**
     * Compresses the photo to a PNG under the app's files/temp directory and uploads it with the
     * given token. Each early exit dismisses the loader and leaves uploaded and schoolCardUrl
     * unchanged.
     */
    public final void uploadImage(File file, String token) {
        if (!file.exists()) {
            ToastUtils.showToast("文件不存在");
            dismissLoading();
            return;
        }

        //压缩图片
        ImageCompressorBuilder builder = new ImageCompressorBuilder(this);
        builder.setQuality(80);
        // A fixed file name means each compression overwrites the previous temporary file.
        String fileName = "temp.png";
        builder.setFileName(fileName);
        builder.setFormat(Bitmap.CompressFormat.PNG);
        String destFilePath = new File(context.getFilesDir(), "temp").getAbsolutePath();
        builder.setTargetDir(destFilePath);
        File compressedFile = builder.build().compress(file);
        if (compressedFile == null || !compressedFile.exists()) {
            ToastUtils.showToast("图片压缩失败");
            dismissLoading();
            return;
        }

        showLoading();
        UploadManager uploadManager = MyApp.getUploadManager();
        uploadManager.put(
                StorageUtils.getUploadKey(compressedFile.getAbsolutePath()),
                null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject data) {
                        // The loader is dismissed first, so it closes on both success and failure.
                        dismissLoading();
                        if (info.isOK()) {
                            try {
                                // The public URL is built from the key field of the response data.
                                // A response without that field throws JSONException and is
                                // treated as a failed upload.
                                schoolCardUrl = "https://img.sample-app.example/" + data.getString("key");
                                uploaded = true;
                                ToastUtils.showToast("上传成功");
                                // The preview loads the original photoFile, not the compressed
                                // copy.
                                Glide.with(context)
                                        .load(photoFile)
                                        .into(photoView);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                uploaded = false;
                                ToastUtils.showToast("上传失败");
                            }
                        } else {
                            ToastUtils.showToast("上传失败");
                            uploaded = false;
                        }

                        String str = key + ",\r\n "
                                + info + ",\r\n "
                                + data;
                    }
                }, null);
    }
}
