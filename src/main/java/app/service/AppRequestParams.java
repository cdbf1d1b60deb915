/*
 * Extends the xUtils RequestParams so that each constructor finishes by calling applyDefaults.
 * That method turns off any proxy and adds client, version and versionCode headers. It adds a
 * token header only when the user is logged in, then sets 5000 ms connect and read timeouts.
 */
package app.service;

import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.enums.DataEnum;

import java.net.Proxy;

import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;

import app.core.base.AppVersion;

import app.prefs.UserPrefs;

/**
 * 为默认http请求参数即header做基本的设置
 */
public class AppRequestParams extends RequestParams {

    public AppRequestParams() {
        super();
        applyDefaults();
    }

    public final void applyDefaults() {
        setProxy(Proxy.NO_PROXY);

        addHeader("client", String.valueOf(DataEnum.CLIENT_TYPE_ANDROID.getState()));
        addHeader("version", AppVersion.getVersionName(MyApp.getContext()));
        addHeader("versionCode", "" + AppVersion.getVersionCode(MyApp.getContext()));

        //是否已经登录
        if (UserPrefs.getInstance().isLoggedIn()) {
            addHeader("token", UserPrefs.getInstance().getToken());
        }

        setConnectTimeout(5000);
        setReadTimeout(5000);
    }

    public AppRequestParams(String uri) {
        super(uri);
        applyDefaults();
    }

    public AppRequestParams(String uri, ParamsBuilder builder, String[] signs,
                            String[] cacheKeys) {
        super(uri, builder, signs, cacheKeys);
        applyDefaults();
    }
}
