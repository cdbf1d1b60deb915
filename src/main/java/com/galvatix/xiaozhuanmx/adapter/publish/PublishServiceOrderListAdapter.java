/*
 * Shows a publisher's after-sale service orders in a list, one row per PublishServiceBean, and
 * picks one of three detail panels from each order's status. The constructor starts refreshTask on
 * handler. Once a second the task lowers every order's remaining processing time in place and
 * calls notifyDataSetChanged, so getView redraws the countdown from the same shared list. The
 * adapter keeps the caller's list by reference, so the caller and the task see the same objects.
 * Tapping a row's detail text opens OrderDetailActivity with that row's order id.
 */
package com.galvatix.xiaozhuanmx.adapter.publish;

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
import com.galvatix.xiaozhuanmx.bean.PublishServiceBean;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.view.InfoView;

import java.util.List;

import app.common.TimeFormatter;
import app.prefs.UserPrefs;
import app.service.ServiceCatalog;

/**
 * 发布者服务订单列表适配器
*/
public class PublishServiceOrderListAdapter extends BaseAdapter {

    /**
     * Used to get a LayoutInflater for each new row.
     */
    public Context context;
    /**
     * The same object as context, cast once so the detail click can pass it to
     * OrderDetailActivity.startPage.
     */
    public MainActivity activity;
    /**
     * Shared with the caller and changed in place by refreshTask, which writes each item's
     * remaining time back into it.
     */
    public List<PublishServiceBean> orders;

