/*
 * Draws its own text line by line, using the line breaks from TextView's Layout. Each line
 * advances baseY by a line height taken from the font metrics and the layout's spacing.
 * drawJustifiedLine spreads the spare width of each non-final line that doesn't end in a newline
 * evenly between its characters. Other lines are drawn left-aligned. baseY and viewWidth are state
 * shared between onDraw and drawJustifiedLine.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 支持两端对齐的自定义TextView
 */
public class JustifyTextView extends AppCompatTextView {

    /**
     * Baseline of the line being drawn. It starts at the text size in pixels and grows by one line
     * height per line.
     */
    public int baseY;

    /**
     * Measured width including padding; justified lines are stretched to this width.
     */
    public int viewWidth;
    
    public JustifyTextView(@NonNull Context context) {
        super(context);
    }

    public JustifyTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.onDraw is not called, so the output of this method is the only text that appears.
     */
    @Override
    public void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // getCurrentTextColor gives the colour for the present drawable state, so colour selectors
        // still take effect.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        int textHeight = 0;
        baseY = textHeight + ((int) getTextSize());
        Layout layout = getLayout();
        // The Layout is null before the first measure pass, and in that case nothing is drawn.
        if (layout == null) {
            return;
        }
        // 获取文字行高度
        Paint.FontMetrics metrics = paint.getFontMetrics();
        textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        // Example: ascent -30 and descent 8 give 38; with a multiplier of 1.2 and an add of 4 this
        // becomes (int)(45.6 + 4) = 49 px per line.
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        // 逐行绘制
        for (int i = 0; i < layout.getLineCount(); i++) {
            // 每一行的起始位置
            int lineStart = layout.getLineStart(i);
            // 每一行的结束位置
            int lineEnd = layout.getLineEnd(i);
            // 每一行实际文字宽度
            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            // 每一行的文字
            String lineText = text.substring(lineStart, lineEnd);
            // 如果不是最后一行，且不以换行符结尾，需要两端对齐
            if (shouldJustify(lineText) && i < layout.getLineCount() -1) {
                drawJustifiedLine(canvas, lineStart,  lineText, lineWidth);
            } else {
                // 否则直接从左至右依次显示文字
                canvas.drawText(text.substring(lineStart, lineEnd), 0, baseY, paint);
            }
            baseY += textHeight;
        }
    }


    public final void drawJustifiedLine(Canvas canvas, int lineStart, String lineText, float lineWidth) {
        float x = 0;
        // lineStart is passed through, but hasIndent decides from the text alone.
        if (hasIndent(lineStart, lineText)) {
            // 如果有缩进，先将缩进的部分绘制上去
            canvas.drawText("  ", 0, baseY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            // Removing the two spaces shifts every later index, so the full-width space check
            // below tests what followed the indent.
            lineText = lineText.substring(2);
        }
        // 字符间隔数
        int breakCount = lineText.length() - 1;
        // 开始做两端对齐的字符位置
        int start = 0;
        // 行首两个全角空格原样绘制
        if (lineText.length() > 2 && lineText.charAt(0) == '　'
                                  && lineText.charAt(1) == '　') {
                // 从第三个字符开始做两端对齐运算
                String indentText = lineText.substring(0, 2);
                float indentWidth = StaticLayout.getDesiredWidth(indentText, getPaint());
                canvas.drawText(indentText, x, baseY,getPaint());
                x += indentWidth;
                start = 2;
        }
        // Example: with viewWidth 1080, lineWidth 1000 and 11 characters, breakCount is 10 and gap
        // is 8 px added after each character.
        float gap = (viewWidth - lineWidth) / breakCount;
        // Each character moves x by its own width plus gap. In the example above, the last of 11
        // characters ends at 1000 + 10 * 8 = 1080, which is the full viewWidth.
        for (int i = start; i < lineText.length(); i++) {
            String c = String.valueOf(lineText.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baseY, getPaint());
            x += cw + gap;
        }
    }

    // 是否有缩进
    public final boolean hasIndent(int lineStart,String lineText) {
        // Needs more than three characters starting with two ASCII spaces; shorter lines count as
        // unindented.
        return lineText.length() > 3
                && lineText.charAt(0) == ' '
                && lineText.charAt(1) == ' ';
    }

    /**
     * 是否应该两端对齐
     *
     * @param lineText 文本
     * @return 如果应该对齐，返回true；否则返回false
     */
    public final boolean shouldJustify(String lineText) {
        // Lines in a Layout include a trailing '\n' at a hard break, so paragraph ends are drawn
        // left-aligned instead of stretched.
        return  !(lineText == null
                || lineText.length() == 0
                || lineText.charAt(lineText.length() - 1) == '\n') ;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only delegates; the line breaks onDraw uses come from the Layout that TextView builds.
        super.onLayout(changed, left, top, right, bottom);
    }
}
