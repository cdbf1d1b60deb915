/*
 * Shows one month's bill records with income and expense totals. initData2 builds the adapter over
 * the shared bills list, wires the month picker and retry, sets the current month and then loads.
 * Each load posts the selected month to the bill-list endpoint and refills bills in place. It then
 * switches the status view between empty, content and error and rewrites the month header.
 * monthFormat must exist before loadBills runs, because its success callback parses selectedMonth
 * with it.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.BillListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.BillBean;
import com.galvatix.xiaozhuanmx.view.StatusView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.json.JsonUtils;
import app.common.UrlConfig;
import app.annotation.LayoutBinding;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.core.common.picker.MonthPickerDialog;

@LayoutBinding(layoutId = R.layout.activity_bill, title = "账单")
public class BillActivity extends BaseActivity implements StatusView.RefreshListener {

    public TextView timeText;
    public TextView incomeText;
    public TextView expendText;
    public ListView billListView;
    public BillListAdapter billAdapter;
    /**
     * Passed to billAdapter, then cleared and refilled in place by each load rather than replaced
     * with a new list.
     */
    public List<BillBean> bills = new ArrayList<>();
    public StatusView statusView;

    public SimpleDateFormat monthFormat;
    /**
     * Month current when the screen opened, in yyyy-MM form, handed to the picker with the fixed
     * month 2019-02.
     */
    public String initialMonth;
    /**
     * Month being viewed, in yyyy-MM form; the picker sets it before each reload.
     */
    public String selectedMonth;

    @Override
    public void initView() {
        timeText = findView(R.id.TextView_time);
        incomeText = findView(R.id.TextView_income);
        expendText = findView(R.id.TextView_expend);
        statusView = findView(R.id.StatusView_status);
        billListView = findView(R.id.ListView_bills);
    }

    public final void loadBills() {
        statusView.showLoading();

        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/bill/getBillList");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        // Only the first page of up to 20 records is requested.
        params.addQueryStringParameter("page", 0);
        params.addQueryStringParameter("size", 20);
        // The server gets the first day of the month, so a selection of yyyy-MM is sent as
        // yyyy-MM-01.
        params.addQueryStringParameter("date", selectedMonth + "-01");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resp = new JSONObject(result);

                    JSONObject data = resp.getJSONObject("data");
                    String income = data.getString("incomAll");
                    String expend = data.getString("payAll");

                    // Totals are shown as the server's strings, with a plus sign added only to
                    // income.
                    incomeText.setText("收入 ￥+" + income);
                    expendText.setText("支出 ￥" + expend);

                    JSONArray array = data.getJSONArray("list");

                    // Old rows are dropped only after data and list have parsed, so a malformed
                    // response keeps the previous rows under the error state.
                    if (!bills.isEmpty()) {
                        bills.clear();
                    }

                    for (int i=0; i<array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Each item goes back through its JSON text into a BillBean; items that
                        // parse to null are skipped instead of failing the load.
                        BillBean bill = JsonUtils.parseObject(obj.toString(), BillBean.class);
                        if (bill != null) {
                            bills.add(bill);
                        }
                    }

                    billAdapter.notifyDataSetChanged();

                    // Checked after the refill, so a month with no records shows the empty state
                    // instead of a blank list.
                    if (bills.isEmpty()) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                    }

                    // Turns yyyy-MM into a Chinese year-month label for the header; a parse
                    // failure here goes to the catch and shows the error state.
                    Date targetDate = monthFormat.parse(selectedMonth);
                    SimpleDateFormat tempFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
                    String targetText = tempFormat.format(targetDate);

                    timeText.setText(targetText + " 收支记录");

                } catch (Exception e) {
                    e.printStackTrace();
                    statusView.showError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                statusView.showError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRetry() {
        // Retry reloads whichever month is currently selected.
        loadBills();
    }

    @Override
    public void initData2() {
        // 初始化列表数据
        billAdapter = new BillListAdapter(context, bills);
        billListView.setAdapter(billAdapter);

        // 设置时间点击事件
        timeText.setOnClickListener(v -> {
            MonthPickerDialog dialog = new MonthPickerDialog(context, yearMonth -> {
                // Stored before loadBills so the request and the header both use the picked month.
                selectedMonth = yearMonth;
                // 获取选中年月数据
                BillActivity.this.loadBills();
            }, "2019-02", initialMonth);

            dialog.show(selectedMonth);
        });

        statusView.setOnRefreshListener(this);

        // Created here, before the first loadBills call below, because the success callback parses
        // with it.
        monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        selectedMonth = monthFormat.format(new Date());
        // Both start as the current month, so the first load shows this month.
        initialMonth = selectedMonth;

        // 初始化加载
        loadBills();

    }
}
