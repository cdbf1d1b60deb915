/*
 * Lets the signed-in user view and edit profile settings: every resume fills the nickname, avatar,
 * phone and WeChat rows from the stored user JSON, and initData2 wires the rows to dialogs, other
 * screens or web pages. Changing the avatar is a chain. The bottom sheet starts the gallery picker
 * (request 11) or the camera (request 12), onActivityResult sends the image to the cropper, and
 * the crop result goes to requestQiniuToken, which passes a token to compressAndUpload. Logout
 * asks for confirmation, calls the server, signs out of the IM SDK, clears the preference stores
 * and relaunches the app.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.beingyi.androidcore.widget.RoundImageView;

import com.cocosw.bottomsheet.BottomSheet;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.UserBean;
import com.galvatix.xiaozhuanmx.fragment.MineFragment;
import com.galvatix.xiaozhuanmx.receiver.SettingReceiver;
import com.galvatix.xiaozhuanmx.utils.GifSizeFilter;
import com.galvatix.xiaozhuanmx.widget.RippleMenuView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.util.ToastUtils;
import app.core.base.AppVersion;
import app.core.base.StorageUtils;
import core.kit.common.utils.UriUtils;

import app.annotation.LayoutBinding;
import app.ui.dialog.EditNickDialog;
import app.net.handler.UserInfoUpdater;
import app.share.dialog.DialogHelper;
import app.prefs.AppConfigPrefs;
import app.prefs.SchoolPrefs;
import app.prefs.TmpPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.common.FileUtils;
import app.common.UrlConfig;
import lib.compress.core.ImageCompressor;
import lib.crop.core.ui.ImageCropper;
import com.bumptech.glide.Glide;
import app.json.JsonUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;

/**
 * 设置界面
 */
@LayoutBinding(layoutId = R.layout.activity_setting, title = "设置")
public class SettingActivity extends BaseActivity implements View.OnClickListener {

  public FrameLayout iconFrame;
  public RoundImageView iconImage;
  public RippleMenuView nickMenu, bindPhoneMenu, bindWechatMenu, licenseMenu, privacyMenu, cleanCacheMenu, versionMenu;
  public Button logoutButton;
  /**
   * Created and registered in initData2 and unregistered in onDestroy; it receives this activity
   * so a broadcast can refresh the screen.
   */
  public SettingReceiver receiver;
  /**
   * Result of the gallery picker; the picker is limited to one image, so only index 0 is used.
   */
  public List<Uri> selectedUris;
  /**
   * Rebuilt on every onActivityResult as the same fixed file in the cache directory, so each crop
   * overwrites the previous output.
   */
  public Uri cropUri = null;
  /**
   * Shared between the camera branch of showAvatarSheet, which sets it before launching, and
   * onActivityResult, which checks it; the gallery branch reuses it for the file resolved from the
   * picked Uri.
   */
  public File photoFile;

