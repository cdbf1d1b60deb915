/*
 * Lists point tasks, each with one of three status values. Status 0 shows an action button that
 * opens a screen where the task can be done, 1 shows a claim button that posts to the server, and
 * 2 shows a plain completed label. The context must be a PointTaskActivity, since the claim
 * request calls its showLoading and dismissLoading; some task types also cast it to Activity or
 * AppCompatActivity. setTaskReadyByType lets callers mark a task claimable. A successful claim
 * sets the task to 2 and stores the new point total in UserPrefs.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.PointTaskActivity;
import com.galvatix.xiaozhuanmx.activity.auth.AuthStatusActivity;
import com.galvatix.xiaozhuanmx.bean.PointTaskBean;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import app.share.dialog.ShareHelper;
import app.common.UrlConfig;
import app.json.JsonUtils;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

public class PointTaskListAdapter extends BaseAdapter {

    public Context context;
    public List<PointTaskBean> tasks;

    public PointTaskListAdapter(Context context, List<PointTaskBean> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointTaskHolder holder;
        if (convertView == null) {
            holder = new PointTaskHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_point_task, null);
            holder.nameView = convertView.findViewById(R.id.TextView_name);
            holder.pointsView = convertView.findViewById(R.id.TextView_points);
            holder.statusView = convertView.findViewById(R.id.TextView_status);

            convertView.setTag(holder);
        } else {
            holder = (PointTaskHolder) convertView.getTag();
        }

        final PointTaskBean task = tasks.get(position); {
            holder.nameView.setText(task.getName());
            // The plus is added whatever the value, so a zero reward shows as +0.
            holder.pointsView.setText("+" + task.getPoint() + "积分");

            // Statuses outside 0 to 2 match no case, leaving the text and background a recycled
            // row last had.
            switch (task.getStatus()) {
                case 0: {
                    holder.statusView.setText("去完成");
                    holder.statusView.setTextColor(Color.WHITE);
                    holder.statusView.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_circle_corner));
                    // Both action states share the same rounded background; only the tint tells
                    // them apart, with the primary colour used for status 0.
                    holder.statusView.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    break;
                }
                case 1: {
                    holder.statusView.setText("领取");
                    holder.statusView.setTextColor(Color.WHITE);
                    holder.statusView.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_circle_corner));
                    holder.statusView.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.user_label_real_delivery), PorterDuff.Mode.SRC_ATOP);
                    break;
                }
                case 2: {
                    holder.statusView.setText("已完成");
                    holder.statusView.setTextColor(Color.GRAY);
                    // Clearing the background makes the completed label plain text. The other
                    // cases set it again, which matters when a recycled row changes state.
                    holder.statusView.setBackground(null);
                    break;
                }
            }

            // The listener reads the task's status when clicked rather than when bound, so a
            // status changed since binding already picks the new action.
            holder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (task.getStatus()) {
                        case 0: {
                            // Type 2 opens the auth status screen. Types 3 to 5 return to
                            // MainActivity with extra type 2 and finish the current activity, and
                            // type 6 opens the share panel. Any other type does nothing.
                            switch (task.getType()) {
                                case 2: {
                                    Intent intent = new Intent(context, AuthStatusActivity.class);
                                    context.startActivity(intent);
                                    break;
                                }
                                case 3:
                                case 4:
                                case 5: {
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.putExtra("type", 2);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                    break;
                                }
                                case 6:
                                    // This branch needs the context to be an AppCompatActivity.
                                    ShareHelper.getInstance().showSharePanel((AppCompatActivity) context);
                                    break;
                            }

                            break;
                        }
                        // Status 2 matches no case, so tapping a completed task does nothing.
                        case 1: {
                            claimTask(PointTaskListAdapter.this, task);
                            break;
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Sets only the first task whose type matches to status 1 and redraws. For example, with two
     * tasks of type 3 only the earlier one changes. A type with no matching task leaves the list
     * as it was and triggers no redraw.
     */
    public void setTaskReadyByType(int type) {
        for (int i = 0; i < tasks.size(); i++) {
            PointTaskBean task = tasks.get(i);
            if (task.getType() == type) {
                task.setStatus(1);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Static entry point that delegates to the adapter's requestPoint for the given task.
     */
    public static void claimTask(final PointTaskListAdapter adapter, final PointTaskBean task) {
        adapter.requestPoint(task);
    }

    public class PointTaskHolder {
        public TextView nameView;
        public TextView pointsView;
        public TextView statusView;
    }

    /**
     * Shows the activity's loading indicator, then posts the user id and task type as query
     * parameters to the task/getPoint endpoint. The indicator is hidden again in onFinished.
     */
    public final void requestPoint(final PointTaskBean task) {
        ((PointTaskActivity) context).showLoading();

        String requestUrl = UrlConfig.getServerUrl() + "task/getPoint";
        AppRequestParams params = new AppRequestParams(requestUrl);
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("type", task.getType());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultJson = JsonUtils.parseObject(result);
                    JSONObject data = resultJson.getJSONObject("data");
                    // A missing "result" gives null, which throws when unboxed in the comparison
                    // below. The catch block handles that case.
                    Integer status = resultJson.getInteger("result");

                    if (status == 1) {
                        // On result 1 the task moves to status 2 and the list redraws before the
                        // new total is read from data's "allPoints". If data or that field is
                        // missing, the exception is caught after the status has already changed.
                        task.setStatus(2);
                        notifyDataSetChanged();
                        ToastUtils.showToast("领取成功");
                        UserPrefs.getInstance().setPoints(data.getInteger("allPoints"));
                    } else {
                        // Any other result shows the server's msg text.
                        ToastUtils.showToast(resultJson.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parse failures and missing fields end here and show a generic busy message.
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast; the task keeps status 1, so the user can
                // tap claim again.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // xUtils calls onFinished after success, error or cancel, so the loading indicator is
            // hidden on every path.
            @Override
            public void onFinished() {
                ((PointTaskActivity) context).dismissLoading();
            }
        });
    }

}
