/*
 * Shows a red subject tag followed by body text. Bodies longer than 150 characters are cut short
 * with "..." and a blue "查看详情" link that switches to the full text. setContent and setSubject each
 * store their value and rebuild the whole styled text through render, so either can be called
 * first. Touch handling gives links press feedback: a touch on a ClickableSpan paints its range
 * gray until the finger lifts or the gesture is cancelled, and the event is consumed. A touch
 * elsewhere clears any highlight and selection and lets the event pass on.
 */
package com.galvatix.xiaozhuanmx.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SpanUtils;

import app.core.base.ErrorDialog;
import app.core.base.ErrorUtil;

import app.core.common.span.ColorSpan;

public class TopicTextView extends AppCompatTextView {

    /**
     * Both start empty so render can run before the other value has been set.
     */
    public String content = "";
    public String subject = "";
    /**
     * Set once the link is used; any later render then shows the full content instead of the
     * shortened one.
     */
    public boolean expanded = false;

    public TopicTextView(Context context) {
        super(context);
    }

    public TopicTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public String getContent() {
        return content;
    }

    public String getSubject() {
        return subject;
    }


    /**
     * Range of the currently highlighted link, with -1 in both meaning no highlight.
     */
    public int selStart = -1;
    public int selEnd = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = super.onTouchEvent(event);
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touch coordinates are moved into the layout's frame by removing padding and adding
        // scroll, so the offset found matches the character under the finger.
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();
        x += getScrollX();
        y += getScrollY();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        CharSequence charSequence = getText();
        if (!TextUtils.isEmpty(charSequence) && charSequence instanceof Spannable) {
            Spannable spannable = (Spannable) charSequence;
            ClickableSpan[] spans = spannable.getSpans(off, off, ClickableSpan.class);
            if (spans.length == 0) {
                // A highlight left from an earlier press is undone by laying a transparent span
                // over the same range, and then the markers are reset.
                if (selStart >= 0 && selEnd >= selStart) {
                    BackgroundColorSpan span = new BackgroundColorSpan(Color.TRANSPARENT);
                    spannable.setSpan(span, selStart, selEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    selStart = -1;
                    selEnd = -1;
                }
                Selection.removeSelection(spannable);
                // Reporting false lets the parent handle touches that miss every link.
                consumed = false;
            } else {
                if (action == MotionEvent.ACTION_DOWN) {
                    // Only the first span found at the offset is highlighted.
                    selStart = spannable.getSpanStart(spans[0]);
                    selEnd = spannable.getSpanEnd(spans[0]);
                    if (selStart >= 0 && selEnd >= selStart) {
                        BackgroundColorSpan span = new BackgroundColorSpan(Color.GRAY);
                        spannable.setSpan(span, selStart, selEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (selStart >= 0 && selEnd >= selStart) {
                        BackgroundColorSpan span = new BackgroundColorSpan(Color.TRANSPARENT);
                        spannable.setSpan(span, selStart, selEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        selStart = -1;
                        selEnd = -1;
                    }
                }
                // Every event over a link is consumed, so its press and release stay with this
                // view and the highlight can be cleared.
                consumed = true;
            }
        }
        return consumed;
    }

    public void setContent(String content) {
        this.content = content;
        render();
    }

    public void setSubject(String subject) {
        this.subject = subject;
        render();
    }

    public final void render() {
        SpanUtils builder = SpanUtils.with(this);
        builder.append(subject);
        builder.setBackgroundColor(Color.RED);
        builder.setForegroundColor(Color.WHITE);
        builder.setSpans(new ColorSpan(Color.RED, Color.WHITE));
        builder.appendSpace(1);
        // For example, a 200-character body shows its first 150 characters plus "..." and the
        // link, while a body of exactly 150 characters is shown whole.
        if (content.length() > 150 && !expanded) {
            builder.append(content.substring(0, 150) + "...");
            builder.setBackgroundColor(Color.WHITE);
            builder.setForegroundColor(Color.BLACK);
            builder.append("查看详情");
            builder.setBackgroundColor(Color.WHITE);
            builder.setForegroundColor(Color.BLUE);
            builder.setClickSpan(Color.BLUE, false, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The click rebuilds the text the same way as render but with the whole
                        // content and no link, then marks the view expanded.
                        SpanUtils spanUtils = SpanUtils.with(TopicTextView.this);
                        spanUtils.append(subject);
                        spanUtils.setBackgroundColor(Color.RED);
                        spanUtils.setForegroundColor(Color.WHITE);
                        spanUtils.setSpans(new ColorSpan(Color.RED, Color.WHITE));
                        spanUtils.appendSpace(1);
                        spanUtils.append(content);
                        spanUtils.setBackgroundColor(Color.WHITE);
                        spanUtils.setForegroundColor(Color.BLACK);
                        spanUtils.create();
                        expanded = true;
                    } catch (Throwable t) {
                        // Any failure during expansion is reported in an ErrorDialog on the
                        // hosting activity.
                        new ErrorDialog(getActivity(TopicTextView.this), ErrorUtil.getErrorMessage(t));
                    }
                }
            });
        } else {
            builder.append(content);
            builder.setBackgroundColor(Color.WHITE);
            builder.setForegroundColor(Color.BLACK);
        }
        builder.create();
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; e.g. a theme wrapper around an
     * activity yields that activity, while a null view or a chain ending in a non-wrapper context
     * yields null.
     */
    public static Activity getActivity(View view) {
        Activity activity = null;
        if (view != null) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    break;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return activity;
    }

}
