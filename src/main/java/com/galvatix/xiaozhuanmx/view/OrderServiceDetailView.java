/*
 * Shows the after-sale service record of an order: status, publish and accept times, request
 * content, up to five publisher photos and the receiver's answer. setData fills every field from a
 * ServiceDetailBean and keeps the bean for updateLeftTime and the click handlers. A rejected
 * answer turns into a red button that opens ReceiverFeedbackActivity, and each photo opens a
 * full-screen preview. The view must be hosted by OrderDetailActivity, because initView casts its
 * context to that class.
 */
package com.galvatix.xiaozhuanmx.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cc.shinichi.library.ImagePreview;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.OrderDetailActivity;
import com.galvatix.xiaozhuanmx.activity.ReceiverFeedbackActivity;
import com.galvatix.xiaozhuanmx.bean.ServiceDetailBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;

import java.util.List;

import event.bus.core.ChatManager;

import app.common.TimeFormatter;

import com.bumptech.glide.Glide;

public class OrderServiceDetailView extends LinearLayout {

    private Context context;
    /**
     * Cast from the context in initView; hosting this view anywhere else throws ClassCastException
     * there.
     */
    private OrderDetailActivity activity;

    LinearLayout rootLayout; // 根ItemView
    View rootView;
    LinearLayout serviceStatusLayout; // 订单服务信息标题栏
    TextView serviceStatusText; // 订单服务信息标题文本
    TextView serviceLeftTimeText; // 服务剩余处理时间文本
    LinearLayout serviceInfoLayout; // 订单服务内容区
    TextView releaseTimeText; // 服务发布时间
    TextView dealTimeText; // 服务接单时间
    TextView serviceContentText; // 服务内容
    TextView walkerContentText; // 服务目的
    ImageView servicePhoto1;
    ImageView servicePhoto2;
    ImageView servicePhoto3;
    ImageView servicePhoto4;
    ImageView servicePhoto5;
    TextView receiverProcessResultText; // 接单者处理结果

    /**
     * Set by setData and read by updateLeftTime and the reject click handler, so both always act
     * on the latest data passed in.
     */
    ServiceDetailBean serviceDetail;

    public OrderServiceDetailView(Context context) {
        super(context);
        initView();
    }

    public OrderServiceDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderServiceDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setData(ServiceDetailBean serviceDetail) {

        this.serviceDetail = serviceDetail;
        serviceStatusText.setText(serviceDetail.getStatusString());
        releaseTimeText.setText(serviceDetail.getTimePublisher());
        dealTimeText.setText(serviceDetail.getTimeReceiver());
        serviceContentText.setText(serviceDetail.getTypePunishName());
        walkerContentText.setText(serviceDetail.getInfoPublisher());
        showPhotos(serviceDetail);
        // Writes the answer text in gray first, with the word 跑腿者 replaced by 接单者. The branches
        // below then replace it, hide it or turn it into a link.
        setResultText(serviceDetail.getTypeFeedbackReceiverString().replace("跑腿者", "接单者"), false);

        // The remaining-time row shows only while the status is the receiver-wait state.
        // updateLeftTime may hide it again.
        if (serviceDetail.getStatus() == DataEnum.POST_SALE_STATUS_RECEIVER_WAIT.getState()) {
            ((View) serviceLeftTimeText.getParent()).setVisibility(VISIBLE);
        } else {
            ((View) serviceLeftTimeText.getParent()).setVisibility(GONE);
        }

        // Only a disagree answer becomes clickable. The plain receiver state hides the result, and
        // every other state keeps gray text, with default and agree both shown as agreed. The
        // non-reject branches leave visibility unchanged, so a result hidden by an earlier call
        // stays hidden.
        if (serviceDetail.getTypeFeedbackReceiver() == DataEnum.POST_SALE_FEEDBACK_RECEIVER_DISAGREE.getState()) {
            showRejectedResult();
        } else if (serviceDetail.getTypeFeedbackReceiver() == DataEnum.POST_SALE_FEEDBACK_RECEIVER.getState()) {
            receiverProcessResultText.setVisibility(GONE);
        } else {
            setResultText(serviceDetail.getTypeFeedbackReceiverString().replace("跑腿者", "接单者"), false);
            if (serviceDetail.getTypeFeedbackReceiver() == DataEnum.POST_SALE_FEEDBACK_RECEIVER_DEFAULT.getState() || serviceDetail.getTypeFeedbackReceiver() == DataEnum.POST_SALE_FEEDBACK_RECEIVER_AGREE.getState()) {
                setResultText("接单者已同意售后", false);
            }
        }

        updateLeftTime();
    }

