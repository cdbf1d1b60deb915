/*
 * Collects a skill post inside the publish-service screen: checked skills from a horizontal list,
 * a start and end time from wheel pickers, and a description of at most 150 characters, then sends
 * them to the skill submit or update endpoint. The host PublishServiceActivity supplies the skill
 * list, the editing flag, the skill code and the loading indicator, and is told whenever the
 * selection becomes empty or non-empty. The start picker records the moment it was opened in
 * today, and the end picker uses that as its anchor, so a start must be chosen before an end. The
 * post button validates the input and, depending on the host's editing flag, either publishes
 * after a confirmation dialog or updates straight away; on success a dialog closes the activity
 * and a refresh broadcast is sent. A local broadcast receiver is registered once the activity is
 * created and removed when the view is destroyed.
 */
package com.galvatix.xiaozhuanmx.fragment.pubservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.beingyi.androidcore.base.BaseFragment;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.PublishServiceActivity;
import com.galvatix.xiaozhuanmx.adapter.CheckSkillListAdapter;
import com.galvatix.xiaozhuanmx.bean.CheckSkillBean;
import com.galvatix.xiaozhuanmx.fragment.HomeFragment;
import com.galvatix.xiaozhuanmx.receiver.SkillManageReceiver;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.x;

import common.core.util.tools.TokenGenerator;
import common.core.util.tools.KeyFormatter;

import app.share.dialog.DialogHelper;
import app.common.UrlConfig;
import app.json.JsonUtils;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

/**
 * Keeps its inflated root view and its fields across view rebuilds, so picked times and the
 * adapter survive and are written back into the widgets in onCreateView.
 */
