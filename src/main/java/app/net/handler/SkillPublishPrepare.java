/*
 * Checks with the server whether the current user may publish a skill and stores the returned
 * pricing configuration. Building an instance sends the request at once, so its fields hold data
 * only after the callback has run. On result 1 it parses the prices, school name, skill list and a
 * SkillPriceBean. It then either hands itself to ChatManager and opens PublishServiceActivity, or
 * shows a message dialog when canSubmit is false.
 */
package app.net.handler;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.PublishServiceActivity;
import com.galvatix.xiaozhuanmx.bean.SkillPriceBean;

import org.xutils.common.Callback;
import org.xutils.x;

import app.json.JsonUtils;
import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import app.util.ToastUtils;
import event.bus.core.ChatManager;

/**
 * 发布技能前请求服务端验证和拉取配置
 */
public class SkillPublishPrepare {

    public float recommendPrice;
    public float percentage;
    public String schoolName;
    public boolean canSubmit;
    public JSONObject skillList;
    public int skillType;
    public SkillPriceBean skillPrice;
    public MainActivity activity;

    public SkillPublishPrepare(MainActivity activity, int skillType) {
        this.activity = activity;
        this.skillType = skillType;
        // Called from the constructor, so each new instance sends a fresh request, and the getters
        // return defaults until the response arrives.
        loadSkillPrepare();
    }

    public float getRecommendPrice() {
        return recommendPrice;
    }

    public JSONObject getSkillList() {
        return skillList;
    }

    public int getSkillType() {
        return skillType;
    }

    public float getPercentage() {
        return percentage;
    }

    public void loadSkillPrepare() {
        activity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/skill/prepare");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject rootObj = JsonUtils.parseObject(result);
                    // getInteger returns a boxed value, so a missing result key unboxes null,
                    // throws, and ends in the busy toast through the catch.
                    if (rootObj.getInteger("result") == 1) {
                        JSONObject dataObj = rootObj.getJSONObject("data");
                        // Both numbers arrive as strings and go through Float.parseFloat; "12.5"
                        // becomes 12.5f, while a missing key or non-numeric text throws into the
                        // catch.
                        recommendPrice = Float.parseFloat(dataObj.getString("recommendPreice"));
                        percentage = Float.parseFloat(dataObj.getString("percentage"));
                        schoolName = dataObj.getString("schoolName");
                        canSubmit = dataObj.getBoolean("canSubmit");

                        // skillList is parsed again from its string form, and the same object is
                        // then mapped onto SkillPriceBean, so both fields come from one source.
                        skillList = JsonUtils.parseObject(dataObj.getString("skillList"));
                        skillPrice = JsonUtils.toJavaObject(skillList, SkillPriceBean.class);

                        if (canSubmit) {
                            // The instance is handed over with every field already filled, and
                            // this happens before the publishing screen starts.
                            ChatManager.getInstance().onSkillPrepared(SkillPublishPrepare.this);
                            activity.startActivityByClass(PublishServiceActivity.class);
                        } else {
                            DialogHelper.getInstance().showMessage(activity,
                                    "温馨提示",
                                    "你暂时不能发布技能，请稍后再试");
                        }
                    } else {
                        ToastUtils.showToast(rootObj.getString("message"));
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
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                activity.dismissLoading();
            }
        });
    }
}
