/*
 * An order-publishing section holding a list of delivery entries and an order message field.
 * initView inflates the layout into this view, seeds the list with one empty DeliveryBean and
 * gives it to a DeliveryListAdapter. The add button and onActivityResult both drive that adapter.
 * The host activity must forward its results to onActivityResult, because a view does not receive
 * them on its own.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.publish.order.DeliveryListAdapter;
import com.galvatix.xiaozhuanmx.activity.publish.order.PublishOrderActivity;
import com.galvatix.xiaozhuanmx.activity.publish.order.bean.DeliveryBean;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

public class DeliveryInputView extends LinearLayout {

    public View rootView;
    public LinearLayout deliveryContent;
    public RecyclerView deliveryRecycler;
    public LinearLayout addButton;
    public DeliveryListAdapter adapter;
    public EditText orderMsgEdit;
    public PublishOrderActivity activity;
    public Context context;
    public List<DeliveryBean> deliveryList = new ArrayList<>();

    public DeliveryInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeliveryInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DeliveryListAdapter getAdapter() {
        return adapter;
    }

    public String getOrderMsg() {
        return orderMsgEdit.getText().toString();
    }

    public void setDeliveryType(int deliveryType) {
        adapter.setDeliveryType(deliveryType);
    }

    public void setOrderMsg(String orderMsg) {
        orderMsgEdit.setText(orderMsg);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        adapter.onActivityResult(requestCode, resultCode, data);
    }

    public final void initView() {
        this.context = getContext();
        // The cast throws ClassCastException unless the view's context is a PublishOrderActivity,
        // so this view can only be placed in that activity.
        this.activity = (PublishOrderActivity)context;
        // Inflating with this as the root attaches the layout's children directly, and inflate
        // then returns the root, so rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_publish_order_delivery,this);
        findViews();
        // The list starts with one empty entry, so the adapter shows one delivery row from the
        // start.
        deliveryList.add(new DeliveryBean());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        deliveryRecycler.setLayoutManager(linearLayoutManager);
        // The adapter gets the recycler, this view, the context and the list; every later list
        // change goes through the adapter.
        adapter = new DeliveryListAdapter(deliveryRecycler,this,context,deliveryList);
        deliveryRecycler.setAdapter(adapter);
        adapter.notifyAndUpdatePrice();
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.addDelivery();
            }
        });

    }

    public final void findViews() {
        deliveryContent = rootView.findViewById(R.id.LinearLayout_delivery_content);
        deliveryRecycler = rootView.findViewById(R.id.RecyclerView_delivery);
        addButton = rootView.findViewById(R.id.LinearLayout_add);
        orderMsgEdit = rootView.findViewById(R.id.EditText_order_msg);
    }

    public boolean isOrderMsgValid() {
        // String.length counts UTF-16 units, so 200 passes and 201 is rejected with a toast. A
        // character outside the Basic Multilingual Plane counts as two.
        if (getOrderMsg().length() > 200) {
            ToastUtils.showToast("订单留言超过200个字，请减少");
            return false;
        }
        return true;
    }

    public void hideDeliveryContent() {
        // Only the LinearLayout_delivery_content block is hidden; the list and adapter keep their
        // data.
        deliveryContent.setVisibility(GONE);
    }
}
