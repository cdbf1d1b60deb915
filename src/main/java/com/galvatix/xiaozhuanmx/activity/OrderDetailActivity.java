/*
 * Shows one order's details and its after-sale state, driven by an OrderDetailLoader that
 * startPage posts as a sticky EventBus event and that initPage receives on the main thread once
 * initData2 registers the page. initPage fills the views from the loader's order, contact, coupon
 * and service detail. It then picks which rows to show by comparing the order's publisher and
 * receiver ids with the stored user id. A one-second Handler loop counts the order's assure time
 * and the service's process time down to zero and redraws them until onDestroy removes it. A
 * receiver facing a pending after-sale request can agree, which posts to the server, or refuse,
 * which opens another page for a result.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.DeliveryInfoListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.ContactBean;
import com.galvatix.xiaozhuanmx.bean.CouponBean;
import com.galvatix.xiaozhuanmx.bean.OrderBean;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.bean.ServiceDetailBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabFinishedFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabServiceFragment;
import com.galvatix.xiaozhuanmx.view.AddressView;
import com.galvatix.xiaozhuanmx.view.OrderServiceDetailView;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.annotation.LayoutBinding;
import app.common.PhoneUtil;
import app.common.TimeFormatter;
import app.common.UrlConfig;
import app.share.dialog.DialogHelper;
import app.net.handler.OrderDetailLoader;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.service.ServiceCatalog;
import com.bumptech.glide.Glide;
import app.util.ToastUtils;

/**
 * 订单详情页面
 */
