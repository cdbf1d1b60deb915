/*
 * A receiver's feedback text and up to five photos are shown from a sticky ServiceDetailBean.
 * initData2 registers for the event. onViewFeedback sets the text and photo count, and showPhotos
 * loads the URLs into the fixed image slots in order. Each filled slot gets a click handler that
 * opens the full URL list in ImagePreview at that slot's index. onDestroy clears the sticky event
 * only when finishing, then unregisters.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.ServiceDetailBean;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import app.annotation.LayoutBinding;
import com.bumptech.glide.Glide;

/**
 * 跑腿者反馈
 */
@LayoutBinding(layoutId = R.layout.activity_receiver_feedback, title = "跑腿者反馈")
public class ReceiverFeedbackActivity extends BaseActivity {
    public TextView contentText;
    public TextView photoNumText;
    /**
     * These are five fixed slots, and photo1's parent LinearLayout acts as the row that is hidden
     * when there are no photos.
     */
    public ImageView photo1;
    public ImageView photo2;
    public ImageView photo3;
    public ImageView photo4;
    public ImageView photo5;

    @Override
    public void initView() {
        contentText = findView(R.id.TextView_service_content);
        photoNumText = findView(R.id.TextView_photo_num);
        photo1 = findView(R.id.ImageView_service_photo1);
        photo2 = findView(R.id.ImageView_service_photo2);
        photo3 = findView(R.id.ImageView_service_photo3);
        photo4 = findView(R.id.ImageView_service_photo4);
        photo5 = findView(R.id.ImageView_service_photo5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the event only when finishing lets a recreated instance receive the same
        // feedback again.
        ServiceDetailBean event = EventBus.getDefault().getStickyEvent(ServiceDetailBean.class);
        if (event != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(event);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onViewFeedback(ServiceDetailBean serviceDetailBean) {
        contentText.setText(serviceDetailBean.getInfoReceiver());
        // The label is the list size followed by "张", so 3 URLs show "3张".
        photoNumText.setText(serviceDetailBean.getImgsReceiver().size() + "张");
        showPhotos(serviceDetailBean);
    }

    public final void showPhotos(ServiceDetailBean serviceDetailBean) {
        int size = serviceDetailBean.getImgsReceiver().size();
        // An empty list hides the whole row and returns before any click handler is touched.
        if (size < 1) {
            ((LinearLayout) photo1.getParent()).setVisibility(View.GONE);
            return;
        }

        ((LinearLayout) photo1.getParent()).setVisibility(View.VISIBLE);
        // Each case loads the first size URLs into photo1 onward. For example, size 3 fills photo1
        // to photo3 and leaves photo4 and photo5 untouched. Only sizes 1 through 5 have a case.
        switch (size) {
            case 1: {
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(0)).into(photo1);
                break;
            }
            case 2: {
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(0)).into(photo1);
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(1)).into(photo2);
                break;
            }
            case 3: {
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(0)).into(photo1);
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(1)).into(photo2);
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(2)).into(photo3);
                break;
            }
            case 4: {
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(0)).into(photo1);
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(1)).into(photo2);
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(2)).into(photo3);
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(3)).into(photo4);
                break;
            }
            case 5: {
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(0)).into(photo1);
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(1)).into(photo2);
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(2)).into(photo3);
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(3)).into(photo4);
                Glide.with(context).load(serviceDetailBean.getImgsReceiver().get(4)).into(photo5);
                break;
            }
        }
        // Each slot that holds an image gets a handler. Each opens the full URL list starting at
        // that slot's index.
        setPreviewClick(photo1, 0, serviceDetailBean.getImgsReceiver());
        setPreviewClick(photo2, 1, serviceDetailBean.getImgsReceiver());
        setPreviewClick(photo3, 2, serviceDetailBean.getImgsReceiver());
        setPreviewClick(photo4, 3, serviceDetailBean.getImgsReceiver());
        setPreviewClick(photo5, 4, serviceDetailBean.getImgsReceiver());
    }

    @Override
    public void initData2() {
        // Views from initView already exist here, because a sticky event is handled at register.
        EventBus.getDefault().register(this);
    }

    public final void setPreviewClick(ImageView imageView, final int position, final List<String> urls) {
        // Slots past the end of the list get their listener cleared. With 2 URLs, positions 2, 3
        // and 4 get null, which removes any handler left from an earlier event.
        if (position >= urls.size()) {
            imageView.setOnClickListener(null);
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview is configured fully on each click before start, so every click
                // applies its own index and list.
                ImagePreview preview = ImagePreview.getInstance();
                preview.setContext((Activity) context);
                // 设置从第几张开始看（索引从0开始）
                preview.setIndex(position);
                preview.setImageList(urls);
                preview.setShowIndicator(true);
                preview.setEnableDragClose(true);
                preview.start();
            }
        });
    }
}
