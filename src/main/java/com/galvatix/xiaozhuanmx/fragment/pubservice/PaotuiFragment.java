/*
 * A tab fragment inside PublishServiceActivity where the user picks skills, a start and an end
 * time and a description, then either publishes a new skill post or saves changes to an existing
 * one. onCreateView inflates the layout once, feeds the horizontal skill list from the activity's
 * paotuiSkills and wires the time pickers and the submit button. Picked times are kept in fields,
 * so a rebuilt view shows them again. Submit goes through handlePublish or checkAndUpdate, which
 * validate the form and lead to postSkill or postSkillUpdate. Both encode the selected skills as
 * comma-separated strings, POST them with xUtils and report the JSON result through dialogs and
 * toasts.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.x;

import common.core.util.tools.KeyFormatter;
import common.core.util.tools.TokenGenerator;
import app.util.ToastUtils;

import app.share.dialog.DialogHelper;
import app.common.UrlConfig;
import app.json.JsonUtils;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;

import com.jzxiang.pickerview.listener.OnDateSetListener;

public class PaotuiFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, cast in initView; if the fragment is attached to any other activity type,
     * that cast throws ClassCastException. It supplies paotuiSkills, isEditing, skillCode and the
     * loading indicator.
     */
    public PublishServiceActivity activity;

    public Context context;

    public CheckSkillListAdapter skillAdapter;
    /**
     * Set once the root view is inflated; lazyLoad does nothing until it is true.
     */
    public boolean viewCreated;
    /**
     * Becomes true the first time lazyLoad passes all its guards, so later lazyLoad calls return
     * early.
     */
    public boolean dataLoaded;

    public ImageView tipIcon;
    public RecyclerView skillsList;
    public TextView startTimeView;
    public TextView endTimeView;
    public EditText descriptionEdit;
    public TextView descriptionCounter;
    public TextView submitView;

    /**
     * Picked start and end times are held here rather than only in the TextViews. They outlive a
     * rebuilt view and are sent as epoch milliseconds.
     */
    public Date startTime;
    public Date endTime;
    /**
     * Moment the start picker was last opened. The end picker measures its 24-hour upper bound
     * from this value, not from the time it is itself opened.
     */
    public Date currentTime;
    /**
     * When non-null, copied into the description box each time onCreateView runs.
     */
    public String description;

    /**
     * Sent unchanged as the "type" request parameter and set from outside through setType.
     */
    public int type;
    public boolean editMode = false;

    private BroadcastReceiver broadcastReceiver;


    /**
     * Resolves the host activity, the context and every view the fragment touches. It must run
     * after rootView exists, because findView looks inside it. It is called only from the first
     * onCreateView.
     */
    public final void initView() {

        activity = (PublishServiceActivity) getActivity();
        context = getContext();

        tipIcon = findView(R.id.ImageView_tip);
        skillsList = findView(R.id.RecyclerView_skills);
        startTimeView = findView(R.id.TextView_start_time);
        endTimeView = findView(R.id.TextView_end_time);
        descriptionEdit = findView(R.id.EditText_description);
        descriptionCounter = findView(R.id.TextView_description_length);
        submitView = findView(R.id.TextView_post);

        // Only the tip icon uses the fragment-level onClick; every other view gets its own
        // anonymous listener in onCreateView.
        tipIcon.setOnClickListener(this::onClick);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers on the process-local broadcast bus for the "startSearch" action. The matching
        // unregister happens in onDestroyView.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.startSearch");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset to null let onDestroyView run more than once without
        // unregistering twice. They also let the next onActivityCreated register a fresh receiver.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the tip icon id is handled; it shows a message saying the platform takes a 0% to
        // 20% service fee per order, depending on the school.
        switch (v.getId()) {
            case R.id.ImageView_tip:
                DialogHelper.getInstance().showMessage(activity, "温馨提示", "根据不同学校，校转跑腿将抽取每笔订单0%~20%的平台服务费");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is inflated once and kept, so initView, the length counter, the
        // viewCreated flag and lazyLoad run only on the first call. Later calls reuse the same view
        // and fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_publish_service_paotui, container, false);
            initView();
            bindLengthCounter(descriptionEdit, 150, descriptionCounter);
            viewCreated = true;

            lazyLoad();
        }

        // The kept rootView may still belong to the container from an earlier call. Android views
        // allow only one parent, so it is detached first; otherwise adding it to the new container
        // throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // The adapter is created once and reused, so skill check states survive view rebuilds. Its
        // list is reloaded from activity.paotuiSkills on every call.
        if (skillAdapter == null) {
            skillAdapter = new CheckSkillListAdapter(context);
        }

        // Skills
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                context, RecyclerView.HORIZONTAL, false);
        skillsList.setLayoutManager(linearLayoutManager);
        skillsList.setAdapter(skillAdapter);
        skillAdapter.setSkillList(activity.paotuiSkills);


        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener builds its own formatter, which renders times such as "…/…/…
                // 14:30" as year/month/day plus 24-hour clock.
                final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);

                // Records the opening moment so the end picker can later bound itself from the
                // same reference point.
                currentTime = new Date();
                Calendar currentCal = Calendar.getInstance(); // 创建Calendar对象
                currentCal.setTime(currentTime);
                Calendar tomorrowCal = Calendar.getInstance();
                tomorrowCal.setTime(currentCal.getTime());
                // The start can be chosen from now up to 22 hours ahead. For example, opened at
                // 10:00, the range runs to 08:00 the next day.
                tomorrowCal.add(Calendar.HOUR_OF_DAY, 22);

                TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
                builder.setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // A new start invalidates any earlier end, because the end range depends
                        // on the start. The end field is cleared and its prompt text restored.
                        startTime = new Date(millseconds);
                        startTimeView.setText(format.format(startTime));
                        endTimeView.setText("点击选择结束时间");
                        endTime = null;
                    }
                });
                builder.setCancelStringId("取消");
                builder.setSureStringId("确定");
                builder.setTitleStringId("选择开始时间");
                builder.setYearText("年");
                builder.setMonthText("月");
                builder.setDayText("日");
                builder.setHourText("时");
                builder.setMinuteText("分");
                builder.setCyclic(false);
                builder.setMinMillseconds(currentCal.getTimeInMillis());
                builder.setMaxMillseconds(tomorrowCal.getTimeInMillis());
                builder.setCurrentMillseconds(System.currentTimeMillis());
                builder.setThemeColor(getResources().getColor(R.color.colorPrimary));
                builder.setType(Type.ALL);
                builder.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color));
                builder.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg));
                builder.setWheelItemTextSize(12);
                // Inside this anonymous listener, getClass() is the listener class, not the
                // fragment. The tag becomes that class name plus "start" plus a formatted
                // generated token, so each dialog shown gets its own tag.
                builder.build().show(getChildFragmentManager(),
                        this.getClass().getName() + "start" + KeyFormatter.format(
                                TokenGenerator.generate()));
            }
        });


        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end range is computed from both currentTime and startTime, so the user is
                // asked to pick a start time first.
                if (currentTime == null || startTime == null) {
                    ToastUtils.showToast("请先选择开始时间");
                    return;
                }

                final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);

                Calendar earliestEndCal = Calendar.getInstance(); // 创建Calendar对象
                earliestEndCal.setTime(startTime);
                // The end must be at least one hour after the start and at most 24 hours after the
                // start picker was opened. For example, opened at 10:00 with start 20:00, the end
                // range is 21:00 to 10:00 the next day. Because the start is capped at 22 hours,
                // this window is at least one hour wide.
                earliestEndCal.add(Calendar.HOUR_OF_DAY, 1);
                Calendar tomorrowCal = Calendar.getInstance();
                tomorrowCal.setTime(currentTime);
                tomorrowCal.add(Calendar.HOUR_OF_DAY, 24);

                TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
                builder.setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        endTime = new Date(millseconds);
                        endTimeView.setText(format.format(endTime));
                    }
                });
                builder.setCancelStringId("取消");
                builder.setSureStringId("确定");
                builder.setTitleStringId("选择结束时间");
                builder.setYearText("年");
                builder.setMonthText("月");
                builder.setDayText("日");
                builder.setHourText("时");
                builder.setMinuteText("分");
                builder.setCyclic(false);
                builder.setMinMillseconds(earliestEndCal.getTimeInMillis());
                builder.setMaxMillseconds(tomorrowCal.getTimeInMillis());
                builder.setCurrentMillseconds(System.currentTimeMillis());
                builder.setThemeColor(getResources().getColor(R.color.colorPrimary));
                builder.setType(Type.ALL);
                builder.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color));
                builder.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg));
                builder.setWheelItemTextSize(12);
                builder.build().show(getChildFragmentManager(),
                        this.getClass().getName() + "end" + KeyFormatter.format(
                                TokenGenerator.generate()));
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the activity's isEditing flag, not on this fragment's editMode
                // field. Editing saves without asking; publishing asks for confirmation first.
                if (activity.isEditing) {
                    checkAndUpdate();
                } else {
                    handlePublish();
                }
            }
        });

        // Forwards the adapter's selection state to the activity as a boolean: false when the
        // selection is cleared, true when skills are selected.
        skillAdapter.setListener(new CheckSkillListAdapter.SelectionListener() {
            @Override
            public void onSkillsCleared() {
                activity.onSkillSelectionChanged(false);
            }

            @Override
            public void onSkillsSelected() {
                activity.onSkillSelectionChanged(true);
            }
        });

        if (activity.isEditing) {
            submitView.setText("保存修改");
        }

        // Restores any previously picked values into a freshly wired view, so returning to the tab
        // shows the earlier choices.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);

        if (startTime != null) {
            startTimeView.setText(format.format(startTime));
        }

        if (endTime != null) {
            endTimeView.setText(format.format(endTime));
        }

        if (description != null) {
            descriptionEdit.setText(description);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates. Any visibility bookkeeping, such as the userVisible flag read in
        // lazyLoad, belongs to the base class.
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void lazyLoad() {

        // The three guards require, in order, an inflated view, the base class's userVisible flag
        // and no earlier successful load. The only work done is marking dataLoaded.
        if (!viewCreated) {
            return;
        }
        if (!userVisible) {
            return;
        }
        if (dataLoaded) {
            return;
        }

        dataLoaded = true;
    }


    /**
     * Checks at least one checked skill, both times and a non-empty description, in that order,
     * showing a toast for the first missing item. Only if all pass does it ask for confirmation
     * before postSkill.
     */
    public final void handlePublish() {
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

        if (descriptionEdit.getText().toString().isEmpty()) {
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
     * Runs the same checks as handlePublish but calls postSkillUpdate directly, without a
     * confirmation dialog.
     */
    public final void checkAndUpdate() {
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

        if (descriptionEdit.getText().toString().isEmpty()) {
            ToastUtils.showToast("请输入接单说明");
            return;
        }

        postSkillUpdate();
    }

    public final void postSkill() {
        StringBuilder skillPrice = new StringBuilder();
        StringBuilder skillType = new StringBuilder();

        List<CheckSkillBean> skills = skillAdapter.getSelectedSkills();
        // Null entries are skipped. For selected skills of type 1 priced 5 and type 3 priced 8,
        // the loop builds "1|5,3|8," and "1,3,".
        for (int i = 0; i < skills.size(); i++) {
            CheckSkillBean item = skills.get(i);
            if (item != null) {
                skillPrice.append(item.getType() + "|" + item.getPrice());
                skillPrice.append(",");
                skillType.append(item.getType());
                skillType.append(",");
            }
        }
        // Drops the single trailing comma each loop pass leaves. The example becomes "1|5,3|8" and
        // "1,3".
        skillPrice.delete(skillPrice.toString().length() - 1, skillPrice.toString().length());
        skillType.delete(skillType.toString().length() - 1, skillType.toString().length());

        // The loading indicator is shown before the request and hidden in onFinished, which xUtils
        // calls after success, error or cancellation.
        activity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/skill/submit");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("skillPrice", skillPrice.toString());
        // Times are sent as epoch milliseconds from the stored Date fields, not the displayed
        // text.
        params.addQueryStringParameter("timeStart", startTime.getTime());
        params.addQueryStringParameter("timeEnd", endTime.getTime());
        params.addQueryStringParameter("des", descriptionEdit.getText().toString());
        params.addQueryStringParameter("skillType", skillType.toString());
        params.addQueryStringParameter("type", type);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JsonUtils.parseObject(result);
                    // If "result" is missing, getInteger returns null and unboxing it throws a
                    // NullPointerException. The catch below reports that, like any parse failure,
                    // as a server-busy toast.
                    int resultCode = json
                            .getInteger("result");
                    if (resultCode == 1) {
                        // On result 1 a dialog reports success, points the user to the
                        // published-skills page and then finishes the activity. A home data
                        // refresh broadcast follows.
                        DialogHelper.getInstance().showMessageAndFinish(activity, "温馨提示",
                                "发布成功，请在[我的]-[发布的技能]中查看");
                        HomeFragment.broadcastDataRefresh();
                    } else {
                        // Any other result code shows the server's own "message" text.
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                activity.dismissLoading();
            }
        });
    }

    /**
     * Same encoding and request as postSkill, plus the activity's skillCode as "skill", sent to
     * the uptSkill endpoint.
     */
    public final void postSkillUpdate() {
        StringBuilder skillPrice = new StringBuilder();
        StringBuilder skillType = new StringBuilder();

        List<CheckSkillBean> skills = skillAdapter.getSelectedSkills();
        for (int i = 0; i < skills.size(); i++) {
            CheckSkillBean item = skills.get(i);
            if (item != null) {
                skillPrice.append(item.getType() + "|" + item.getPrice());
                skillPrice.append(",");
                skillType.append(item.getType());
                skillType.append(",");
            }
        }
        // Removes the trailing comma left by the loop, exactly as in postSkill.
        skillPrice.delete(skillPrice.toString().length() - 1, skillPrice.toString().length());
        skillType.delete(skillType.toString().length() - 1, skillType.toString().length());

        activity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/skill/uptSkill");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("skill", activity.skillCode);
        params.addQueryStringParameter("skillPrice", skillPrice.toString());
        params.addQueryStringParameter("timeStart", startTime.getTime());
        params.addQueryStringParameter("timeEnd", endTime.getTime());
        params.addQueryStringParameter("des", descriptionEdit.getText().toString());
        params.addQueryStringParameter("skillType", skillType.toString());
        params.addQueryStringParameter("type", type);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JsonUtils.parseObject(result);
                    int resultCode = json
                            .getInteger("result");
                    if (resultCode == 1) {
                        DialogHelper.getInstance().showMessageAndFinish(activity, "温馨提示",
                                "技能信息修改成功");
                        // After a successful update, notifies skill-management listeners through
                        // SkillManageReceiver instead of the home refresh used after publishing.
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                activity.dismissLoading();
            }
        });
    }


    /**
     * setFilters replaces any existing filters on the field with a single length cap. Input is
     * limited to maxLength characters, which is 150 for the description.
     */
    public final void bindLengthCounter(EditText editText, int maxLength, TextView counter) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the counter after every edit. For 37 typed characters and a cap of
                // 150, it shows "37/150".
                counter.setText(editText.getText().toString().length() + "/" + maxLength);
            }
        });
    }

    /**
     * Sets the value sent as "type" by both postSkill and postSkillUpdate. It has no effect on a
     * request already sent.
     */
    public void setType(int type) {
        this.type = type;
    }
}