  @Override public void initView() {
    iconFrame = findView(R.id.FrameLayout_icon);
    iconImage = findView(R.id.RoundImageView_icon);
    nickMenu = findView(R.id.RippleMenuView_nick);
    bindPhoneMenu = findView(R.id.RippleMenuView_bind_phone);
    bindWechatMenu = findView(R.id.RippleMenuView_bind_wechat);
    licenseMenu = findView(R.id.RippleMenuView_license);
    privacyMenu = findView(R.id.RippleMenuView_private);
    cleanCacheMenu = findView(R.id.RippleMenuView_clean_cache);
    versionMenu = findView(R.id.RippleMenuView_version);
    logoutButton = findView(R.id.Button_logout);
    // Only the logout button goes through onClick; every other row gets its own listener in
    // initData2.
    logoutButton.setOnClickListener(this::onClick);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //处理结果
    cropUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
    // 11 is the code passed to the picker's forResult in showAvatarSheet.
    if (requestCode == 11 && resultCode == RESULT_OK) {
      selectedUris = Matisse.obtainResult(data);
      if (selectedUris == null) return;
      // The resolved file is used only to confirm the image exists; the cropper is still given the
      // original Uri.
      photoFile = FileUtils.getFileFromUri(context, selectedUris.get(0));
      if (photoFile != null && photoFile.exists()) {
        ImageCropper cropper = ImageCropper.of(selectedUris.get(0), cropUri);
        cropper.useDefaults();
        cropper.start(this);
      } else {
        ToastUtils.showToast("文件不存在");
      }
    }
    // 12 is the code used when the camera intent is launched in showAvatarSheet.
    if (requestCode == 12 && resultCode == RESULT_OK) {
      // photoFile is the field set when the camera was launched (or the same path if this screen
      // was recreated), and the camera writes its image into that file.
      if (photoFile == null) photoFile = new File(StorageUtils.getRootPath() + "/DCIM", "photo.jpeg");
      if (photoFile.exists()) {
        ImageCropper cropper = ImageCropper.of(Uri.fromFile(photoFile), cropUri);
        cropper.useDefaults();
        cropper.start(this);
      } else {
        ToastUtils.showToast("拍照失败");
      }
    }

    // The cropped image arrives here; requestQiniuToken shows the loading dialog, and the dialog
    // stays up until the upload callback or an error path dismisses it.
    if (requestCode == ImageCropper.REQUEST_CROP && resultCode == RESULT_OK) {
      //压缩后上传到七牛云
      Uri uri = ImageCropper.getOutput(data);
      // getPath yields a filesystem path because cropUri was built with Uri.fromFile.
      requestQiniuToken(new File(uri.getPath()));
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.Button_logout:
        showLogoutConfirm();
        break;
    }
  }

