/*
 * Shows the current user's own published skills as a paged list with pull-to-refresh and
 * load-more. initView binds the views and makes the add button close this screen before opening a
 * category dialog. initData2 then attaches the adapter to the shared skills list, wires the
 * refresh and load-more gestures to loadSkills, starts an automatic refresh and registers a
 * broadcast receiver, which onDestroy unregisters. loadSkills posts one page request and, on
 * success, merges the parsed items into skills and records the next page in page.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.IntentFilter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.SkillManageListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.SkillBean;
import com.galvatix.xiaozhuanmx.receiver.SkillManageReceiver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.annotation.LayoutBinding;
import app.ui.dialog.CategorySelectDialog;
import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

@LayoutBinding(layoutId = R.layout.activity_skill_manage, title = "发布的技能")
public class SkillManageActivity extends BaseActivity {

    public SmartRefreshLayout refreshLayout;
    public ListView skillList;
    public SkillManageListAdapter adapter;
    /**
     * The adapter holds this same list, so loadSkills changes it in place and then calls
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    public List<SkillBean> skills = new ArrayList<>();

    /**
     * Zero-based page for the next load-more; it starts at 0 and is set to the requested page plus
     * one after each successful load.
     */
    public int page;
    public SkillManageReceiver receiver;

    @Override
    public void initView() {
        refreshLayout = findView(R.id.SmartRefreshLayout_refresh);
        skillList = findView(R.id.ListView_skills);
        // CategorySelectDialog needs the main screen, so publishing a skill closes this one first.
        findView(R.id.TextView_add).setOnClickListener(v -> {
            finish();
            new CategorySelectDialog(MainActivity.getInstance()).show();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null when the activity is destroyed before initData2 registered it, and
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Asks for the first page; the success handler then clears the list, replaces it and sets page.
     */
    public void reloadSkills() {
        loadSkills(true);
    }


    @Override
    public void initData2() {


        // The adapter exists before autoRefresh below, and the success handler of loadSkills
        // relies on it to redraw the list.
        adapter = new SkillManageListAdapter(context, skills);
        skillList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadSkills(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadSkills(false);
            }
        });
        refreshLayout.autoRefresh();

        receiver = new SkillManageReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Only broadcasts sent with exactly this action string reach the receiver.
        filter.addAction("com.xiaozhuan.SkillManageReceiver");
        registerReceiver(receiver, filter);
    }


    public final void loadSkills(final boolean refresh) {
        // A refresh always asks for page 0; page changes only when a load succeeds.
        final int requestPage = refresh ? 0 : page;
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/skill/skillList");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("page", requestPage);
        params.addQueryStringParameter("pagesize", 20);
        params.addQueryStringParameter("isMySkill", true);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, so the spinner of the gesture that
                // started this request is always closed.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("result");
                    // On any other result code, the list and page stay as they were and the
                    // server's message is shown.
                    if (resultCode == 1) {
                        // The list is cleared only here, after a successful response, so a failed
                        // refresh leaves the old items on screen; load-more is also re-enabled for
                        // the fresh first page.
                        if (refresh) {
                            refreshLayout.setNoMoreData(false);
                            if (skills.size() != 0) {
                                skills.clear();
                            }
                        }
                        // Example: a refresh asks for page 0 and sets page to 1, and the next
                        // load-more asks for page 1 and sets page to 2.
                        page = requestPage + 1;
                        JSONArray json_items = json.getJSONObject("data").getJSONArray("list");
                        int len = json_items.length();
                        for (int i = 0; i < len; i++) {
                            SkillBean item = JSON.parseObject(json_items.getJSONObject(i).toString(), SkillBean.class);
                            skills.add(item);
                        }
                        // A page shorter than the requested 20 items is taken as the last one; for
                        // example, 12 items turns off load-more until the next refresh turns it
                        // back on.
                        if (len < 20) {
                            refreshLayout.setNoMoreData(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(json.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }
        });

    }
}
