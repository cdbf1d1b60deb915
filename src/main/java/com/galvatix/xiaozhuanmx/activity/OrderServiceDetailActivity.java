/*
 * Shows the after-sale detail page for one order: the order summary, the publisher and receiver
 * contacts, the order photos and the after-sale record fetched from the server. The user who
 * received the order can also agree to the after-sale or open the refusal screen. The flow starts
 * in initData2, which registers with EventBus. EventBus then delivers the sticky OrderDetailLoader
 * event to initPage on the main thread. initPage stores the order, fills the order views and calls
 * loadServiceDetail, which posts the order id and fills the after-sale views from the reply. The
 * order field is shared state that onClick, loadServiceDetail and the dial listeners read, so
 * initPage must have run before any of them is used.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cc.shinichi.library.ImagePreview;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.ContactBean;
import com.galvatix.xiaozhuanmx.bean.OrderBean;
import com.galvatix.xiaozhuanmx.bean.ServiceDetailBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabFinishedFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabServiceFragment;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import app.common.PhoneUtil;
import app.common.UrlConfig;
import app.annotation.LayoutBinding;
import app.net.handler.OrderDetailLoader;
import app.service.AppRequestParams;
import app.util.ToastUtils;
import com.bumptech.glide.Glide;
import app.share.dialog.DialogHelper;
import app.prefs.UserPrefs;
import app.json.JsonUtils;

/**
 * The annotation supplies the layout and the page title that the base activity is expected to
 * apply.
 */
