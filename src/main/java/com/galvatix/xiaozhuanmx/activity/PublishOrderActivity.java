/*
 * Builds the screen where a user publishes a new order or edits an existing one, collecting
 * contact, addresses, content, photos, time, required sex, price and coupon. initData reads the
 * PostType extra and picks one of three flows. 15 edits the OrderInfo from the intent and saves it
 * through api/order/uptOrder. 456 and 563 publish through api/order/submit, and 563 also sends a
 * skill and takes its time from a FormatOrderEvent. The service, price limits and coupon list are
 * set by initNewOrder or initFormatOrder, both marked u1427_2 as sticky on the main thread, and a
 * successful publish opens a PayDialog that it shares with a broadcast receiver registered in
 * initData.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.ContactBean;
import com.galvatix.xiaozhuanmx.bean.CouponBean;
import com.galvatix.xiaozhuanmx.bean.HPhotoBean;
import com.galvatix.xiaozhuanmx.bean.OrderBean;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishWaitingGrabFragment;
import com.galvatix.xiaozhuanmx.receiver.PayForOrderReceiver;
import com.galvatix.xiaozhuanmx.view.SelectAddressView;
import com.galvatix.xiaozhuanmx.view.SelectContactView;
import com.galvatix.xiaozhuanmx.view.SelectPhotoView;
import com.galvatix.xiaozhuanmx.view.SelectPriceView;
import com.galvatix.xiaozhuanmx.view.SelectTimeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import u1427.u2be.u2be.u1427_2;
import u1427.u2be.u2be.u2c6_2;

import toolkit.base.util.text.ImageUrlUtil;
import app.util.ToastUtils;

import app.annotation.LayoutBinding;
import app.common.ApiConfig;
import app.service.AppRequestParams;
import framework.app.core.data.ServiceStore;
import framework.app.core.dialog.CouponDialog;
import framework.app.core.dialog.PayDialog;
import framework.app.core.dialog.SexSelectDialog;
import framework.app.core.manager.ActionTracker;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import framework.app.core.model.FormatOrderEvent;
import framework.app.core.model.NewOrderEvent;
import framework.app.core.model.OrderPayHandler;
import app.share.dialog.DialogHelper;

/**
 * 发布订单页面:包括帮拿帮送和技能代办等
 */