    /**
     * Does nothing before setData. Passes the processing time divided by 1000 to TimeFormatter. At
     * exactly zero it hides the row, and it never shows the row again for a later nonzero value.
     */
    public void updateLeftTime() {
        if (serviceDetail != null) {
            serviceLeftTimeText.setText(TimeFormatter.format(serviceDetail.getTimeProcess() / 1000));
            if (serviceDetail.getTimeProcess() == 0) {
                ((View) serviceLeftTimeText.getParent()).setVisibility(GONE);
            }
        }
    }

    /**
     * Turns the result into a red clickable link and attaches the handler that opens the feedback
     * screen.
     */
    public void showRejectedResult() {
        setResultText("接单者已拒绝,查看详情", true);
        receiverProcessResultText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail is handed over through the ChatManager singleton rather than the
                // intent, which openActivity builds with no extras.
                ChatManager.getInstance().setServiceDetail(serviceDetail);
                openActivity(ReceiverFeedbackActivity.class);
            }
        });
        receiverProcessResultText.setVisibility(VISIBLE);
    }

    /**
     * Sets the text and its style together. Clickable means white text on red; otherwise the text
     * is gray on a fixed background color and taps are disabled.
     */
    private void setResultText(String text, boolean clickable) {
        receiverProcessResultText.setText(text);
        if (clickable) {
            receiverProcessResultText.setClickable(true);
            receiverProcessResultText.setTextColor(Color.WHITE);
            receiverProcessResultText.setBackgroundColor(Color.RED);
        } else {
            receiverProcessResultText.setClickable(false);
            receiverProcessResultText.setTextColor(Color.GRAY);
            receiverProcessResultText.setBackgroundColor(Color.parseColor("#66DDDDDD"));
        }
    }

    public void setServiceResultVisible(boolean visible) {
        if (visible) {
            receiverProcessResultText.setVisibility(VISIBLE);
        } else {
            receiverProcessResultText.setVisibility(GONE);
        }
    }

    private void initView() {
        context = getContext();
        activity = (OrderDetailActivity) context;
        // Inflating without a parent drops the layout's size attributes, so both the inner root
        // and this view are given match-parent width and wrap-content height.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_order_service_detail, null);
        rootLayout = rootView.findViewById(R.id.LinearLayout_root);
        findViews();

        // 设置子布局相对于父布局的布局参数
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(childParams);
        // 设置view相对于父布局的布局参数
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);

        addView(rootView);
    }

    private void findViews() {
        serviceStatusLayout = findChildView(R.id.LinearLayout_service_status);
        serviceStatusText = findChildView(R.id.TextView_service_status);
        serviceLeftTimeText = findChildView(R.id.TextView_service_left_time);
        serviceInfoLayout = findChildView(R.id.LinearLayout_service_info);
        releaseTimeText = findChildView(R.id.TextView_release_time);
        dealTimeText = findChildView(R.id.TextView_deal_time);
        serviceContentText = findChildView(R.id.TextView_service_content);
        walkerContentText = findChildView(R.id.TextView_walker_content);
        servicePhoto1 = findChildView(R.id.ImageView_service_photo1);
        servicePhoto2 = findChildView(R.id.ImageView_service_photo2);
        servicePhoto3 = findChildView(R.id.ImageView_service_photo3);
        servicePhoto4 = findChildView(R.id.ImageView_service_photo4);
        servicePhoto5 = findChildView(R.id.ImageView_service_photo5);
        receiverProcessResultText = findChildView(R.id.TextView_receiver_process_result);
    }

    /**
     * For an empty list, hides the photo row and returns before any click handlers are bound.
     * Otherwise it loads the first n URLs with Glide, for n from 1 to 5.
     */
    private void showPhotos(ServiceDetailBean serviceDetail) {
        List<String> photos = serviceDetail.getImgsPublisher();

        if (photos.size() != 0) {
            ((LinearLayout) servicePhoto1.getParent()).setVisibility(VISIBLE);
        } else {
            ((LinearLayout) servicePhoto1.getParent()).setVisibility(GONE);
            return;
        }

        switch (photos.size()) {
            case 0:
                break;
            case 1:
                Glide.with(context).load(photos.get(0)).into(servicePhoto1);
                break;
            case 2:
                Glide.with(context).load(photos.get(0)).into(servicePhoto1);
                Glide.with(context).load(photos.get(1)).into(servicePhoto2);
                break;
            case 3:
                Glide.with(context).load(photos.get(0)).into(servicePhoto1);
                Glide.with(context).load(photos.get(1)).into(servicePhoto2);
                Glide.with(context).load(photos.get(2)).into(servicePhoto3);
                break;
            case 4:
                Glide.with(context).load(photos.get(0)).into(servicePhoto1);
                Glide.with(context).load(photos.get(1)).into(servicePhoto2);
                Glide.with(context).load(photos.get(2)).into(servicePhoto3);
                Glide.with(context).load(photos.get(3)).into(servicePhoto4);
                break;
            case 5:
                Glide.with(context).load(photos.get(0)).into(servicePhoto1);
                Glide.with(context).load(photos.get(1)).into(servicePhoto2);
                Glide.with(context).load(photos.get(2)).into(servicePhoto3);
                Glide.with(context).load(photos.get(3)).into(servicePhoto4);
                Glide.with(context).load(photos.get(4)).into(servicePhoto5);
                break;
        }

        // All five slots get a click handler, but the handler ignores any slot at or beyond the
        // list size, so tapping an empty slot does nothing.
        bindPhotoPreview(servicePhoto1, 0, serviceDetail.getImgsPublisher());
        bindPhotoPreview(servicePhoto2, 1, serviceDetail.getImgsPublisher());
        bindPhotoPreview(servicePhoto3, 2, serviceDetail.getImgsPublisher());
        bindPhotoPreview(servicePhoto4, 3, serviceDetail.getImgsPublisher());
        bindPhotoPreview(servicePhoto5, 4, serviceDetail.getImgsPublisher());
    }

    private void bindPhotoPreview(ImageView photoView, final int position, final List<String> photos) {

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position >= photos.size()) {
                    return;
                }
                // ImagePreview is a shared instance, so it is fully reconfigured on each tap with
                // the tapped index and the whole list. The context must be an Activity for the
                // cast below.
                ImagePreview imagePreview = ImagePreview.getInstance();
                imagePreview.setContext((Activity) context);
                // 设置从第position张
                imagePreview.setIndex(position);
                imagePreview.setImageList(photos);
                // 是否长按保存
                imagePreview.setEnableLongPressSave(true);
                // 是否点击关闭预览
                imagePreview.setEnableClickClose(true);
                // 打开预览
                imagePreview.start();
            }
        });
    }

    public void hideResult() {
        receiverProcessResultText.setVisibility(GONE);
    }

    /**
     * Searches only inside rootLayout, which initView sets before calling findViews. The caller's
     * assignment fixes the return type.
     */
    public <T extends View> T findChildView(int id) {
        return rootLayout.findViewById(id);
    }

    /**
     * Starts the activity from this view's own context, without extras.
     */
    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(getContext(), cls);
        context.startActivity(intent);
    }
}
