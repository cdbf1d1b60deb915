/*
 * Wraps text itself by measuring each character with the view's paint, so breaks can fall between
 * any two characters rather than only at word boundaries. setAdaptiveText posts the work so it
 * runs after layout. It sets the raw text first, then replaces it with the result of wrapText,
 * which contains explicit newlines.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SDAdaptiveTextView extends AppCompatTextView {
    public SDAdaptiveTextView(Context context) {
        super(context);
    }

    public SDAdaptiveTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SDAdaptiveTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdaptiveText(final String text) {
        // Posting defers the work until the view is attached and laid out, when getWidth is no
        // longer 0.
        post(new Runnable() {
            @Override
            public void run() {
                // wrapText reads the text back from the view, so the raw text has to be set first.
                setText(text);
                setText(wrapText(SDAdaptiveTextView.this));
            }
        });
    }

    public final String wrapText(TextView textView) {
        String oldText = textView.getText().toString();
        Paint oldPaint = textView.getPaint();
        // Usable width excludes padding; for example, a view 600 wide with 20 padding on each side
        // gives 560.
        float textViewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Removing carriage returns makes "\r\n" breaks split on "\n" alone.
        oldText = oldText.replaceAll("\r", "");

        // String.split drops trailing empty strings, so newlines at the very end of the text do
        // not survive.
        String[] lines = oldText.split("\n");
        float lineWidth = 0;
        StringBuilder sb = new StringBuilder();
        boolean firstLine = true;
        for (String line : lines) {
            // keep the original line breaks between lines
            if (!firstLine) {
                sb.append("\n");
            }
            firstLine = false;
            // A line that fits as a whole is copied unchanged, keeping its original width
            // measurement.
            if (oldPaint.measureText(line) <= textViewWidth) {
                sb.append(line);
                continue;
            } else {
                lineWidth = 0;
            }
            for (int i = 0; i != line.length(); ++i) {
                char ch = line.charAt(i);
                float charWidth = oldPaint.measureText(String.valueOf(ch));
                lineWidth += charWidth;
                // lineWidth equals charWidth only for the first character on a fresh line.
                // Example: with width 560 and 30 px characters, 18 characters reach 540; the 19th
                // makes 570, so a newline is inserted and that character opens the next line.
                if (lineWidth <= textViewWidth || lineWidth == charWidth) {
                    sb.append(ch);
                } else {
                    sb.append("\n");
                    lineWidth = 0;
                    // Retries the same character on the new line. A character wider than the
                    // width is placed alone on its own line.
                    --i;
                }
            }
        }
        return sb.toString();
    }
}