  /**
   * 如果要在接受广播之后更新数据，就要在onDestory里解绑广播
   */
  @Override public void onDestroy() {
    super.onDestroy();
    // The receiver is null if initData2 never ran, and unregistering a receiver that was never
    // registered would throw.
    if (receiver != null) {
      unregisterReceiver(receiver);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Refreshing on every resume means values changed while another screen was on top appear when
    // the user returns.
    refreshProfile();
  }

  /**
   * 更新个人信息
   */
  public void refreshProfile() {
    // The WeChat row depends only on whether an app open id is stored, not on the parsed user
    // info.
    if (!UserPrefs.getInstance().hasAppOpenId()) {
      bindWechatMenu.setValue("未绑定");
    } else {
      bindWechatMenu.setValue("已绑定");
    }
    //展示用户的个人信息
    UserBean bean = JsonUtils.parseObject(UserPrefs.getInstance().getUserInfo(), UserBean.class);
    if (bean != null) {
      nickMenu.setValue(bean.getName());
      Glide.with(context).load(bean.getAvatar()).into(iconImage);
      if (bean.getTel() == null) {
        bindPhoneMenu.setValue("未绑定");
      } else {
        //将手机号中间4个变成*号
        String mobile = bean.getTel().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        bindPhoneMenu.setValue(mobile);
      }
    }
  }

  /**
   * 注销登录的确认对话框
   */
  public final void showLogoutConfirm() {
    DialogHelper.getInstance().showConfirm(this, "注销登录", "你确定要注销登录吗？", new DialogHelper.ConfirmCallback() {

      // Loading is shown here and dismissed in onFinished, which runs after success and after
      // error.
      @Override public void onConfirm() {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/register/logoutApp");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
          @Override public void onSuccess(String result) {
            try {
              JSONObject json = new JSONObject(result);
              // Success is judged only by the presence of a "result" key, whatever its value.
              if (json.has("result")) {
                //清空各种存储信息
                V2TIMManager.getInstance().logout(new V2TIMCallback() {
                  @Override public void onSuccess() {

                  }

                  @Override public void onError(int code, String desc) {
                    ToastUtils.showToast("注销失败，请重试");
                  }
                });
                // The flag and all four preference stores are wiped, along with the school labels,
                // so the relaunched app starts with no user state.
                UserPrefs.getInstance().setLoggedIn(false);
                UserPrefs.getInstance().clear();
                AppConfigPrefs.getInstance().clear();
                SchoolPrefs.getInstance().clear();
                TmpPrefs.getInstance().clear();
                SchoolSelectActivity.clearLabels();
                // After one second, the package's launcher intent is started with
                // FLAG_ACTIVITY_CLEAR_TOP, returning the user to the app's entry screen.
                new Handler().postDelayed(new Runnable() {
                  public void run() {
                    //用启动页的 Intent 重新启动应用
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                  }
                }, 1000);
              } else {
                ToastUtils.showToast("注销失败，请重试");
              }
            } catch (Exception e) {
              e.printStackTrace();
              ToastUtils.showToast("服务器繁忙");
            }
          }

          @Override public void onError(Throwable ex, boolean isOnCallback) {
            ToastUtils.showToast("服务器繁忙");
          }

          @Override public void onCancelled(CancelledException cex) {
          }

          @Override public void onFinished() {
            dismissLoading();
          }
        });
      }
    });
  }

  /**
   * 选择图片方式的弹出窗
   */
  public final void showAvatarSheet() {
    // Results from both the picker and the camera come back to this activity's onActivityResult
    // through the Activity cast from getContext.
    new BottomSheet.Builder((Activity) getContext())
        .title("选择图片")
        .sheet(R.menu.select_photo_menu)
        .listener(new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            switch (which) {
              case R.id.choose_photo://从相册选取
                SelectionCreator picker = Matisse.from((Activity) getContext()).choose(MimeType.ofImage());
                picker.countable(true);
                picker.maxSelectable(1);//单模式选择
                // The third argument is 5 * 1024 * 1024 = 5,242,880 bytes.
                picker.addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024));
                picker.gridExpectedSize(getContext().getResources().getDimensionPixelSize(R.dimen.grid_expected_size));
                picker.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                picker.thumbnailScale(0.85f);
                picker.imageEngine(new GlideEngine());
                picker.showPreview(false);
                // Must stay 11 to match the gallery branch in onActivityResult.
                picker.forResult(11);
                break;
              case R.id.take_photo://跳转至拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(StorageUtils.getRootPath() + "/DCIM");
                if (!file.exists()) file.mkdirs();
                // The photo always goes to the same DCIM path, and the old file is deleted first,
                // so the exists() check in onActivityResult only passes if the camera actually
                // wrote a new image.
                photoFile = new File(file, "photo.jpeg");
                photoFile.delete();
                // The camera app writes its capture to this Uri, which is built from photoFile by
                // UriUtils.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUriForFile(getContext(), photoFile));
                ((Activity) getContext()).startActivityForResult(intent, 12);
                break;
            }
          }
        }).show();
  }

  @Override public void initData2() {
    // The receiver holds this activity, so it must be unregistered in onDestroy.
    receiver = new SettingReceiver(this);
    IntentFilter filter = new IntentFilter();
    //设置广播的频道
    filter.addAction("com.xiaozhuan.SettingReceiver");
    registerReceiver(receiver, filter);

    //先渲染用户的基本信息，再修改
    nickMenu.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        //弹出修改用户名的对话框
        new EditNickDialog(context).show();
      }
    });

    bindPhoneMenu.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        UserBean current = JsonUtils.parseObject(UserPrefs.getInstance().getUserInfo(), UserBean.class);
        // With no stored info or no phone, the user goes to binding; otherwise to changing the
        // bound number.
        if (current == null || current.getTel() == null) {
          //手机号未绑定，跳转至绑定手机
          navigateTo(BindPhoneActivity.class);
        } else {
          //手机号已经绑定，跳转至更换手机
          navigateTo(ChangePhoneActivity.class);
        }
      }
    });

    //点击跳转至绑定微信界面
    bindWechatMenu.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        navigateTo(BindWechatActivity.class);
      }
    });
    //跳转至用户协议:打开user_agreement网页
    licenseMenu.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        BrowserActivity.start(context, "https://www.site.example/user_agreement.htm", "校园跑腿用户协议");
      }
    });
    privacyMenu.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        BrowserActivity.start(context, "https://www.site.example/private_agreement.htm", "校转跑腿隐私条款");
      }
    });
    cleanCacheMenu.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        DialogHelper.getInstance().showConfirm(SettingActivity.this, "清除缓存", "你确定要清除已缓存的图片吗？", new DialogHelper.ConfirmCallback() {
          @Override public void onConfirm() {
            ToastUtils.showToast("清除成功");
          }
        });
      }
    });

    iconFrame.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showAvatarSheet();
      }
    });
    iconImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showAvatarSheet();
      }
    });

    //为了方便查错，可以直接显示版本
    versionMenu.setValue(AppVersion.getVersionName(context) + "（" + AppVersion.getVersionCode(context) + "）");
  }

  /**
   * 先压缩裁剪后的图片，然后再上传到七牛云
   */
  public final void compressAndUpload(File originalFile, String qiniuToken) {
    // Each early return dismisses the loading dialog that requestQiniuToken showed.
    if (!originalFile.exists()) {
      ToastUtils.showToast("文件不存在");
      dismissLoading();
      return;
    }

    // The crop is re-encoded as PNG into filesDir/temp/temp.png, a fixed name, so each upload
    // overwrites the previous temporary file.
    ImageCompressor.ImageCompressorBuilder builder = new ImageCompressor.ImageCompressorBuilder(activity);
    builder.setQuality(80);
    builder.setFileName("temp.png");
    builder.setFormat(Bitmap.CompressFormat.PNG);
    builder.setTargetDir(new File(activity.getFilesDir(), "temp").getAbsolutePath());
    File compressedFile = builder.build().compress(originalFile);
    if (compressedFile == null || !compressedFile.exists()) {
      ToastUtils.showToast("图片压缩失败");
      dismissLoading();
      return;
    }
    //展示加载框
    showLoading();
    MyApp.getUploadManager().put(StorageUtils.getUploadKey(compressedFile.getAbsolutePath()), null, qiniuToken, new UpCompletionHandler() {
      // Runs when the upload ends, whether it succeeded or failed, and dismisses the loading
      // dialog before checking the outcome.
      @Override public void complete(String key, ResponseInfo info, JSONObject res) {
        dismissLoading();
        if (info.isOK()) {
          try {
            // The public image URL is the fixed image host followed by the key returned by the
            // storage service; a missing "key" throws and is reported as an upload failure.
            String imagePath = "https://img.site.example/" + res.getString("key");
            //异步更新用户头像和用户信息，更新成功之后向SettingReceiver发送消息，刷新SettingActivity
            new UserInfoUpdater(context, new UserInfoUpdater.UpdateCallback() {
              // Only after the profile update succeeds are both the settings receiver and the mine
              // fragment told to refresh.
              @Override public void onSuccess() {
                //更新成功之后向SettingReceiver发送消息，刷新SettingActivity
                SettingReceiver.sendSettingBroadcast(context);
                MineFragment.broadcastUserInfoUpdate(true);
              }
            }).updateUser(null, imagePath, 0);
          } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast("上传失败");
          }
        } else {
          ToastUtils.showToast("上传失败");
        }
        String result = key + ",\r\n " + info + ",\r\n " + res;
      }
    }, null);
  }

  /**
   * 获取七牛云存储服务器的用户token
   */
  public final void requestQiniuToken(File originalFile) {
    //展示加载框
    showLoading();
    // The upload token is requested with the current user id; success passes straight on to
    // compression and upload.
    AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/qiniu/getToken");
    params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
    x.http().post(params, new Callback.CommonCallback<String>() {
      @Override public void onSuccess(String result) {
        try {
          JSONObject json = new JSONObject(result);
          // getInt throws if "result" is missing or not a number, which falls into the catch
          // below.
          int res = json.getInt("result");
          // Only a result of 1 counts as success; the token is read from data.token.
          if (res == 1) {
            //将图片上传到七牛云存储
            JSONObject data = json.getJSONObject("data");
            String qiniuToken = data.getString("token");
            //先压缩再上传
            compressAndUpload(originalFile, qiniuToken);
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

      @Override public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtils.showToast("网络连接失败");
        dismissLoading();
      }

      @Override public void onCancelled(CancelledException cex) {
      }

      // The loading dialog is left up on purpose here, because on success it must stay visible
      // through compression and upload until compressAndUpload dismisses it.
      @Override public void onFinished() {
      }
    });
  }
}
