/*
 * Lets the user build a horizontal strip of up to four uploaded photos, each picked from the
 * gallery or taken with the camera. Tapping the add button shows a bottom sheet, and the chosen
 * action starts an activity with request code 11 (gallery picker) or 12 (camera); the hosting
 * activity must forward that result to handleActivityResult. The file then goes to getToken, which
 * fetches an upload token, and on to uploadFile, which compresses the image and uploads it. On
 * success it appends the photo's URL to photoList and notifies the adapter and the change
 * listener. A progress spinner covers the token request and the upload and is dismissed on the
 * error paths and when the upload completes.
 */
package com.galvatix.xiaozhuanmx.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocosw.bottomsheet.BottomSheet;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.HPhotoListAdaper;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.bean.HPhotoBean;
import com.galvatix.xiaozhuanmx.utils.GifSizeFilter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import core.kit.common.utils.UriUtils;
import app.core.base.StorageUtils;
import app.util.ToastUtils;

import lib.compress.core.ImageCompressor;
import app.common.UrlConfig;
import app.common.FileUtils;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;

public class SelectPhotoView extends LinearLayout {
    /**
     * Holds the image being processed; it is set when the camera intent is built or when a gallery
     * result arrives, and getToken reads it later.
     */
    public File photoFile;

    public LinearLayout container;
    public RecyclerView photoRecycler;
    public ImageView addPhotoButton;

    /**
     * Passed unchanged to OnPhotoClickListener when the add button is tapped.
     */
    public int selectTag;

    public View rootView;

    /**
     * Handed to the adapter at construction; each addition here is followed by
     * notifyDataSetChanged.
     */
    public List<HPhotoBean> photoList;
    public HPhotoListAdaper photoAdapter;
    public List<Uri> selectedUris;

    public AppCompatActivity activity;
    public Context context;

    /**
     * Both listeners are optional, and a null listener is skipped before each call.
     */
    public OnPhotoClickListener clickListener;
    public OnPhotoChangeListener changeListener;

    public KProgressHUD progressHud;

    public interface OnPhotoClickListener{
        void onPhotoClick(int tag);
    }

    public interface OnPhotoChangeListener {
        void onPhotoChanged(HPhotoBean photo);
    }

    public SelectPhotoView(Context context) {
        super(context);
        initView();
    }

    public SelectPhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectPhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public List<HPhotoBean> getPhotoList() {
        return photoList;
    }

    public int getPhotoSize(){
        return  photoAdapter.getItemCount();
    }

    /**
     * Maps the photos to their URLs in list order; an empty list gives an empty result.
     */
    public List<String> getPhotoUrlList(){
        List<String> photoUrls = new ArrayList<>();
        for (HPhotoBean photo : photoList){
            photoUrls.add(photo.getUrl());
        }
        return photoUrls;
    }

    public int getSelectTag() {
        return selectTag;
    }

    public void setClickListener(OnPhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPhotoChangeListener(OnPhotoChangeListener changeListener){
        this.changeListener = changeListener;
    }

    public void setPhotoList(List<String> photoList) {
        // Appends to what photoList already holds rather than replacing it, and takes each bean's
        // index from indexOf, the first position of that URL in the given list.
        for(String photoUrl : photoList){
            HPhotoBean photo = new HPhotoBean(photoList.indexOf(photoUrl), photoUrl);
            this.photoList.add(photo);
        }
        photoAdapter.notifyDataSetChanged();
    }

    public void setSelectTag(int selectTag) {
        this.selectTag = selectTag;
    }

    public final void initView(){
        context = getContext();
        photoList = new ArrayList<>();

        // The view must be created with an AppCompatActivity as its context, because this cast
        // fails otherwise; the activity is also needed for the progress HUD, UI-thread posting and
        // compression.
        activity = (AppCompatActivity) context;
        progressHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍候")
                .setDetailsLabel("示例应用正在为您努力加载...")
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_select_photo, null);
        container = rootView.findViewById(R.id.LinearLayout_select_photo);
        photoRecycler = rootView.findViewById(R.id.RecyclerView_photos);
        addPhotoButton = rootView.findViewById(R.id.ImageView_select_photo);
        photoAdapter = new HPhotoListAdaper(getContext(), photoList);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp);

        addPhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When four photos are already present, the tap only shows a limit message;
                // otherwise the listener receives the tag before the picker menu opens.
                if(photoList.size() >= 4){
                    ToastUtils.showToast("最多只能选择4张图片");
                }else {
                    if(clickListener != null)
                        clickListener.onPhotoClick(selectTag);

                    openPicker(SelectPhotoView.this);

                }
            }
        });

        setupRecycler();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(rootView);
    }

    public final void setupRecycler(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setAdapter(photoAdapter);
    }

    public void showProgress(){
        // Posts through runOnUiThread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressHud.show();
            }
        });
    }

    public static void openPicker(SelectPhotoView view){
        view.showPickerMenu();
    }

    public final void showPickerMenu(){
        new BottomSheet.Builder(((Activity) getContext()))
                .title("选择图片")
                .sheet(R.menu.select_photo_menu)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int type) {
                        // The listener's second argument is compared with menu item ids from
                        // select_photo_menu, so each case matches one menu entry.
                        switch (type){
                            case R.id.choose_photo:
                                SelectionCreator pickerBuilder = Matisse.from((Activity)getContext())
                                        .choose(MimeType.ofImage());
                                pickerBuilder.countable(true);
                                // Only one image can be chosen, which is why handleActivityResult
                                // reads only the first URI.
                                pickerBuilder.maxSelectable(1);
                                pickerBuilder.addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024));
                                pickerBuilder.gridExpectedSize(getContext().getResources().getDimensionPixelSize(R.dimen.grid_expected_size));
                                pickerBuilder.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                pickerBuilder.thumbnailScale(0.85f);
                                pickerBuilder.imageEngine(new GlideEngine());
                                pickerBuilder.capture(false);
                                // handleActivityResult matches request code 11 to handle the
                                // gallery result.
                                pickerBuilder.forResult(11);
                                break;
                            case R.id.take_photo:
                                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File file = new File(StorageUtils.getRootPath() + "/DCIM");
                                if(!file.exists()) file.mkdirs();
                                photoFile = new File(file, "photo.jpeg");
                                // Deleting any earlier photo.jpeg means that, after the camera
                                // returns, exists() on this path shows a fresh capture rather than
                                // a leftover file.
                                photoFile.delete();
                                // The camera writes the full-size image to this URI, and request
                                // code 12 sends the result back through handleActivityResult.
                                capture.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUriForFile(getContext(), photoFile));
                                ((Activity) getContext()).startActivityForResult(capture, 12);
                                break;
                        }
                    }
                })
                .show();
    }

    private void getToken(){
        // Shows the spinner before the request; the branches that stop here without uploading
        // dismiss it again.
        showProgress();

        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/qiniu/getToken");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A result of 1 means a token was issued under data.token; any other value, or
                    // a JSON error from a missing field, shows a busy message and ends the flow.
                    if(json.getInt("result") == 1){
                        JSONObject data = json.getJSONObject("data");
                        String token = data.getString("token");
                        uploadPhoto(SelectPhotoView.this, photoFile, token);
                    }else {
                        ToastUtils.showToast("服务器繁忙");
                        hideProgress();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                    hideProgress();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
                hideProgress();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Works only if the hosting activity forwards its onActivityResult here; other request codes
     * and results that are not RESULT_OK are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(requestCode == 11 && resultCode == Activity.RESULT_OK){
            // A null list ends the flow here with no message.
            selectedUris = Matisse.obtainResult(data);
            if(selectedUris == null){
                return;
            }

            // With maxSelectable(1) the list holds a single URI, which is turned into a local
            // File; a missing or unresolvable file shows a not-found message instead of uploading.
            photoFile = FileUtils.getFileFromUri(context, selectedUris.get(0));
            if (photoFile == null || !photoFile.exists()) {
                ToastUtils.showToast("文件不存在");
            } else {
                getToken();
            }
        }
        // photoFile is the file set when the capture intent was built, or the same path if this
        // view was recreated meanwhile.
        if(requestCode == 12 && resultCode == Activity.RESULT_OK){
            if(photoFile == null){
                photoFile = new File(StorageUtils.getRootPath() + "/DCIM", "photo.jpeg");
            }
            // The file exists only if the camera wrote it, since any older copy was deleted before
            // launch.
            if(photoFile.exists()){
                getToken();
            }else {
                ToastUtils.showToast("拍照失败");
            }
        }
    }

    public static void uploadPhoto(SelectPhotoView view, File file, String token){
        view.uploadFile(file, token);
    }

    public final void uploadFile(File file, String token){
        // Checks the file again before compressing; a missing file shows a message and dismisses
        // the spinner.
        if(!file.exists()){
            ToastUtils.showToast("文件不存在");
            hideProgress();
        }else {
            // Sets the compressor to PNG at quality 80, with the output named temp.png in a temp
            // folder under the app's files directory.
            ImageCompressor.ImageCompressorBuilder builder = new ImageCompressor.ImageCompressorBuilder(activity);
            builder.setQuality(80);
            builder.setFileName("temp.png");
            builder.setFormat(Bitmap.CompressFormat.PNG);
            builder.setTargetDir(new File(activity.getFilesDir(), "temp").getAbsolutePath());
            ImageCompressor compressor = builder.build();
            File newfile = compressor.compress(file);
            // A null or missing result from compress counts as a failed compression, and the
            // upload is skipped.
            if(newfile == null || !newfile.exists()){
                ToastUtils.showToast("图片压缩失败");
                hideProgress();
            }else {
                showProgress();
                // Uploads with the token from getToken; the completion handler dismisses the
                // spinner first, whatever the outcome.
                MyApp.getUploadManager().put(StorageUtils.getUploadKey(newfile.getAbsolutePath()), null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                        hideProgress();
                        if(respInfo.isOK()){
                            try {
                                // The public URL is a fixed host prefix followed by the key
                                // returned in the response JSON.
                                String photoUrl = "https://img.photohost.example/" + jsonData.getString("key");
                                // The new bean's index is the list size before adding, so with two
                                // existing photos it gets index 2, which matches its position.
                                HPhotoBean photo = new HPhotoBean(photoList.size(), photoUrl);
                                photoList.add(photo);
                                photoAdapter.notifyDataSetChanged();
                                ToastUtils.showToast("上传成功");

                                // The listener is told only after a successful upload, and it
                                // receives the bean that was just appended.
                                if(changeListener != null){
                                    changeListener.onPhotoChanged(photo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showToast("上传失败");
                            }
                        }else {
                            ToastUtils.showToast("上传失败");
                        }
                        String result = key + ",\r\n "
                                + respInfo + ",\r\n "
                                + jsonData;
                    }
                }, null);
            }
        }
    }

    public void hideProgress(){
        // Like showProgress, this posts the dismissal through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressHud.dismiss();
            }
        });
    }
}