@LayoutBinding(layoutId = R.layout.activity_publish_order, title = "")
public class PublishOrderActivity extends BaseActivity implements View.OnClickListener,
        SelectPhotoView.OnPhotoChangeListener {

    /**
     * 男,女, 或无要求
     */
    public TextView sexView;
    /**
     * Holds the chosen contact. Every validator stops while isSelected() is false, and every
     * submit sends its getContactId() as contactId.
     */
    public SelectContactView contactView;
    /**
     * The start and destination pickers are hidden when the service has no such address, but
     * submitOrder, submitSkillOrder and updateOrder still read their ids and send them as
     * addrFomrId and addrToId.
     */
    public SelectAddressView addressFromView;
    public SelectAddressView addressToView;
    /**
     * Wraps both address pickers. Only loadOrderInfo changes its visibility, hiding it for orders
     * of the help type.
     */
    public LinearLayout addressLayout;
    /**
     * Order text. setupTextLimit caps it at 200 characters, and the validators also reject it when
     * it is empty or longer than 200.
     */
    public EditText contentEdit;
    public TextView photoTitleView;
    /**
     * Photo picker. Its URL list is joined into the imgs parameter, and every activity result is
     * forwarded to it.
     */
    public SelectPhotoView photoView;
    public EditText privateInfoEdit;
    /**
     * Its time value and time string are sent by submitOrder and updateOrder. It is hidden for
     * PostType 563, whose time comes from formatOrder instead.
     */
    public SelectTimeView timeView;
    /**
     * Holds the price as a string. Every reader parses it with Float.parseFloat, so its value must
     * be a valid float.
     */
    public SelectPriceView priceView;


    /**
     * Created and registered in initData and unregistered in onDestroy. Each pay tap hands it the
     * current PayDialog.
     */
    public PayForOrderReceiver payReceiver;

    /**
     * Required sex of the taker, mapped in setupSexSelector as 0 any, 1 male, 2 female. It stays 0
     * for PostType 563, because that branch hides the selector and never assigns it.
     */
    public int sex;

    /**
     * Dispatches the post button on postType. Any value other than 15, 456 or 563, including the
     * default 0, makes the button do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_post) {
            switch (postType) {
                case 15:
                    validateAndUpdateOrder();
                    break;
                case 456:
                    confirmPublishOrder();
                    break;
                case 563:
                    confirmPublishSkillOrder();
                    break;
            }

        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Balances the u2c6_2.ˈ().ˆ(this) call made at the start of initData.
        u2c6_2.ˈ().ˉ(this);

        // ʾ is asked for a stored NewOrderEvent, and a non-null result is passed to ˈ. The same is
        // then done for FormatOrderEvent, and a null result means nothing is done.
        NewOrderEvent newOrderInfo = u2c6_2.ˈ()
                .ʾ(NewOrderEvent.class);

        if (newOrderInfo != null) {
            u2c6_2.ˈ().ˈ(newOrderInfo);
        }

        FormatOrderEvent formatOrder = u2c6_2.ˈ()
                .ʾ(FormatOrderEvent.class);

        if (formatOrder != null) {
            u2c6_2.ˈ().ˈ(formatOrder);
        }

        // The null check covers a destroy that happens before initData created the receiver.
        if (payReceiver != null) {
            this.unregisterReceiver(payReceiver);
        }

    }

    /**
     * Sets up the form from a FormatOrderEvent. The service is looked up in ServiceStore by the
     * event's service id rather than carried in the event. The event is kept in formatOrder
     * because submitSkillOrder later reads its time, time string and skill from it.
     */
    @u1427_2(sticky = true, threadMode = ThreadMode.MAIN)
    public void initFormatOrder(FormatOrderEvent formatOrder) {


        this.service = ServiceStore.getInstance().getService(formatOrder.getServiceId());
        this.formatOrder = formatOrder;



        // 初始化价格选择器
        priceView.setActivity(this);
        // Recomputes the shown price on every change as the price minus the selected coupon's
        // discount. A price of "20" with a discount of 5 shows ￥15.0元, and without a coupon it
        // shows ￥20.0元.
        priceView.setPriceListener(new SelectPriceView.OnPriceChangeListener() {

            @Override
            public void onPriceChanged(String price) {
                float realPrice = Float.parseFloat(price);
                if (coupon != null) {
                    realPrice = realPrice - coupon.getDiscount();
                }
                realPriceView.setText("￥" + realPrice + "元");
            }
        });

        // The minimum comes from the event, the maximum is fixed at 999, and the picker starts at
        // the minimum. A minimum of 8.0 makes setPrice receive "8.0".
        float minPrice = formatOrder.getMinPrice();
        priceView.setMinPrice(minPrice);
        priceView.setMaxPrice(999);
        priceView.setPrice("" + minPrice);



        // 初始化主题
        setTitleText(service.getTitle());

        // 初始化起点地址
        if (service.isHasAddressFrom()) {

            // A service with a start address gets its own title in turquoise and its hint as the
            // label. Otherwise the picker is hidden.
            addressFromView.setTitleWithColor(service.getAddressFromTitle(),
                    ContextCompat.getColor(context, R.color.turquoise));
            addressFromView.setLabel(service.getAddressFromHint());
        } else {
            addressFromView.setVisibility(View.GONE);
        }

        if (service.isHasAddressTo()) {
            // A service with a destination gets its own title in R.color.red, replacing the title
            // and color set in initViews. Otherwise the picker is hidden.
            addressToView.setTitleWithColor(service.getAddressToTitle(),
                    ContextCompat.getColor(context, R.color.red));
            addressToView.setLabel(service.getAddressToHint());
        } else {
            addressToView.setVisibility(View.GONE);
        }

        // 初始化内容
        this.contentEdit.setHint(service.getOrderInfoHint());

        // 初始化图片
        this.photoTitleView.setText(service.getPhotoTitle());


        // 初始化代金券
        final List photos = formatOrder.getCoupons();
        // The list named photos holds the event's coupons. An empty list shows 无 and registers no
        // click handler, so the coupon dialog cannot open. Otherwise the count is shown: three
        // coupons give 3张.
        if (photos.size() == 0) {
            couponView.setText("无");
        } else {
            couponView.setText(photos.size() + "张");

            couponView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog receives the coupon list and the price parsed at the moment of
                    // the click, so a price changed later is not reflected until the dialog is
                    // reopened.
                    CouponDialog
                            couponDialog = new CouponDialog(context,
                            photos, Float.parseFloat(priceView.getPrice()),
                            new CouponDialog.OnCouponSelectListener() {

                                // Cancelling clears the chosen coupon and shows the coupon count
                                // and the undiscounted price again.
                                public void onCancel() {
                                    coupon = null;
                                    couponView.setText(photos.size() + "张");
                                    realPriceView.setText("￥" + Float.parseFloat(priceView.getPrice()) + "元");
                                }

                                @Override
                                public void onCouponSelected(CouponBean coupon) {
                                    // Stores the pick in the activity field, which the price
                                    // listener, validateAndUpdateOrder, submitOrder and
                                    // submitSkillOrder read. The label then shows the discount,
                                    // and the real price becomes the price minus the discount.
                                    PublishOrderActivity.this.coupon = coupon;
                                    couponView.setText("￥" + coupon.getDiscount());
                                    float realPrice = Float.parseFloat(priceView.getPrice());
                                    if (PublishOrderActivity.this.coupon != null) {
                                        realPrice = realPrice - PublishOrderActivity.this.coupon.getDiscount();
                                    }

                                    realPriceView.setText("￥" + realPrice + "元");
                                }
                            });

                    // The current pick is handed to the dialog only after showDialog, so a
                    // reopened dialog marks the coupon chosen earlier.
                    couponDialog.showDialog();
                    if (coupon != null) {
                        couponDialog.setSelectedCoupon(coupon);
                    }
                }
            });
        }

    }

    /**
     * Sets up the form the same way as initFormatOrder, except that the ServiceBean comes straight
     * from the NewOrderEvent. formatOrder is left unset on this path, although submitSkillOrder
     * reads it.
     */
    @u1427_2(sticky = true, threadMode = ThreadMode.MAIN)
    public void initNewOrder(NewOrderEvent newOrderInfo) {

        // 初始化价格选择器
        priceView.setActivity(this);
        priceView.setPriceListener(new SelectPriceView.OnPriceChangeListener() {

            @Override
            public void onPriceChanged(String price) {
                float realPrice = Float.parseFloat(price);
                if (coupon != null) {
                    realPrice = realPrice - coupon.getDiscount();
                }
                realPriceView.setText("￥" + realPrice + "元");
            }
        });

        float minPrice = newOrderInfo.getMinPrice();
        priceView.setMinPrice(minPrice);
        priceView.setMaxPrice(999);
        priceView.setPrice("" + minPrice);

        // Here service is assigned after the price setup, the reverse of initFormatOrder. This
        // order is harmless because the price listener does not read service.
        this.service = newOrderInfo.getService();

        // 初始化主题
        setTitleText(service.getTitle());

        // 初始化起点地址
        if (service.isHasAddressFrom()) {

            addressFromView.setTitleWithColor(service.getAddressFromTitle(),
                    ContextCompat.getColor(context, R.color.turquoise));
            addressFromView.setLabel(service.getAddressFromHint());
        } else {
            addressFromView.setVisibility(View.GONE);
        }

        if (service.isHasAddressTo()) {
            addressToView.setTitleWithColor(service.getAddressToTitle(),
                    ContextCompat.getColor(context, R.color.red));
            addressToView.setLabel(service.getAddressToHint());
        } else {
            addressToView.setVisibility(View.GONE);
        }

        // 初始化内容
        this.contentEdit.setHint(service.getOrderInfoHint());

        // 初始化图片
        this.photoTitleView.setText(service.getPhotoTitle());


        // 初始化代金券
        final List photos = newOrderInfo.getCoupons();
        // Same coupon handling as in initFormatOrder: an empty list shows 无 and leaves the label
        // without a click handler.
        if (photos.size() == 0) {
            couponView.setText("无");
        } else {
            couponView.setText(photos.size() + "张");

            couponView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CouponDialog
                            couponDialog = new CouponDialog(context,
                            photos, Float.parseFloat(priceView.getPrice()),
                            new CouponDialog.OnCouponSelectListener() {

                                // Cancelling clears the coupon, then shows the coupon count and
                                // the undiscounted price again.
                                public void onCancel() {
                                    coupon = null;
                                    couponView.setText(photos.size() + "张");
                                    realPriceView.setText("￥" + Float.parseFloat(priceView.getPrice()) + "元");
                                }

                                @Override
                                public void onCouponSelected(CouponBean coupon) {
                                    // The chosen coupon goes into the shared field used by the
                                    // validators and submits, and the real price is recomputed.
                                    PublishOrderActivity.this.coupon = coupon;
                                    couponView.setText("￥" + coupon.getDiscount());
                                    float realPrice = Float.parseFloat(priceView.getPrice());
                                    if (PublishOrderActivity.this.coupon != null) {
                                        realPrice = realPrice - PublishOrderActivity.this.coupon.getDiscount();
                                    }

                                    realPriceView.setText("￥" + realPrice + "元");
                                }
                            });

                    couponDialog.showDialog();
                    if (coupon != null) {
                        couponDialog.setSelectedCoupon(coupon);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to photoView after the base class has seen it, and the request code is
        // not checked here.
        photoView.handleActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void initData() {

        // Done before the PostType branch. onDestroy passes the activity to ˉ on the same object.
        u2c6_2.ˈ().ˆ(this);

        Intent intent = getIntent();

        // A missing extra gives 0. That matches no case here or in onClick, so no mode-specific
        // setup is done and the post button stays inactive.
        postType = intent.getIntExtra("PostType", 0);

        switch (postType) {
            case 15:
                // Edit flow. A null info extra skips the fill and the server load, but the sex
                // selector is still set up from the current sex.
                this.orderInfo = (OrderInfo) intent.getSerializableExtra("info");

                if (orderInfo != null) {
                    this.sex = orderInfo.getSex();

                    fillEditOrder(orderInfo);

                    loadOrderInfo();

                }
                setupSexSelector();


                break;
            case 563:
                // Hides the row two levels above sexView and also the time picker. sex keeps its
                // default 0, and submitSkillOrder takes the time from formatOrder.
                View view = (View) sexView.getParent().getParent();
                view.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                break;

            case 456:
                // Publish flow. The sex comes from the intent and defaults to 0 when the extra is
                // absent.
                this.sex = intent.getIntExtra("sex", 0);
                setupSexSelector();
                break;
        }


        // Gives both text fields a 200-character cap and a live counter, matching the 200 limits
        // checked in the validators.
        setupTextLimit(contentEdit, 200, contentNumView);

        setupTextLimit(privateInfoEdit, 200, privateMsgNumView);

        // The receiver listens for the com.xiaozhuan.wechat.pay.order broadcast. Its pay dialog is
        // set later in onPay.
        payReceiver = new PayForOrderReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaozhuan.wechat.pay.order");
        this.registerReceiver(payReceiver, filter);

        // Runs for every PostType, including edits. A default contact from the reply is therefore
        // passed to contactView after fillEditOrder has filled in the order's own contact.
        loadContacts();
    }

    /**
     * Set by initNewOrder or initFormatOrder. The publish validators and submits read it without a
     * null check, and only validateAndUpdateOrder guards it.
     */
    public ServiceBean service;

    /**
     * 已选择的优惠券
     */
    public CouponBean coupon;

    /**
     * Set only by initFormatOrder. submitSkillOrder reads its time in millis, its time string and
     * its skill.
     */
    public FormatOrderEvent formatOrder;

    /**
     * Checks in a fixed order and stops at the first failure with a toast: contact, start address,
     * destination (each only when the service has one), content present and at most 200
     * characters, private message at most 200. Only a confirmed dialog leads to submitSkillOrder,
     * and the coupon minimum is not checked here.
     */
    public final void confirmPublishSkillOrder() {
        if (!contactView.isSelected()) {
            ToastUtils.showToast("你还没有选择联系人");
            return;
        }

        if (service.isHasAddressFrom()) {
            if (!addressFromView.isSelected()) {
                ToastUtils.showToast("你还没有选择起点地址");
                return;
            }
        }

        if (service.isHasAddressTo()) {
            if (!addressToView.isSelected()) {
                ToastUtils.showToast("你还没有选择目的地址");
                return;
            }
        }

        String info = contentEdit.getText().toString();
        String privateMsg = privateInfoEdit.getText().toString();

        if (info.isEmpty()) {
            ToastUtils.showToast("请输入订单内容");
            return;
        }

        // Repeats as an explicit check the 200 cap that setupTextLimit sets on the field.
        if (info.length() > 200) {
            ToastUtils.showToast("订单内容过长，请限制在200字以内");
            return;
        }

        if (privateMsg.length() > 200) {
            ToastUtils.showToast("私密留言过长，请限制在200字以内");
            return;
        }



        // The submit runs only from onConfirm, so dismissing the dialog sends nothing.
        DialogHelper.getInstance().showConfirm(PublishOrderActivity.this, "温馨提示", "你确定要发布订单吗？", new DialogHelper.ConfirmCallback() {

            @Override
            public void onConfirm() {
                submitSkillOrder();
            }
        });


    }

    /**
     * Checks used by the edit flow. Unlike the publish checks, it skips the address checks when no
     * service was set, adds a coupon-minimum check, and calls updateOrder directly with no confirm
     * dialog.
     */
    public final void validateAndUpdateOrder() {
        if (!contactView.isSelected()) {
            ToastUtils.showToast("你还没有选择联系人");
            return;
        }

        if (service != null) {
            if (service.isHasAddressFrom()) {
                if (!addressFromView.isSelected()) {
                    ToastUtils.showToast("你还没有选择起点地址");
                    return;
                }
            }

            if (service.isHasAddressTo()) {
                if (!addressToView.isSelected()) {
                    ToastUtils.showToast("你还没有选择目的地址");
                    return;
                }
            }

        }


        String info = contentEdit.getText().toString();
        String privateMsg = privateInfoEdit.getText().toString();

        if (info.isEmpty()) {
            ToastUtils.showToast("请输入订单内容");
            return;
        }

        if (info.length() > 200) {
            ToastUtils.showToast("订单内容过长，请限制在200字以内");
            return;
        }

        if (privateMsg.length() > 200) {
            ToastUtils.showToast("私密留言过长，请限制在200字以内");
            return;
        }

        // A chosen coupon must meet its minimum. A price of 8 with a priceMin of 10 stops here
        // with a toast asking the user to deselect the coupon.
        if (coupon != null) {
            if (Float.parseFloat(priceView.getPrice()) < coupon.getPriceMin()) {
                ToastUtils.showToast("优惠券不满足使用条件，请取消选择优惠券");
                return;

            }
        }




        updateOrder();
    }

    /**
     * The same checks as confirmPublishSkillOrder, used for PostType 456 and ending in submitOrder
     * after confirmation. service must already be set by one of the u1427_2 handlers.
     */
    public final void confirmPublishOrder() {

        if (!contactView.isSelected()) {
            ToastUtils.showToast("你还没有选择联系人");
            return;
        }

        if (service.isHasAddressFrom()) {
            if (!addressFromView.isSelected()) {
                ToastUtils.showToast("你还没有选择起点地址");
                return;
            }
        }

        if (service.isHasAddressTo()) {
            if (!addressToView.isSelected()) {
                ToastUtils.showToast("你还没有选择目的地址");
                return;
            }
        }

        String info = contentEdit.getText().toString();
        String privateMsg = privateInfoEdit.getText().toString();

        if (info.isEmpty()) {
            ToastUtils.showToast("请输入订单内容");
            return;
        }

        if (info.length() > 200) {
            ToastUtils.showToast("订单内容过长，请限制在200字以内");
            return;
        }

        if (privateMsg.length() > 200) {
            ToastUtils.showToast("私密留言过长，请限制在200字以内");
            return;
        }
        DialogHelper.getInstance().showConfirm(PublishOrderActivity.this, "温馨提示", "你确定要发布订单吗？", new DialogHelper.ConfirmCallback() {

            @Override
            public void onConfirm() {
                submitOrder();
            }
        });

    }

    /**
     * 选择器上的已选择的代金券
     */
    public TextView couponView;

    /**
     * Counters. setupTextLimit writes count/limit into the two text counters, and onPhotoChanged
     * writes count/4 into the photo counter.
     */
    public TextView contentNumView;
    public TextView privateMsgNumView;
    public TextView photoNumView;

    /**
     * Shows the price minus any chosen coupon's discount, in the form ￥…元.
     */
    public TextView realPriceView;
    /**
     * Made INVISIBLE in edit mode, so it keeps its space in the layout.
     */
    public LinearLayout priceLayout;

    /**
     * Shows 保存修改 in edit mode and is narrowed by a right margin there.
     */
    public TextView postButton;

    /**
     * 发布页面类型，从哪个页面进入此页面
     */
    public int postType = 0;

    /**
     * Writes the label for sex: 0, 1 and 2 give 男女皆可, 男生 and 女生, and any other value leaves the
     * text as it was. It then makes the row containing sexView open a SexSelectDialog.
     */
    public final void setupSexSelector() {

        // 初始化性别选取
        switch (sex) {
            case 0:
                sexView.setText("男女皆可");
                break;

            case 1:
                sexView.setText("男生");
                break;
            case 2:
                sexView.setText("女生");
                break;
        }

        // The listener goes on the parent row, so the whole row is tappable. setOnClickListener
        // replaces any earlier listener, so the two calls made in the edit flow leave only one
        // listener.
        View view = (View) sexView.getParent();
        view.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                SexSelectDialog dialog = new SexSelectDialog(context,
                        new SexSelectDialog.OnSexSelectListener() {

                            @Override
                            public void onSexSelected(int SEX) {

                                // This field is what submitOrder, submitSkillOrder and updateOrder
                                // send as sex.
                                sex = SEX;

                                switch (SEX) {
                                    case 0:
                                        sexView.setText("男女皆可");
                                        break;

                                    case 1:
                                        sexView.setText("男生");
                                        break;
                                    case 2:
                                        sexView.setText("女生");
                                        break;
                                }
                            }
                        });

                dialog.showDialog();
            }
        });
    }

    /**
     * Fetches the user's contacts from api/contact/getAllContact and shows the first one whose
     * defaultValue is 1. If no contact has that value, contactView is left as it was. A result
     * other than 1, or a reply that cannot be parsed, shows 服务器繁忙.
     */
    public final void loadContacts() {

        showLoading();

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request shows a notice and is not retried, nor is an unreadable reply
                // below. onFinished hides the loading view.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, so the loading view shown at the
                // start is always hidden.
                hideLoading();
            }

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject joResult = new JSONObject(result);
                    int code = joResult.getInt("result");
                    if (code == 1) {

                        JSONObject joData = joResult.getJSONObject("data");

                        JSONArray jaList = joData.getJSONArray("list");

                        // Stops at the first default contact: with defaults at positions 2 and 4,
                        // only the one at 2 is shown.
                        for (int i = 0; i < jaList.length(); i++) {
                            JSONObject joContact = jaList.getJSONObject(i);

                            // Each item is converted back to a string and parsed with fastjson
                            // into a ContactBean.
                            ContactBean contact = com.alibaba.fastjson.JSON.parseObject(
                                    joContact.toString(), ContactBean.class);

                            if (contact.getDefaultValue() == 1) {
                                contactView.setContactBean(contact);
                                break;
                            }


                        }

                    } else {
                        ToastUtils.showToast("服务器繁忙");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

        };

        AppRequestParams request = new AppRequestParams(ApiConfig.getBaseUrl()
                + "api/contact/getAllContact");
        // The user id is sent as a query parameter even though the request is a POST.
        request.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());


        x.http().post(request, callback);

    }

    /**
     * Collects the form into query parameters for api/order/submit and, when the server returns
     * result 1, opens a PayDialog for the new order id. The time comes from timeView, type and
     * subType come from the service's parent and child types, and couponId is 0 when no coupon is
     * chosen.
     */
    public final void submitOrder() {

        // track(1) is called before anything is read or sent, so it records the attempt even if
        // the request later fails.
        ActionTracker.getInstance().track(1);

        String COL_INFO_TEXT = contentEdit.getText().toString();
        String COL_INFO_PRIVATE = privateInfoEdit.getText().toString();

        // The photo URLs are copied into a new list, and ImageUrlUtil.join then turns them into
        // the single imgs value.
        ArrayList<String> ImageArray = new ArrayList<String>();

        List<String> photoList = photoView.getPhotoUrlList();

        for (String info : photoList) {
            ImageArray.add(info);
        }


        String COL_UID_PUBLISHER = UserPrefs.getInstance().getUserId();
        int COL_CONTACT_ID = contactView.getContactId();
        int COL_ADDFROM_ID = addressFromView.getAddressId();
        int COL_ADDTO_ID = addressToView.getAddressId();
        int COL_SEX = sex;


        int COL_SCHOOL = SchoolPrefs.getInstance().getCurrentSchoolId();
        String COL_PRICE = priceView.getPrice();
        long COL_TIME = timeView.getTimeLong();

        int COL_TYPE = service.getParentType();

        String COL_TIME_STRING = timeView.getTimeString();
        String COL_IMAGES = ImageUrlUtil.join(ImageArray);

        int couponId = 0;
        if (coupon != null) {
            couponId = coupon.getId();
        }

        int subType = service.getChildType();

        showLoading();

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject joResult = new JSONObject(result);
                    // data is read before result is checked. A reply without a data object
                    // therefore goes to the catch and shows 服务器繁忙 instead of the server's message.
                    JSONObject joData = joResult.getJSONObject("data");

                    int code = joResult.getInt("result");
                    if (code == 1) {

                        // Made final so the pay listener created below can use it.
                        final int orderId = joData.getInt("id");


                        PayDialog payDialog = new PayDialog(context,
                                new PayDialog.OnPayListener() {

                                    @Override
                                    public void onCancel() {


                                    }

                                    @Override
                                    public void onPay(PayDialog dialog, int ACTION) {


                                        // Each pay tap builds a handler for this order and hands
                                        // the dialog to payReceiver before paying. Action 528 pays
                                        // by balance, 529 pays online, and any other action does
                                        // nothing beyond those two steps.
                                        OrderPayHandler orderPayHandler = new OrderPayHandler(
                                                PublishOrderActivity.this, dialog, orderId);
                                        payReceiver.setPayDialog(dialog);
                                        switch (ACTION) {

                                            case 528:
                                                orderPayHandler.payByBalance();
                                                break;
                                            case 529:
                                                orderPayHandler.payOnline();
                                                break;
                                        }


                                    }
                                });


                        // The order id is set on the dialog before it is shown.
                        payDialog.setOrderId(orderId);
                        payDialog.showDialog();
                    } else {
                        // Shows the server's own message. optString does not throw when the
                        // message is absent.
                        String message = joResult.optString("message");
                        ToastUtils.showToast(message);
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }


        };
        // Keys are sent exactly as written, so renaming one, addrFomrId included, changes what the
        // server receives.
        AppRequestParams request = new AppRequestParams(ApiConfig.getBaseUrl()
                + "api/order/submit");

        request.addQueryStringParameter("uidPublisher", COL_UID_PUBLISHER);
        request.addQueryStringParameter("contactId", COL_CONTACT_ID);
        request.addQueryStringParameter("addrFomrId", COL_ADDFROM_ID);
        request.addQueryStringParameter("addrToId", COL_ADDTO_ID);
        request.addQueryStringParameter("sex", COL_SEX);
        request.addQueryStringParameter("info", COL_INFO_TEXT);
        request.addQueryStringParameter("privateInfo", COL_INFO_PRIVATE);
        request.addQueryStringParameter("schoolId", COL_SCHOOL);
        request.addQueryStringParameter("priceAll", COL_PRICE);
        request.addQueryStringParameter("timeMillis", COL_TIME);
        request.addQueryStringParameter("type", COL_TYPE);
        request.addQueryStringParameter("timeString", COL_TIME_STRING);
        request.addQueryStringParameter("imgs", COL_IMAGES);
        request.addQueryStringParameter("couponId", couponId);
        request.addQueryStringParameter("subType", subType);



        x.http().post(request, callback);

    }

    /**
     * Posts the same parameters as submitOrder to the same endpoint, with two differences:
     * timeMillis and timeString come from formatOrder instead of the hidden timeView, and a skill
     * parameter is added. formatOrder must already have been set by initFormatOrder.
     */
    public final void submitSkillOrder() {

        ActionTracker.getInstance().track(1);



        String COL_INFO_TEXT = contentEdit.getText().toString();
        String COL_INFO_PRIVATE = privateInfoEdit.getText().toString();

        ArrayList<String> ImageArray = new ArrayList<>();

        List<String> photoList = photoView.getPhotoUrlList();

        for (String info : photoList) {
            ImageArray.add(info);
        }


        String COL_UID_PUBLISHER = UserPrefs.getInstance().getUserId();
        int COL_CONTACT_ID = contactView.getContactId();
        int COL_ADDFROM_ID = addressFromView.getAddressId();
        int COL_ADDTO_ID = addressToView.getAddressId();
        int COL_SEX = sex;


        int COL_SCHOOL = SchoolPrefs.getInstance().getCurrentSchoolId();
        String COL_PRICE = priceView.getPrice();

        // Reads formatOrder because timeView is hidden in this flow.
        long COL_TIME = formatOrder.getTimeMillis();
        int COL_TYPE = service.getParentType();

        String COL_TIME_STRING = formatOrder.getTimeString();
        String COL_IMAGES = ImageUrlUtil.join(ImageArray);

        int couponId = 0;
        if (coupon != null) {
            couponId = coupon.getId();
        }

        String skill = formatOrder.getSkill();

        int subType = service.getChildType();

        showLoading();

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject joResult = new JSONObject(result);
                    JSONObject joData = joResult.getJSONObject("data");

                    int code = joResult.getInt("result");
                    if (code == 1) {

                        final int orderId = joData.getInt("id");


                        PayDialog payDialog = new PayDialog(context,
                                new PayDialog.OnPayListener() {

                                    @Override
                                    public void onCancel() {


                                    }

                                    @Override
                                    public void onPay(PayDialog dialog, int ACTION) {


                                        OrderPayHandler orderPayHandler = new OrderPayHandler(
                                                PublishOrderActivity.this, dialog, orderId);
                                        // As in submitOrder, the receiver gets the dialog before
                                        // the chosen payment starts.
                                        payReceiver.setPayDialog(dialog);
                                        switch (ACTION) {

                                            case 528:
                                                orderPayHandler.payByBalance();
                                                break;
                                            case 529:
                                                orderPayHandler.payOnline();
                                                break;
                                        }


                                    }
                                });


                        payDialog.setOrderId(orderId);
                        payDialog.showDialog();
                    } else {
                        String message = joResult.optString("message");
                        ToastUtils.showToast(message);
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }


        };
        AppRequestParams request = new AppRequestParams(ApiConfig.getBaseUrl()
                + "api/order/submit");

        request.addQueryStringParameter("uidPublisher", COL_UID_PUBLISHER);
        request.addQueryStringParameter("contactId", COL_CONTACT_ID);
        request.addQueryStringParameter("addrFomrId", COL_ADDFROM_ID);
        request.addQueryStringParameter("addrToId", COL_ADDTO_ID);
        request.addQueryStringParameter("sex", COL_SEX);
        request.addQueryStringParameter("info", COL_INFO_TEXT);
        request.addQueryStringParameter("privateInfo", COL_INFO_PRIVATE);
        request.addQueryStringParameter("schoolId", COL_SCHOOL);
        request.addQueryStringParameter("priceAll", COL_PRICE);
        request.addQueryStringParameter("timeMillis", COL_TIME);
        request.addQueryStringParameter("type", COL_TYPE);
        request.addQueryStringParameter("timeString", COL_TIME_STRING);
        request.addQueryStringParameter("imgs", COL_IMAGES);
        request.addQueryStringParameter("couponId", couponId);
        request.addQueryStringParameter("subType", subType);
        // The only parameter that submitOrder does not send.
        request.addQueryStringParameter("skill", skill);




        x.http().post(request, callback);

    }

    /**
     * The order being edited, read from the info extra when PostType is 15. Its id keys both
     * loadOrderInfo and updateOrder.
     */
    public OrderInfo orderInfo;

    /**
     * Fetches the full order from api/getOrder/getOrderInfo by orderInfo's id to restore its
     * addresses. The fetched OrderBean is parsed with fastjson from the orderInfo string inside
     * data.
     */
    public void loadOrderInfo() {
        showLoading();

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject joResult = new JSONObject(result);
                    JSONObject joData = joResult.getJSONObject("data");

                    int code = joResult.getInt("result");
                    if (code == 1) {

                        OrderBean order = com.alibaba.fastjson.JSON.parseObject(
                                joData.getString("orderInfo"), OrderBean.class);

                        // Orders of the help type show no addresses at all. Every other type shows
                        // the layout again.
                        if (orderInfo.getType() == DataEnum.ORDER_HELP.getState()) // 帮拿帮送
                        {
                            addressLayout.setVisibility(View.GONE);
                        } else {
                            addressLayout.setVisibility(View.VISIBLE);
                            // The address labels come from the intent's OrderInfo, while the
                            // address ids come from the fetched OrderBean.
                            addressFromView.setLabel(orderInfo.getAddFrom());
                            addressToView.setLabel(orderInfo.getAddTo());

                            addressFromView.setAddressId(order.getAddFromId());
                            addressToView.setAddressId(order.getAddToId());

                        }

                    } else {
                        String message = joResult.optString("message");
                        ToastUtils.showToast(message);
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }


        };

        AppRequestParams request = new AppRequestParams(ApiConfig.getBaseUrl()
                + "api/getOrder/getOrderInfo");
        // orderInfo must be non-null here. initData calls this only inside its null check.
        request.addQueryStringParameter("oid", orderInfo.getId());

        x.http().post(request, callback);


    }

    /**
     * Sends the edited fields to api/order/uptOrder with the order id. Unlike the submits, it
     * sends no price, school, type, subType or coupon, and the time goes under the key time rather
     * than timeMillis.
     */
    public final void updateOrder() {

        String COL_INFO_TEXT = contentEdit.getText().toString();
        String COL_INFO_PRIVATE = privateInfoEdit.getText().toString();

        ArrayList<String> ImageArray = new ArrayList<String>();

        List<String> photoList = photoView.getPhotoUrlList();

        for (String info : photoList) {
            ImageArray.add(info);
        }

        String COL_UID_PUBLISHER = UserPrefs.getInstance().getUserId();
        int COL_CONTACT_ID = contactView.getContactId();
        int COL_ADDFROM_ID = addressFromView.getAddressId();
        int COL_ADDTO_ID = addressToView.getAddressId();
        int COL_SEX = sex;

        long COL_TIME = timeView.getTimeLong();

        String COL_TIME_STRING = timeView.getTimeString();
        String COL_IMAGES = ImageUrlUtil.join(ImageArray);



        showLoading();

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject joResult = new JSONObject(result);
                    JSONObject joData = joResult.getJSONObject("data");

                    int code = joResult.getInt("result");
                    if (code == 1) {

                        // On success an OK dialog appears. Confirming it refreshes
                        // PublishWaitingGrabFragment's orders and closes this screen.
                        DialogHelper.getInstance().showOkDialog((AppCompatActivity) activity, "修改成功，请等待接单", new DialogHelper.ConfirmCallback() {

                            @Override
                            public void onConfirm() {
                                PublishWaitingGrabFragment.refreshOrders();
                                finish();
                            }
                        });
                    } else {
                        String message = joResult.optString("message");
                        ToastUtils.showToast(message);
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }


        };
        AppRequestParams request = new AppRequestParams(ApiConfig.getBaseUrl()
                + "api/order/uptOrder");
        // Identifies which order is updated. The remaining keys mirror submitOrder's names for the
        // same fields.
        request.addQueryStringParameter("oid", orderInfo.getId());

        request.addQueryStringParameter("uidPublisher", COL_UID_PUBLISHER);
        request.addQueryStringParameter("contactId", COL_CONTACT_ID);
        request.addQueryStringParameter("addrFomrId", COL_ADDFROM_ID);
        request.addQueryStringParameter("addrToId", COL_ADDTO_ID);
        request.addQueryStringParameter("sex", COL_SEX);
        request.addQueryStringParameter("info", COL_INFO_TEXT);
        request.addQueryStringParameter("privateInfo", COL_INFO_PRIVATE);
        request.addQueryStringParameter("time", COL_TIME);
        request.addQueryStringParameter("timeString", COL_TIME_STRING);
        request.addQueryStringParameter("imgs", COL_IMAGES);

        x.http().post(request, callback);

    }

    /**
     * 订单发布成功后弹出一个框显示
     */
    public void showPublishSuccessDialog() {

        // Only 563 and 456 have a text. Any other postType shows the dialog with alertString still
        // at its initial empty value.
        String alertString = "";
        switch (postType) {
            case 563:
                alertString = "发布成功，请在发布的订单-送达中查看";
                break;

            case 456:
                alertString = "发布成功，请在发布的订单-待接单中查看";
                break;

        }

        DialogHelper.getInstance().showOkDialog(PublishOrderActivity.this, alertString,
                new DialogHelper.ConfirmCallback() {

                    @Override
                    public void onConfirm() {

                        // Confirming refreshes the waiting list, opens MainActivity and finishes
                        // this screen.
                        PublishWaitingGrabFragment.refreshOrders();
                        openActivity(MainActivity.class);
                        finish();
                    }

                });


    }



    /**
     * 对文本编辑器在内容改变前后做处理：1、限制输入字数 2、更新字数剩余显示
     */
    public final void setupTextLimit(final EditText editView, final int limitNum, final TextView numView) {
        // 限制输入数字长度
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitNum)});

        // Recounts the text after every change: 37 characters typed into a field limited to 200
        // show 37/200.
        editView.addTextChangedListener(new TextWatcher() {
            // Refers to the same field as editView and is used only to read the current text.
            final EditText mEditText = editView;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = mEditText.getText().toString().length();
                numView.setText(number + "/" + limitNum);
            }
        });
    }

    @Override
    public void initViews() {

        // Binds every view by its id. The other methods use these fields without null checks, so
        // they rely on this binding having happened.
        this.sexView = (TextView) findView(R.id.TextView_sex);
        this.contactView = (SelectContactView) findView(R.id.SelectContactView_contact);
        this.addressFromView = (SelectAddressView) findView(R.id.SelectContactView_address_from);
        this.addressToView = (SelectAddressView) findView(R.id.SelectContactView_address_to);
        this.addressLayout = (LinearLayout) findView(R.id.LinearLayout_address);
        this.contentEdit = (EditText) findView(R.id.EditText_content);
        this.photoTitleView = (TextView) findView(R.id.TextView_photo_title);
        this.photoView = (SelectPhotoView) findView(R.id.SelectPhotoView_photos);
        this.privateInfoEdit = (EditText) findView(R.id.EditText_private_info);
        this.timeView = (SelectTimeView) findView(R.id.SelectTimeView_time);
        this.priceView = (SelectPriceView) findView(R.id.SelectPriceView_price);
        this.priceLayout = (LinearLayout) findView(R.id.LinearLayout_price);
        this.contentNumView = (TextView) findView(R.id.TextView_content_num);
        this.privateMsgNumView = (TextView) findView(R.id.TextView_private_msg_num);
        this.photoNumView = (TextView) findView(R.id.TextView_photo_num);
        this.realPriceView = (TextView) findView(R.id.TextView_real_price);
        this.couponView = (TextView) findView(R.id.TextView_coupon);
        this.postButton = (TextView) findView(R.id.TextView_post);
        // The post button is routed to onClick, and photo changes are routed to onPhotoChanged.
        this.postButton.setOnClickListener(this);
        this.photoView.setPhotoChangeListener(this);

        addressFromView.setTitleWithColor("从哪起", ContextCompat.getColor(context, R.color.turquoise));
        // The destination title starts in opaque red, given here as an ARGB literal. initNewOrder
        // and initFormatOrder later replace it with the service title in R.color.red.
        addressToView.setTitleWithColor("到哪去", 0xFFFF0000);

    }

    @Override
    public void onPhotoChanged(HPhotoBean info) {
        // Ignores the photo passed in and recounts from photoView: three photos show 3/4.
        photoNumView.setText(photoView.getPhotoSize() + "/4");
    }

    /**
     * 修改,则需要隐藏价格,并且修改按钮文字,同时,初始化修改值，默认的订单信息
     */
    public void fillEditOrder(OrderInfo orderInfo) {
        // Hides the price picker and its divider line, while priceLayout becomes INVISIBLE so it
        // keeps its space.
        findView(R.id.View_line_above_SelectPriceView).setVisibility(View.GONE);

        priceView.setVisibility(View.GONE);



        photoView.setPhotoList(orderInfo.getImgs());
        priceLayout.setVisibility(View.INVISIBLE);
        postButton.setText("保存修改");
        setTitleText("修改订单");
        // Gives the button a right margin of 10. setMargins takes pixels, not dp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) postButton.getLayoutParams();

        params.setMargins(0, 0, 10, 0);

        postButton.setLayoutParams(params);

        // Also assigned in initData before this call. The selector label is then redrawn from it.
        this.sex = orderInfo.getSex();
        setupSexSelector();

        contentEdit.setText(orderInfo.getInfo());

        // A null private message leaves the field as it was.
        if (orderInfo.getInfoPrivate() != null) {
            privateInfoEdit.setText(orderInfo.getInfoPrivate());
        }

        // Shows the order's contact name and phone, and sets the contact id to 0.
        contactView.setContact(orderInfo.getContactName(), orderInfo.getContactTel());
        contactView.setContactId(0);
    }


    @u1427_2(sticky = true, threadMode = ThreadMode.MAIN)
    public void initEditOrder(OrderInfo orderInfo) {
    }

}
