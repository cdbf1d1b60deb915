/*
 * An EditText that hard-wraps its own text. After each edit it waits for the next layout pass,
 * inserts explicit line breaks wherever a line would exceed the view's inner width, and puts the
 * text back. The text watcher triggers reflowOnLayout, which calls wrapText. Both reflowOnLayout
 * and the Enter-key handler detach that same watcher around their own text changes, so those
 * changes do not start another reflow. Each constructor attaches the watcher through
 * initListeners.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class TopicEditView extends androidx.appcompat.widget.AppCompatEditText {

    public TopicEditView(@NonNull Context context) {
        super(context);
        initListeners();
    }

    public TopicEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public TopicEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    /**
     * Runs on the next global layout so getWidth reflects the current size; the listener removes
     * itself first, so it fires once per call.
     */
    public final void reflowOnLayout() {
        ViewTreeObserver observer = getViewTreeObserver();
        // 监听只触发一次，触发后在OnGlobalLayoutListener里移除
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                CharSequence wrappedText = wrapText(TopicEditView.this);
                if (!TextUtils.isEmpty(wrappedText)) {
                    // Detached so that setText here does not reach afterTextChanged and schedule
                    // another reflow, which would repeat without end.
                    removeTextChangedListener(textWatcher);
                    // The cursor moves by the net number of characters added; e.g. a cursor at 10
                    // in a 20-character text that wraps to 22 characters lands at 12.
                    int pos = getSelectionStart() + wrappedText.length() - length();
                    setText(wrappedText);
                    // Clamped to the text because setSelection outside it throws.
                    setSelection(Math.max(0, Math.min(pos, length())));
                    addTextChangedListener(textWatcher);
                }
            }
        });
    }


    public final CharSequence wrapText(AppCompatEditText editText) {
        CharSequence text = editText.getText();
        String origin = text.toString();
        Paint paint = editText.getPaint();
        // Available width excludes the horizontal padding, since only that area holds text.
        float width = editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight();
        // 去掉回车符后按行拆分
        String[] strs = origin.replaceAll("\r", "").split("\n", -1);
        StringBuilder result = new StringBuilder();
        for (String item : strs) {
            float textLineWidth = paint.measureText(item);
            if (textLineWidth <= width) {
                result.append(item);
            } else {
                // 超出可用宽度时逐字符手动换行
                float curLineWidth = 0;
                for (int i = 0; i != item.length(); ++i) {
                    char ch = item.charAt(i);
                    float charWidth = paint.measureText(String.valueOf(ch));
                    curLineWidth += charWidth;
                    // The second test lets a single character wider than the whole line still be
                    // placed; otherwise it would be pushed to a new line forever.
                    if (curLineWidth <= width || curLineWidth == charWidth) {
                        result.append(ch);
                    } else {
                        result.append("\n");
                        // With width 100 and 30-wide characters, the fourth character brings the
                        // line to 120, so a break is written and i is stepped back; that character
                        // then starts the next line at width 30.
                        --i;
                        curLineWidth = 0;
                    }
                }
            }
            result.append("\n");
        }
        // Each line gets a "\n" appended, so the last one is removed.
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result;
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            reflowOnLayout();
        }
    };

    public final void initListeners() {
        addTextChangedListener(textWatcher);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an Enter key event appends a line break, with the watcher detached so no
                // reflow follows, and the action is consumed; a null event or another key returns
                // false so default handling applies.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    removeTextChangedListener(textWatcher);
                    getEditableText().append("\n");
                    addTextChangedListener(textWatcher);
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

}
