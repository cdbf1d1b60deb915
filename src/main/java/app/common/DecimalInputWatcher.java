package app.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount field to at most intDigits digits before the point and decimalDigits after it.
 * Extra characters just typed are dropped.
 */
public class DecimalInputWatcher implements TextWatcher {

    public EditText editText;
    public int intDigits;
    public int decimalDigits;

    public DecimalInputWatcher(EditText editText, int intDigits, int decimalDigits) {
        this.editText = editText;
        this.intDigits = intDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int dot = text.indexOf('.');
        String intPart = dot >= 0 ? text.substring(0, dot) : text;
        String decPart = dot >= 0 ? text.substring(dot + 1) : "";
        String fixed = text;
        if (intPart.length() > intDigits) {
            fixed = intPart.substring(0, intDigits) + (dot >= 0 ? "." + decPart : "");
        }
        if (decPart.length() > decimalDigits) {
            fixed = fixed.substring(0, fixed.indexOf('.') + 1 + decimalDigits);
        }
        if (dot == 0) {
            // ".5" becomes "0.5".
            fixed = "0" + fixed;
        }
        if (!fixed.equals(text)) {
            // Replacing the text calls this watcher again; the fixed text passes unchanged.
            s.replace(0, s.length(), fixed);
        }
    }
}
