/*
 * Runs the qualification exam one question at a time. Questions and correct answers arrive as a
 * sticky QuestionLoader event on EventBus, which initData2 registers for before it builds the
 * timer and the choice adapter. Each tap on tvNext saves the checked choices for currentIndex into
 * userAnswers and advances. On the last page, checkAllAnswersCorrect compares the saved answers
 * with correctAnswers: a pass is reported to the server and a refresh broadcast is sent, while a
 * fail shows a message and finishes. A 24-hour CountDownTimer only updates the remaining-time
 * label, and leaving with the back key needs confirmation.
 */
package com.galvatix.xiaozhuanmx.activity.auth;

import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.TestChoiceListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.AnswerBean;
import com.galvatix.xiaozhuanmx.bean.QuestionBean;
import com.galvatix.xiaozhuanmx.receiver.AuthStatusReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import app.annotation.LayoutBinding;
import app.common.ApiConfig;
import app.net.handler.QuestionLoader;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import app.util.ToastUtils;

@LayoutBinding(layoutId = R.layout.activity_auth_test, title = "跑腿考试")
public class AuthTestActivity extends BaseActivity implements View.OnClickListener {

    public TextView tvTestTime, tvQuestion, tvNum, tvNext;
    public ListView listChoice;

    public CountDownTimer countDownTimer;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms. This is small enough for the int multiplication that
     * happens before the value is widened to long.
     */
    public long testDuration = 24 * 3600 * 1000;

    //question data.
    public int currentIndex = 0;

    public List<QuestionBean> questions;
    public List<AnswerBean> correctAnswers;

    /**
     * Handed to the adapter in initData2 and refilled in place by showQuestion, never replaced.
     */
    public List<String> choiceLabels = new ArrayList<>();

    public TestChoiceListAdapter adapter;

    /**
     * Answers saved per question index. Saving the same index again overwrites the earlier entry.
     */
    public HashMap<Integer, AnswerBean> userAnswers = new HashMap<>();