    /**
     * The context must be a MainActivity, or the cast throws ClassCastException.
     */
    public PublishServiceOrderListAdapter(Context context, List<PublishServiceBean> orders) {
        activity = (MainActivity) context;
        this.context = context;
        this.orders = orders;
        // Field initializers run before this constructor body, so handler and refreshTask are
        // already set here. The first tick comes one second after construction.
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
        // The row position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;

        // A recycled view keeps its holder in its tag, so findViewById runs only once per inflated
        // row and not on every bind.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_service, null);

            holder.schoolText = convertView.findViewById(R.id.TextView_school);
            holder.sexImage = convertView.findViewById(R.id.ImageView_sex);
            holder.orderTypeText = convertView.findViewById(R.id.TextView_order_type);
            holder.priceText = convertView.findViewById(R.id.TextView_price);
            holder.realMoneyInfo = convertView.findViewById(R.id.InfoView_real_money);

            holder.waitReceiverLayout = convertView.findViewById(R.id.LinearLayout_wait_receiver_process);
            holder.releaseTimeInfo = convertView.findViewById(R.id.InfoView_release_time);
            holder.leftTimeInfo = convertView.findViewById(R.id.InfoView_left_time);
            holder.requestContentInfo = convertView.findViewById(R.id.InfoView_request_contennt);

            holder.waitPassLayout = convertView.findViewById(R.id.LinearLayout_wait_pass);
            holder.waitPassReleaseTimeInfo = convertView.findViewById(R.id.InfoView_wait_pass_release_time);
            holder.waitPassProcessTimeInfo = convertView.findViewById(R.id.InfoView_wait_pass_process_time);
            holder.waitPassStatusInfo = convertView.findViewById(R.id.InfoView_wait_pass_status);

            holder.finishedLayout = convertView.findViewById(R.id.LinearLayout_finished);
            holder.finishedRefundMoneyInfo = convertView.findViewById(R.id.InfoView_finished_rufund_money);
            holder.finishedBanDaysInfo = convertView.findViewById(R.id.InfoView_finished_ban_days);
            holder.finishedStatusInfo = convertView.findViewById(R.id.InfoView_finished_status);

            holder.viewDetailText = convertView.findViewById(R.id.TextView_view_detail);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        final PublishServiceBean item = orders.get(position);
        ServiceBean serviceBean = ServiceCatalog.getInstance().getServiceByType(item.getSubType());
        holder.schoolText.setText(item.getSchoolName());
        holder.orderTypeText.setText(serviceBean.getSrcLabel() + "订单");
        holder.priceText.setText("￥" + item.getPriceAll() + "元");
        holder.realMoneyInfo.setValue("￥" + item.getPrice() + "元");
        // The real amount shows only when the logged-in user published the order. The stored user
        // id is parsed to an int before the compare.
        if (item.getIdPublisher() == Integer.parseInt(UserPrefs.getInstance().getUserId())) {
            holder.realMoneyInfo.setVisibility(View.VISIBLE);
        } else {
            holder.realMoneyInfo.setVisibility(View.GONE);
        }

        // Values 0, 1 and 2 pick the common, boy and girl icons. Any other value leaves the icon
        // the view already had.
        switch (item.getSex()) {
            case 0:
                holder.sexImage.setImageResource(R.mipmap.ic_commn);
                break;
            case 1:
                holder.sexImage.setImageResource(R.mipmap.ic_boy);
                break;
            case 2:
                holder.sexImage.setImageResource(R.mipmap.ic_girl);
                break;
            default:
                break;
        }

        // The three status checks are separate ifs. Each one shows its own panel and hides the
        // other two.
        if (item.getStatus() == DataEnum.POST_SALE_STATUS_RECEIVER_WAIT.getState()) {
            holder.waitReceiverLayout.setVisibility(View.VISIBLE);
            holder.waitPassLayout.setVisibility(View.GONE);
            holder.finishedLayout.setVisibility(View.GONE);
            holder.releaseTimeInfo.setValue(item.getTimePublisher());
            holder.requestContentInfo.setValue(item.getTypePunishName());
            // The cast applies before the division, so milliseconds become whole seconds. For
            // example, 65000 gives 65 and 1500 gives 1.
            holder.leftTimeInfo.setValue(TimeFormatter.format((int) item.getTimeProcess() / 1000));
        }

        if (item.getStatus() == DataEnum.POST_SALE_STATUS_BACKEND.getState()) {
            holder.waitReceiverLayout.setVisibility(View.GONE);
            holder.waitPassLayout.setVisibility(View.VISIBLE);
            holder.finishedLayout.setVisibility(View.GONE);
            holder.waitPassReleaseTimeInfo.setValue(item.getTimePublisher());
            holder.waitPassProcessTimeInfo.setValue(item.getTimeReceiver());
            holder.waitPassStatusInfo.setValue(item.getStatusString());
        }

        if (item.getStatus() == DataEnum.POST_SALE_STATUS_FINISH.getState()) {
            holder.waitReceiverLayout.setVisibility(View.GONE);
            holder.waitPassLayout.setVisibility(View.GONE);
            holder.finishedLayout.setVisibility(View.VISIBLE);
            holder.finishedRefundMoneyInfo.setValue("￥" + item.getPricePunish() +"元");
            holder.finishedBanDaysInfo.setValue(item.getDayPunish() + "天");
            holder.finishedStatusInfo.setValue(item.getStatusString());
        }

        // The listener is set again on every bind, and it captures the final item, so a recycled
        // row opens the order it now shows.
        holder.viewDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderDetailActivity.startPage(activity, item.getIdOrder());
            }
        });

        return convertView;
    }

    /**
     * Holds the shared header views and the three status panels, each with its own fields.
     */
    public class OrderViewHolder {
        public TextView schoolText;
        public ImageView sexImage;
        public TextView orderTypeText;
        public TextView priceText;
        public InfoView realMoneyInfo;

        public LinearLayout waitReceiverLayout;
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

        public TextView viewDetailText;
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the adapter.
     */
    public Handler handler = new Handler();
    // Counts every order's remaining time down by one second and re-posts itself every second
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!orders.isEmpty()) {
                for (int i = 0; i < orders.size(); i++) {
                    PublishServiceBean item = orders.get(i);
                    long timeLeft = item.getTimeProcess();
                    // The count stops at 0. A value that is not a multiple of 1000, such as
                    // 1500, goes to 500 and then to 0.
                    if (timeLeft > 0) {
                        timeLeft = Math.max(0, timeLeft - 1000);
                    }
                    item.setTimeProcess(timeLeft);
                    // Writes the same object back into the list. The item was already changed by
                    // setTimeProcess.
                    orders.set(i, item);
                }
                // Makes every visible row run getView again, so the left-time field shows the new
                // value.
                notifyDataSetChanged();
            }
            // Re-posts even when the list is empty, so the countdown carries on once orders are
            // added.
            handler.postDelayed(this, 1000);
        }
    };
}
