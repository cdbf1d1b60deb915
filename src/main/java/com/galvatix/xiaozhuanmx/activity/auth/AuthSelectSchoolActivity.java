/*
 * Lists universities read from a bundled JSON asset, filters them by the search text, and hands
 * the tapped school back to the caller through a listener. The listener travels as an EventBus
 * sticky event. start posts it, initData registers this activity, and onInit receives it into
 * schoolListener. onDestroy drops the sticky event once the screen is really finishing, and always
 * unregisters.
 */
package com.galvatix.xiaozhuanmx.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.SelectAuthSchoolListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.AuthSchoolBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.ResourceUtils;

import app.annotation.LayoutBinding;

@LayoutBinding(layoutId = R.layout.activity_auth_select_school, title = "选择学校")
public class AuthSelectSchoolActivity extends BaseActivity {

    public EditText searchEdit;
    public TextView clearView;
    public RecyclerView schoolListView;

    /**
     * The same list instance is given to the adapter, so initData fills it in place and then
     * notifies.
     */
    public List<AuthSchoolBean> schools = new ArrayList<>();
    public SelectAuthSchoolListAdapter schoolAdapter;

    public SchoolSelectListener schoolListener;

    public interface SchoolSelectListener {
        void onSchoolSelected(AuthSchoolBean.SchoolsBean school);
    }

    public static void start(Context context, SchoolSelectListener listener) {
        // Posting sticky before startActivity means the listener is already waiting when the new
        // activity registers, and EventBus delivers the last sticky event of a type on
        // registration.
        EventBus.getDefault().postSticky(listener);
        Intent intent = new Intent(context, AuthSelectSchoolActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        searchEdit = findView(R.id.EditText_search);
        clearView = findView(R.id.TextView_clear);
        schoolListView = findView(R.id.RecyclerView_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SchoolSelectListener listener = schoolListener;
        // The event is removed only when finishing, so a destroy for recreation such as rotation
        // keeps the listener for the new instance to receive again.
        if(listener != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(listener);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) //这里是Eventbus 订阅者的线程设置
    public void onInit(SchoolSelectListener listener)
    {
        schoolListener = listener;
    }

    @Override
    public void initData() {
        // Registering on the main thread with a MAIN-mode sticky subscriber delivers the listener
        // at once, so schoolListener is set before the list can be tapped.
        EventBus.getDefault().register(this);

        schoolAdapter = new SelectAuthSchoolListAdapter(context, schools);
        schoolListView.setAdapter(schoolAdapter);

        String jsonString = ResourceUtils.readAssets2String("ChinaUniversityList.json");
        JSONArray jsonArray = JSON.parseArray(jsonString);

        // Each array element is turned back into a string and parsed into its own AuthSchoolBean,
        // so an array of three entries yields three beans in asset order.
        for (int i = 0; i < jsonArray.size(); ++i) {
            AuthSchoolBean bean = JSON.parseObject(jsonArray.getString(i), AuthSchoolBean.class);
            schools.add(bean);
        }
        schoolAdapter.notifyDataSetChanged();

        schoolAdapter.setOnClickListener(new SelectAuthSchoolListAdapter.OnSchoolClickListener() {

            @Override
            public void onSchoolSelected(AuthSchoolBean.SchoolsBean school) {
                // Forwards the choice to the caller's listener first, then closes this screen.
                schoolListener.onSchoolSelected(school);
                finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit with the whole current text; the clear button's
                // setText("") also lands here and filters with an empty query.
                schoolAdapter.filter(searchEdit.getText().toString());
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
    }
}
