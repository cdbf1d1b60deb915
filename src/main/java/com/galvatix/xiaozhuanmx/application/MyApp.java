package com.galvatix.xiaozhuanmx.application;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.galvatix.xiaozhuanmx.activity.ErrReportActivity;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.taobao.sophix.SophixManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import app.common.UrlConfig;

/**
 * The application: sets up xUtils (requests and the local database), WeChat, QQ and the Qiniu
 * uploader, and hands them out to the screens.
 */
public class MyApp extends SophixStubApplication {

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static MyApp instance;
    public static DbManager db;
    public static IWXAPI wxApi;
    public static Tencent tencent;
    public static UploadManager uploadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UrlConfig.applySetting();

        x.Ext.init(this);
        // The search_school_history table is made from SchoolLabelBean on first use.
        try {
            db = x.getDb(new DbManager.DaoConfig().setDbName("xiaozhuan.db").setDbVersion(1));
        } catch (DbException e) {
            e.printStackTrace();
        }

        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        wxApi.registerApp(WECHAT_APP_ID);
        tencent = Tencent.createInstance(QQ_APP_ID, this);
        uploadManager = UrlConfig.uploadHost == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .useHttps(false).zone(new FixedZone(new String[]{UrlConfig.uploadHost})).build());
        // A crash opens the error report with the error text in a new task and ends this process.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Intent intent = new Intent(this, ErrReportActivity.class);
            intent.putExtra("err", Log.getStackTraceString(e));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Process.killProcess(Process.myPid());
        });
    }

    public static Context getContext() {
        return instance;
    }

    public static DbManager getDb() {
        return db;
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }

    public static Tencent getTencent() {
        return tencent;
    }

    public static UploadManager getUploadManager() {
        return uploadManager;
    }

    /**
     * Asks the hot-fix service for a new patch and notes the time of the query.
     */
    public static void loadHotfixPatch() {
        lastQueryTime = System.currentTimeMillis();
        SophixManager.getInstance().queryAndLoadNewPatch();
    }
}
