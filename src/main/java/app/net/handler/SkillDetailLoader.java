/*
 * Loads one skill's editable details plus reference data for publishing it, keeps them in its
 * fields, and then opens PublishServiceActivity. The constructor starts the request at once. On
 * result 1 the callback parses the skill detail, the skill list, the recommended price and the
 * percentage, registers this loader with ChatManager, and opens the next screen. Until then the
 * getters return null or zero. A parse failure stops before registration and shows the busy toast.
 */
package app.net.handler;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.activity.PublishServiceActivity;
import com.galvatix.xiaozhuanmx.activity.SkillManageActivity;
import com.galvatix.xiaozhuanmx.bean.EditSkillInfo;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.service.AppRequestParams;
import app.json.JsonUtils;
import app.util.ToastUtils;
import event.bus.core.ChatManager;

public class SkillDetailLoader {

	public SkillManageActivity activity;
	public int skillId;
	public EditSkillInfo skillInfo;
	/**
	 * 技能列表
	 */
	public JSONObject skillList;
	/**
	 * 推荐价格
	 **/
	public float recommendPrice;
	/**
	 * 比例
	 **/
	public float percentage;

	/**
	 * Building the loader sends the request; activity and skillId are set first because
	 * loadSkillDetail reads both.
	 */
	public SkillDetailLoader(SkillManageActivity activity, int skillId) {
		this.activity = activity;
		this.skillId = skillId;
		loadSkillDetail();
	}

	public EditSkillInfo getSkillInfo() {
		return skillInfo;
	}

	public JSONObject getSkillList() {
		return skillList;
	}

	public float getRecommendPrice() {
		return recommendPrice;
	}

	public int getSkillId() {
		return skillId;
	}

	public float getPercentage() {
		return percentage;
	}

	/**
	 * 获取技能详情
	 */
	public final void loadSkillDetail() {
		activity.showLoading();
		AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() +
				"api/skill/skillDetail");
		params.addQueryStringParameter("skill", skillId);
		// Asks the server to include prepareInfo, which the success branch reads without a null
		// check.
		params.addQueryStringParameter("needPrepareInfo", true);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resp = JsonUtils.parseObject(result);
					if (resp.getInteger("result") == 1) {
						JSONObject data = resp.getJSONObject("data");
						// If prepareInfo is absent, the reads below throw into the catch.
						// Float.parseFloat on the recommendPreice and percentage strings also
						// throws on missing or non-numeric text.
						JSONObject prepareInfo = data.getJSONObject("prepareInfo");
						//	解析服务信息
						skillInfo = JsonUtils.parseObject(data.getString("skillDetail"), EditSkillInfo.class);
						//	技能列表
						skillList = prepareInfo.getJSONObject("skillList");
						// 推荐价格
						recommendPrice = Float.parseFloat(prepareInfo.getString("recommendPreice"));
						// 比例
						percentage = Float.parseFloat(prepareInfo.getString("percentage"));
						// Registration happens only after every field has parsed, so a loader held
						// by ChatManager has its detail, list, price and percentage all set.
						ChatManager.getInstance().setSkillLoader(SkillDetailLoader.this);
						activity.openActivity(PublishServiceActivity.class);
					} else {
						ToastUtils.showToast(resp.getString("message"));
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
				activity.dismissLoading();
			}
		});
	}

}
