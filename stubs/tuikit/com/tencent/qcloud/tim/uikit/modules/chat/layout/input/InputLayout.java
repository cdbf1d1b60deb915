/*
 * Stand-in for TUIKit's InputLayout: a text field and a send button. It sends text only, so it has
 * no file action to switch off.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputLayout extends LinearLayout {

    public interface OnSendListener {
        void onSend(String text);
    }

    private final EditText input;
    private final Button send;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        send = new Button(context);
        send.setText("发送");
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getInputText() {
        return input;
    }

    /** Blank text is not sent. */
    public void setOnSendListener(final OnSendListener listener) {
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (!text.trim().isEmpty()) listener.onSend(text);
        });
    }

    public void disableSendFileAction(boolean disable) {
    }
}
