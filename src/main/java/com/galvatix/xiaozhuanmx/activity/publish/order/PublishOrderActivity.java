/*
 * Drives one order form in three modes: a new order, a skill-based order, or an edit of an
 * existing order. When onCreate registers the activity with EventBus, the sticky subscriber whose
 * event is pending sets service, rebuilds the screen through initLayout, and seeds price, coupons
 * and address titles from its event. service must be set before initLayout, because the layout
 * branches on whether the child type is the courier-run type. The post button dispatches on the
 * PostType extra to a confirm method, which leads to submitOrder, submitSkillOrder or updateOrder,
 * each posting the form fields. A successful submit opens a payment chooser that is linked to the
 * shared payReceiver.
 */
package com.galvatix.xiaozhuanmx.activity.publish.order;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.bean.CouponBean;
import com.galvatix.xiaozhuanmx.bean.HPhotoBean;
import com.galvatix.xiaozhuanmx.bean.OrderBean;
import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.fragment.publish.PublishWaitingGrabFragment;
import com.galvatix.xiaozhuanmx.receiver.PayForOrderReceiver;
import com.galvatix.xiaozhuanmx.view.DeliveryInputView;
import com.galvatix.xiaozhuanmx.view.DeliverySelectTimeView;
import com.galvatix.xiaozhuanmx.view.SelectAddressView;
import com.galvatix.xiaozhuanmx.view.SelectContactView;
import com.galvatix.xiaozhuanmx.view.SelectPhotoView;
import com.galvatix.xiaozhuanmx.view.SelectPriceView;
import com.galvatix.xiaozhuanmx.view.SelectTimeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import toolkit.base.util.text.ImageUrlUtil;
import app.util.ToastUtils;

import app.share.dialog.DialogHelper;
import app.common.UrlConfig;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.service.ServiceCatalog;
import app.prefs.AppConfigPrefs;
import app.ui.dialog.OrderPageHost;
import app.ui.dialog.SelectSexDialog;
import app.ui.dialog.CouponDialog;
import app.net.handler.PaymentHelper;
import app.net.handler.OrderPreparer;
import app.net.handler.SkillAssignPrepare;
import app.json.JsonUtils;

/**
 * Listens to its own post button and to photo changes from photoView. The view fields below are
 * bound in initView each time initLayout sets the content view.
 */
public class PublishOrderActivity extends BasePublishOrderActivity implements View.OnClickListener, SelectPhotoView.OnPhotoChangeListener {

    //服务信息
    public ServiceBean service;
    /**
     * Stays null until a sticky init method has run initLayout, because initView is the only place
     * these views are bound.
     */
    public TextView sexText;
    public SelectContactView contactView;
    public SelectAddressView addressFromView;
    public SelectAddressView addressToView;
    public CardView deliveryCard;
    public DeliveryInputView deliveryInputView;
    public CardView commonCard;
    public EditText contentEdit;
    public TextView photoTitleText;
    public SelectPhotoView photoView;
    public EditText privateInfoEdit;
    public CardView timeCard;
    public DeliverySelectTimeView deliverySelectTime;
    public SelectTimeView selectTimeView;
    public SelectPriceView priceView;
    public TextView contentNumText;
    public TextView privateMsgNumText;
    public TextView photoNumText;
    public TextView realPriceText;
    public TextView couponText;
    /**
     * Created and registered in initLayout for the pay action. It is handed the payment chooser in
     * onPayChosen and unregistered in onDestroy when it is non-null.
     */
    public PayForOrderReceiver payReceiver;

    /**
     * Sex code: 0, 1 and 2 map to the three labels in initSexView. For postType 456 it comes from
     * the intent extra, and in edit mode from the order. It is sent as the sex parameter.
     */
    public int sex;
    /**
     * null means no coupon is chosen. The coupon dialog callbacks set and clear it. Its discount
     * is subtracted for the shown real price, its id is sent as couponId, and confirmEdit checks
     * its minimum price.
     */
    public CouponBean selectedCoupon;
    /**
     * Set only by initFormatOrder. submitSkillOrder reads its skill id, so the postType 563 path
     * needs this event to have arrived first.
     */
    public SkillAssignPrepare skillPrepare;

    //订单信息
    public OrderInfo orderInfo;
    /**
     * Read from the PostType intent extra in initLayout. 15 routes the post button to confirmEdit,
     * 456 to confirmPublishSexOrder and 563 to confirmPublishOrder. Any other value, including the
     * default 0, makes the button do nothing.
     */
    public int postType = 0;
    public LinearLayout priceLayout;

    public TextView postButton;
    /**
     * Hidden by loadOrderInfo for help-type orders and shown for other types.
     */
    public LinearLayout addressLayout;

