/*
 * Centered dialog for entering a whole-number price, which shows the income left after
 * commissionRate is taken off. Each text change recomputes the income line, and setPriceText fills
 * the field from a float. Confirm checks the entry against minPrice before passing it to
 * PriceListener and closing.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.core.dialog.BaseDialog2;

import app.util.ToastUtils;

public class PriceInputDialog2 extends BaseDialog2 implements View.OnClickListener {
    private String title;
    /**
     * Fraction deducted from the price in calculateIncome.
     */
    private float commissionRate;
    private float minPrice;

    private TextView titleView;
    private ImageView closeButton;
    private EditText priceEditText;
    private TextView incomeView;
    private TextView confirmView;

    private PriceListener listener;

    public PriceInputDialog2(Context context, String title, float rate, float min, PriceListener listener) {
        super(context);
        this.title = title;
        commissionRate = rate;
        minPrice = min;
        this.listener = listener;
    }

    @Override
    public DialogConfig createConfig() {
        DialogConfig config = new DialogConfig();
        config.setCancelable(true);
        config.setGravity(Gravity.CENTER);
        return config;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_skill_price;
    }

    @Override
    public void initView() {
        titleView = findView(R.id.TextView_title);
        closeButton = findView(R.id.ImageView_close);
        priceEditText = findView(R.id.EditText_digit);
        incomeView = findView(R.id.TextView_income);
        confirmView = findView(R.id.TextView_confirm);

        closeButton.setOnClickListener(this::onClick);
    }

    @Override
    public void bindListener() {
        titleView.setText(title);

        priceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIncome();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inPrice = priceEditText.getText().toString();
                if (inPrice.isEmpty()) {
                    ToastUtils.showToast("定价不能为空");
                    return;
                }
                // The text is parsed as an int, so leading zeros drop: "050" becomes 50, then
                // "50.00" and 50.0f.
                float price = Float.parseFloat(Integer.parseInt(inPrice) + ".00");
                // A price equal to minPrice is accepted; only lower values are refused.
                if (price < minPrice) {
                    ToastUtils.showToast("价格不能低于底价：" + minPrice);
                    return;
                }

                // With no listener the dialog stays open after confirm.
                if (listener != null) {
                    listener.onPriceConfirmed(price);
                    PriceInputDialog2.this.dismiss();
                }

            }
        });

        // Allows at most three characters, so an entry can be no larger than 999.
        priceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        // Fills the income line for the text already present; text set later goes through the watcher.
        updateIncome();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImageView_close:
                dismiss();
                break;
        }
    }

    private void updateIncome() {
        String priceStr = priceEditText.getText().toString();
        // Empty text shows zero income instead of being parsed.
        if (priceStr.isEmpty()) {
            incomeView.setText("￥0.0");
        } else {
            float price = Float.parseFloat(priceStr);
            incomeView.setText("￥" + calculateIncome(price));
        }

    }

    public void setPriceText(float price) {
        // Callers set the price before show(); the views are made when the dialog is created.
        create();
        // Keeps only the whole part, so 12.5f becomes "12.5" and the field gets "12".
        String priceStr = String.valueOf(price);
        if (priceStr.contains(".")) {
            priceEditText.setText(priceStr.split("\\.")[0]);
        } else {
            priceEditText.setText(priceStr);
        }
    }

    /**
     * Subtracts the commission, then rounds through a two-decimal string with DecimalFormat's
     * default half-even rounding. For example, price 100 and rate 0.1 give 90, formatted "90.00",
     * returned as 90.0 and shown as ￥90.0. Locale.US keeps the separator a dot so parseFloat can
     * read the text back.
     */
    private float calculateIncome(float price) {
        price = price - commissionRate * price;
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.parseFloat(df.format(price));
    }

    public interface PriceListener {
        void onPriceConfirmed(float price);
    }
}
