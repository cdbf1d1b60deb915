/*
 * Shows after-sale orders in one of three status sections and counts down each order's remaining
 * processing time. The constructor starts a handler loop that lowers every order's time by one
 * second each second, then calls notifyDataSetChanged so getView re-formats the left-time field.
 * getView reuses rows through ItemViewHolder, picks a section by order status, and wires an agree
 * button that asks for confirmation before agreeAfterSale posts the order id. On success it shows
 * a message and asks both grab fragments to refresh their lists. The loading indicator shown at
 * the start of the request is dismissed in onFinished.
 */
package com.galvatix.xiaozhuanmx.adapter.grab;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.activity.OrderDetailActivity;
import com.galvatix.xiaozhuanmx.bean.GrabServiceBean;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabFinishedFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabServiceFragment;
import com.galvatix.xiaozhuanmx.view.InfoView;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.TimeFormatter;
import app.common.UrlConfig;
import app.service.AppRequestParams;
import app.service.ServiceCatalog;
import app.share.dialog.DialogHelper;
import app.util.ToastUtils;

public class GrabServiceOrderListAdapter extends BaseAdapter {

    public Context context;
    public List<GrabServiceBean> orders;
    /**
     * The same object as context, cast once in the constructor; it is used for dialogs, the
     * loading indicator and opening the detail page.
     */
    public MainActivity activity;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so
     * refreshTask and its notifyDataSetChanged run on that thread.
     */
    public Handler handler = new Handler();
    // Counts each order's remaining time down once a second and refreshes the list.
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // With an empty list the tick skips the refresh but still reschedules itself below.
            if (!orders.isEmpty()) {
                for (int i = 0; i < orders.size(); i++) {
                    GrabServiceBean order = orders.get(i);
                    long time = order.getTimeProcess();
                    // A value of exactly 0 stays at 0. Any other value drops by 1000 ms per tick
                    // and stops at 0, so 3000 reaches 0 after three ticks.
                    if (time != 0) {
                        time = Math.max(0, time - 1000);
                    }
                    order.setTimeProcess(time);
                    orders.set(i, order);
                }
                notifyDataSetChanged();
            }
            // Reposting itself on every run keeps the ticks one second apart for as long as the
            // task stays queued on the handler.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The context must be a MainActivity, or the cast throws ClassCastException. The list is kept
     * by reference, so later changes the caller makes to it show up on the next tick or refresh.
     * The first countdown tick runs one second after construction.
     */
    public GrabServiceOrderListAdapter(Context context, List<GrabServiceBean> data) {
        activity = (MainActivity) context;
        this.context = context;
        this.orders = data;
        handler.postDelayed(refreshTask, 1000);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;
        // A fresh row is inflated and its views are looked up only once; the holder is stored as
        // the tag so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grab_service, null);
            viewHolder.schoolText = convertView.findViewById(R.id.TextView_school);
            viewHolder.sexImage = convertView.findViewById(R.id.ImageView_sex);
            viewHolder.orderTypeText = convertView.findViewById(R.id.TextView_order_type);
            viewHolder.priceText = convertView.findViewById(R.id.TextView_price);

            viewHolder.waitReceiverProcessLayout = convertView.findViewById(R.id.LinearLayout_wait_receiver_process);
            viewHolder.releaseTimeInfo = convertView.findViewById(R.id.InfoView_release_time);
            viewHolder.leftTimeInfo = convertView.findViewById(R.id.InfoView_left_time);
            viewHolder.requestContentInfo = convertView.findViewById(R.id.InfoView_request_contennt);

            viewHolder.waitPassLayout = convertView.findViewById(R.id.LinearLayout_wait_pass);
            viewHolder.waitPassReleaseTimeInfo = convertView.findViewById(R.id.InfoView_wait_pass_release_time);
            viewHolder.waitPassProcessTimeInfo = convertView.findViewById(R.id.InfoView_wait_pass_process_time);
            viewHolder.waitPassStatusInfo = convertView.findViewById(R.id.InfoView_wait_pass_status);

            viewHolder.finishedLayout = convertView.findViewById(R.id.LinearLayout_finished);
            viewHolder.finishedRefundMoneyInfo = convertView.findViewById(R.id.InfoView_finished_rufund_money);
            viewHolder.finishedBanDaysInfo = convertView.findViewById(R.id.InfoView_finished_ban_days);
            viewHolder.finishedStatusInfo = convertView.findViewById(R.id.InfoView_finished_status);

            viewHolder.agreeServiceText = convertView.findViewById(R.id.TextView_agree_service);
            viewHolder.viewDetailText = convertView.findViewById(R.id.TextView_view_detail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        final GrabServiceBean order = orders.get(position);
        // The service entry for the order's sub type supplies the label that is shown in front of
        // "订单".
        final ServiceBean service = ServiceCatalog.getInstance().getServiceByType(order.getSubType());
        viewHolder.schoolText.setText(order.getSchoolName());
        viewHolder.orderTypeText.setText(service.getSrcLabel() + "订单");
        // A receiver price of 5 is shown as "￥5元".
        viewHolder.priceText.setText("￥" + order.getPriceReceiver() + "元");
        // Values 0, 1 and 2 pick the neutral, boy and girl icons; any other value sets no image,
        // so the row keeps the icon it already had.
        switch (order.getSex()) {
            case 0:
                viewHolder.sexImage.setImageResource(R.mipmap.ic_commn);
                break;
            case 1:
                viewHolder.sexImage.setImageResource(R.mipmap.ic_boy);
                break;
            case 2:
                viewHolder.sexImage.setImageResource(R.mipmap.ic_girl);
                break;
        }

        // The agree button appears only while the order waits for the receiver; every other status
        // hides it, which matters because rows are recycled.
        if (order.getStatus() == DataEnum.POST_SALE_STATUS_RECEIVER_WAIT.getState()) {
            viewHolder.agreeServiceText.setVisibility(View.VISIBLE);
        }  else  {
            viewHolder.agreeServiceText.setVisibility(View.GONE);
        }

        // Each of the three statuses shows its own section and hides the other two.
        if (order.getStatus() == DataEnum.POST_SALE_STATUS_RECEIVER_WAIT.getState()) {
            viewHolder.waitReceiverProcessLayout.setVisibility(View.VISIBLE);
            viewHolder.waitPassLayout.setVisibility(View.GONE);
            viewHolder.finishedLayout.setVisibility(View.GONE);

            viewHolder.releaseTimeInfo.setValue(order.getTimePublisher());
            viewHolder.requestContentInfo.setValue(order.getTypePunishName());
            // The cast binds before the division, so the millisecond count becomes an int and is
            // then divided: 90000 ms gives 90 seconds for TimeFormatter.
            viewHolder.leftTimeInfo.setValue(TimeFormatter.format((int) order.getTimeProcess() / 1000));
        }
        if (order.getStatus() == DataEnum.POST_SALE_STATUS_BACKEND.getState()) {
            viewHolder.waitReceiverProcessLayout.setVisibility(View.GONE);
            viewHolder.waitPassLayout.setVisibility(View.VISIBLE);
            viewHolder.finishedLayout.setVisibility(View.GONE);

            viewHolder.waitPassReleaseTimeInfo.setValue(order.getTimePublisher());
            viewHolder.waitPassProcessTimeInfo.setValue(order.getTimeReceiver());
            viewHolder.waitPassStatusInfo.setValue(order.getStatusString());
        }

        if (order.getStatus() == DataEnum.POST_SALE_STATUS_FINISH.getState()) {
            viewHolder.waitReceiverProcessLayout.setVisibility(View.GONE);
            viewHolder.waitPassLayout.setVisibility(View.GONE);
            viewHolder.finishedLayout.setVisibility(View.VISIBLE);

            // A punish price of 20 is shown as "￥20元" and 3 ban days as "3天".
            viewHolder.finishedRefundMoneyInfo.setValue("￥" + order.getPricePunish() + "元");
            viewHolder.finishedBanDaysInfo.setValue(order.getDayPunish() + "天");
            viewHolder.finishedStatusInfo.setValue(order.getStatusString());
        }

        // Listeners are set again on every bind so that the click uses this position's order, not
        // the order the recycled view showed first.
        viewHolder.agreeServiceText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogHelper.getInstance().showConfirm(activity, "温馨提示", "你确定要同意售后吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Runs only after the user confirms the dialog.
                        agreeAfterSale(order.getIdOrder());
                    }
                });
            }
        });

        viewHolder.viewDetailText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.startPage(activity,  order.getIdOrder());
            }
        });

        return convertView;
    }

    /**
     * Sends the order id as the oid query parameter of a POST to the agree endpoint of the
     * configured base URL.
     */
    public final void agreeAfterSale(int oid) {
        activity.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/post_sale/agree");
        params.addQueryStringParameter("oid", oid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = null;
                    // The data object is read before the result code, so a reply without "data"
                    // throws and ends in the "服务器繁忙" toast, even when result is 1.
                    data = json.getJSONObject("data");
                    int resultCode = json.getInt("result");
                    // A result of 1 counts as success; any other code shows the server's message
                    // text.
                    if (resultCode == 1) {
                        DialogHelper.getInstance().showMessage(activity, "温馨提示", "你已成功同意售后");
                        // Both finished and service grab lists are told to reload, so the agreed
                        // order can move between them.
                        GrabFinishedFragment.sendRefreshBroadcast();
                        GrabServiceFragment.sendRefreshBroadcast();
                    } else {
                        ToastUtils.showToast(json.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or request failure shows a toast; onFinished still runs afterwards and
                // dismisses the loading indicator.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onFinished() {
                activity.dismissLoading();
            }
        });
    }

    /**
     * Holds the views of one inflated row; the three LinearLayouts are the status sections that
     * getView toggles.
     */
    public class ItemViewHolder {
        public TextView schoolText;
        public ImageView sexImage;
        public TextView orderTypeText;
        public TextView priceText;

        public LinearLayout waitReceiverProcessLayout;
        public InfoView releaseTimeInfo;
        public InfoView leftTimeInfo;
        public InfoView requestContentInfo;

        public LinearLayout waitPassLayout;
        public InfoView waitPassReleaseTimeInfo;
        public InfoView waitPassProcessTimeInfo;
        public InfoView waitPassStatusInfo;

        public LinearLayout finishedLayout;
        public InfoView finishedRefundMoneyInfo;
        public InfoView finishedBanDaysInfo;
        public InfoView finishedStatusInfo;

        public TextView agreeServiceText;
        public TextView viewDetailText;
    }
}
