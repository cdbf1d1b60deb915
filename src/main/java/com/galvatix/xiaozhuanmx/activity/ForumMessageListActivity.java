package com.galvatix.xiaozhuanmx.activity;

import activitystarter.Arg;
import activitystarter.MakeActivityStarter;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.forum.MessageListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.forum.MessageBean;
import com.galvatix.xiaozhuanmx.receiver.MainReceiver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import common.core.lib.annotation.ActivityLayout;
import common.core.lib.config.ApiConfig;
import common.core.lib.http.ApiRequestParams;
import common.core.lib.user.UserSession;
import support.util.app.toast.ToastUtils;
import u2c9.u1d35u1d35.u2be.u2bf.u2c6.u2d1_2;
import u2c9.u1d35u1d35.u2be.u2bf.u2ca.u2c6_2;

@MakeActivityStarter
@ActivityLayout(layoutId = R.layout.activity_forum_message, title = "")
public class ForumMessageListActivity extends BaseActivity {
    @Arg()
    public int messageType;

    /**
     * The adapter holds this same list. Loads change it in place and then notify, so it must never
     * be reassigned.
     */
    public List<MessageBean> messages = new ArrayList<>();
    public MessageListAdapter adapter;

    public int page;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    @Override
    public void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.SmartRefreshLayout_refresh);
        recyclerView = (RecyclerView) findView(R.id.RecyclerView_msg);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        MainReceiver.sendRefreshMsgNum(context);
    }

    @Override
    public void initData() {
        // Only these two types set a title. Any other value keeps the empty title from
        // @ActivityLayout.
        switch (messageType) {
            case 6000001:
                setTitleText("点赞/收藏消息");
                break;
            case 6000002:
                setTitleText("评论互动消息");
                break;
            default:
                break;
        }

        adapter = new MessageListAdapter(context, messages);
        recyclerView.setAdapter(adapter);

        // The first listener reloads from page 0, and the second appends the next page.
        refreshLayout.ʾ(new u2c6_2() {
            @Override
            public void ʿ(u2d1_2 refreshLayout) {
                loadMessages(true);
            }
        });

        refreshLayout.ʾ(new u2c9.u1d35u1d35.u2be.u2bf.u2ca.u2be() {
            @Override
            public void ʾ(u2d1_2 refreshLayout) {
                loadMessages(false);
            }
        });

        refreshLayout.ʿ();
    }

    public final void loadMessages(boolean refresh) {

        // Reset before building the request, so a refresh always asks for page 0.
        if (refresh) {
            page = 0;
            refreshLayout.ˊ(false);
        }

        ApiRequestParams params = new ApiRequestParams(ApiConfig.getBaseUrl() + "api/user/message/list");
        params.addQueryStringParameter("uid", UserSession.getInstance().getUid());
        params.addQueryStringParameter("type", messageType);
        params.addQueryStringParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JSON.parseObject(result);
                    int res = json.getIntValue("result");
                    if (res == 1) {

                        // Cleared only after a successful reply, so a failed refresh keeps the old
                        // list on screen.
                        if (refresh) {
                            messages.clear();
                        }

                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.size(); i++) {
                            MessageBean message = JSON.parseObject(array.getString(i), MessageBean.class);
                            messages.add(message);
                        }

                        // A reply with fewer than 20 items passes true to ˊ. A refresh passes
                        // false again before its request.
                        if (array.size() < 20) {
                            refreshLayout.ˊ(true);
                        }

                        adapter.notifyDataSetChanged();
                        // Advanced only on success, so a failed load asks for the same page again.
                        page++;

                    } else {
                        ToastUtils.show(json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel. The refresh layout call and the
                // count broadcast therefore happen after every load.
                if (refresh) {
                    refreshLayout.ˈ();
                } else {
                    refreshLayout.ˆ();
                }
                MainReceiver.sendRefreshMsgNum(context);
            }
        });
    }
}