    /**
     * Sticky subscriber for editing: EventBus delivers the last posted OrderInfo on the main
     * thread as soon as onCreate registers this activity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initEditOrder(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        // service is resolved from the order's sub type before initLayout, because initLayout
        // branches on service's child type.
        service = ServiceCatalog.getInstance().getServiceByType(orderInfo.getSubType());
        // initLayout attaches the length counters, so the text that fillEditOrder sets afterwards
        // updates them. It also sets postType from the intent.
        initLayout();
        // The form is filled only after the layout exists. loadOrderInfo then fetches the address
        // ids that the sticky event does not carry.
        if (this.orderInfo != null) {
            sex = orderInfo.getSex();
            fillEditOrder(this.orderInfo);
            loadOrderInfo();
        }

        // A view for an address the service does not have is hidden. The confirm methods skip its
        // check on the same flag.
        if (service.isHasAddressFrom()) {
            addressFromView.setAddressTitle(service.getAddressFromTitle(), ContextCompat.getColor(context, R.color.turquoise));
            addressFromView.setLabel(service.getAddressFromHint());
        } else {
            addressFromView.setVisibility(View.GONE);
        }
        if (service.isHasAddressTo()) {
            addressToView.setAddressTitle(service.getAddressToTitle(), ContextCompat.getColor(context, R.color.red));
            addressToView.setLabel(service.getAddressToHint());
        } else {
            addressToView.setVisibility(View.GONE);
        }
    }



    /**
     * Sticky subscriber for a skill-based order. It rebuilds the layout, then seeds price and
     * coupons from the event and keeps the event for submitSkillOrder.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initFormatOrder(SkillAssignPrepare prepare) {
        //服务信息
        service = ServiceCatalog.getInstance().getServiceByType(prepare.getRequestSubType());

        // Called after service is set, because initLayout reads service's child type to choose the
        // cards.
        initLayout();

        this.skillPrepare = prepare;


        priceView.setActivity(this);
        // On every price change the shown real price is the price minus the selected coupon's
        // discount. For example, price 12.5 with a discount of 3 reads ￥9.5元.
        priceView.setPriceListener(new SelectPriceView.PriceChangeListener() {
            @Override
            public void onPriceChanged(String newPrice) {
                //设置服务费
                float p = Float.parseFloat(newPrice);
                //抵消优惠券优惠价格后，就是真实价格
                if (selectedCoupon != null) {
                    p = p - selectedCoupon.getDiscount();
                }
                realPriceText.setText("￥" + p + "元");
            }
        });

        // The event's price is both the floor and the starting value, with 999 as the ceiling. A
        // price of 5 gives a minimum of 5 and the text 5.0, since float concatenation adds a
        // decimal.
        float p = prepare.getPrice();
        priceView.setMinPrice(p);
        priceView.setMaxPrice(999);
        priceView.setPrice(p + "");
        //服务信息
        setTitleText(service.getTitle());
        if (service.isHasAddressFrom()) {
            addressFromView.setAddressTitle(service.getAddressFromTitle(), ContextCompat.getColor(context, R.color.turquoise));
            addressFromView.setLabel(service.getAddressFromHint());
        } else {
            addressFromView.setVisibility(View.GONE);
        }
        if (service.isHasAddressTo()) {
            addressToView.setAddressTitle(service.getAddressToTitle(), ContextCompat.getColor(context, R.color.red));
            addressToView.setLabel(service.getAddressToHint());
        } else {
            addressToView.setVisibility(View.GONE);
        }
        // The content hint and photo title text come from the service.
        contentEdit.setHint(service.getOrderInfoHint());
        photoTitleText.setText(service.getPhotoTitle());

        // With no coupons the label reads 无 and no click listener is attached. Otherwise it shows
        // the count, such as 3张, and tapping it opens the coupon dialog.
        final List<CouponBean> coupons = prepare.getCoupons();
        if (coupons.size() == 0) {
            couponText.setText("无");
        } else {
            couponText.setText(coupons.size() + "张");
            couponText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current price is parsed from priceView when the label is tapped, so the
                    // dialog sees the latest edited price rather than the starting one.
                    CouponDialog dialog = new CouponDialog(context, coupons, Float.parseFloat(priceView.getPrice()), new CouponDialog.CouponSelectListener() {
                        @Override
                        public void onSelect(CouponBean coupon) {
                            // Choosing a coupon shows its discount on the label and recomputes the
                            // real price the same way as the price listener.
                            selectedCoupon = coupon;
                            couponText.setText("￥" + selectedCoupon.getDiscount());
                            float p = Float.parseFloat(priceView.getPrice());
                            //抵消优惠券优惠价格后，就是真实价格
                            if (selectedCoupon != null) {
                                p = p - selectedCoupon.getDiscount();
                            }
                            realPriceText.setText("￥" + p + "元");
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling clears the coupon, restores the count label and shows the
                            // undiscounted price.
                            selectedCoupon = null;
                            couponText.setText(coupons.size() + "张");
                            realPriceText.setText("￥" + Float.parseFloat(priceView.getPrice()) + "元");
                        }
                    });
                    dialog.show();
                    // An existing selection is handed to the dialog after show.
                    if (selectedCoupon != null) {
                        dialog.selectCoupon(selectedCoupon);
                    }

                }
            });
        }

        // Only the courier-run child type uses the delivery time selector, whose timed label comes
        // from the event's unified time.
        if (service.getChildType() == DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
            deliverySelectTime.setTimerDeliverLabel(prepare.getUnifiedTime());
        }

    }

    /**
     * Sticky subscriber for a new order. It follows the steps of initFormatOrder, but the service
     * comes straight from the OrderPreparer and no skill is stored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initNewOrder(final OrderPreparer newOrder) {
        //服务信息
        service = newOrder.getService();

        initLayout();


        priceView.setActivity(this);
        priceView.setPriceListener(new SelectPriceView.PriceChangeListener() {
            @Override
            public void onPriceChanged(String newPrice) {
                //设置服务费
                float p = Float.parseFloat(newPrice);
                //抵消优惠券优惠价格后，就是真实价格
                if (selectedCoupon != null) {
                    p = p - selectedCoupon.getDiscount();
                }
                realPriceText.setText("￥" + p + "元");
            }
        });

        // The event's price becomes the floor and starting price, with 999 as the ceiling, as in
        // initFormatOrder.
        float rmd = newOrder.getPrice();
        priceView.setMinPrice( rmd);
        priceView.setMaxPrice(999);
        priceView.setPrice(rmd + "");
        //服务信息
        setTitleText(service.getTitle());
        if (service.isHasAddressFrom()) {
            addressFromView.setAddressTitle(service.getAddressFromTitle(), ContextCompat.getColor(context, R.color.turquoise));
            addressFromView.setLabel(service.getAddressFromHint());
        } else {
            addressFromView.setVisibility(View.GONE);
        }
        if (service.isHasAddressTo()) {
            addressToView.setAddressTitle(service.getAddressToTitle(), ContextCompat.getColor(context, R.color.red));
            addressToView.setLabel(service.getAddressToHint());
        } else {
            addressToView.setVisibility(View.GONE);
        }
        contentEdit.setHint(service.getOrderInfoHint());
        photoTitleText.setText(service.getPhotoTitle());
        // The coupon list from the event drives the label and dialog exactly as in
        // initFormatOrder.
        final List<CouponBean> coupons = newOrder.getCoupons();
        if (coupons.size() == 0) {
            couponText.setText("无");
        } else {
            couponText.setText(coupons.size() + "张");
            couponText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponDialog dialog = new CouponDialog(context, coupons, Float.parseFloat(priceView.getPrice()), new CouponDialog.CouponSelectListener() {
                        @Override
                        public void onSelect(CouponBean coupon) {
                            selectedCoupon = coupon;
                            couponText.setText("￥" + selectedCoupon.getDiscount());
                            float p = Float.parseFloat(priceView.getPrice());
                            //抵消优惠券优惠价格后，就是真实价格
                            if (selectedCoupon != null) {
                                p = p - selectedCoupon.getDiscount();
                            }
                            realPriceText.setText("￥" + p + "元");
                        }

                        @Override
                        public void onCancel() {
                            selectedCoupon = null;
                            couponText.setText(coupons.size() + "张");
                            realPriceText.setText("￥" + Float.parseFloat(priceView.getPrice()) + "元");
                        }
                    });
                    dialog.show();
                    if (selectedCoupon != null) {
                        dialog.selectCoupon(selectedCoupon);
                    }

                }
            });
        }

        if (service.getChildType() == DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
            deliverySelectTime.setTimerDeliverLabel(newOrder.getUnifiedTime());
        }
    }



    /**
     * No layout is set here. Registering makes EventBus deliver any pending sticky OrderInfo,
     * SkillAssignPrepare or OrderPreparer at once, and that subscriber builds the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sticky events are removed only when isFinishing. A recreated instance, for example after
        // rotation, therefore gets them again and rebuilds the form, while a finished screen
        // leaves none behind for the next opening.
        OrderPreparer newOrder = EventBus.getDefault().getStickyEvent(OrderPreparer.class);
        if (newOrder != null && isFinishing())
        EventBus.getDefault().removeStickyEvent(newOrder);

        OrderInfo stickyOrderInfo = EventBus.getDefault().getStickyEvent(OrderInfo.class);
        if (stickyOrderInfo != null && isFinishing())
            EventBus.getDefault().removeStickyEvent(stickyOrderInfo);

        SkillAssignPrepare skill = EventBus.getDefault().getStickyEvent(SkillAssignPrepare.class);
        if (skill != null && isFinishing())
            EventBus.getDefault().removeStickyEvent(skill);

        // The bus is unregistered after the sticky lookups. The receiver is unregistered only if
        // initLayout created it.
        EventBus.getDefault().unregister(this);

        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
    }

    /**
     * Picker results go to the photo view for ordinary forms and to the delivery input for the
     * courier-run form. service must already be set by a sticky init method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (service.getChildType() != DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
            photoView.handleActivityResult(requestCode, resultCode, data);
        } else {
            deliveryInputView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the post button is handled. The confirm method is chosen by postType, as described on
     * that field.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_post) {
            switch (postType) {
                case 15:
                    confirmEdit();
                    break;
                case 456:
                    confirmPublishSexOrder();
                    break;
                case 563:
                    confirmPublishOrder();
                    break;
            }
        }
    }

    /**
     * Shows the photo count over 4, for example 2/4.
     */
    @Override
    public void onPhotoChanged(HPhotoBean newPhoto) {
        photoNumText.setText(photoView.getPhotoSize() + "/4");
    }

