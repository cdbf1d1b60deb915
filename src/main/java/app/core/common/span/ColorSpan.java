/*
 * Paints spanned text with a fixed background and text colour by writing both into the TextPaint
 * each time the text is drawn.
 */
package app.core.common.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Colours both the background and the text of the spanned characters.
 */
public class ColorSpan extends CharacterStyle implements UpdateAppearance {

    public int backgroundColor;
    public int textColor;

    public ColorSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Both colours are ARGB ints used as given, alpha included.
        tp.bgColor = backgroundColor;
        tp.setColor(textColor);
    }
}