@LayoutBinding(layoutId = R.layout.activity_order_detail, title = "订单详情")
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The views below are bound in initView and filled in initPage; they stay null until initView
     * assigns them.
     */
    public TextView school;
    public TextView orderType;
    public TextView orderMoney;
    public TextView realMoney;
    public TextView orderIncome;
    public TextView couponMoney;
    public TextView createTime;
    public TextView orderNum;
    public TextView takeTime;
    public TextView finishTime;
    public TextView contactAuth;
    public TextView contactWalker;
    public AddressView addressFrom;
    public AddressView addressTo;
    public TextView content;
    public TextView privateMsg;
    public ImageView photo1;
    public ImageView photo2;
    public ImageView photo3;
    public ImageView photo4;
    public ImageView photo5;
    public RecyclerView deliveryList;
    public DeliveryInfoListAdapter deliveryAdapter;
    public LinearLayout assureLayout;
    public TextView assureStatus;
    public TextView assureTime;
    public TextView requestService;
    public OrderServiceDetailView serviceDetailView;
    public LinearLayout serviceDealLayout;
    public TextView agreeService;
    public TextView refuseService;
    public LinearLayout serviceResultLayout;
    public TextView serviceFinishTime;
    public TextView refundMoney;
    public TextView banDays;

    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity, the UI
     * thread, which lets timerRunnable touch views directly.
     */
    public Handler handler = new Handler();

    /**
     * Set by initPage and shared with timerRunnable, which changes their countdown values in place
     * every second; serviceDetail stays null when the loader has no after-sale record.
     */
    public OrderBean order;
    public ServiceDetailBean serviceDetail;
    public ImageView callAuth;
    public ImageView callWalker;
    public ImageView timerDelivery;
    public ImageView sex;

    /**
     * Reposts itself every second, so after the first post in initData2 it keeps running until
     * onDestroy removes it; the null checks cover ticks that come before initPage has set the
     * beans.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (order != null) {
                // The countdown only moves while the value is non-zero and stops at 0, where
                // refreshAssureTime then shows the ended text.
                long assureTime = order.getTimeAssure();
                // Each tick takes off 1000 ms and clamps at zero, e.g. 2500 becomes 1500, then
                // 500, then max(0, -500) = 0, after which it stays 0.
                if (assureTime != 0) assureTime = Math.max(0, assureTime - 1000);//减少一秒
                order.setTimeAssure(assureTime);
                refreshAssureTimeOf(OrderDetailActivity.this);
            }
            if (serviceDetail != null) {
                int timeProcess = serviceDetail.getTimeProcess();
                // Same one-second countdown for the after-sale processing time; updateLeftTime
                // redraws the view from the value just stored.
                if (timeProcess != 0) timeProcess = Math.max(0, timeProcess - 1000);//减少一秒
                serviceDetail.setTimeProcess(timeProcess);
                if (serviceDetailView != null) {
                    serviceDetailView.updateLeftTime();
                }
            }
            // Posted with no stop condition, so only the removeCallbacks in onDestroy ends the
            // loop.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Posts the loader as a sticky event before asking it to load, so a page that registers later
     * still receives that loader; this method does not open the page itself.
     */
    public static void startPage(Activity activity, int orderId) {
        OrderDetailLoader loader = new OrderDetailLoader(activity, orderId);
        EventBus.getDefault().postSticky(loader);
        loader.loadOrderInfo();
    }

    /**
     * sticky = true makes EventBus deliver the last posted loader as soon as this page registers,
     * on the main thread, so the views can be written here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initPage(OrderDetailLoader loader) {
        order = loader.getOrder();
        // The service entry for the order's sub type supplies the type label and says which
        // address rows this kind of order has.
        ServiceBean service = ServiceCatalog.getInstance().getServiceByType(order.getSubType());
        ContactBean contactBean = loader.getContact();
        CouponBean couponBean = loader.getCoupon();
        // Values other than 0, 1 and 2 match no case and leave the icon as the layout set it.
        switch (order.getSex()) {
            case 0:
                sex.setImageResource(R.mipmap.ic_commn);
                break;
            case 1:
                sex.setImageResource(R.mipmap.ic_boy);
                break;
            case 2:
                sex.setImageResource(R.mipmap.ic_girl);
                break;
        }
        school.setText(order.getSchoolName());
        orderType.setText(service.getSrcLabel() + "订单");
        orderMoney.setText("￥" + order.getPriceAll());
        realMoney.setText("￥" + order.getPrice());
        orderIncome.setText("￥" + order.getPriceReceiver());
        createTime.setText(order.getTimePublish());
        orderNum.setText(order.getCode());
        takeTime.setText(order.getTimeReceive());
        finishTime.setText(order.getTimeComplete());
        contactAuth.setText(contactBean.getName() + " " + contactBean.getTel());
        contactWalker.setText(order.getNameReceiverReal() + " " + order.getTelReceiver());
        content.setText(order.getInfo());
        privateMsg.setText(order.getInfoPrivate());
        showImages(order);
        // A new adapter is built each time a loader is delivered, so the list always shows only
        // this order's deliveries.
        deliveryAdapter = new DeliveryInfoListAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        deliveryList.setLayoutManager(layoutManager);
        deliveryList.setAdapter(deliveryAdapter);
        // With no express entries the photo row is shown, otherwise the delivery list replaces it;
        // this runs after showImages, so this choice is the one that stays.
        if (order.getListExpress() == null || order.getListExpress().size() == 0) {
            deliveryList.setVisibility(View.GONE);
            ((LinearLayout) photo1.getParent()).setVisibility(View.VISIBLE);
        } else {
            deliveryAdapter.setDeliveries(order.getListExpress());
            deliveryList.setVisibility(View.VISIBLE);
            ((LinearLayout) photo1.getParent()).setVisibility(View.GONE);
        }
        assureStatus.setText(order.getInfoAssure());

        ((View) couponMoney.getParent()).setVisibility(View.GONE);

        // Only the received status hides the assure block; for any other status it keeps its
        // layout visibility.
        if (order.getStatus() == DataEnum.ORDER_STATUS_RECEIVED.getState()) {
            assureLayout.setVisibility(View.GONE);
        }

        // Both address rows are hidden first and each comes back only when the service type has
        // it, so a type with neither shows no address.
        addressFrom.setVisibility(View.GONE);
        addressTo.setVisibility(View.GONE);
        if (service.isHasAddressFrom()) {
            addressFrom.setVisibility(View.VISIBLE);
            addressFrom.setTitle(service.getAddressFromTitle());
            addressFrom.setValue(order.getAddFrom());
        }
        if (service.isHasAddressTo()) {
            addressTo.setVisibility(View.VISIBLE);
            addressTo.setTitle(service.getAddressToTitle());
            addressTo.setValue(order.getAddTo());
        }

        callAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the contact's number as it was when the page was filled.
                PhoneUtil.dial(context, contactBean.getTel());
            }
        });

        callWalker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads order at click time, so it dials the receiver of whichever order was
                // delivered last.
                PhoneUtil.dial(context, order.getTelReceiver());
            }
        });

        requestService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestServiceActivity.start(context, order.getId());
            }
        });
        ((View) requestService.getParent()).setVisibility(View.GONE);
        //获取售后信息，如果能获取到，说明售后正在进行
        serviceDetail = loader.getServiceDetail();
        // A non-null service detail from the loader is what marks the order as in after-sale.
        boolean postSale = serviceDetail != null;
        if (!postSale) {
            // The stored user id is a string and is parsed before the compare; only the publisher,
            // and only when no after-sale exists yet, gets the request-service row.
            if (order.getIdPublisher() == Integer.parseInt(UserPrefs.getInstance().getUserId())) {
                ((View) requestService.getParent()).setVisibility(View.VISIBLE);
            }
        }
        if (postSale) {
            // Replaces the assure text set above, since an open after-sale takes its place.
            assureStatus.setText("已发起售后");
            serviceDetailView.setVisibility(View.VISIBLE);
            // A failure inside setData is caught so the rest of the page still fills.
            try {
                serviceDetailView.setData(serviceDetail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            serviceDetailView.setVisibility(View.GONE);
        }

        ((View) orderMoney.getParent()).setVisibility(View.GONE);
        // Both after-sale blocks start hidden and are shown below only for the matching status and
        // role.
        serviceResultLayout.setVisibility(View.GONE);
        serviceDealLayout.setVisibility(View.GONE);
        if (postSale) {
            ((View) assureTime.getParent()).setVisibility(View.GONE);
            // A finished after-sale shows its penalty, e.g. pricePunish 5 and dayPunish 3 display
            // as "￥5元" and "3天".
            if (serviceDetail.getStatus() == DataEnum.POST_SALE_STATUS_FINISH.getState()) {
                serviceResultLayout.setVisibility(View.VISIBLE);
                serviceFinishTime.setText("");
                refundMoney.setText("￥" + serviceDetail.getPricePunish() + "元");
                banDays.setText(serviceDetail.getDayPunish() + "天");
            }
        }
        // The logged-in user is the receiver: they see their income instead of the paid and total
        // prices.
        if (order.getIdReciver() == Integer.parseInt(UserPrefs.getInstance().getUserId())) {
            ((View) orderIncome.getParent()).setVisibility(View.VISIBLE);
            ((View) realMoney.getParent()).setVisibility(View.GONE);
            // The agree and refuse buttons appear only for the receiver and only while the
            // after-sale waits on them; hideResult keeps the result part of the detail view out of
            // sight meanwhile.
            if (postSale && DataEnum.POST_SALE_STATUS_RECEIVER_WAIT.getState() == serviceDetail.getStatus()) {
                serviceDealLayout.setVisibility(View.VISIBLE);
                serviceDetailView.hideResult();
            }
            ((View) orderMoney.getParent()).setVisibility(View.GONE);
        } else {
            ((View) orderIncome.getParent()).setVisibility(View.GONE);
            // Anyone who is not the receiver sees the total price, plus the coupon row when the
            // loader carried a coupon.
            serviceDealLayout.setVisibility(View.GONE);
            if (postSale && serviceDetail.getStatus() == DataEnum.POST_SALE_STATUS_DEFAULT.getState()) {
            }
            if (couponBean == null) {
            } else {
                ((View) couponMoney.getParent()).setVisibility(View.VISIBLE);
                couponMoney.setText("￥" + couponBean.getDiscount());
            }
            ((View) orderMoney.getParent()).setVisibility(View.VISIBLE);
        }

        // Draws the assure time once now; from here the timer keeps it current.
        refreshAssureTime();
        ((View) orderNum.getParent()).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) OrderDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the order number as shown; returning false leaves the long press
                // unconsumed.
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", orderNum.getText().toString()));
                ToastUtils.showToast("订单编号已复制到剪切板");
                return false;
            }
        });

        // Only this one delivery-type code shows the timer icon; every other value hides it.
        if (order.getTimeDeliveryType() == 20250002) {
            timerDelivery.setVisibility(View.VISIBLE);
        } else {
            timerDelivery.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        // initPage writes into all of these views, so they have to be bound before a loader is
        // delivered.
        school = findView(R.id.TextView_school);
        sex = findView(R.id.ImageView_sex);
        orderType = findView(R.id.TextView_order_type);
        orderMoney = findView(R.id.TextView_order_money);
        realMoney = findView(R.id.TextView_real_money);
        orderIncome = findView(R.id.TextView_order_income);
        couponMoney = findView(R.id.TextView_order_coupon_money);
        createTime = findView(R.id.TextView_create_time);
        orderNum = findView(R.id.TextView_order_num);
        takeTime = findView(R.id.TextView_take_time);
        finishTime = findView(R.id.TextView_finish_time);
        timerDelivery = findView(R.id.ImageView_timer_delivery);
        contactAuth = findView(R.id.TextView_contact_auth);
        contactWalker = findView(R.id.TextView_contact_walker);
        callAuth = findView(R.id.ImageView_call_to_auth);
        callWalker = findView(R.id.ImageView_call_to_walker);
        addressFrom = findView(R.id.AddressView_from);
        addressTo = findView(R.id.AddressView_to);
        content = findView(R.id.TextView_content);
        privateMsg = findView(R.id.TextView_private_msg);
        photo1 = findView(R.id.ImageView_photo1);
        photo2 = findView(R.id.ImageView_photo2);
        photo3 = findView(R.id.ImageView_photo3);
        photo4 = findView(R.id.ImageView_photo4);
        photo5 = findView(R.id.ImageView_photo5);
        deliveryList = findView(R.id.RecyclerView_delivery);
        assureLayout = findView(R.id.LinearLayout_assure);
        assureTime = findView(R.id.TextView_assure_time);
        assureStatus = findView(R.id.TextView_assure_status);
        requestService = findView(R.id.TextView_request_service);
        serviceDetailView = findView(R.id.OrderServiceDetailView_status);
        serviceDealLayout = findView(R.id.LinearLayout_service_deal);
        agreeService = findView(R.id.TextView_agree_service);
        refuseService = findView(R.id.TextView_refuse_service);
        serviceResultLayout = findView(R.id.LinearLayout_service_result);
        serviceFinishTime = findView(R.id.TextView_service_finish_time);
        refundMoney = findView(R.id.TextView_refund_money);
        banDays = findView(R.id.TextView_ban_days);

        // Both buttons go to this activity's onClick, which tells them apart by view id.
        agreeService.setOnClickListener(this);
        refuseService.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code used when opening the refuse page below; a result code of 1 from
        // it hides the deal buttons and shows the detail view without its result section.
        if (requestCode == 999 && resultCode == 1) {
            serviceDealLayout.setVisibility(View.GONE);
            serviceDetailView.setVisibility(View.VISIBLE);
            serviceDetailView.setServiceResultVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Agreeing first asks for confirmation and only then posts; refusing opens
        // RefuseServiceActivity with the order id under the "OrderId" key and waits for its
        // result.
        switch (v.getId()) {
            case R.id.TextView_agree_service:
                DialogHelper.getInstance().showConfirm(this, "温馨提示", "你确定要同意售后吗？", new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        postAgree(order.getId());
                    }
                });

                break;
            case R.id.TextView_refuse_service:
                Intent intent = new Intent(context, RefuseServiceActivity.class);
                intent.putExtra("OrderId", order.getId());
                startActivityForResult(intent, 999);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the callbacks ends the countdown loop, which would otherwise keep reposting and
        // keep this activity referenced from the handler queue.
        handler.removeCallbacks(timerRunnable);
        // Once the page finishes, the sticky loader is removed so a later registration does not
        // get this order replayed; a page recreated after rotation gets it again. unregister comes
        // first so that removal cannot deliver back into this destroyed page.
        OrderDetailLoader loader = EventBus.getDefault().getStickyEvent(OrderDetailLoader.class);
        if (loader != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(loader);
        }
    }

    /**
     * Shows the remaining assure time in whole seconds: the cast applies before the division, so
     * 2500 ms gives 2500 / 1000 = 2; at exactly zero it shows the ended text instead.
     */
    public final void refreshAssureTime() {
        if (order.getTimeAssure() == 0) {
            assureTime.setText("担保结束");
        } else {
            assureTime.setText(TimeFormatter.format((int) order.getTimeAssure() / 1000));
            assureTime.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    /**
     * Posts the agreement with the order id as the "oid" query parameter; a loading indicator
     * covers the request and onFinished removes it.
     */
    public final void postAgree(int orderId) {
        showLoading();
        String url = UrlConfig.getXzUrl() + "api/post_sale/agree";
        AppRequestParams params = new AppRequestParams(url);
        params.addQueryStringParameter("oid", orderId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A "result" of 1 means success: a dialog reports it and closes the page; any
                    // other value shows the server's message.
                    if (object.getInt("result") == 1) {
                        DialogHelper.getInstance().showMessageAndFinish((AppCompatActivity) activity, "温馨提示", "你已成功同意售后");
                        // Tells both grab lists to refresh so they show the order's new after-sale
                        // state.
                        GrabFinishedFragment.sendRefreshBroadcast();
                        GrabServiceFragment.sendRefreshBroadcast();
                    } else {
                        ToastUtils.showToast(object.optString("message"));
                    }
                } catch (Exception e) {
                    // A body that is not JSON or has no integer "result" lands here and shows a
                    // busy-server message.
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or HTTP failures only show a toast; the page stays open so the user can
                // retry.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancel, so the loading indicator
                // always closes.
                dismissLoading();
            }
        });
    }

    /**
     * Static entry used by timerRunnable to redraw the assure time on the given page.
     */
    public static void refreshAssureTimeOf(OrderDetailActivity activity) {
        activity.refreshAssureTime();
    }

    @Override
    public void initData2() {
        // Registering delivers any sticky loader to initPage right away; the countdown's first
        // tick then follows one second later.
        EventBus.getDefault().register(this);
        handler.postDelayed(timerRunnable, 1000);
    }

    /**
     * Static entry that starts the agree request for the given page and order id.
     */
    public static void postAgreeOf(OrderDetailActivity activity, int orderId) {
        activity.postAgree(orderId);
    }

    /**
     * Fills up to five photo slots from the order's image list and hides the photo row when the
     * list is empty.
     */
    public final void showImages(OrderBean order) {
        LinearLayout parent = (LinearLayout) photo1.getParent();
        int imgCount = order.getImgs().size();
        if (imgCount == 0) {
            parent.setVisibility(View.GONE);
            return;
        } else {
            parent.setVisibility(View.VISIBLE);
        }
        // Each case loads the first imgCount images in order; slots past the count keep their
        // layout image, and a count above five matches no case, so no image loads.
        switch (imgCount) {
            case 1:
                Glide.with(context).load(order.getImgs().get(0)).into(photo1);
                break;
            case 2:
                Glide.with(context).load(order.getImgs().get(0)).into(photo1);
                Glide.with(context).load(order.getImgs().get(1)).into(photo2);
                break;
            case 3:
                Glide.with(context).load(order.getImgs().get(0)).into(photo1);
                Glide.with(context).load(order.getImgs().get(1)).into(photo2);
                Glide.with(context).load(order.getImgs().get(2)).into(photo3);
                break;
            case 4:
                Glide.with(context).load(order.getImgs().get(0)).into(photo1);
                Glide.with(context).load(order.getImgs().get(1)).into(photo2);
                Glide.with(context).load(order.getImgs().get(2)).into(photo3);
                Glide.with(context).load(order.getImgs().get(3)).into(photo4);
                break;
            case 5:
                Glide.with(context).load(order.getImgs().get(0)).into(photo1);
                Glide.with(context).load(order.getImgs().get(1)).into(photo2);
                Glide.with(context).load(order.getImgs().get(2)).into(photo3);
                Glide.with(context).load(order.getImgs().get(3)).into(photo4);
                Glide.with(context).load(order.getImgs().get(4)).into(photo5);
                break;
        }
        // Listeners are offered to all five slots, but setPreviewClick skips any index past the
        // list, e.g. with 3 images photo4 and photo5 get none.
        setPreviewClick(photo1, 0, order.getImgs());
        setPreviewClick(photo2, 1, order.getImgs());
        setPreviewClick(photo3, 2, order.getImgs());
        setPreviewClick(photo4, 3, order.getImgs());
        setPreviewClick(photo5, 4, order.getImgs());
    }

    /**
     * Opens a full-screen preview of the whole list starting at the tapped index; a null list or
     * an index past its end leaves the view without a listener.
     */
    public final void setPreviewClick(ImageView iv, final int index, final List<String> imgList) {
        if (imgList == null) return;
        if (index >= imgList.size()) return;
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Errors while opening the preview are caught and printed, so a failed preview
                    // just does not appear.
                    ImagePreview.getInstance().setContext((Activity) context)//开启预览的Activity
                            .setIndex(index).setImageList(imgList)//需要预览的图片集合
                            .setEnableDragClose(true)//开启手势下拉关闭功能
                            .setEnableClickClose(true)
                            .start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
