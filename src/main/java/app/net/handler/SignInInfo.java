/*
 * Holds the user's sign-in streak and point figures. An instance is filled either by fromJson from
 * a given object or by refresh, which fetches them for the stored user, posts the instance as a
 * sticky EventBus event and opens PointShopActivity. The no-argument constructor passes a null
 * activity to LoadingHelper and is the one fromJson uses.
 */
package app.net.handler;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.PointShopActivity;

import app.base.LoadingHelper;
import app.json.JsonUtils;
import app.common.UrlConfig;
import org.greenrobot.eventbus.EventBus;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.x;

public class SignInInfo extends LoadingHelper {

    public int serialSignedDays;
    public boolean signedToday;
    public int tomorrowPoints;
    public int allPoints;
    public int todayPoints;

    public SignInInfo() {
        super(null);
    }

    public SignInInfo(Activity activity) {
        super(activity);
    }

    public static SignInInfo fromJson(JSONObject obj) {
        // getInteger and getBoolean return boxed values, so a missing key makes the unboxing throw
        // and fromJson fails without returning.
        int serialSignedDays = obj.getInteger("serialSignedDays");
        boolean signedToday = obj.getBoolean("signedToday");
        int tomorrowPoints = obj.getInteger("tomorrowPoints");
        int allPoints = obj.getInteger("allPoints");
        int todayPoints = obj.getInteger("todayPoints");
        SignInInfo info = new SignInInfo();
        info.setSerialSignedDays(serialSignedDays);
        info.setSignedToday(signedToday);
        info.setTomorrowPoints(tomorrowPoints);
        info.setAllPoints(allPoints);
        info.setTodayPoints(todayPoints);
        return info;
    }

    public void setSerialSignedDays(int serialSignedDays) {
        this.serialSignedDays = serialSignedDays;
    }

    public int getAllPoints() {
        return allPoints;
    }

    public int getSerialSignedDays() {
        return serialSignedDays;
    }

    public int getTodayPoints() {
        return todayPoints;
    }

    public int getTomorrowPoints() {
        return tomorrowPoints;
    }

    public boolean isSignedToday() {
        return signedToday;
    }

    public void setTodayPoints(int todayPoints) {
        this.todayPoints = todayPoints;
    }

    public void setTomorrowPoints(int tomorrowPoints) {
        this.tomorrowPoints = tomorrowPoints;
    }

    public void setSignedToday(boolean signedToday) {
        this.signedToday = signedToday;
    }

    public void setAllPoints(int allPoints) {
        this.allPoints = allPoints;
    }

    public void refresh() {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getServerUrl() + "point/main");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject jsonObject = JsonUtils.parseObject(result);
                    // A missing "data" gives null here and throws only once the result is 1 and
                    // the fields are read.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (jsonObject.getInteger("result") == 1) {
                        // Fields are written one at a time: if, say, allPoints is missing,
                        // serialSignedDays, signedToday and tomorrowPoints already hold new values
                        // while allPoints and todayPoints keep old ones, and no event is posted.
                        serialSignedDays = dataObject.getInteger("serialSignedDays");
                        signedToday = dataObject.getBoolean("signedToday");
                        tomorrowPoints = dataObject.getInteger("tomorrowPoints");
                        allPoints = dataObject.getInteger("allPoints");
                        todayPoints = dataObject.getInteger("todayPoints");

                        // Posted before the page is opened, so the sticky event exists before the
                        // page starts.
                        EventBus.getDefault().postSticky(SignInInfo.this);
                        openPage(PointShopActivity.class);
                    } else {
                        // Error text comes from "msg", as with the task list call.
                        ToastUtils.showToast(jsonObject.getString("msg"));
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
                // Runs after success or error, hiding the loading view either way.
                hideLoading();
            }
        });
    }
}
