/*
 * Shows two server-loaded subject lists, labelled "投稿" and "求助", and hands the user's pick back to
 * a listener supplied by the caller. launch posts the listener as a sticky EventBus event and then
 * starts this activity. initData registers with EventBus, which delivers the listener to onInit,
 * and then loads the lists. A click reports the adapter's group label and the subject and then
 * finishes, while both back paths report onCancel. onDestroy drops the sticky listener only when
 * the activity is really finishing, then unregisters.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.forum.SubjectListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.forum.TopicBean.SubjectBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.x;

import app.util.ToastUtils;
import app.annotation.LayoutBinding;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.common.ApiConfig;

/**
 * 选择主题
 */
@LayoutBinding(layoutId = R.layout.activity_select_subject, title = "为帖子选择一个主题")
public class SelectSubjectActivity extends BaseActivity {

    public RecyclerView contributeArticleList;
    public RecyclerView askHelpList;
    /**
     * The activity owns these lists and hands them to the adapters by reference; loadSubjects
     * appends into them and then notifies the adapters.
     */
    public List<SubjectBean> contributeSubjects = new ArrayList<>();
    public List<SubjectBean> askHelpSubjects = new ArrayList<>();
    public SubjectListAdapter contributeAdapter;
    public SubjectListAdapter askHelpAdapter;

    /**
     * Result callback for the caller. groupName is the group label of the clicked list, and the
     * caller shows it as "group/subject".
     */
    public interface SubjectSelectListener {
        void onSubjectSelected(String groupName, SubjectBean subject);

        void onCancel();
    }

    /**
     * Null until onInit receives the sticky event; the click handlers and cancelSelection call it
     * without a null check.
     */
    public SubjectSelectListener listener;

    public static void launch(Context context, SubjectSelectListener listener) {
        // 监听器作为粘性事件交给新打开的界面
        EventBus.getDefault().postSticky(listener);
        // Because the listener is sticky, EventBus keeps it and still delivers it when the new
        // activity registers in initData, after this call has returned.
        context.startActivity(new Intent(context, SelectSubjectActivity.class));
    }

    @Override
    public void initView() {
        contributeArticleList = findView(R.id.RecyclerView_contribute_article);
        askHelpList = findView(R.id.RecyclerView_ask_help);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // Both the toolbar back and the system back report cancellation; for the picker that
        // PublishTopicActivity opens on start, this closes the publish screen too.
        cancelSelection();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelSelection();
    }

    /**
     * sticky = true makes EventBus replay the stored listener as soon as register is called, and
     * MAIN delivers it on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInit(SubjectSelectListener listener) {
        this.listener = listener;
    }

    public final void cancelSelection() {
        // This relies on onInit having already set the listener.
        listener.onCancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the sticky event only when isFinishing() is true keeps it through a
        // configuration recreate, so the new instance gets the same listener again when it
        // registers.
        SubjectSelectListener listener = this.listener;
        // Better check that an event was actually posted before
        if (listener != null && isFinishing()) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(listener);
        }
        // This pairs with the register call in initData.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void initData() {
        // Registering on the main thread hands the sticky listener to onInit, before any list
        // click can run.
        EventBus.getDefault().register(this);
        contributeAdapter = new SubjectListAdapter(context, contributeSubjects);
        askHelpAdapter = new SubjectListAdapter(context, askHelpSubjects);

        contributeArticleList.setAdapter(contributeAdapter);
        askHelpList.setAdapter(askHelpAdapter);

        // The request is asynchronous, so both lists stay empty until the reply arrives and the
        // adapters are notified.
        loadSubjects();

        // Each adapter gets its group label; the click handlers pass getSelectedSubject() back as
        // groupName.
        askHelpAdapter.setSelectedSubject("求助");
        contributeAdapter.setSelectedSubject("投稿");

        askHelpAdapter.setOnClickListener(new SubjectListAdapter.OnSubjectClickListener() {
            @Override
            public void onSubjectClick(SubjectBean subject) {
                // Picking a subject ends through finish(), not the back handlers, so onCancel is
                // not called after a selection.
                listener.onSubjectSelected(askHelpAdapter.getSelectedSubject(), subject);
                finish();
            }
        });
        contributeAdapter.setOnClickListener(new SubjectListAdapter.OnSubjectClickListener() {
            @Override
            public void onSubjectClick(SubjectBean subject) {
                listener.onSubjectSelected(contributeAdapter.getSelectedSubject(), subject);
                finish();
            }
        });
    }

    public final void loadSubjects() {
        showLoading();
        // Only the user id is sent, as a query parameter on a POST to
        // "api/topic/subject/listBySelect".
        AppRequestParams params = new AppRequestParams(ApiConfig.getBaseUrl() + "api/topic/subject/listBySelect");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JSON.parseObject(result);
                    int code = json.getIntValue("result");
                    // A code of 1 means success; a missing "result" reads as 0 and shows the
                    // server's msg instead.
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");
                        JSONArray askHelp, contributeArticle;
                        // If data or either array is missing, the size call below throws and is
                        // reported through the catch as the busy toast.
                        askHelp = data.getJSONArray("askHelp");
                        contributeArticle = data.getJSONArray("contributeArticle");
                        // Each element is turned back into a string and parsed into a SubjectBean,
                        // then appended; this runs once from initData, so the lists start empty.
                        for (int i = 0; i < askHelp.size(); i++) {
                            SubjectBean bean = JSON.parseObject(askHelp.getString(i), SubjectBean.class);
                            askHelpSubjects.add(bean);
                        }
                        for (int i = 0; i < contributeArticle.size(); i++) {
                            SubjectBean bean = JSON.parseObject(contributeArticle.getString(i), SubjectBean.class);
                            contributeSubjects.add(bean);
                        }
                        // Both adapters are notified only after both lists are filled.
                        contributeAdapter.notifyDataSetChanged();
                        askHelpAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(json.getString("msg"));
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
                // As in PublishTopicActivity, onFinished hides the indicator after success, error
                // or cancellation.
                hideLoading();
            }
        });
    }
}
