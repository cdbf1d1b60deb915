/*
 * Lets a user publish a new skill offer or edit a saved one. Sticky EventBus events fill the
 * shared fields: a SkillPublishPrepare event starts publish mode, and a SkillDetailLoader event
 * switches to edit mode and reloads the saved skills, dates, text and photos. The screen then
 * shows a horizontal checklist of candidate skills, start and end time pickers, a length-limited
 * description and a photo picker. The post button validates the form and posts either a submit or
 * an update request. initData2 reads the views found by initView, so it must run after it. On
 * success the activity closes behind a message dialog and asks other screens to refresh.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.CheckSkillListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.CheckSkillBean;
import com.galvatix.xiaozhuanmx.bean.EditSkillInfo;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.fragment.HomeFragment;
import com.galvatix.xiaozhuanmx.receiver.SkillManageReceiver;
import com.galvatix.xiaozhuanmx.view.SelectPhotoView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.x;

import app.annotation.LayoutBinding;
import app.json.JsonUtils;
import app.common.UrlConfig;
import app.share.dialog.DialogHelper;
import app.net.handler.SkillDetailLoader;
import app.net.handler.SkillPublishPrepare;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import toolkit.base.util.text.ImageUrlUtil;
import common.core.util.tools.KeyFormatter;
import common.core.util.tools.TokenGenerator;
import app.util.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@LayoutBinding(layoutId = R.layout.activity_publish_service, title = "发布我的技能")
public class PublishServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initData2 only if not already set, so an adapter assigned earlier is kept; its
     * selected skills become the skillPrice and skillType request parameters.
     */
    public CheckSkillListAdapter skillAdapter;
    public RecyclerView skillList;
    public TextView startTimeView;
    public TextView endTimeView;
    public EditText descriptionInput;
    public TextView descriptionCounter;
    public SelectPhotoView photoView;
    public TextView postButton;
    public ImageView tipIcon;

    /**
     * Moment the start picker was last opened; both pickers measure their upper limits from it, so
     * the end picker refuses to open until the start picker has set it.
     */
    public Date pickerBaseDate;
    /**
     * Set by the start picker or by editSkill; every new start pick also clears endDate, so the
     * end must be chosen again after the start changes.
     */
    public Date startDate;
    public Date endDate;

    public String description;
    /**
     * Id of the skill record being edited, taken from the loader; only the update request sends
     * it, as "skill".
     */
    public int skillCode;
    /**
     * Fallback price for any candidate skill that has no saved price of its own (see
     * findSkillPrice).
     */
    public float defaultPrice;
    /**
     * Filled from the getPercentage value of either event and only handed out through
     * getFixedPrice.
     */
    public float fixedPrice;
    /**
     * Decides which candidate list the adapter shows, how far ahead the pickers reach, and the
     * "type" request parameter.
     */
    public int orderType;

    /**
     * True only after editSkill has run; switches the post button to the update path and its label
     * to save-changes.
     */
    public boolean isEditing = false;

    /**
     * Skills already saved on the record being edited, with their saved prices; filled only in
     * edit mode and read by findSkillPrice and containsSkill.
     */
    public List<CheckSkillBean> skillInfos = new ArrayList<>();
    /**
     * Candidate skills whose code string starts with "2017"; the adapter shows this list when
     * orderType is the paotui state.
     */
    public List<CheckSkillBean> paotuiSkills = new ArrayList<>();
    /**
     * Candidate skills whose code string starts with "2018"; the adapter shows this list when
     * orderType is the help state.
     */
    public List<CheckSkillBean> helpSkills = new ArrayList<>();

    /**
     * Called by the adapter listener set in initData2, with true when skills are selected and
     * false when they are cleared.
     */
    public void onSkillSelectionChanged(boolean hasSelection) {
    }

    public void onSkillSelectionToggled(boolean hasSelection) {
    }


    /**
     * Sticky main-thread handler for publish mode; it runs when initData2 registers with EventBus
     * if a SkillPublishPrepare was posted earlier, so orderType and the lists are ready before the
     * adapter is given its list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(SkillPublishPrepare prepare) {
        defaultPrice = prepare.getRecommendPrice();
        fixedPrice = prepare.getPercentage();

        // 技能列表
        JSONObject skillListJson = prepare.getSkillList();
        // Each key is a skill code and its value is a price string; for example {"20171":"5"} adds
        // CheckSkillBean(20171, 5.0f) to paotuiSkills. A key with neither prefix is ignored, and a
        // non-numeric key or value makes parseInt or parseFloat throw.
        for (String k : skillListJson.keySet()) {
            // 跑腿技能编码2017开头
            if (k.startsWith("2017")) {
                paotuiSkills.add(new CheckSkillBean(Integer.parseInt(k),
                        Float.parseFloat(skillListJson.getString(k))));
            }
            // 其他技能编码2018开头
            if (k.startsWith("2018")) {
                helpSkills.add(new CheckSkillBean(Integer.parseInt(k),
                        Float.parseFloat(skillListJson.getString(k))));
            }
        }
        // 订单类型，标题
        if (prepare.getSkillType() == 386) {
            orderType = DataEnum.ORDER_PAOTUI.getState();
            setTitleText("发布跑腿技能");
        }
        if (prepare.getSkillType() == 387) {
            orderType = DataEnum.ORDER_HELP.getState();
            setTitleText("发布其他技能");
        }
    }

    /**
     * Sticky main-thread handler for edit mode, run when initData2 registers if a
     * SkillDetailLoader was posted; it works the same way as initData but restores the saved
     * record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void editSkill(SkillDetailLoader loader) {
        isEditing = true;
        skillCode = loader.getSkillId();
        defaultPrice = loader.getRecommendPrice();
        fixedPrice = loader.getPercentage();
        // Saved skills are gathered first because the loop over all candidates below prices each
        // one through findSkillPrice, which searches this list.
        for (EditSkillInfo.ListSkillInfoBean itemBean : loader.getSkillInfo().getListSkillInfo()) {
            if (String.valueOf(itemBean.getSkill()).startsWith("2017")) {
                skillInfos.add(new CheckSkillBean(itemBean.getSkill(), itemBean.getPrice()));
            }
            if (String.valueOf(itemBean.getSkill()).startsWith("2018")) {
                skillInfos.add(new CheckSkillBean(itemBean.getSkill(), itemBean.getPrice()));
            }
        }
        // Every candidate code keeps its saved price if it was on the record and otherwise takes
        // defaultPrice, so the edit screen shows the user's own prices.
        for (String k : loader.getSkillList().keySet()) {
            if (k.startsWith("2017")) {
                paotuiSkills.add(new CheckSkillBean(Integer.parseInt(k), findSkillPrice(Integer.parseInt(k))));
            }
            if (k.startsWith("2018")) {
                helpSkills.add(new CheckSkillBean(Integer.parseInt(k), findSkillPrice(Integer.parseInt(k))));
            }
        }
        // The saved start and end are epoch millisecond values turned back into Dates, so the time
        // views can show them in initData2.
        Date start = new Date(loader.getSkillInfo().getTimestart());
        Date end = new Date(loader.getSkillInfo().getTimeend());
        String des = loader.getSkillInfo().getDes();
        orderType = loader.getSkillInfo().getType();

        // Dates and description are copied only for the two known order types; any other type
        // leaves them unset, and validation will then ask for them.
        if (loader.getSkillInfo().getType() == DataEnum.ORDER_PAOTUI.getState()) {
            setTitleText("修改跑腿技能");
            startDate = start;
            endDate = end;
            description = des;
        }
        if (loader.getSkillInfo().getType() == DataEnum.ORDER_HELP.getState()) {
            setTitleText("修改其他技能");
            startDate = start;
            endDate = end;
            description = des;
        }

        // A null or empty image list leaves the photo view as it is; otherwise the saved images
        // are loaded into it, which needs photoView to have been found already.
        List<String> imgList = loader.getSkillInfo().getImgs();
        if (null == imgList || imgList.size() == 0) {
            // 不需要做操作
        } else {
            photoView.setPhotoList(imgList);
        }
    }

    /**
     * Linear search of the saved skills by code; for example with skillInfos [20171 at 8.0] and
     * defaultPrice 5.0, code 20171 gives 8.0 and code 20172 gives 5.0.
     */
    public final float findSkillPrice(int skillCode) {
        for (CheckSkillBean bean : skillInfos) {
            if (skillCode == bean.getType()) {
                return bean.getPrice();
            }
        }
        return defaultPrice;
    }

    /**
     * 更新技能
     */
    public final void sendUpdateRequest() {
        // The request is built in three steps: the selected skills are flattened into two
        // comma-separated strings, the photo list is joined, and the fields go out as query
        // parameters of a POST.
        String pricesString;
        String typeString;
        StringBuilder prices = new StringBuilder();
        StringBuilder type = new StringBuilder();

        List<CheckSkillBean> skillList = skillAdapter.getSelectedSkills();
        // Null entries are skipped. Each selected skill adds "code|price," to prices and "code,"
        // to type; for 20171 at 5.0 and 20172 at 8.5 the result is "20171|5.0,20172|8.5" and
        // "20171,20172".
        for (int n = 0; n < skillList.size(); n++) {
            CheckSkillBean bean = skillList.get(n);
            if (bean != null) {
                prices.append(bean.getType() + "" + "|" + bean.getPrice());
                prices.append(",");
                type.append(bean.getType());
                type.append(",");
            }
        }
        // 去掉最后一个","
        prices.delete(prices.toString().length() - 1, prices.toString().length());
        type.delete(type.toString().length() - 1, type.toString().length());
        pricesString = prices.toString();
        typeString = type.toString();

        // 处理图片
        ArrayList<String> photosUrlList = new ArrayList<>();
        // Copied into a new ArrayList before joining, so ImageUrlUtil.join receives its own list.
        List<String> photoPath = photoView.getPhotoUrlList();
        for (String path : photoPath) {
            photosUrlList.add(path);
        }
        String photoString = ImageUrlUtil.join(photosUrlList);

        // The loading indicator stays up until onFinished runs; per the xUtils contract that
        // happens after success, error or cancel alike.
        showLoading();
        // Unlike the submit request, this one also sends the edited record's id as "skill"; the
        // times go as epoch milliseconds and the description is read live from the input.
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/skill/uptSkill");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("skill", skillCode);
        params.addQueryStringParameter("skillPrice", pricesString);
        params.addQueryStringParameter("timeStart", startDate.getTime());
        params.addQueryStringParameter("timeEnd", endDate.getTime());
        params.addQueryStringParameter("des", descriptionInput.getText().toString());
        params.addQueryStringParameter("skillType", typeString);
        params.addQueryStringParameter("type", orderType);
        params.addQueryStringParameter("imgs", photoString);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JsonUtils.parseObject(result);
                    // A "result" of 1 counts as success; any other code shows the server's
                    // "message". A body that cannot be parsed, or one with no "result", falls into
                    // the catch and shows a busy-server toast.
                    int resultCode = json.getInteger("result");
                    if (1 == resultCode) {
                        // The dialog closes this activity, and the broadcast that follows tells
                        // the skill management screen to reload.
                        DialogHelper.getInstance().showMessageAndFinish((AppCompatActivity) activity, "温馨提示", "技能信息修改成功");
                        // 告知技能页面刷新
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
                dismissLoading();
            }
        });
    }


    /**
     * 发布技能
     */
    public final void sendPublishRequest() {
        // Same flattening, photo handling and response handling as sendUpdateRequest, but it posts
        // to the submit endpoint with no record id.
        String pricesString;
        String typeString;
        StringBuilder prices = new StringBuilder();
        StringBuilder type = new StringBuilder();

        List<CheckSkillBean> skillList = skillAdapter.getSelectedSkills();
        for (int n = 0; n < skillList.size(); n++) {
            CheckSkillBean bean = skillList.get(n);
            if (bean != null) {
                prices.append(bean.getType() + "" + "|" + bean.getPrice());
                prices.append(",");
                type.append(bean.getType());
                type.append(",");
            }
        }
        // 去掉最后一个","
        prices.delete(prices.toString().length() - 1, prices.toString().length());
        type.delete(type.toString().length() - 1, type.toString().length());
        pricesString = prices.toString();
        typeString = type.toString();

        // 处理图片
        ArrayList<String> photosUrlList = new ArrayList<>();
        List<String> photoPath = photoView.getPhotoUrlList();
        for (String path : photoPath) {
            photosUrlList.add(path);
        }
        String photoString = ImageUrlUtil.join(photosUrlList);

        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/skill/submit");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("skillPrice", pricesString);
        params.addQueryStringParameter("timeStart", startDate.getTime());
        params.addQueryStringParameter("timeEnd", endDate.getTime());
        params.addQueryStringParameter("des", descriptionInput.getText().toString());
        params.addQueryStringParameter("skillType", typeString);
        params.addQueryStringParameter("type", orderType);
        params.addQueryStringParameter("imgs", photoString);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JsonUtils.parseObject(result);
                    int resultCode = json.getInteger("result");
                    if (1 == resultCode) {
                        // On success the user is told where to find the new post, and the home
                        // screen is told to refresh its data.
                        DialogHelper.getInstance().showMessageAndFinish((AppCompatActivity) activity, "温馨提示", "发布成功，请在[我的]-[发布的技能]中查看");
                        // 告知首页刷新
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

    /**
     * Returns the value taken from getPercentage of whichever event arrived last.
     */
    public float getFixedPrice() {
        return fixedPrice;
    }

    public float getDefaultPrice() {
        return defaultPrice;
    }

    /**
     * Matches only by skill code, not by price, so a saved skill counts as contained whatever its
     * current price.
     */
    public boolean containsSkill(CheckSkillBean item) {
        for (CheckSkillBean bean : skillInfos) {
            if (bean.getType() == item.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The post button calls this static entry in edit mode; it validates first and sends the
     * update only if every check passes.
     */
    public static void runUpdate(PublishServiceActivity activity) {
        activity.validateForUpdate();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: a checked skill,
     * a start time, an end time, then a non-empty description. Edit mode sends at once, with no
     * confirmation dialog.
     */
    public final void validateForUpdate() {
        if (skillAdapter.getCheckedCount() == 0) {
            ToastUtils.showToast("请至少选择一个技能");
            return;
        }

        if (startDate == null) {
            ToastUtils.showToast("请选择开始时间");
            return;
        }
        if (endDate == null) {
            ToastUtils.showToast("请选择结束时间");
            return;
        }
        if (descriptionInput.getText().toString().isEmpty()) {
            ToastUtils.showToast("请输入接单说明");
            return;
        }
        sendUpdateRequest();
    }

    /**
     * The post button calls this in publish mode; the request goes out only after validation and a
     * confirmation dialog.
     */
    public static void runConfirmPublish(PublishServiceActivity activity) {
        activity.validateForPublish();
    }

    public static void runPublish(PublishServiceActivity activity) {
        activity.sendPublishRequest();
    }

    /**
     * Same checks in the same order as validateForUpdate; if all pass, a confirm dialog is shown,
     * and only its confirm action calls runPublish.
     */
    public final void validateForPublish() {
        if (skillAdapter.getCheckedCount() == 0) {
            ToastUtils.showToast("请至少选择一个技能");
        } else if (startDate == null) {
            ToastUtils.showToast("请选择开始时间");
        } else if (endDate == null) {
            ToastUtils.showToast("请选择结束时间");
        } else if (descriptionInput.getText().toString().isEmpty()) {
            ToastUtils.showToast("请输入接单说明");
        } else {
            DialogHelper.getInstance().showConfirm((AppCompatActivity) activity, "温馨提示", "你确定要发布技能帖吗？",
                    new DialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            runPublish(PublishServiceActivity.this);
                        }
                    });
        }
    }

    @Override
    public void initView() {
        // Finds the views that initData2 and the click handlers use later; only the tip icon is
        // wired here, to this activity's onClick.
        tipIcon = findView(R.id.ImageView_tip);
        skillList = findView(R.id.RecyclerView_skills);
        startTimeView = findView(R.id.TextView_start_time);
        endTimeView = findView(R.id.TextView_end_time);
        descriptionInput = findView(R.id.EditText_description);
        descriptionCounter = findView(R.id.TextView_description_length);
        photoView = findView(R.id.SelectPhotoView_skill_photos);
        postButton = findView(R.id.TextView_post);

        tipIcon.setOnClickListener(this);
    }


    @Override
    public void initData2() {
        // Registering delivers any stored sticky SkillPublishPrepare or SkillDetailLoader right
        // away, so the lines below already see orderType, the candidate lists, the dates and
        // isEditing.
        EventBus.getDefault().register(this);
        if (skillAdapter == null) {
            skillAdapter = new CheckSkillListAdapter(context);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        skillList.setLayoutManager(layoutManager);
        skillList.setAdapter(skillAdapter);

        // Shows the candidate list that matches the order type; if neither matches, the adapter
        // keeps whatever list it already has.
        if (orderType == DataEnum.ORDER_PAOTUI.getState()) {
            skillAdapter.setSkillList(paotuiSkills);
        }
        if (orderType == DataEnum.ORDER_HELP.getState()) {
            skillAdapter.setSkillList(helpSkills);
        }
        skillAdapter.notifyDataSetChanged();
        // A new start picker is built on each tap, so its range always starts from the moment of
        // that tap.
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                // Saved in the field as well, so the end picker's upper limit is measured from the
                // same base moment as the start picker's.
                pickerBaseDate = new Date();
                Calendar time = Calendar.getInstance();
                time.setTime(pickerBaseDate);
                Calendar later = Calendar.getInstance();
                later.setTime(time.getTime());
                // Paotui orders may start up to 22 hours ahead, other orders up to 6 days and 22
                // hours; for example a Monday 10:00 base gives Tuesday 08:00 or the next Monday
                // 08:00.
                if (orderType == DataEnum.ORDER_PAOTUI.getState()) {
                    later.add(Calendar.HOUR_OF_DAY, 22);
                } else {
                    later.add(Calendar.DAY_OF_MONTH, 6);
                    later.add(Calendar.HOUR_OF_DAY, 22);
                }

                TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
                builder.setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
                        // Picking a start clears the end and resets its label, so an end chosen
                        // for an earlier start cannot stay in place.
                        startDate = new Date(millSeconds);
                        startTimeView.setText(sdf.format(startDate));
                        endTimeView.setText("点击选择结束时间");
                        endDate = null;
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
                builder.setMinMillseconds(time.getTimeInMillis());
                builder.setMaxMillseconds(later.getTimeInMillis());
                builder.setCurrentMillseconds(System.currentTimeMillis());
                builder.setThemeColor(getResources().getColor(R.color.colorPrimary));
                builder.setType(Type.ALL);
                builder.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color));
                builder.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg));
                builder.setWheelItemTextSize(12);

                TimePickerDialog dialog = builder.build();
                dialog.show(getSupportFragmentManager(), orderType + "start" + KeyFormatter.format(TokenGenerator.generate()));
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end range depends on both the start time and the base moment, so the start
                // must be chosen first in this session or restored by editSkill.
                if (pickerBaseDate == null || startDate == null) {
                    ToastUtils.showToast("请先选择开始时间");
                    return;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);

                // The earliest allowed end is one hour after the chosen start.
                Calendar earliestEnd = Calendar.getInstance();    //得到日历
                earliestEnd.setTime(startDate);
                earliestEnd.add(Calendar.HOUR_OF_DAY, 1);

                Calendar later = Calendar.getInstance();
                later.setTime(pickerBaseDate);
                // Paotui ends may be up to 24 hours after the base and others up to 7 days and 1
                // hour after it, which always leaves at least two hours beyond the latest possible
                // start. For example a Monday 10:00 base gives Tuesday 10:00 or the next Monday
                // 11:00.
                if (orderType == DataEnum.ORDER_PAOTUI.getState()) {
                    later.add(Calendar.HOUR_OF_DAY, 24);
                } else {
                    later.add(Calendar.DATE, 7);
                    later.add(Calendar.HOUR_OF_DAY, 1);
                }


                TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
                builder.setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
                        endDate = new Date(millSeconds);
                        endTimeView.setText(sdf.format(endDate));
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
                builder.setMinMillseconds(earliestEnd.getTimeInMillis());
                builder.setMaxMillseconds(later.getTimeInMillis());
                builder.setCurrentMillseconds(System.currentTimeMillis());
                builder.setThemeColor(getResources().getColor(R.color.colorPrimary));
                builder.setType(Type.ALL);
                builder.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color));
                builder.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg));
                builder.setWheelItemTextSize(12);

                TimePickerDialog dialog = builder.build();
                dialog.show(getSupportFragmentManager(), orderType + "end" + KeyFormatter.format(TokenGenerator.generate()));
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEditing is set only by editSkill, so the same button either saves the edited
                // record or starts the publish confirmation.
                if (isEditing) {
                    runUpdate(PublishServiceActivity.this);
                } else {
                    runConfirmPublish(PublishServiceActivity.this);
                }
            }
        });
        // The adapter reports clearing and selecting as two events; both are folded into
        // onSkillSelectionChanged with a flag.
        skillAdapter.setListener(new CheckSkillListAdapter.SelectionListener() {
            @Override
            public void onSkillsCleared() {
                onSkillSelectionChanged(false);
            }

            @Override
            public void onSkillsSelected() {
                onSkillSelectionChanged(true);
            }
        });
        // Bound before the saved description is filled in below, so that setText goes through the
        // watcher and the counter shows the restored length at once.
        bindLengthCounter(descriptionInput, 150, descriptionCounter);
        if (isEditing) {// 修改指令
            postButton.setText("保存修改");
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        // In edit mode the restored dates and description are shown; in publish mode they are
        // still null and the views keep their placeholder text.
        if (startDate != null) {
            startTimeView.setText(sdf.format(startDate));
        }
        if (endDate != null) {
            endTimeView.setText(sdf.format(endDate));
        }
        if (description != null) {
            descriptionInput.setText(description);
        }
    }

    /**
     * Limits input to len characters with a LengthFilter and keeps counter showing "current/len",
     * for example "42/150"; the counter changes only after an edit.
     */
    public final void bindLengthCounter(final EditText input, final int len, final TextView counter) {
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(input.getText().toString().length() + "/" + len);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the photo view can take in images returned from the picker it launched.
        photoView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tip icon is the only view wired to this listener, so it is the only case here;
            // it shows a notice about the platform service fee.
            case R.id.ImageView_tip:
                DialogHelper.getInstance().showMessage((AppCompatActivity) activity, "温馨提示",
                        "根据不同学校，校转跑腿将抽取每笔订单0%~20%的平台服务费");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sticky events are removed only when the activity is finishing; during a recreation they
        // stay stored and are delivered again when the new instance registers.
        SkillPublishPrepare skillPublishPrepare = EventBus.getDefault().getStickyEvent(SkillPublishPrepare.class);
        if (skillPublishPrepare != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(skillPublishPrepare);
        }

        SkillDetailLoader skillDetailLoader = EventBus.getDefault().getStickyEvent(SkillDetailLoader.class);
        if (skillDetailLoader != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(skillDetailLoader);
        }

        EventBus.getDefault().unregister(this);

    }
}
