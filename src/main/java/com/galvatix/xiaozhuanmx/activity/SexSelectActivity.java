/*
 * Lets the user require a male, female or any runner for the service passed in through start.
 * Tapping any of the three options builds a PublishOrderActivity intent carrying PostType 456 and
 * the chosen sex code. The intent goes to an OrderPreparer together with the service, the preparer
 * is submitted to ChatManager, and then prepareOrder is called.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.publish.order.PublishOrderActivity;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;

import event.bus.core.ChatManager;

import app.annotation.LayoutBinding;
import app.net.handler.OrderPreparer;

/**
 * 选择跑腿者男女界面
 */
@LayoutBinding(layoutId = R.layout.activity_sex_select, title = "选择跑腿者男女")
public class SexSelectActivity extends BaseActivity implements View.OnClickListener {
  public TextView boyView;
  public TextView girlView;
  public TextView allSexView;
  public ServiceBean service;

  /**
   * The bean travels as an extra and is read back with getSerializableExtra in initData2.
   */
  public static void start(Context context, ServiceBean bean) {
    Intent intent = new Intent(context, SexSelectActivity.class);
    intent.putExtra("bean", bean);
    context.startActivity(intent);
  }

  @Override public void initView() {
    boyView = findView(R.id.TextView_boy);
    girlView = findView(R.id.TextView_girl);
    allSexView = findView(R.id.TextView_all_sex);

    boyView.setOnClickListener(this::onClick);
    girlView.setOnClickListener(this::onClick);
    allSexView.setOnClickListener(this::onClick);
  }

  @Override public void onClick(View v) {
    // The "any sex" code is the default, so a view id that matches no case still yields an order
    // without a sex restriction.
    int sex = DataEnum.SEX_UNLIMT.getState();
    switch (v.getId()) {
      //0是不限性别，1是男生，2是女生
      case R.id.TextView_boy:
        sex = DataEnum.SEX_MALE.getState();
        break;
      case R.id.TextView_girl:
        sex = DataEnum.SEX_FEMALE.getState();
        break;
      case R.id.TextView_all_sex:
        sex = DataEnum.SEX_UNLIMT.getState();
        break;
    }

    Intent intent = new Intent(context, PublishOrderActivity.class);
    // PostType is the same fixed 456 whichever option is tapped; only "sex" varies.
    intent.putExtra("PostType", 456);
    intent.putExtra("sex", sex);
    OrderPreparer preparer = new OrderPreparer(this, intent);
    preparer.setService(service);
    // The preparer is handed to ChatManager before prepareOrder is called on it.
    ChatManager.getInstance().submit(preparer);

    preparer.prepareOrder();
  }

  @Override public void initData2() {
    // If the activity was started without the "bean" extra, service is null and is passed to the
    // preparer as null.
    service = (ServiceBean) getIntent().getSerializableExtra("bean");
  }
}
