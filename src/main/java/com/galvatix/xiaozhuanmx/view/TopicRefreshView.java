/*
 * Polls the server for how many new items exist beyond latestId and shows that count in a card
 * label. The first poll is posted once the view's attributes are read. Each request's onFinished
 * schedules a one-shot timer that sends message 1 to refreshHandler ten seconds later, and
 * handling that message starts the next request, so the loop continues on success and failure
 * alike. releaseHandler ends the loop by clearing pending messages and nulling the handler, which
 * both onFinished and the timer task check.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.x;

import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.common.ApiConfig;

/**
 * 头条刷新View
 */
public class TopicRefreshView extends BaseView {

    public CardView parentCard;
    public TextView countText;

    /**
     * Sent as the latestId query parameter of each poll; setLatestId changes it for the next
     * request.
     */
    public int latestId;

    public TopicRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicRefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopicRefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_refresh_topic;
    }

    @Override
    public int[] getStyleable() {
        return null;
    }

    @Override
    public void initAttrs(TypedArray typedArray) {
        parentCard = findView(R.id.CardView_parent);
        countText = findView(R.id.TextView_text);
        // Posted rather than called directly, so the first poll starts from the message queue
        // after the views are found.
        post(new Runnable() {
            @Override
            public void run() {
                refreshHandler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view; message 1 is the only one acted on.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                fetchNewCount();
            }
        }
    };

    public void setLatestId(int id) {
        latestId = id;
    }

    public void setNum(int num) {
        // For example, a count of 3 gives "又有3条新内容了".
        countText.setText(String.format("又有%d条新内容了", num));
    }

    public final void fetchNewCount() {
        AppRequestParams requestParams = new AppRequestParams(ApiConfig.getBaseUrl() + "api/home/count/new");
        requestParams.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        requestParams.addQueryStringParameter("schoolId", SchoolPrefs.getInstance().getCurrentSchoolId());
        requestParams.addQueryStringParameter("latestId", latestId);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = JSON.parseObject(result);
                    // The label changes only when result is 1 and count is nonzero, so a zero
                    // count leaves the previous text shown; parse errors are printed and dropped.
                    if (resultObj.getIntValue("result") == 1) {
                        JSONObject data = resultObj.getJSONObject("data");
                        int count = data.getIntValue("count");
                        if (count != 0) {
                            setNum(count);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success, error or cancel, so the next poll is scheduled in
                // every case unless releaseHandler has already run.
                if(refreshHandler != null) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Read into a local so that a releaseHandler call between the check
                            // and the send cannot leave a null to dereference.
                            Handler handler = refreshHandler;
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                            // Cancelled after its single run so the timer's thread can end.
                            timer.cancel();
                        }
                    }, 10000);
                }
            }
        });
    }

    /**
     * Stops polling: pending messages are dropped, and the null handler keeps onFinished and any
     * running timer task from sending another.
     */
    public void releaseHandler() {
        if(refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }

}
