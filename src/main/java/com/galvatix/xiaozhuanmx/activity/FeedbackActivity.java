/*
 * Shows a two-screen help page: a list of feedback categories, then the questions of one category.
 * Categories arrive as a sticky EventBus event and fill cateList. Tapping a category sets the
 * title to its name and posts its id to the server, and the reply refills questionList and hides
 * the category screen. Tapping a question opens its answer in a dialog. The visibility of
 * feedbackScrollView is the only record of which screen is up, so the back key and finishDirectly
 * step from questions back to categories before closing.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import app.ui.dialog.ViewAnswerDialog;
import app.net.handler.FeedbackCateLoader;
import app.share.dialog.DialogHelper;
import app.service.AppRequestParams;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.FeedbackCateListAdapter;
import com.galvatix.xiaozhuanmx.adapter.FeedbackQuestionListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.FeedbackCateBean;
import com.galvatix.xiaozhuanmx.bean.FeedbackQuestionBean;
import com.galvatix.xiaozhuanmx.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

@LayoutBinding(layoutId = R.layout.activity_feedback, title = "问题及客户反馈")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    public TextView suggestText;
    public LinearLayout bottomLayout;
    public TextView contactServiceText;
    public ScrollView feedbackScrollView;
    public MyListView cateListView;
    public ListView questionListView;
    public FeedbackCateListAdapter cateAdapter;
    public FeedbackQuestionListAdapter questionAdapter;

    /**
     * Both adapters are built over these two list objects in initView, and the code only changes
     * them in place and then notifies the adapter.
     */
    public List<FeedbackCateBean> cateList = new ArrayList<>();
    public List<FeedbackQuestionBean> questionList = new ArrayList<>();

    /**
     * Delivered on the main thread; because it is sticky, registering in initData2 delivers the
     * latest loader at once, so cateAdapter must already exist by then. Categories are appended
     * without clearing, so a second delivery to the same instance would list them twice.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initCate(FeedbackCateLoader cateLoader) {
        cateList.addAll(cateLoader.getCategories());
        cateAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        suggestText = findView(R.id.TextView_suggest);
        bottomLayout = findView(R.id.LinearLayout_bottom);
        contactServiceText = findView(R.id.TextView_contact_service);

        feedbackScrollView = findView(R.id.ScrollView_feedback1);
        cateListView = findView(R.id.ListView_feedback1);
        questionListView = findView(R.id.ListView_feedback2);

        contactServiceText.setOnClickListener(this);

        cateAdapter = new FeedbackCateListAdapter(context, cateList);
        questionAdapter = new FeedbackQuestionListAdapter(context, questionList);
        cateListView.setAdapter(cateAdapter);
        questionListView.setAdapter(questionAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_contact_service:
                DialogHelper.getInstance().showMessage((AppCompatActivity) activity, "温馨提示",
                        "微信搜索小程序“示例服务”联系在线客服\n");
                break;
            default:
                break;
        }
    }

    /**
     * The sticky loader is dropped only when the activity is really finishing; on a
     * configuration-change destroy it stays posted, so the recreated activity receives the
     * categories again when it registers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FeedbackCateLoader cateDatas = EventBus.getDefault().getStickyEvent(FeedbackCateLoader.class);
        if (cateDatas != null && isFinishing())
            EventBus.getDefault().removeStickyEvent(cateDatas);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back is consumed here and routed to handleBack, so on the question screen it returns to the
     * categories instead of closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void showFeedbackList(){
        feedbackScrollView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        questionListView.setVisibility(View.GONE);
    }

    /**
     * Example: on the question screen the scroll view is GONE, so back shows the categories and
     * restores the default title; a second back then finds it VISIBLE and finishes.
     */
    public final void handleBack(){
        if (feedbackScrollView.getVisibility() == View.VISIBLE) {
            this.finish();
        } else {
            showFeedbackList();
            setTitleText("问题及客户反馈");
        }
    }

    /**
     * Routes the base class's direct-finish path through the same two-step back logic.
     */
    @Override
    public void finishDirectly() {
        handleBack();
    }

    @Override
    public void initData2() {
        EventBus.getDefault().register(this);
        
        // The title changes before the request answers; if the request fails, the category screen
        // stays shown under that category title.
        cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedbackCateBean cateBean = cateList.get(position);
                showTitleOf(FeedbackActivity.this,cateBean.getName());
                loadQuestions(cateBean.getId());
            }
        });

        // The answer comes from the already loaded bean, so opening it needs no further request.
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedbackQuestionBean questionBean = questionList.get(position);
                new ViewAnswerDialog(context, questionBean.getAnswer()).show();
            }
        });

        suggestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(SuggestActivity.class);
            }
        });
    }

    public static void showTitleOf(FeedbackActivity activity, String title){
        activity.setTitleText(title);
    }

    /**
     * Posts the category id as the type query parameter; onFinished runs however the call ends, so
     * the loading indicator is dismissed after success, error or cancellation, while cancellation
     * shows no message.
     */
    public void loadQuestions(int typeId) {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl()+"api/qa/getQa");
        params.addQueryStringParameter("type", typeId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onSuccess(String response) {
                handleQuestionsResponse(FeedbackActivity.this,response);
            }
        });
    }

    public static void handleQuestionsResponse(FeedbackActivity activity, String response){
        activity.parseQuestions(response);
    }

    /**
     * Example: a reply {"result":1,"data":{"list":[q1,q2]}} replaces questionList with two beans,
     * switches to the question screen and refreshes the adapter. The envelope is read with
     * org.json, and each item is re-serialised and mapped with fastjson. A result other than 1, a
     * missing key or a parse error only shows the busy toast and leaves the visible screen
     * unchanged.
     */
    public final void parseQuestions(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            int result = jo.getInt("result");
            if (result == 1){
                if (questionList.size() != 0){
                    questionList.clear();
                }
                JSONObject data = jo.getJSONObject("data");
                JSONArray ja = data.getJSONArray("list");
                for (int i=0; i<ja.length();i++){
                    FeedbackQuestionBean questionBean = JSON.parseObject(ja.getJSONObject(i).toString(), FeedbackQuestionBean.class);
                    questionList.add(questionBean);
                }
                showQuestionList();
                questionAdapter.notifyDataSetChanged();
            }else
                ToastUtils.showToast("服务器繁忙");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("服务器繁忙");
        }
    }

    // 按分类展示问题
    public final void showQuestionList() {
        feedbackScrollView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        questionListView.setVisibility(View.VISIBLE);

    }
}
