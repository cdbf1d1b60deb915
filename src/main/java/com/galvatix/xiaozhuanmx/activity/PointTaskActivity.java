/*
 * Task screen that splits a sticky PointTaskList into daily and other tasks, each shown by its own
 * adapter. Sharing goes through the Tencent SDK: the result comes back in onActivityResult, passes
 * to shareListener, and then requestShare reports the share to the server. A successful report
 * sends a PointTaskReceiver broadcast, and shareReceiver, registered in initData2, listens for
 * that action. onDestroy unregisters EventBus and the receiver, and drops the sticky list only
 * when finishing.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.PointTaskListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.PointTaskBean;
import com.galvatix.xiaozhuanmx.receiver.PointTaskReceiver;
import com.galvatix.xiaozhuanmx.widget.MyListView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.annotation.LayoutBinding;
import app.net.handler.PointTaskList;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import app.util.ToastUtils;

/**
 * 领积分界面
 */
@LayoutBinding(title = "领积分", layoutId = R.layout.activity_point_task)
public class PointTaskActivity extends BaseActivity {
    public MyListView dailyTasksList;
    public MyListView otherTasksList;

    public PointTaskListAdapter dailyAdapter;
    public PointTaskListAdapter otherAdapter;

    /**
     * Filled by onInit when EventBus delivers the sticky list. It stays null if none was posted.
     */
    public List<PointTaskBean> tasks;
    /**
     * Created only when initData2 gets past its null check, which is why onDestroy guards the
     * unregister.
     */
    public PointTaskReceiver shareReceiver;

    @Override
    public void initView() {
        dailyTasksList = findView(R.id.MyListView_daily_tasks);
        otherTasksList = findView(R.id.MyListView_other_tasks);
    }

    /**
     * Completing and cancelling a share both report it to the server. An SDK error only shows a
     * toast.
     */
    public IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            requestShare();
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showToast("分享错误");
        }

        @Override
        public void onCancel() {
            requestShare();
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 10103 go to the Tencent SDK, which passes the outcome to
        // shareListener.
        if (requestCode != 10103) {
            return ;
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        PointTaskList taskList = EventBus.getDefault().getStickyEvent(PointTaskList.class);
        if(taskList != null && isFinishing()){
            EventBus.getDefault().removeStickyEvent(taskList);
        }
        EventBus.getDefault().unregister(this);

        if(shareReceiver != null) {
            unregisterReceiver(shareReceiver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInit(PointTaskList taskList){
        // Only replaces the field. The adapters are built from it in initData2 and are not rebuilt
        // here.
        tasks = taskList.getTasks();
    }

    public void refreshTasks(){
        if(dailyAdapter != null){
            // Only the daily adapter is told. It is null until initData2 has built it.
            dailyAdapter.setTaskReadyByType(6);
        }
    }

    /**
     * 分享
     */
    public final void requestShare(){
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getServerUrl() + "task/share");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        // A fixed share type sent with the user id.
        params.addQueryStringParameter("shareType", 1001002);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Uses org.json here. getInt throws when "result" is missing, and the catch
                    // shows the busy toast.
                    JSONObject object = new JSONObject(result);
                    if(object.getInt("result") == 1){
                        // Reaches receivers registered for the PointTaskReceiver action, such as
                        // shareReceiver registered in initData2.
                        PointTaskReceiver.sendPointTaskBroadcast(context);
                    }
                    else{
                        ToastUtils.showToast(object.getString("msg"));
                    }
                }
                catch(Exception e){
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
                dismissLoading();
            }
        });
    }

    @Override
    public void initData2() {
        // Registering delivers any sticky PointTaskList to onInit on this main thread, which fills
        // tasks before the check below.
        EventBus.getDefault().register(this);
        // Without tasks, no adapters are set and no receiver is registered, so both lists stay
        // empty.
        if(tasks == null){
            return;
        }

        List<PointTaskBean> daily = new ArrayList<>();
        List<PointTaskBean> other = new ArrayList<>();
        // Each task goes to exactly one list, depending on isDaily.
        for(PointTaskBean taskBean : tasks){
            if(taskBean.isDaily()){
                daily.add(taskBean);
            }
            else{
                other.add(taskBean);
            }
        }

        dailyAdapter = new PointTaskListAdapter(context, daily);
        otherAdapter = new PointTaskListAdapter(context, other);

        dailyTasksList.setAdapter(dailyAdapter);
        otherTasksList.setAdapter(otherAdapter);

        dailyAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();

        // The receiver is given this activity and receives broadcasts with the action below until
        // onDestroy unregisters it.
        shareReceiver = new PointTaskReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.galvatix.xiaozhuanmx.receiver.PointTaskReceiver");
        registerReceiver(shareReceiver, intentFilter);
    }
}
