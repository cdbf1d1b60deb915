/*
 * Shows one image described by an AlertBean and lets the user act on it. When bindListeners runs,
 * it records the screen height. It then loads the bean's image URL through Glide with a fixed
 * browser User-Agent header into photoView, showing the launcher icon until the image arrives.
 * Both image views send taps to onClick, which picks by view id: the photo runs handleAction,
 * which opens a screen chosen by the bean's action string, and the close icon dismisses. The
 * context must be an Activity, because the screen size is read from its window manager.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.BrowserActivity;
import com.galvatix.xiaozhuanmx.activity.CardManageActivity;
import com.galvatix.xiaozhuanmx.bean.AlertBean;

import app.core.dialog.BaseDialog2;

/**
 * 弹窗对话框
 */
public class AlertPopupDialog extends BaseDialog2 implements View.OnClickListener {

    public ImageView photoView;
    public ImageView closeView;

    /**
     * Supplies the image URL in bindListeners, and the action, extrades and extratitle values in
     * handleAction.
     */
    public AlertBean alert;

    public AlertPopupDialog(Context context, AlertBean alert) {
        super(context);
        this.alert = alert;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_activity;
    }

    @Override
    public DialogConfig createLayoutParams() {
        DialogConfig config = new DialogConfig();
        config.setGravity(Gravity.CENTER);
        config.setCancelable(true);
        // The back key can still cancel, but a touch outside does not, so only back or the close
        // icon closes the image.
        config.setCanceledOnTouchOutside(false);
        return config;
    }

    @Override
    public void bindViews() {
        photoView = findView(R.id.ImageView_photo);
        closeView = findView(R.id.ImageView_close);
        // Both views share onClick, which tells them apart by view id.
        photoView.setOnClickListener(this::onClick);
        closeView.setOnClickListener(this::onClick);
    }

    @Override
    public void bindListeners() {
        // The cast on the next line needs the context to be an Activity; the full display height
        // in pixels is then passed to the base dialog.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        setScreenHeight(dm.heightPixels);

        try {
            String url = alert.getImg();
            // A fixed desktop-browser User-Agent is attached to the request; GlideUrl carries
            // these headers with the URL, so Glide sends them when it fetches the image.
            LazyHeaders.Builder builder =
                    new LazyHeaders.Builder();
            builder.addHeader("User-Agent", "Mozilla/5.0 " +
                    "(Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/86.0.4240.75 Safari/537.36");
            LazyHeaders headers = builder.build();
            GlideUrl loadRequest = new GlideUrl(url, headers);

            Glide.with(context)
                    .load(loadRequest)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                         Target<Drawable> target, boolean isFirstResource) {
                            String errorMsg = "加载失败 errorMsg:" + (e != null ? e.getMessage() : "null");
                            // Returning false lets Glide go on with its own handling of the
                            // failure.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {

                            //网络加载成功！
                            String msg = "成功  Drawable Name:" + resource.getClass().getCanonicalName();
                            // Returning false lets Glide set the drawable into photoView as usual.
                            return false;
                        }
                    })
                    .placeholder(R.mipmap.ic_launcher)
                    .into(photoView);


        } catch (Exception e) {
            // Anything thrown while building or starting the request is only printed, and the
            // dialog stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageView_photo:
                handleAction();
                break;

            case R.id.ImageView_close:
                dismiss();
                break;
        }
    }

    public final void handleAction() {
        // A null or unknown action does nothing. The dialog stays open after either action.
        if (alert.getAction() == null) {
            return;
        }
        // A switch on a String compares with equals, so the match is exact and case-sensitive:
        // "Coupon" or "WEB" would do nothing.
        switch (alert.getAction()) {
            case "coupon":
                // 跳转到卡券页面
                Intent intent = new Intent(context, CardManageActivity.class);
                // Started from the dialog's context with no extras, so the card screen receives
                // nothing from the alert.
                context.startActivity(intent);
                break;

            // Passes extrades and then extratitle, in that order, to BrowserActivity.start.
            case "web":
                // 跳转到WEB页面
                BrowserActivity.start(context, alert.getExtrades(), alert.getExtratitle());
                break;
        }
    }
}
