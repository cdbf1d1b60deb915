/*
 * A floating order card with an icon, content and price texts, a close button and a send button.
 * Every constructor runs initView, which inflates the layout, finds the children and wires both
 * buttons, so setContent and setPrice work right after construction. A send click is forwarded to
 * the registered OnSendBtnClickListener, if one is set.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.wei.android.lib.colorview.view.ColorButton;

import app.ui.util.ViewUtils;

public class ChatFloatOrderView extends FrameLayout {

    public Context context;
    public View rootView;
    public ImageView closeButton;
    public ImageView iconView;
    public TextView contentText;
    public TextView priceText;
    public ColorButton sendButton;
    public ChatFloatOrderView.OnSendBtnClickListener onSendBtnClickListener;

    public ChatFloatOrderView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ChatFloatOrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatFloatOrderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ChatFloatOrderView.OnSendBtnClickListener getOnSendBtnClickListener() {
        return onSendBtnClickListener;
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setOnSendBtnClickListener(ChatFloatOrderView.OnSendBtnClickListener onSendBtnClickListener) {
        this.onSendBtnClickListener = onSendBtnClickListener;
    }

    public void setPrice(String price) {
        priceText.setText(price);
    }

    public final void initView() {
        this.context = getContext();
        // Inflated with no parent and not attached, then added through addView. The child
        // therefore gets this FrameLayout's default layout params instead of those declared on its
        // root.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_chat_float_order, null, false);
        this.addView(rootView);
        closeButton = rootView.findViewById(R.id.ImageView_close);
        iconView = rootView.findViewById(R.id.ImageView_icon);
        contentText = rootView.findViewById(R.id.TextView_content);
        priceText = rootView.findViewById(R.id.TextView_price);
        sendButton = rootView.findViewById(R.id.ColorButton_send);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only sets this whole view to GONE; it stays attached and can be shown
                // again with setVisibility(VISIBLE).
                ChatFloatOrderView.this.setVisibility(GONE);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after initView still applies, and
                // a click with no listener does nothing.
                if (onSendBtnClickListener != null) {
                    onSendBtnClickListener.onSendClick(sendButton);
                }
            }
        });
        ViewUtils.setPressedAlpha(sendButton,0.5f);
    }

    /**
     * Callback for the send button; it receives the clicked ColorButton itself.
     */
    public interface OnSendBtnClickListener {
        void onSendClick(ColorButton sendButton);
    }
}