@LayoutBinding(layoutId = R.layout.activity_order_service_detail, title = "售后详情")
public class OrderServiceDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each view field is assigned once in initView and written later by initPage,
     * loadServiceDetail or the image helpers.
     */
    public TextView schoolView, orderTypeView, orderMoney, priceView, receiverPriceView, createTime, orderNum, takeTime, finishTime, contactAuth, contactWalker, addressFrom, addressTo, contentView, privateMsg;
    public TextView serviceStatus, releaseTime, dealTime, serviceContent, walkerContent;
    public ImageView sexImage, photo1, photo2, photo3, photo4, photo5;
    public ImageView servicePhoto1, servicePhoto2, servicePhoto3, servicePhoto4, servicePhoto5;
    public ImageView callAuthView, callWalkerView;
    public LinearLayout addressLayout, serviceDealLayout;
    public TextView refuseView, agreeView;

    /**
     * Set only by initPage from the sticky event and null until that event arrives.
     */
    public OrderBean order;

    /**
     * The Handler is created on the thread that builds the activity, so the runnable's repeats run
     * on that thread's looper.
     */
    public Handler handler = new Handler();
    // Reschedules itself every second until the page is destroyed
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Posting this same runnable again keeps the loop alive until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void initView() {
        schoolView = findView(R.id.TextView_school);
        sexImage = findView(R.id.ImageView_sex);
        orderTypeView = findView(R.id.TextView_order_type);
        orderMoney = findView(R.id.TextView_order_money);
        priceView = findView(R.id.TextView_real_money);
        receiverPriceView = findView(R.id.TextView_real_money);
        createTime = findView(R.id.TextView_create_time);
        orderNum = findView(R.id.TextView_order_num);
        takeTime = findView(R.id.TextView_take_time);
        finishTime = findView(R.id.TextView_finish_time);
        contactAuth = findView(R.id.TextView_contact_auth);
        contactWalker = findView(R.id.TextView_contact_walker);
        callAuthView = findView(R.id.ImageView_call_to_auth);
        callWalkerView = findView(R.id.ImageView_call_to_walker);

        addressLayout = findView(R.id.LinearLayout_address);
        addressFrom = findView(R.id.TextView_address_from);
        addressTo = findView(R.id.TextView_address_to);

        contentView = findView(R.id.TextView_content);
        privateMsg = findView(R.id.TextView_private_msg);
        photo1 = findView(R.id.ImageView_photo1);
        photo2 = findView(R.id.ImageView_photo2);
        photo3 = findView(R.id.ImageView_photo3);
        photo4 = findView(R.id.ImageView_photo4);
        photo5 = findView(R.id.ImageView_photo5);

        serviceStatus = findView(R.id.TextView_service_status);
        releaseTime = findView(R.id.TextView_release_time);
        dealTime = findView(R.id.TextView_deal_time);
        serviceContent = findView(R.id.TextView_service_content);
        walkerContent = findView(R.id.TextView_walker_content);
        servicePhoto1 = findView(R.id.ImageView_service_photo1);
        servicePhoto2 = findView(R.id.ImageView_service_photo2);
        servicePhoto3 = findView(R.id.ImageView_service_photo3);
        servicePhoto4 = findView(R.id.ImageView_service_photo4);
        servicePhoto5 = findView(R.id.ImageView_service_photo5);

        serviceDealLayout = findView(R.id.LinearLayout_service_deal);
        agreeView = findView(R.id.TextView_agree_service);
        refuseView = findView(R.id.TextView_refuse_service);
        // Both buttons are routed through the activity's own onClick, which uses the view id to
        // pick the action.
        agreeView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id that reaches this listener falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.TextView_agree_service:
                // Agreeing is sent straight to the server with no confirmation step; the reply is
                // handled inside agreeService.
                agreeService(order.getId());
                break;
            case R.id.TextView_refuse_service:
                // Refusing is handed to another screen, which gets the order id under the
                // "OrderId" extra key.
                Intent intent = new Intent(context, RefuseServiceActivity.class);
                intent.putExtra("OrderId", order.getId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initData2; without it EventBus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        // This stops the one-second loop, which would otherwise repost forever and keep the
        // activity reachable through the runnable.
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Because the subscription is sticky, the last posted loader is delivered as soon as initData2
     * registers, even if it was posted before this activity existed. ThreadMode.MAIN lets the
     * method touch views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initPage(OrderDetailLoader loader) {
        // This replaces any earlier order, so a second delivery repaints the page and reloads the
        // after-sale record.
        this.order = loader.getOrder();
        final ContactBean contact = loader.getContact();
        // The codes 0, 1 and 2 pick the neutral, boy and girl icons; any other value leaves the
        // image as it was.
        switch (order.getSex()) {
            case 0:
                sexImage.setImageResource(R.mipmap.ic_commn);
                break;
            case 1:
                sexImage.setImageResource(R.mipmap.ic_boy);
                break;
            case 2:
                sexImage.setImageResource(R.mipmap.ic_girl);
                break;
        }
        schoolView.setText(order.getSchoolName());
        orderTypeView.setText(order.getTypeString());
        // Each amount is shown as the yuan sign followed by the getter's value turned into a
        // string.
        orderMoney.setText("￥" + order.getPriceAll());
        priceView.setText("￥" + order.getPrice());
        receiverPriceView.setText("￥" + order.getPriceReceiver());

        createTime.setText(order.getTimePublish());
        orderNum.setText(order.getCode());
        takeTime.setText(order.getTimeReceive());
        finishTime.setText(order.getTimeComplete());

        // Name and phone are joined with one space, so a null field shows up in the text as
        // "null".
        contactAuth.setText(contact.getName() + " " + contact.getTel());
        contactWalker.setText(order.getNameReceiverReal() + " " + order.getTelReceiver());

        contentView.setText(order.getInfo());
        privateMsg.setText(order.getInfoPrivate());

        // The order photos are filled before the after-sale request starts, so they do not depend
        // on the network.
        showOrderImages(order);

        // Only the type equal to DataEnum.ORDER_PAOTUI shows the from and to address row; every
        // other type hides it.
        if (order.getType() == DataEnum.ORDER_PAOTUI.getState()) {
            addressLayout.setVisibility(View.VISIBLE);
            addressFrom.setText(order.getAddFrom());
            addressTo.setText(order.getAddToId());
        } else {
            addressLayout.setVisibility(View.GONE);
        }

        // The dial listeners are set again on each delivery, and they capture the contact and
        // order from that delivery.
        callAuthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.dial(context, contact.getTel());
            }
        });
        callWalkerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.dial(context, order.getTelReceiver());
            }
        });

        // The after-sale record needs order.getId(), which is why it is loaded only after the
        // order has been stored.
        loadServiceDetail();
    }

    /**
     * Posts the order id as "oid". On a reply whose result is 1, it parses "data" into a
     * ServiceDetailBean and fills the after-sale views.
     */
    public void loadServiceDetail() {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/post_sale/getPostSale");
        params.addQueryStringParameter("oid", order.getId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = obj.getJSONObject("data");
                    // The "data" object is read before the result check. A reply without it
                    // throws, so it ends in the catch with the server-busy toast rather than
                    // showing the server's message.
                    if (obj.getInt("result") == 1) {
                        ServiceDetailBean bean = JsonUtils.parseObject(data.toString(), ServiceDetailBean.class);
                        serviceStatus.setText(bean.getStatusString());
                        releaseTime.setText(bean.getTimePublisher());
                        dealTime.setText(bean.getTimeReceiver());
                        serviceContent.setText(bean.getTypePunishName());
                        walkerContent.setText(bean.getInfoPublisher());
                        showPublisherImages(bean);

                        // The receiver id is turned into a string and compared with the stored
                        // user id. For example, receiver 42 matches only when the stored id is
                        // exactly "42".
                        if (String.valueOf(order.getIdReciver()).equals(UserPrefs.getInstance().getUserId())) {
                            // Agree and refuse are shown only while the status equals
                            // POST_SALE_STATUS_RECEIVER_WAIT; any other status hides them.
                            if (bean.getStatus() == DataEnum.POST_SALE_STATUS_RECEIVER_WAIT.getState()) {
                                serviceDealLayout.setVisibility(View.VISIBLE);
                            } else {
                                serviceDealLayout.setVisibility(View.GONE);
                            }
                        } else {
                            serviceDealLayout.setVisibility(View.GONE);
                        }

                    } else {
                        // When the result is not 1, the server's "message" is shown, or an empty
                        // toast if the field is absent.
                        ToastUtils.showToast(obj.optString("message"));
                    }
                } catch (Exception e) {
                    // A parse failure or a failed getter lands here; the views set before the
                    // failure keep their new values.
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure shows the network-failure text, and the loading indicator is
                // still dismissed in onFinished.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the loading indicator
                // is always dismissed.
                dismissLoading();
            }
        });
    }

    /**
     * Posts the given order id as "oid" to the agree endpoint. On result 1 it shows the success
     * dialog and asks the two grab list fragments to refresh.
     */
    public final void agreeService(int orderId) {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/post_sale/agree");
        params.addQueryStringParameter("oid", orderId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // The value is discarded; the call only makes a reply without "data" throw
                    // into the catch.
                    obj.getJSONObject("data");
                    if (obj.getInt("result") == 1) {
                        // The cast needs the activity to be an AppCompatActivity; a failed cast
                        // would land in the catch and show the busy toast.
                        DialogHelper.getInstance().showMessageAndFinish((AppCompatActivity) activity, "温馨提示",
                                "你已成功同意售后");
                        // The refresh calls are static, so they do not need the fragments to be
                        // reachable from this activity.
                        GrabFinishedFragment.sendRefreshBroadcast();
                        GrabServiceFragment.sendRefreshBroadcast();
                    } else {
                        ToastUtils.showToast(obj.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    @Override
    public void initData2() {
        // Registering here is what triggers delivery of the sticky loader to initPage.
        EventBus.getDefault().register(this);
        // The first run is one second after page setup, and each run then schedules the next.
        handler.postDelayed(refreshRunnable, 1000);
    }

    public final void showPublisherImages(ServiceDetailBean bean) {
        // A null image list would throw here, before any view is touched.
        int num = bean.getImgsPublisher().size();
        if (num != 0) {
            ((LinearLayout) servicePhoto1.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) servicePhoto1.getParent()).setVisibility(View.GONE);
            return;
        }

        // Only counts 1 to 5 load images. For example, with 3 URLs, slots 1 to 3 are loaded and
        // slots 4 and 5 are left untouched. With 6 or more, no case matches and no slot is loaded,
        // but all five slots still get preview listeners below.
        switch (num) {
            case 1:
                Glide.with(context).load(bean.getImgsPublisher().get(0)).into(servicePhoto1);

                break;
            case 2:
                Glide.with(context).load(bean.getImgsPublisher().get(0)).into(servicePhoto1);
                Glide.with(context).load(bean.getImgsPublisher().get(1)).into(servicePhoto2);
                break;
            case 3:
                Glide.with(context).load(bean.getImgsPublisher().get(0)).into(servicePhoto1);
                Glide.with(context).load(bean.getImgsPublisher().get(1)).into(servicePhoto2);
                Glide.with(context).load(bean.getImgsPublisher().get(2)).into(servicePhoto3);
                break;
            case 4:
                Glide.with(context).load(bean.getImgsPublisher().get(0)).into(servicePhoto1);
                Glide.with(context).load(bean.getImgsPublisher().get(1)).into(servicePhoto2);
                Glide.with(context).load(bean.getImgsPublisher().get(2)).into(servicePhoto3);
                Glide.with(context).load(bean.getImgsPublisher().get(3)).into(servicePhoto4);
                break;
            case 5:
                Glide.with(context).load(bean.getImgsPublisher().get(0)).into(servicePhoto1);
                Glide.with(context).load(bean.getImgsPublisher().get(1)).into(servicePhoto2);
                Glide.with(context).load(bean.getImgsPublisher().get(2)).into(servicePhoto3);
                Glide.with(context).load(bean.getImgsPublisher().get(3)).into(servicePhoto4);
                Glide.with(context).load(bean.getImgsPublisher().get(4)).into(servicePhoto5);
                break;
        }

        // The listeners are bound for all five slots whatever the count, and bindPreview clears
        // them on slots past the list's end.
        bindPreview(servicePhoto1, 0, bean.getImgsPublisher());
        bindPreview(servicePhoto2, 1, bean.getImgsPublisher());
        bindPreview(servicePhoto3, 2, bean.getImgsPublisher());
        bindPreview(servicePhoto4, 3, bean.getImgsPublisher());
        bindPreview(servicePhoto5, 4, bean.getImgsPublisher());
    }

    public final void showOrderImages(OrderBean bean) {
        // This mirrors showPublisherImages, but works on the order's own image list and the photo1
        // to photo5 slots.
        int num = bean.getImgs().size();
        if (num != 0) {
            ((LinearLayout) photo1.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) photo1.getParent()).setVisibility(View.GONE);
            return;
        }
        // The count picks how many leading slots get a Glide load; a count above 5 matches no
        // case.
        switch (num) {
            case 1:
                Glide.with(context).load(bean.getImgs().get(0)).into(photo1);
                break;
            case 2:
                Glide.with(context).load(bean.getImgs().get(0)).into(photo1);
                Glide.with(context).load(bean.getImgs().get(1)).into(photo2);
                break;
            case 3:
                Glide.with(context).load(bean.getImgs().get(0)).into(photo1);
                Glide.with(context).load(bean.getImgs().get(1)).into(photo2);
                Glide.with(context).load(bean.getImgs().get(2)).into(photo3);
                break;
            case 4:
                Glide.with(context).load(bean.getImgs().get(0)).into(photo1);
                Glide.with(context).load(bean.getImgs().get(1)).into(photo2);
                Glide.with(context).load(bean.getImgs().get(2)).into(photo3);
                Glide.with(context).load(bean.getImgs().get(3)).into(photo4);
                break;
            case 5:
                Glide.with(context).load(bean.getImgs().get(0)).into(photo1);
                Glide.with(context).load(bean.getImgs().get(1)).into(photo2);
                Glide.with(context).load(bean.getImgs().get(2)).into(photo3);
                Glide.with(context).load(bean.getImgs().get(3)).into(photo4);
                Glide.with(context).load(bean.getImgs().get(4)).into(photo5);
                break;
        }
        // With 2 images, slots 1 and 2 open the preview at indexes 0 and 1, and slots 3 to 5 have
        // their click listeners removed.
        bindPreview(photo1, 0, bean.getImgs());
        bindPreview(photo2, 1, bean.getImgs());
        bindPreview(photo3, 2, bean.getImgs());
        bindPreview(photo4, 3, bean.getImgs());
        bindPreview(photo5, 4, bean.getImgs());
    }

    /**
     * The position and the list are fixed when the listener is bound. A later change to the list
     * the caller holds is still seen, because the same List object is passed to the preview. A
     * slot past the end of the list gets no listener.
     */
    public final void bindPreview(ImageView image, final int position, final List<String> urls) {
        if (position >= urls.size()) {
            // Clearing the listener stops a slot that was bound on an earlier, longer list from
            // opening a stale preview.
            image.setOnClickListener(null);
            return;
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImagePreview is a shared singleton, so every field it uses is set again on each
                // click before start.
                ImagePreview preview = ImagePreview.getInstance();
                preview.setContext((Activity) context);
                preview.setIndex(position);
                // The preview receives the whole list, so it can move from the tapped image to the
                // others.
                preview.setImageList(urls);
                preview.setEnableDragClose(true);
                preview.setEnableClickClose(true);
                preview.start();
            }
        });
    }
}
