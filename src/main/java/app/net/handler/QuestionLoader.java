/*
 * Downloads the qualification test's questions and answers as soon as it is built, parses each
 * element into a bean, and then opens AuthTestActivity. The two public lists are filled in place
 * from the network callback, so they stay empty until the reply arrives. Only result 1 with
 * well-formed data opens the test screen. Other results and parse errors both show the busy toast,
 * and the loading indicator is dismissed in onFinished every time.
 */
package app.net.handler;

import com.galvatix.xiaozhuanmx.activity.auth.AuthStatusActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthTestActivity;
import com.galvatix.xiaozhuanmx.bean.AnswerBean;
import com.galvatix.xiaozhuanmx.bean.QuestionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.json.JsonUtils;
import app.util.ToastUtils;

/**
 * 从服务器加载题目
 */
public class QuestionLoader {

	/**
	 * 题目列表
	 */
	public List<QuestionBean> questions = new ArrayList<>();

	/**
	 * 答案
	 */
	public List<AnswerBean> answers = new ArrayList<>();
	public AuthStatusActivity activity;


	/**
	 * The request starts in the constructor, so a caller can read the lists only once the callback
	 * has filled them.
	 */
	public QuestionLoader(AuthStatusActivity activity) {
		this.activity = activity;
		activity.showLoading();
		AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/test/getQuestion");
		params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resp = new JSONObject(result);
					if (resp.getInt("result") == 1) {
						JSONObject data = resp.getJSONObject("data");
						JSONArray questionArray = data.getJSONArray("questions");
						// Both arrays are fetched before either loop runs, so if either key is
						// missing getJSONArray throws and neither list gains entries.
						JSONArray answerArray = data.getJSONArray("answers");
						// Each element is turned back into text and reparsed into its bean type
						// through JsonUtils.
						for (int i = 0; i < questionArray.length(); i++) {
							JSONObject question = questionArray.getJSONObject(i);
							QuestionBean bean = JsonUtils.parseObject(question.toString(), QuestionBean.class);
							questions.add(bean);
						}
						for (int i = 0; i < answerArray.length(); i++) {
							JSONObject answer = answerArray.getJSONObject(i);
							AnswerBean bean = JsonUtils.parseObject(answer.toString(), AnswerBean.class);
							answers.add(bean);
						}
						// Reached only after both loops finish, so the new screen opens with both
						// lists complete.
						activity.openActivity(AuthTestActivity.class);
					} else {
						ToastUtils.showToast("服务器繁忙");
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


	public List<AnswerBean> getAnswers() {
		return answers;
	}

	public List<QuestionBean> getQuestions() {
		return questions;
	}
}
