/*
 * Lists study questions for the current user, each with a button that opens its answer in a
 * dialog. initData2 builds the adapter over studyList, attaches it and then requests the list. The
 * reply appends beans and refreshes the adapter. A network error, a result other than 1 or a parse
 * error shows a toast and closes the screen.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.view.View;
import android.widget.ListView;

import cn.beingyi.androidcore.adapter.MyAdapter;

import com.alibaba.fastjson.JSON;
import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import app.ui.dialog.ViewAnswerDialog;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.StudyBean;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

@LayoutBinding(layoutId = R.layout.activity_learn, title = "跑腿学习")
public class LearnActivity extends BaseActivity {

    public ListView studyListView;
    public MyAdapter studyAdapter;
    public List<StudyBean> studyList = new ArrayList<>();

    @Override
    public void initView() {
        studyListView = findView(R.id.ListView_study);
    }

    /**
     * Needs studyAdapter set first, since onSuccess notifies it, and initData2 keeps that order.
     * Items are appended without clearing, so calling this twice on one instance would list every
     * item twice.
     */
    public void loadStudyList() {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl()+"api/study/getAllStudy");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex){}

            @Override
            public void onFinished() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex,boolean isOnCallback) {
                // Closing on a network error means the screen is never left empty without data.
                finish();
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int result = jo.getInt("result");
                    // Example: {"result":1,"data":{"list":[a,b,c]}} adds three beans; the envelope
                    // is read with org.json and each item is mapped with fastjson.
                    if (result == 1) {
                        JSONObject data = jo.getJSONObject("data");
                        JSONArray ja = data.getJSONArray("list");
                        for (int i=0; i<ja.length();i++){
                            StudyBean studyBean = JSON.parseObject(ja.getJSONObject(i).toString(), StudyBean.class);
                            studyList.add(studyBean);
                        }
                        // 通知适配器数据更新
                        studyAdapter.notifyDataSetChanged();
                    } else{
                        ToastUtils.showToast("服务器繁忙");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                    finish();
                }
            }
        });

    }

    @Override
    public void initData2() {
        // Each row shows the question text and wires its view-answer button to a dialog holding
        // that row's answer. The listener captures the final bean, so every button opens its own
        // row's item.
        studyAdapter = new MyAdapter<StudyBean>(studyList, R.layout.item_study) {
            @Override
            public void bindView(ViewHolder holder, StudyBean itemData, int position) {

                final StudyBean bean = itemData;
                holder.setText(R.id.TextView_content, bean.getQusetion());
                holder.setOnClickListener(R.id.TextView_view_answer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewAnswerDialog viewAnswerDialog = new ViewAnswerDialog(LearnActivity.this.context, bean.getAnswer());
                        viewAnswerDialog.show();
                    }
                });
            }
        };

        studyListView.setAdapter(studyAdapter);
        loadStudyList();
    }
}
