/*
 * Feeds a list view with published skills, one row per SkillBean. Each row shows the author's
 * details, view and order counts, the publish and service times, a horizontal strip of sub-skills,
 * a strip of photos, and cancel and edit buttons. A row's child views and its two inner adapters
 * are built once per inflated view, cached in a SkillItemHolder, and rebound on every getView.
 * Cancel asks for confirmation and then calls deleteSkill, which posts to the server and, if it
 * succeeds, removes the entry from skillBeans and refreshes. Edit asks for confirmation and then
 * passes the skill id to SkillDetailLoader.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.SkillManageActivity;
import com.galvatix.xiaozhuanmx.bean.SkillBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.ColorHelper;
import app.common.UrlConfig;
import app.net.handler.SkillDetailLoader;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.share.dialog.DialogHelper;
import app.util.ToastUtils;

public class SkillManageListAdapter extends BaseAdapter {

    public Context context;
    public SkillManageActivity activity;

    /**
     * The list is held by reference, so removals made in deleteSkill also change the list the
     * caller passed in.
     */
    public List<SkillBean> skillBeans;

    public SkillManageListAdapter(Context context, List<SkillBean> skillBeans) {
        this.context = context;
        // The cast throws ClassCastException unless the context is a SkillManageActivity; the
        // activity is needed for the dialogs and the loading indicator.
        activity = (SkillManageActivity) context;
        this.skillBeans = skillBeans;
    }

    @Override
    public int getCount() {
        return skillBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return skillBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SkillItemHolder holder;
        // Inflation, view lookups, the inner adapters and their layout managers are set up only
        // when no recycled view is given; otherwise the holder is taken from the tag and only the
        // data is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_skill_manage, null);
            holder = new SkillItemHolder();
            holder.schoolName = convertView.findViewById(R.id.TextView_school);
            holder.sexIcon = convertView.findViewById(R.id.ImageView_sex);
            holder.nickName = convertView.findViewById(R.id.TextView_nick);
            holder.userLabel = convertView.findViewById(R.id.TextView_userLabel);
            holder.stats = convertView.findViewById(R.id.TextView_stats);
            holder.publishTime = convertView.findViewById(R.id.TextView_publish_time);
            holder.serviceTime = convertView.findViewById(R.id.TextView_service_time);
            holder.subSkillList = convertView.findViewById(R.id.RecyclerView_subskill);
            holder.description = convertView.findViewById(R.id.TextView_description);
            holder.photoList = convertView.findViewById(R.id.RecyclerView_photos);
            holder.cancelButton = convertView.findViewById(R.id.TextView_cancel);
            holder.editButton = convertView.findViewById(R.id.TextView_edit);

            holder.subSkillAdapter = new SkillSubListAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.subSkillList.setLayoutManager(layoutManager);
            holder.subSkillList.setAdapter(holder.subSkillAdapter);
            // Nested scrolling is turned off for the sub-skill strip only; the photo strip keeps
            // the default.
            holder.subSkillList.setNestedScrollingEnabled(false);

            holder.photoAdapter = new PhotoListAdapter(context);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.photoList.setLayoutManager(layoutManager);
            holder.photoList.setAdapter(holder.photoAdapter);

            convertView.setTag(holder);
        } else {
            holder = (SkillItemHolder) convertView.getTag();
        }

        final SkillBean bean = skillBeans.get(position);

        holder.schoolName.setText(bean.getSchoolName());

        // Sex codes 0, 1 and 2 select the neutral, boy and girl icons.
        switch (bean.getSex()) {
            case 0:
                holder.sexIcon.setImageResource(R.mipmap.ic_commn);
                break;
            case 1:
                holder.sexIcon.setImageResource(R.mipmap.ic_boy);
                break;
            case 2:
                holder.sexIcon.setImageResource(R.mipmap.ic_girl);
                break;
        }

        holder.nickName.setText(bean.getUserName());
        holder.userLabel.setText(bean.getOfficialAuthName());
        // ColorHelper picks the label's colour from the official-auth value, separately from the
        // label's text.
        ColorHelper.getInstance().applyAuthColor(holder.userLabel, bean.getOfficialAuth());

        // A zero browse count drops the viewed part: browse 0 with 3 orders gives "3人已下单", while
        // browse 12 with 3 orders gives "12人已看过  |  3人已下单".
        if (bean.getBrowseCount() == 0) {
            holder.stats.setText(bean.getOrderCount() + "人已下单");
        } else {
            holder.stats.setText(bean.getBrowseCount() + "人已看过  |  " + bean.getOrderCount() + "人已下单");
        }

        holder.publishTime.setText(formatTime(bean.getTimeCreat()));
        holder.serviceTime.setText(bean.getTimeStart() + " 至 " + bean.getTimeEnd());
        holder.description.setText(bean.getDes());

        // A null list hides the sub-skill strip, so a recycled row shows nothing from the entry it
        // showed before.
        if (bean.getListSkillInfo() != null) {
            holder.subSkillList.setVisibility(View.VISIBLE);
            holder.subSkillAdapter.setSkillInfos(bean.getListSkillInfo());
        } else {
            holder.subSkillList.setVisibility(View.GONE);
        }

        // When the photo list is null or empty, the strip's parent is hidden rather than the strip
        // itself, so its surrounding container collapses too.
        if (bean.getImgs() == null || bean.getImgs().size() == 0) {
            ((View) holder.photoList.getParent()).setVisibility(View.GONE);
        } else {
            ((View) holder.photoList.getParent()).setVisibility(View.VISIBLE);
            holder.photoAdapter.setPhotos(bean.getImgs());
        }

        // Listeners are set again on every bind so that they capture this row's position and bean,
        // not those of the entry the recycled view showed earlier.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().showConfirm(activity, "温馨提示", "你确定要取消该技能吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The skill id goes to the server, and the bind-time position is the index
                        // removed from the list on success.
                        deleteSkill(position, bean.getId());
                    }
                });
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().showConfirm(activity, "温馨提示", "你确定要修改该技能吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Constructing the loader is the whole action here; the instance is not
                        // kept.
                        new SkillDetailLoader(activity, bean.getId());
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Shows the activity's loading indicator, then posts the user id and skill id as query
     * parameters to the delete endpoint; onFinished hides the indicator once the request ends.
     */
    public final void deleteSkill(final int position, final int skill) {
        activity.showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/skill/delSkill");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("skill", skill);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    // Only a result of 1 counts as success. Any other value shows the server's
                    // message, and a missing field or unparseable body falls into the catch, which
                    // shows a generic busy toast.
                    if (jobj.getInt("result") == 1) {
                        ToastUtils.showToast("取消成功");
                        // Removing by index shifts later entries down, and notifyDataSetChanged
                        // then rebinds every row so their captured positions match the list again.
                        skillBeans.remove(position);
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(jobj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows a toast; the list is left unchanged.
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
     * Parses text in "yyyy-MM-dd HH:mm" form and prints it again as "MM-dd HH:mm", dropping the
     * year; text that fails to parse is logged and yields null. A new formatter is built on each
     * call, so no SimpleDateFormat instance is shared between calls.
     */
    public final String formatTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = format.parse(time);
            format = new SimpleDateFormat("MM-dd HH:mm");
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the cached child views of one row plus the inner adapters of its two strips; it is
     * stored as the row view's tag, so each recycled view keeps its own adapters.
     */
    public class SkillItemHolder {
        public TextView schoolName;
        public ImageView sexIcon;
        public TextView nickName;
        public TextView userLabel;
        public TextView stats;
        public TextView publishTime;
        public TextView serviceTime;
        public RecyclerView subSkillList;
        public TextView description;
        public RecyclerView photoList;
        public TextView cancelButton;
        public TextView editButton;

        public SkillSubListAdapter subSkillAdapter;
        public PhotoListAdapter photoAdapter;
    }
}