    @Override
    public void initView() {
        tvTestTime = findView(R.id.TextView_test_time);
        tvQuestion = findView(R.id.TextView_question);
        tvNum = findView(R.id.TextView_num);
        tvNext = findView(R.id.TextView_next);
        listChoice = findView(R.id.ListView_choice);


        tvNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_next:
                //Save user answers.
                if (listChoice.getCheckedItemCount() == 0) {
                    ToastUtils.showToast("请至少选择一个答案");
                    return;
                }

                AnswerBean answerBean = new AnswerBean();
                answerBean.setIdQusetion(currentIndex);

                List<Integer> selected = new ArrayList<>();
                // Positions are stored 1-based and in ascending order, so checking A and C gives
                // [1, 3]. The check uses list equality, so the correct answer must use the same
                // numbering and order.
                for (int i = 0; i < listChoice.getCount(); i++) {
                    if (listChoice.isItemChecked(i)) {
                        selected.add(i + 1);
                    }
                }

                answerBean.setAnswers(selected);
                userAnswers.put(currentIndex, answerBean);

                // With 5 questions, indexes 0 to 3 advance and index 4 is the last page.
                if (currentIndex < (questions.size() - 1)) {
                    //show next page
                    listChoice.clearChoices();
                    adapter.notifyDataSetChanged();

                    showQuestion(++currentIndex);
                } else {
                    //The last page, check the answers.
                    if (checkAllAnswersCorrect()) {
                        reportTestPassed();
                    } else {
                        DialogHelper.getInstance().showMessageAndFinish(this, "考试失败", "请好好学习，下次继续努力");
                    }
                }


                break;
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before super.onDestroy so onTick stops writing to the label once
        // the activity is going away.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key. The activity finishes only from the dialog's
        // onConfirm.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 创建退出对话框
            DialogHelper.getInstance().showConfirm((AppCompatActivity) activity,
                    "温馨提示", "您确定要放弃考试吗？", new DialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    // Queued rather than run inside register(), so the adapter made in initData2 is there.
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void parseQuestion(QuestionLoader questionLoader) {
        questions = questionLoader.getQuestions();
        correctAnswers = questionLoader.getAnswers();
        // This must run before any tap on tvNext, because onClick and showQuestion read
        // questions.size().
        showQuestion(0);
    }

    /**
     * 考试通过
     */
    public final void reportTestPassed() {
        // The loading indicator stays until onFinished, which runs after success, error or cancel.
        showLoading();
        AppRequestParams requestParams = new AppRequestParams(ApiConfig.getBaseUrl() + "api/auth/testSuccess");
        requestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("result") == 1) {
                        // The returned object is unused. However, a response without a data object
                        // throws here and falls to the busy toast, so neither the pass dialog nor
                        // the broadcast is sent.
                        object.getJSONObject("data");

                        DialogHelper.getInstance().showMessageAndFinish(AuthTestActivity.this, "考试通过", "恭喜考试通过");

                        //刷新资格认证列表
                        AuthStatusReceiver.sendRefreshBroadcast(context);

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
                // A failure here leaves the activity on the last page, so tapping submit again
                // retries the report.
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

    public final boolean checkAllAnswersCorrect() {
        // Only saved indexes are checked, and an empty map returns true. The check is complete
        // only because onClick reaches the last page after saving every earlier index.
        // correctAnswers.get(key) assumes the answer list is in the same order as questions.
        for (int key : userAnswers.keySet()) {
            AnswerBean userAnswerBean = userAnswers.get(key);
            AnswerBean correctAnswerBean = correctAnswers.get(key);
            if (!userAnswerBean.getAnswers().equals(correctAnswerBean.getAnswers())) {
                return false;
            }
        }

        return true;
    }

    public final void showQuestion(int index) {
        // Using >= means a one-question exam shows the submit label on its first page.
        if (index >= (questions.size() - 1)) {
            tvNext.setText("提交");
        } else {
            tvNext.setText("下一题");
        }

        // For index 2 of 10 questions, the counter reads 3/10.
        tvNum.setText((index + 1) + "/" + questions.size());

        QuestionBean questionBean = questions.get(index);
        tvQuestion.setText((index + 1) + "、" + questionBean.getTitle());

        choiceLabels.clear();
        List<String> choice = questionBean.getChoose();
        for (int i = 0; i < choice.size(); i++) {
            choiceLabels.add(indexToLetter(i) + "、" + choice.get(i));
        }


        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData2() {
        EventBus.getDefault().register(this);

        countDownTimer = new CountDownTimer(testDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example with 3,725,000 ms left: days 0, hours 1, remainder 125,000, minutes 2,
                // seconds 5, shown as 1时2分5秒. Whole days are subtracted but never shown.
                long days = millisUntilFinished / (24 * 60 * 60 * 1000);
                long remainingMillis = millisUntilFinished - days * 24 * 60 * 60 * 1000;

                long hours = remainingMillis / (60 * 60 * 1000);
                remainingMillis -= hours * 60 * 60 * 1000;

                long minutes = remainingMillis / (60 * 1000);
                remainingMillis -= minutes * 60 * 1000;

                long seconds = remainingMillis / 1000;

                tvTestTime.setText("剩余：" + hours + "时" + minutes + "分" + seconds + "秒");
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();


        adapter = new TestChoiceListAdapter(context, choiceLabels, listChoice);
        listChoice.setAdapter(adapter);
        // Multiple mode lets several answers be checked at once. It is also the state that
        // getCheckedItemCount and isItemChecked read in onClick.
        listChoice.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap reapplies the row's current checked state and then redraws the list
                // through notifyDataSetChanged.
                if (listChoice.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                    //多选状态逻辑
                    if (listChoice.isItemChecked(position)) {
                        listChoice.setItemChecked(position, true);
                    } else {
                        listChoice.setItemChecked(position, false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast("异常");
                }
            }
        });
    }


    /**
     * Indexes 0 to 3 map to A to D, and every other index maps to E, so six choices are labelled
     * A, B, C, D, E, E.
     */
    public static String indexToLetter(int index) {
        switch (index) {
            case 0:
                return "A";
            case 1:
                return "B";
            case 2:
                return "C";
            case 3:
                return "D";
            default:
                return "E";
        }
    }
}