    /**
     * Replaces the whole content view on each call, so it must run before any view field is used
     * and before the caller fills in values. Order: bind views, pick courier-run or common cards,
     * apply postType changes, add length limits, register the pay receiver, then load contacts.
     */
    public final void initLayout() {
        setContentView(R.layout.activity_publish_order);

        initView();

        // Ordinary services hide the delivery and time cards. The courier-run service hides the
        // common card and shows the time card with only the delivery time selector.
        if (service.getChildType() != DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
            deliveryCard.setVisibility(View.GONE);
            timeCard.setVisibility(View.GONE);
        } else {
            commonCard.setVisibility(View.GONE);
            priceView.setDescription("距离较远或送3楼以上请添加适当感谢费");
            // A value reported by the delivery list adapter becomes both the minimum and the
            // current price, replacing the earlier floor. For example, 8 gives a minimum of 8 and
            // the price text 8.
            deliveryInputView.getAdapter().setOnDataChangedListener(new DeliveryListAdapter.OnDataChangedListener() {
                @Override
                public void onDataChanged(int rmd) {
                    priceView.setMinPrice(rmd);
                    priceView.setPrice(rmd + "");
                }
            });
            deliveryInputView.getAdapter().notifyDataSetChanged();
            timeCard.setVisibility(View.VISIBLE);
            selectTimeView.setVisibility(View.GONE);

            // Delivery selection id 20250001 sets delivery type 102 on the input view, and
            // 20250002 sets 101. Other ids change nothing.
            deliverySelectTime.setOnSelectChangeListener(new DeliverySelectTimeView.OnSelectChangeListener() {
                @Override
                public void onDeliveryTypeChanged(int selectId) {
                    switch (selectId) {
                        case 20250001:
                            deliveryInputView.setDeliveryType(102);
                            break;
                        case 20250002:
                            deliveryInputView.setDeliveryType(101);
                            break;
                    }
                }
            });
        }

        Intent intent = getIntent();

        // This switch runs after the card setup above, so its visibility changes win. For example,
        // timeCard stays hidden for postType 15 even on the courier-run form.
        postType = intent.getIntExtra("PostType", 0);
        switch (postType) {
            case 15:
                // Edit mode hides the delivery content and makes the sex row clickable with its
                // current label.
                deliveryInputView.hideDeliveryContent();
                initSexView();
                //修改订单不要选择时间
                timeCard.setVisibility(View.GONE);

                break;
            case 456:
                // For 456 the sex code comes from the intent, defaulting to 0, before initSexView
                // labels it.
                sex = intent.getIntExtra("sex", 0);
                initSexView();
                break;
            case 563:
                ((View) sexText.getParent().getParent()).setVisibility(View.GONE);
                selectTimeView.setVisibility(View.GONE);
                break;
        }
        //限量
        bindLengthLimit(contentEdit, 200, contentNumText);
        // Both boxes are capped at 200 characters, the same limit the confirm methods check.
        bindLengthLimit(privateInfoEdit, 200, privateMsgNumText);

        //先注册广播
        payReceiver = new PayForOrderReceiver(this);
        // The receiver accepts only the pay action. RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching it. It is registered here, before any payment can start.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiaozhuan.wechat.pay.order");
        ContextCompat.registerReceiver(this, payReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        //在下单界面读取联系人
        loadContacts(contactView);
    }

    /**
     * Must follow setContentView, because every field is looked up in the current layout. The
     * default address titles set here are replaced by the service titles in the init methods.
     */
    public void initView() {
        sexText = findView(R.id.TextView_sex);
        contactView = findView(R.id.SelectContactView_contact);
        addressFromView = findView(R.id.SelectContactView_address_from);
        addressToView = findView(R.id.SelectContactView_address_to);
        addressLayout = findView(R.id.LinearLayout_address);
        deliveryCard = findView(R.id.CardView_delivery);
        deliveryInputView = findView(R.id.DeliveryInputView_delivery);
        commonCard = findView(R.id.CardView_common);
        contentEdit = findView(R.id.EditText_content);
        photoTitleText = findView(R.id.TextView_photo_title);
        photoView = findView(R.id.SelectPhotoView_photos);
        privateInfoEdit = findView(R.id.EditText_private_info);
        timeCard = findView(R.id.CardView_time);
        deliverySelectTime = findView(R.id.DeliverySelectTimeView_select_time);
        selectTimeView = findView(R.id.SelectTimeView_time);
        priceView = findView(R.id.SelectPriceView_price);
        priceLayout = findView(R.id.LinearLayout_price);
        contentNumText = findView(R.id.TextView_content_num);
        privateMsgNumText = findView(R.id.TextView_private_msg_num);
        photoNumText = findView(R.id.TextView_photo_num);
        realPriceText = findView(R.id.TextView_real_price);
        couponText = findView(R.id.TextView_coupon);

        postButton = findView(R.id.TextView_post);
        // The activity handles the post button click through onClick.
        postButton.setOnClickListener(this);

        photoView.setPhotoChangeListener(this);

        addressFromView.setAddressTitle("从哪起", ContextCompat.getColor(context, R.color.turquoise));
        addressToView.setAddressTitle("到哪去", Color.RED);
    }

    /**
     * Labels codes 0, 1 and 2 and leaves the text unchanged for any other code. Tapping the sex
     * row opens a dialog whose choice replaces sex and relabels it the same way.
     */
    public final void initSexView() {
        switch (sex) {
            case 0:
                sexText.setText("男女皆可");
                break;
            case 1:
                sexText.setText("男生");
                break;
            case 2:
                sexText.setText("女生");
                break;
        }
        ((View) sexText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectSexDialog dialog = new SelectSexDialog(context, new SelectSexDialog.SexSelectListener() {
                    @Override
                    public void onSexSelected(int newSex) {
                        sex = newSex;
                        switch (sex) {
                            case 0:
                                sexText.setText("男女皆可");
                                break;
                            case 1:
                                sexText.setText("男生");
                                break;
                            case 2:
                                sexText.setText("女生");
                                break;

                        }
                    }
                });
                dialog.show();
            }
        });
    }


    /**
     * Posts a new order without a skill id and is reached from confirmPublishSexOrder. On a
     * success reply it opens the payment chooser for the order id the server returns.
     */
    public final void submitOrder() {
        //切换支付成功后跳转的Activity
        AppConfigPrefs.getInstance().setCuPayActivity(1);

        String content = contentEdit.getText().toString();
        String privateInfo = privateInfoEdit.getText().toString();
        // The photo URLs are copied into a new list, and ImageUrlUtil joins them into the single
        // imgs parameter.
        ArrayList<String> urls = new ArrayList<>();
        for (String url : photoView.getPhotoUrlList()) {
            urls.add(url);
        }
        String publisherId = UserPrefs.getInstance().getUserId();
        int contactId = contactView.getContactId();
        int addressFromId = addressFromView.getAddressId();
        int addressToId = addressToView.getAddressId();
        final String xzPriceAll = priceView.getPrice();
        long timerNum = 0;
        // Forms other than delivery (child type 2017002) and delivery with type 20250001 take both
        // the time value and the time label from selectTimeView; delivery otherwise uses the
        // delivery time selector.
        if (service.getChildType() != DataEnum.SUB_TYPE_RUN_COURIER.getState() || deliverySelectTime.getDeliveryType() == 20250001) {
            timerNum = selectTimeView.getTimeLong();
        } else {
            timerNum = deliverySelectTime.getTimeLong();
        }
        String timer = "";
        // Uses the same test as the time value, so the millis and the label always come from one
        // view.
        if (service.getChildType() != DataEnum.SUB_TYPE_RUN_COURIER.getState() || deliverySelectTime.getDeliveryType() == 20250001) {
            timer = selectTimeView.getTimeString();
        } else {
            timer = deliverySelectTime.getTimeString();
        }

        String imgs = ImageUrlUtil.join(urls);
        // couponId stays 0 when no coupon is selected.
        int couponId = 0;
        if (selectedCoupon != null) {
            couponId = selectedCoupon.getId();
        }

        // The school comes from prefs. type and subType are the service's parent and child types.
        final int schoolId = SchoolPrefs.getInstance().getCurrentSchoolId();
        final int xzOrderType = service.getParentType();
        final int subOrderType = service.getChildType();

        // Paired with dismissLoading in onFinished.
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/order/submit");
        params.addQueryStringParameter("uidPublisher", publisherId);
        params.addQueryStringParameter("contactId", contactId);
        params.addQueryStringParameter("addrFomrId", addressFromId);
        params.addQueryStringParameter("addrToId", addressToId);
        params.addQueryStringParameter("sex", sex);
        params.addQueryStringParameter("privateInfo", privateInfo);

        params.addQueryStringParameter("schoolId", schoolId);
        params.addQueryStringParameter("priceAll", xzPriceAll);
        params.addQueryStringParameter("timeMillis", timerNum);
        params.addQueryStringParameter("timeString", timer);
        params.addQueryStringParameter("type", xzOrderType);
        params.addQueryStringParameter("imgs", imgs);
        params.addQueryStringParameter("couponId", couponId);
        params.addQueryStringParameter("subType", subOrderType);

        // Courier-run orders send the delivery input's message as info, plus the delivery time
        // type and the express list as JSON. Other orders send the content box as info.
        if (service.getChildType() == DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
            params.addQueryStringParameter("info", deliveryInputView.getOrderMsg());
            params.addQueryStringParameter("deliveryTimeType", deliverySelectTime.getDeliveryType());
            params.addQueryStringParameter("expressList", deliveryInputView.getAdapter().toJson());
        } else {
            params.addQueryStringParameter("info", content);
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    final JSONObject resultJson = new JSONObject(result);
                    // optJSONObject returns null when "data" is absent, so an error reply without
                    // it still reaches the result code check and shows the server's message.
                    JSONObject data = resultJson.optJSONObject("data");
                    // Result 1 means success. Any other code shows the reply's message field,
                    // which is empty when that field is absent.
                    int resultCode = resultJson.getInt("result");
                    if (resultCode == 1) {
                        // If a success reply lacks data, data is null here, and the resulting
                        // exception lands in the catch, which shows the busy message.
                        final int orderId = data.getInt("id");
                        // The chooser gets the submitted price string. Choice 528 pays through
                        // WeChat and 529 through the wallet, each via a PaymentHelper for this
                        // order id. Any other choice does nothing.
                        OrderPageHost host = new OrderPageHost(context, xzPriceAll, new OrderPageHost.PaymentListener() {
                            @Override
                            public void onPayChosen(OrderPageHost host, int pressResult) {
                                PaymentHelper helper = new PaymentHelper(PublishOrderActivity.this, host, orderId);
                                // The receiver is handed this chooser before either payment call
                                // starts.
                                payReceiver.setOrder(host);
                                switch (pressResult) {
                                    case 528:
                                        helper.payWithWechat();
                                        break;
                                    case 529:
                                        helper.payWithWallet();
                                        break;
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        host.setOrderId(orderId);
                        host.show();
                    } else {
                        String msg = resultJson.optString("message");
                        ToastUtils.showToast(msg);
                    }
                } catch (Exception e) {
                    // A malformed reply or a missing result key also ends here.
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures show a network message. No retry is made.
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the loading indicator opened before the
                // request always closes.
                dismissLoading();
            }
        });

    }

    /**
     * Fetches the edited order by id and parses data.orderInfo into an OrderBean. Help orders hide
     * the address section. Other types show it, with labels from the sticky OrderInfo and ids from
     * the fetched OrderBean, so the address checks and updateOrder see stored ids.
     */
    public void loadOrderInfo() {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/getOrder/getOrderInfo");
        params.addQueryStringParameter("oid", orderInfo.getId());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    JSONObject data = resultJson.optJSONObject("data");
                    int resultCode = resultJson.getInt("result");
                    if (resultCode == 1) {
                        OrderBean order = JsonUtils.parseObject(data.getString("orderInfo"), OrderBean.class);

                        // The type test uses the sticky OrderInfo, not the fetched OrderBean.
                        if (PublishOrderActivity.this.orderInfo.getType() == DataEnum.ORDER_HELP.getState()) {
                            addressLayout.setVisibility(View.GONE);
                        } else {
                            addressLayout.setVisibility(View.VISIBLE);
                            addressFromView.setLabel(PublishOrderActivity.this.orderInfo.getAddFrom());
                            addressToView.setLabel(PublishOrderActivity.this.orderInfo.getAddTo());
                            addressFromView.setAddressId(order.getAddFromId());
                            addressToView.setAddressId(order.getAddToId());
                        }

                    } else {
                        String msg = resultJson.optString("message");
                        ToastUtils.showToast(msg);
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

    /**
     * Used for postType 563. It validates the form, then calls submitSkillOrder once the user
     * confirms.
     */
    public final void confirmPublishOrder() {
        //检查是否选择了联系人和地址
        if (!contactView.isSelected()) {
            ToastUtils.showToast("你还没有选择联系人");
            return;
        }

        // An address is required only when the service has it, matching which address views were
        // left visible.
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
        //检查输入内容
        String content = contentEdit.getText().toString();
        String privateInfo = privateInfoEdit.getText().toString();

        // Ordinary forms need 1 to 200 characters of content. The courier-run form instead needs
        // isOrderMsgValid to pass, with no toast from this method when it fails, and a delivery
        // time type other than 0.
        if (service.getChildType() != DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
            if (content.isEmpty()) {
                ToastUtils.showToast("请输入订单内容");
                return;
            }
            if (content.length() > 200) {
                ToastUtils.showToast("订单内容过长，请限制在200字以内");
                return;
            }
        } else {
            if (!deliveryInputView.isOrderMsgValid()) {
                return;
            }
            if (deliverySelectTime.getDeliveryType() == 0) {
                ToastUtils.showToast("请选择送达时间");
                return;
            }
        }
        // The input filter already caps this box at 200, so this rejects only longer text that
        // reaches it some other way.
        if (privateInfo.length() > 200) {
            ToastUtils.showToast("私密留言过长，请限制在200字以内");
            return;
        }

        // Nothing is sent until the user confirms.
        DialogHelper.getInstance().showConfirm(this, "温馨提示", "你确定要发布订单吗？", new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                submitSkillOrder();
            }
        });
    }

    /**
     * Used for postType 456. It runs the same checks as confirmPublishOrder, but confirming calls
     * submitOrder, which sends no skill id.
     */
    public final void confirmPublishSexOrder() {
        //检查是否选择了联系人和地址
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
        //检查输入内容
        String content = contentEdit.getText().toString();
        String privateInfo = privateInfoEdit.getText().toString();

        if (service.getChildType() != DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
            if (content.isEmpty()) {
                ToastUtils.showToast("请输入订单内容");
                return;
            }
            if (content.length() > 200) {
                ToastUtils.showToast("订单内容过长，请限制在200字以内");
                return;
            }
        } else {
            if (!deliveryInputView.isOrderMsgValid()) {
                return;
            }
            if (deliverySelectTime.getDeliveryType() == 0) {
                ToastUtils.showToast("请选择送达时间");
                return;
            }
        }
        if (privateInfo.length() > 200) {
            ToastUtils.showToast("私密留言过长，请限制在200字以内");
            return;
        }

        DialogHelper.getInstance().showConfirm(this, "温馨提示", "你确定要发布订单吗？", new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
               submitOrder();
            }
        });
    }

    /**
     * Used for postType 15. It runs the publish checks without the delivery time requirement. It
     * rejects a selected coupon whose minimum exceeds the current price, for example price 8 with
     * minimum 10. Passing every check calls updateOrder directly, with no confirm dialog.
     */
    public final void confirmEdit() {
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

        //检查输入内容
        String content = contentEdit.getText().toString();
        String privateInfo = privateInfoEdit.getText().toString();
        if (service.getChildType() != DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
            if (content.isEmpty()) {
                ToastUtils.showToast("请输入订单内容");
                return;
            }
            if (content.length() > 200) {
                ToastUtils.showToast("订单内容过长，请限制在200字以内");
                return;
            }
        } else {
            if (!deliveryInputView.isOrderMsgValid()) {
                return;
            }
        }
        if (privateInfo.length() > 200) {
            ToastUtils.showToast("私密留言过长，请限制在200字以内");
            return;
        }
        //检查优惠券使用条件
        if (selectedCoupon != null) {
            // The price is parsed from priceView, which fillEditOrder hides in edit mode but still
            // holds a value.
            float p = Float.parseFloat(priceView.getPrice());
            if (p < selectedCoupon.getPriceMin()) {
                ToastUtils.showToast("优惠券不满足使用条件，请取消选择优惠券");
                return;
            }
        }
        updateOrder();
    }

    /**
     * Sends the edited fields under the order id from the sticky OrderInfo. Unlike the submit
     * methods it sends no price, coupon, school or type, and it always takes the time from
     * selectTimeView under the key time.
     */
    public final void updateOrder() {

        String content = contentEdit.getText().toString();
        String privateInfo = privateInfoEdit.getText().toString();

        ArrayList<String> urls = new ArrayList<>();
        for (String url : photoView.getPhotoUrlList()) {
            urls.add(url);
        }
        String publisherId = UserPrefs.getInstance().getUserId();
        int contactId = contactView.getContactId();
        int addressFromId = addressFromView.getAddressId();
        int addressToId = addressToView.getAddressId();

        long timerNum = selectTimeView.getTimeLong();
        String timer = selectTimeView.getTimeString();

        String imgs = ImageUrlUtil.join(urls);

        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/order/uptOrder");
        params.addQueryStringParameter("oid", orderInfo.getId());
        params.addQueryStringParameter("uidPublisher", publisherId);
        params.addQueryStringParameter("contactId", contactId);
        params.addQueryStringParameter("addrFomrId", addressFromId);
        params.addQueryStringParameter("addrToId", addressToId);
        params.addQueryStringParameter("sex", sex);
        params.addQueryStringParameter("privateInfo", privateInfo);
        params.addQueryStringParameter("time", timerNum);
        params.addQueryStringParameter("timeString", timer);
        params.addQueryStringParameter("imgs", imgs);
        // Courier-run orders send the delivery message as info, and other orders send the content
        // box.
        if (service.getChildType() == DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
            params.addQueryStringParameter("info", deliveryInputView.getOrderMsg());
        } else {
            params.addQueryStringParameter("info", content);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    JSONObject data = resultJson.optJSONObject("data");
                    int resultCode = resultJson.getInt("result");

                    if (resultCode == 1) {
                        // On success the OK dialog sends the refresh broadcast for the
                        // waiting-grab list and finishes this screen.
                        DialogHelper.getInstance().showOkDialog(selfActivity, "修改成功，请等待接单", new DialogHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                PublishWaitingGrabFragment.sendRefreshBroadcast();
                                finish();
                            }
                        });

                    } else {
                        String msg = resultJson.optString("message");
                        ToastUtils.showToast(msg);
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

    /**
     * LengthFilter blocks input beyond maxTextLength, and the watcher shows the current length
     * over the limit, for example 37/200. The counter changes only when the text changes, not when
     * the method is called.
     */
    public final void bindLengthLimit(final EditText editText, final int maxTextLength, final TextView numText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = editText.getText().toString();
                int currentLength = content.length();
                numText.setText(currentLength + "/" + maxTextLength);
            }
        });
    }

    /**
     * Only 456 and 563 have a message, so any other postType shows an empty one. Confirming sends
     * the refresh broadcast, opens MainActivity and finishes.
     */
    public void showPublishTip() {
        String tip = "";
        switch (postType) {
            case 456:
                tip = "发布成功，请在发布的订单-待接单中查看";
                break;
            case 563:
                tip = "发布成功，请在发布的订单-送达中查看";
                break;
        }
        DialogHelper.getInstance().showOkDialog(this,tip, new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                //刷新发布页代接订单界面的数据
                PublishWaitingGrabFragment.sendRefreshBroadcast();
                openActivity(MainActivity.class);
                finish();
            }
        });
    }

    /**
     * Switches the form into edit mode. It hides the price view and its divider and makes
     * priceLayout INVISIBLE, so that area keeps its space. It relabels the button and title, and
     * fills sex, content, private info, contact and photos from the order.
     */
    public void fillEditOrder(final OrderInfo orderInfo) {
        findView(R.id.View_line_above_SelectPriceView).setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        photoView.setPhotoList(orderInfo.getImgs());
        priceLayout.setVisibility(View.INVISIBLE);
        postButton.setText("保存修改");
        setTitleText("修改订单");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) postButton.getLayoutParams();
        // setMargins takes pixels, so this sets a right margin of 10 pixels on the post button.
        layoutParams.setMargins(0, 0, 10, 0);
        postButton.setLayoutParams(layoutParams);
        sex = orderInfo.getSex();
        initSexView();
        contentEdit.setText(orderInfo.getInfo());

        if (orderInfo.getInfoPrivate() != null) {
            privateInfoEdit.setText(orderInfo.getInfoPrivate());
        }
        contactView.setContact(orderInfo.getContactName(), orderInfo.getContactTel());
        // The contact name and phone are shown, and the contact id is set to 0.
        contactView.setContactId(0);

        // For delivery orders, the delivery input is filled from the order info, but only when
        // the order info is present.
        if (service.getChildType() == DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
            if (orderInfo.getInfo() != null) {
                deliveryInputView.setOrderMsg(orderInfo.getInfo());
            }
        }
    }

    /**
     * Builds the same request as submitOrder plus the skill id from skillPrepare, which must be
     * non-null. The time source also differs: selectTimeView is used only when the delivery type
     * is 20250001, otherwise the delivery selector, whatever the service's child type.
     */
    public final void submitSkillOrder() {
        //切换支付成功后跳转的Activity
        AppConfigPrefs.getInstance().setCuPayActivity(1);

        String content = contentEdit.getText().toString();
        String privateInfo = privateInfoEdit.getText().toString();

        ArrayList<String> urls = new ArrayList<>();
        for (String url : photoView.getPhotoUrlList()) {
            urls.add(url);
        }
        String publisherId = UserPrefs.getInstance().getUserId();
        int contactId = contactView.getContactId();
        int addressFromId = addressFromView.getAddressId();
        int addressToId = addressToView.getAddressId();
        final String xzPriceAll = priceView.getPrice();
        long timerNum = 0;
        // For example, delivery type 0 on an ordinary form takes the time from deliverySelectTime,
        // not selectTimeView.
        if (deliverySelectTime.getDeliveryType() == 20250001) {
            timerNum = selectTimeView.getTimeLong();
        } else {
            timerNum = deliverySelectTime.getTimeLong();
        }
        String timer = "";
        if (deliverySelectTime.getDeliveryType() == 20250001) {
            timer = selectTimeView.getTimeString();
        } else {
            timer = deliverySelectTime.getTimeString();
        }

        String imgs = ImageUrlUtil.join(urls);
        int couponId = 0;
        if (selectedCoupon != null) {
            couponId = selectedCoupon.getId();
        }

        final int schoolId = SchoolPrefs.getInstance().getCurrentSchoolId();
        final int xzOrderType = service.getParentType();
        final int subOrderType = service.getChildType();

        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/order/submit");
        params.addQueryStringParameter("uidPublisher", publisherId);
        params.addQueryStringParameter("contactId", contactId);
        params.addQueryStringParameter("addrFomrId", addressFromId);
        params.addQueryStringParameter("addrToId", addressToId);
        params.addQueryStringParameter("sex", sex);
        params.addQueryStringParameter("privateInfo", privateInfo);

        params.addQueryStringParameter("schoolId", schoolId);
        params.addQueryStringParameter("priceAll", xzPriceAll);
        params.addQueryStringParameter("timeMillis", timerNum);
        params.addQueryStringParameter("timeString", timer);
        params.addQueryStringParameter("type", xzOrderType);
        params.addQueryStringParameter("imgs", imgs);
        params.addQueryStringParameter("couponId", couponId);
        params.addQueryStringParameter("subType", subOrderType);
        // This is the only parameter that submitOrder does not send.
        params.addQueryStringParameter("skill", skillPrepare.getSkillId());

        if (service.getChildType() == DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
            params.addQueryStringParameter("info", deliveryInputView.getOrderMsg());
            params.addQueryStringParameter("deliveryTimeType", deliverySelectTime.getDeliveryType());
            params.addQueryStringParameter("expressList", deliveryInputView.getAdapter().toJson());
        } else {
            params.addQueryStringParameter("info", content);
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    final JSONObject resultJson = new JSONObject(result);
                    JSONObject data = resultJson.optJSONObject("data");
                    int resultCode = resultJson.getInt("result");
                    if (resultCode == 1) {
                        // As in submitOrder, a success reply without data reaches the catch and
                        // shows the busy message.
                        final int orderId = data.getInt("id");
                        // The payment chooser is wired as in submitOrder: 528 pays through WeChat,
                        // 529 through the wallet, and other choices do nothing.
                        OrderPageHost host = new OrderPageHost(context, xzPriceAll, new OrderPageHost.PaymentListener() {
                            @Override
                            public void onPayChosen(OrderPageHost host, int pressResult) {
                                PaymentHelper helper = new PaymentHelper(PublishOrderActivity.this, host, orderId);
                                payReceiver.setOrder(host);
                                switch (pressResult) {
                                    case 528:
                                        helper.payWithWechat();
                                        break;
                                    case 529:
                                        helper.payWithWallet();
                                        break;
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        host.setOrderId(orderId);
                        host.show();
                    } else {
                        String msg = resultJson.optString("message");
                        ToastUtils.showToast(msg);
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
                // Closes the loading shown before this request, whatever the outcome.
                dismissLoading();
            }
        });
    }
}
