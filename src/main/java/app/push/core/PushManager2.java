/*
 * Uploads this device's push test details when a registration flow ends, and reports failures
 * through error dialogs. One shared instance picks up its Context when the tracker loader
 * initialises. Its ChannelCallback receives lifecycle start and stop calls and moves them to the
 * main thread. finish then uses elapsed time and the stored credentials to choose between calling
 * forwardUploadPushTestInfo and showing error -1008. The push channel and token stored in
 * PushStorage must both be non-empty before any upload is attempted, and the callback's fields are
 * cleared after every finish.
 */
package app.push.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.http.ResponseCallback;
import app.push.log.GTouchLogger;
import app.push.scan.ScanErrorHelper;
import app.sdk.android.modules.push.core.device.info.DeviceInfoBuilder;
import app.tracking.listener.LifecycleCallbacks;
import app.tracking.model.Payload;
import app.tracking.model.SignedPayload;
import app.tracking.push.PushStorage;
import push.upload.PushTokenUploader;
import push.system.SystemUtil;
import app.tracking.sdk.core.Listener;
import app.tracking.sdk.core.TrackerLoader;

public final class PushManager2 {

  /**
   * Lazy holder: the JVM initialises this class once, thread-safely, on first access, and that is
   * when INSTANCE is built.
   */
  public static class InstanceHolder {
    public static final PushManager2 INSTANCE = new PushManager2();

    public static PushManager2 getInstance() {
      return INSTANCE;
    }
  }

  public static PushManager2 getInstance() {
    return InstanceHolder.getInstance();
  }

  /**
   * context stays null until the tracker loader's init callback runs and assigns it.
   */
  public PushManager2() {
    TrackerLoader.getInstance().addListener(new Listener() {
      @Override
      public void onInit(@NonNull Context context) {
        PushManager2.this.context = context;
      }
    });
  }

  public Context context;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * finish subtracts this from System.nanoTime() to measure elapsed time; volatile so a write on
   * one thread is seen by the main thread.
   */
  public volatile long registerStartNanos = 0L;
  /**
   * Set true on the main thread by start; volatile so other threads see the change.
   */
  public volatile boolean ready;

  public Payload channelInfo = new SignedPayload();
  public ChannelCallback callback = new ChannelCallback();

  public Payload getChannelInfo() {
    return channelInfo;
  }

  public LifecycleCallbacks getCallback() {
    return callback;
  }

  /**
   * Builds a device-info record from the arguments plus the stored channel and token, app version,
   * SDK version, brand and model, and device id, then uploads it under appKey. Logs an error and
   * returns early if either stored value is empty.
   */
  public final void forwardUploadPushTestInfo(String appKey, String projectId,
      String authToken, String userId) {
    String channel = PushStorage.getPushChannel();
    String regId = PushStorage.getPushToken();
    if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(regId)) {
      GTouchLogger.error("GPushManager", "pushChannel or pushToken is NULL");
      return;
    }
    PackageInfo info = SystemUtil.getPackageInfo2(this.context);
    // Stays empty when package info can't be read.
    String appVersion = "";
    if (info != null) {
      appVersion = info.versionName;
    }
    DeviceInfoBuilder builder = new DeviceInfoBuilder();
    builder.setAuthToken(authToken);
    builder.setUserId(userId);
    builder.setAppVersion(appVersion);
    builder.setSdkVersion(SdkVersion.getSdkVersion());
    // Brand and model are joined by a space, for example brand "b" and model "m" become "b m".
    builder.setBrand(Build.BRAND + " " + Build.MODEL);
    builder.setChannelName(channel);
    builder.setRegId(regId);
    builder.setDeviceId(TrackerLoader.getInstance().getDeviceId());
    builder.setProductId(projectId);
    PushTokenUploader.upload(appKey, builder.build(),
        new ResponseCallback<Void>() {
          @Override
          public void onResponse(Void response,
              Map<String, List<String>> headers) {
            GTouchLogger.debug("GPushManager",
                "Upload push test info successfully");
            Toast.makeText(PushManager2.this.context, "\u4e0a\u4f20\u63a8\u9001\u6d4b\u8bd5\u8bbe\u5907\u4fe1\u606f\u6210\u529f", Toast.LENGTH_SHORT)
                .show();
          }

          @Override
          public void onProgress(int errorCode) {
            GTouchLogger.error("GPushManager",
                "Upload push test info failed, errorCode = " + errorCode);
            Toast.makeText(PushManager2.this.context, "\u4e0a\u4f20\u63a8\u9001\u6d4b\u8bd5\u8bbe\u5907\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT)
                .show();
            if (errorCode == 422) {
              ScanErrorHelper.showErrorForCode(-1006);
            } else {
              ScanErrorHelper.showErrorForCode(-1007);
            }
          }
        });
  }

  /**
   * True only when both stored values are non-empty; TextUtils.isEmpty treats null and "" alike.
   */
  public final boolean checkCredentials() {
    String pushChannel = PushStorage.getPushChannel();
    String pushToken = PushStorage.getPushToken();
    return (!TextUtils.isEmpty(pushChannel) && !TextUtils.isEmpty(pushToken));
  }

  /**
   * Inner (non-static) class, so it can read ready, mainHandler and registerStartNanos and call
   * the outer upload methods. Holds the upload arguments until finish clears them.
   */
  public class ChannelCallback implements LifecycleCallbacks {

    public String appKey;
    public String projectId;
    public String authToken;
    public String userId;
    /**
     * finish acts only while this is true; reset sets it back to false.
     */
    public boolean pending = false;

    public ChannelCallback() {
    }

    @Override
    public void start() {
      // When called off the main thread it re-posts itself to mainHandler, so ready and finish
      // only ever run on the main thread.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        ready = true;
        // Passing false means a pending registration inside the window ends in error -1008 rather
        // than an upload.
        finish(false);
      } else {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            start();
          }
        });
      }
    }

    @Override
    public void stop() {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        // Passing true makes stop the only lifecycle path that can lead to an upload.
        finish(true);
      } else {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            stop();
          }
        });
      }
    }

    @Override
    public void release() {
    }

    /**
     * Clears the upload arguments and the pending flag so a later lifecycle call can't reuse them.
     */
    public final void reset() {
      authToken = "";
      projectId = "";
      appKey = "";
      userId = "";
      pending = false;
    }

    public final void finish(boolean backFromWebPage) {
      // only a pending registration started within the last 8 seconds is handled
      if (pending) {
        // Converts elapsed nanoseconds to whole milliseconds. For example 7,500,000,000 ns gives
        // 7500 ms, which passes the check; 9,000,000,000 ns gives 9000 ms and skips straight to
        // reset.
        final long period =
            TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - registerStartNanos);
        if (period < 8000) {
          // Uploads only for a stop call with both stored credentials present; any other case
          // shows -1008.
          if (backFromWebPage && checkCredentials()) {
            forwardUploadPushTestInfo(appKey, projectId, authToken,
                userId);
          } else {
            ScanErrorHelper.showErrorForCode(-1008);
          }
        }
      }
      // Runs whether or not anything was handled, so one finish consumes the pending state.
      reset();
    }

  }
}