public class OtherFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Sent as the type request parameter on both publish and update; it is 0 unless setType is
     * called.
     */
    public int type;
    /**
     * Set once the root view has been inflated; together with dataLoaded it lets lazyLoad run its
     * body at most once, and only after the views exist.
     */
    public boolean viewCreated;
    public boolean dataLoaded;
    public ImageView tipImage;
    public PublishServiceActivity activity;
    public Context context;
    public RecyclerView skillsList;
    public CheckSkillListAdapter skillAdapter;
    public TextView startTimeText;
    public TextView endTimeText;
    public EditText descriptionInput;
    public TextView descriptionCounter;
    public TextView postButton;


    /**
     * today is the moment the start picker was last opened and bounds the end picker. startTime
     * and endTime stay null until chosen, and picking a new start resets endTime to null.
     */
    public Date today, startTime, endTime;
    /**
     * When non-null, written back into the description input on each onCreateView.
     */
    public String description;

    public boolean isEditMode = false;

    /**
     * Held so that onDestroyView unregisters the same instance that onActivityCreated registered;
     * null while nothing is registered.
     */
    private SkillListBroadcastReceiver broadcastReceiver;



    /**
     * Looks widgets up in the inflated root, so it must run after rootView is set; the cast
     * requires the host activity to be a PublishServiceActivity, otherwise a ClassCastException is
     * thrown.
     */
    public final void initView() {
        activity = (PublishServiceActivity) getActivity();
        context = getContext();
        tipImage = findView(R.id.ImageView_tip);
        skillsList = findView(R.id.RecyclerView_skills);
        startTimeText = findView(R.id.TextView_start_time);
        endTimeText = findView(R.id.TextView_end_time);
        descriptionInput = findView(R.id.EditText_description);
        descriptionCounter = findView(R.id.TextView_description_length);
        postButton = findView(R.id.TextView_post);
        // Only the tip image goes through the fragment's onClick switch; the other clickable views
        // get their own listeners in onCreateView.
        tipImage.setOnClickListener(this::onClick);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered through the app-local broadcast manager, so only in-app broadcasts carrying
        // this action reach the receiver.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.startSearch");
        broadcastReceiver = new SkillListBroadcastReceiver();
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);

    }

    @Override
    public void onDestroyView() {
        // The null check and reset stop a second destroy, with no new registration in between,
        // from unregistering twice.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroyView();
    }

    private class SkillListBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the tip image is handled, and it opens a dialog about the
        // platform service fee.
        switch (v.getId()) {
            case R.id.ImageView_tip:

                DialogHelper.getInstance().showMessage(activity, "温馨提示", "根据不同学校，校转跑腿将抽取每笔订单0%~20%的平台服务费");

                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflation and one-time setup happen only on the first call; later calls reuse the cached
        // root and the widgets found in it.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_publish_service_paotui, container, false);
            initView();
            //edittext字数限制
            bindLengthLimit(descriptionInput, 150, descriptionCounter);
            viewCreated = true;
            // lazyLoad also requires userVisible, so here it may return without doing anything if
            // the fragment is not yet visible.
            lazyLoad();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // The adapter is created once, so checked skills are kept across rebuilds; the horizontal
        // layout manager and the adapter are attached again on every call.
        if (skillAdapter == null) {
            skillAdapter = new CheckSkillListAdapter(context);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        skillsList.setLayoutManager(linearLayoutManager);
        skillsList.setAdapter(skillAdapter);

        // Refreshes the list from the host's helpSkills each time the view is returned.
        skillAdapter.setSkillList(activity.helpSkills);

        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);

                // Stamped every time the start picker opens; the end picker later reads it for its
                // upper bound.
                today = new Date();
                Calendar minCalendar = Calendar.getInstance();
                minCalendar.setTime(today);

                // The upper bound is now plus 6 days and 22 hours. For example, if the picker is
                // opened on Monday at 10:00, the latest start is the following Monday at 08:00.
                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.setTime(minCalendar.getTime());
                maxCalendar.add(Calendar.DATE, 6);
                maxCalendar.add(Calendar.HOUR_OF_DAY, 22);

                TimePickerDialog.Builder timePickerDialogBuilder = new TimePickerDialog.Builder();
                timePickerDialogBuilder.setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                        // millseconds is the picked instant in epoch milliseconds.
                        startTime = new Date(millseconds);
                        startTimeText.setText(sdf.format(startTime));
                        // The old end is cleared because it was limited by the previous start's
                        // one-hour minimum.
                        endTimeText.setText("点击选择结束时间");
                        endTime = null;
                    }
                });
                timePickerDialogBuilder.setCancelStringId("取消");
                timePickerDialogBuilder.setSureStringId("确定");
                timePickerDialogBuilder.setTitleStringId("选择开始时间");
                timePickerDialogBuilder.setYearText("年");
                timePickerDialogBuilder.setMonthText("月");
                timePickerDialogBuilder.setDayText("日");
                timePickerDialogBuilder.setHourText("时");
                timePickerDialogBuilder.setMinuteText("分");
                timePickerDialogBuilder.setCyclic(false);
                timePickerDialogBuilder.setMinMillseconds(minCalendar.getTimeInMillis());
                timePickerDialogBuilder.setMaxMillseconds(maxCalendar.getTimeInMillis());
                timePickerDialogBuilder.setCurrentMillseconds(System.currentTimeMillis());
                timePickerDialogBuilder.setThemeColor(getResources().getColor(R.color.colorPrimary));
                timePickerDialogBuilder.setType(Type.ALL); 												// 显示 年/月/日/时/分
                timePickerDialogBuilder.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color)); // 默认文字颜色
                timePickerDialogBuilder.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg));
                timePickerDialogBuilder.setWheelItemTextSize(12);
                TimePickerDialog dialog = timePickerDialogBuilder.build();
                // 以当前监听类名加随机后缀作为对话框tag
                dialog.show(getChildFragmentManager(), getClass().getName() + "start" + KeyFormatter.format(TokenGenerator.generate()));

            }
        });
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // today is set only when the start picker opens and startTime only when a start is
                // confirmed, so the end picker will not open until a start exists.
                if (today == null || startTime == null) {
                    ToastUtils.showToast("请先选择开始时间");
                    return;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);

                // The window runs from one hour after the chosen start to 7 days and 1 hour after
                // today. For example, with the start picker opened on Monday at 10:00 and a start
                // of Wednesday at 14:00, the end range is Wednesday 15:00 to the next Monday
                // 11:00.
                Calendar minCalendar = Calendar.getInstance();
                minCalendar.setTime(startTime);
                minCalendar.add(Calendar.HOUR_OF_DAY, 1);


                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.setTime(today);
                maxCalendar.add(Calendar.DATE, 7);
                maxCalendar.add(Calendar.HOUR_OF_DAY, 1);

                TimePickerDialog.Builder timePickerDialogBuilder = new TimePickerDialog.Builder();
                timePickerDialogBuilder.setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        endTime = new Date(millseconds);
                        endTimeText.setText(sdf.format(endTime));
                    }
                });
                timePickerDialogBuilder.setCancelStringId("取消");
                timePickerDialogBuilder.setSureStringId("确定");
                timePickerDialogBuilder.setTitleStringId("选择结束时间");
                timePickerDialogBuilder.setYearText("年");
                timePickerDialogBuilder.setMonthText("月");
                timePickerDialogBuilder.setDayText("日");
                timePickerDialogBuilder.setHourText("时");
                timePickerDialogBuilder.setMinuteText("分");
                timePickerDialogBuilder.setCyclic(false);
                timePickerDialogBuilder.setMinMillseconds(minCalendar.getTimeInMillis());
                timePickerDialogBuilder.setMaxMillseconds(maxCalendar.getTimeInMillis());
                timePickerDialogBuilder.setCurrentMillseconds(System.currentTimeMillis());
                timePickerDialogBuilder.setThemeColor(getResources().getColor(R.color.colorPrimary));
                timePickerDialogBuilder.setType(Type.ALL); 												// 显示 年/月/日/时/分
                timePickerDialogBuilder.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color)); // 默认文字颜色
                timePickerDialogBuilder.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg));
                timePickerDialogBuilder.setWheelItemTextSize(12);
                TimePickerDialog dialog = timePickerDialogBuilder.build();
                dialog.show(getChildFragmentManager(), getClass().getName() + "end" + KeyFormatter.format(TokenGenerator.generate()));
            }
        });
        // The host's isEditing flag picks the path: an update is sent without a confirmation
        // dialog, while a publish asks first.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(activity.isEditing){

                    confirmUpdate();

                }else{

                    confirmPublish();

                }

            }
        });

        // Forwards the selection state to the host: false when the checked set becomes empty, true
        // when skills are selected.
        skillAdapter.setListener(new CheckSkillListAdapter.SelectionListener() {
            @Override
            public void onSkillsCleared() {

                activity.onSkillSelectionToggled(false);

            }

            @Override
            public void onSkillsSelected() {

                activity.onSkillSelectionToggled(true);

            }
        });

        // The button text is set on each view creation from the same flag that the click listener
        // reads.
        if (activity.isEditing) {
            postButton.setText("保存修改");
        }

        // Writes the values held in fields back into the rebuilt view; setting the description
        // also fires the length watcher, which refreshes the counter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        if (startTime != null) {
            startTimeText.setText(sdf.format(startTime));
        }
        if (endTime != null) {
            endTimeText.setText(sdf.format(endTime));
        }
        if (description != null) {
            descriptionInput.setText(description);
        }
        return rootView;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Marks dataLoaded only when the view exists and userVisible, which the base class keeps, is
     * true. It sends no request, and later calls return at the first check.
     */
    @Override
    public void lazyLoad() {
        if (!viewCreated || !userVisible || dataLoaded) {
            return;
        }

        dataLoaded = true;
    }


    /**
     * Runs its checks in a fixed order and stops at the first failure with a toast: at least one
     * checked skill, a start time, an end time, then a non-empty description. postSkill is called
     * only after the user confirms the dialog.
     */
    public final void confirmPublish() {

        if (skillAdapter.getCheckedCount() == 0) {
            ToastUtils.showToast("请至少选择一个技能");
            return;
        }
        if (startTime == null) {
            ToastUtils.showToast("请选择开始时间");
            return;
        }
        if (endTime == null) {
            ToastUtils.showToast("请选择结束时间");
            return;
        }
        if (descriptionInput.getText().toString().isEmpty()) {
            ToastUtils.showToast("请输入接单说明");
            return;
        }
        DialogHelper.getInstance().showConfirm(activity, "温馨提示", "你确定要发布技能帖吗？", new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                postSkill();
            }
        });
    }

    /**
     * Runs the same checks as confirmPublish, but then calls updateSkill directly with no
     * confirmation dialog.
     */
    public final void confirmUpdate() {

        if (skillAdapter.getCheckedCount() == 0) {
            ToastUtils.showToast("请至少选择一个技能");
            return;
        }
        if (startTime == null) {
            ToastUtils.showToast("请选择开始时间");
            return;
        }
        if (endTime == null) {
            ToastUtils.showToast("请选择结束时间");
            return;
        }
        if (descriptionInput.getText().toString().isEmpty()) {
            ToastUtils.showToast("请输入接单说明");
            return;
        }

        updateSkill();

    }

    public final void postSkill() {

        // Builds two comma-separated strings from the non-null selected skills: type|price pairs
        // and the bare types. For types 3 and 7 priced 20 and 15, this gives 3|20,7|15 and 3,7.
        StringBuilder skillPrice = new StringBuilder();
        StringBuilder skilltype = new StringBuilder();
        List<CheckSkillBean> skills = skillAdapter.getSelectedSkills();
        for (int i = 0; i < skills.size(); i++) {
            CheckSkillBean data = skills.get(i);
            if (data != null) {
                skillPrice.append(data.getType() + "|" + data.getPrice());
                skillPrice.append(",");

                skilltype.append(data.getType());
                skilltype.append(",");
            }
        }
        // Removes the comma written after the last entry; this expects at least one entry to have
        // been appended.
        skillPrice.delete(skillPrice.toString().length() - 1, skillPrice.toString().length());
        skilltype.delete(skilltype.toString().length() - 1, skilltype.toString().length());



        // The loading indicator shown here is hidden in onFinished, which the library calls after
        // success, error or cancellation.
        activity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.受帮类IP() + "api/skill/submit");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("skillPrice", skillPrice.toString());
        // Both times are sent as epoch milliseconds.
        params.addQueryStringParameter("timeStart", startTime.getTime());
        params.addQueryStringParameter("timeEnd", endTime.getTime());
        params.addQueryStringParameter("des", descriptionInput.getText().toString());
        params.addQueryStringParameter("skillType", skilltype.toString());
        params.addQueryStringParameter("type", type);


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JsonUtils.parseObject(result);
                    int code = json.getInteger("result");
                    // Code 1 means success; any other code shows the server's message. Parse
                    // errors, and a missing result field whose null is unboxed to int, land in the
                    // catch and show a generic busy message.
                    if (code == 1) {    // 成功

                        DialogHelper.getInstance().showMessageAndFinish(activity, "温馨提示", "发布成功，请在[我的]-[发布的技能]中查看");
                        // Tells the home screen to reload after a new post.
                        HomeFragment.broadcastDataRefresh();

                    } else {

                        ToastUtils.showToast(json.getString("message"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and HTTP failures show a connection error toast.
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

    /**
     * Uses the same string building, trimming and parameters as postSkill, adds the skill code of
     * the post being edited, and targets the update endpoint.
     */
    public final void updateSkill() {
        StringBuilder skillPrice = new StringBuilder();
        StringBuilder skilltype = new StringBuilder();
        List<CheckSkillBean> skills = skillAdapter.getSelectedSkills();
        for (int i = 0; i < skills.size(); i++) {
            CheckSkillBean data = skills.get(i);
            if (data != null) {
                skillPrice.append(data.getType() + "|" + data.getPrice());
                skillPrice.append(",");

                skilltype.append(data.getType());
                skilltype.append(",");
            }
        }
        skillPrice.delete(skillPrice.toString().length() - 1, skillPrice.toString().length());
        skilltype.delete(skilltype.toString().length() - 1, skilltype.toString().length());

        activity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.受帮类IP() + "api/skill/uptSkill");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("skill", activity.skillCode);
        params.addQueryStringParameter("skillPrice", skillPrice.toString());
        params.addQueryStringParameter("timeStart", startTime.getTime());
        params.addQueryStringParameter("timeEnd", endTime.getTime());
        params.addQueryStringParameter("des", descriptionInput.getText().toString());
        params.addQueryStringParameter("skillType", skilltype.toString());
        params.addQueryStringParameter("type", type);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JsonUtils.parseObject(result);
                    int code = json.getInteger("result");
                    if (code == 1) {

                        DialogHelper.getInstance().showMessageAndFinish(activity, "温馨提示", "技能信息修改成功");
                        // After an update, the skill management broadcast is sent instead of the
                        // home refresh.
                        SkillManageReceiver.sendSkillManageBroadcast(context);


                    } else {
                        ToastUtils.showToast(json.getString("message"));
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

    /**
     * Caps the input at maxLength characters and shows the count as length/max after every change,
     * for example 12/150 after twelve characters. The counter is not written until the text first
     * changes.
     */
    public final void bindLengthLimit(EditText editText, int maxLength, TextView counter) {
        // setFilters replaces any filters already on the field with just this length cap.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(editText.getText().toString().length() + "/" + maxLength);
            }
        });
    }

    /**
     * Stores the value posted as the type parameter; it must be set before posting to send
     * anything other than 0.
     */
    public void setType(int type) {
        this.type = type;
    }
}
