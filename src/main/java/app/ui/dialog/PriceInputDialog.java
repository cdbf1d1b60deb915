/*
 * A centered dialog for entering a price as a whole part of up to 3 digits and a cents part of up
 * to 2 digits. On confirm, the two fields are joined into a float, which is compared with
 * minPrice. The raw integers go to PriceListener only when the price is not below that minimum.
 * The constructor runs create, so setPrice can fill the fields before the dialog is shown.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;

import app.core.dialog.BaseDialog2;
import app.util.ToastUtils;

public class PriceInputDialog extends BaseDialog2 implements View.OnClickListener {

	/**
	 * If this is null, a valid confirm passes every check but the dialog stays open.
	 */
	public PriceListener listener;

	public PriceInputDialog(Context context, PriceListener listener) {
		super(context);
		this.listener = listener;
		// Makes the views now: callers set the price before show().
		create();
	}

	// 叉叉
	public ImageView closeButton;

	public EditText digitInput;

	public EditText pointInput;

	public TextView confirmButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_close:
			dismiss();
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_input_price;
	}

	@Override
	public DialogConfig createConfig() {
		DialogConfig config = new DialogConfig();
		config.setCanceledOnTouchOutside(true);
		config.setGravity(Gravity.CENTER);
		return config;
	}

	@Override
	public void initViews() {
		closeButton = findViewById(R.id.ImageView_close);
		digitInput = findViewById(R.id.EditText_digit);
		pointInput = findViewById(R.id.EditText_point);
		confirmButton = findViewById(R.id.TextView_confirm);
		closeButton.setOnClickListener(this);

	}

	@Override
	public void setListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String digitStr = digitInput.getText().toString();
				String pointStr = pointInput.getText().toString();
				// Both fields are required, so a whole-number price needs 0 typed as the cents.
				if (digitStr.isEmpty() || pointStr.isEmpty()) {
					ToastUtils.showToast("输入不能为空");
					return;
				}
				int digit = Integer.parseInt(digitStr);
				int point = Integer.parseInt(pointStr);
				// The two fields are joined as text, cents two-digit. For example, digit 12 and
				// point 5 give "12.05".
				float price = Float.parseFloat(digit + "." + formatPoint(point));
				// With minPrice 10.0, the input 9 and 99 (9.99) is rejected, and 10 and 0 (10.00)
				// passes.
				if (price < minPrice) {
					ToastUtils.showToast("不能低于最低价格￥" + minPrice);
					return;
				}
				if (listener != null) {
					listener.onPriceConfirmed(digit, point);
					dismiss();
				}
			}
		});

		// These limits keep the whole part at most 999 and the cents at most 99.
		digitInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		pointInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
	}

	/**
	 * Stays 0 until setMinPrice is called, so every price passes by default.
	 */
	public float minPrice;

	/**
	 * Needs the views made in the constructor's create call. For example, setPrice(8, 3) shows "8"
	 * and "03".
	 */
	public void setPrice(int digit, int point) {
		digitInput.setText(String.valueOf(digit));
		pointInput.setText(formatPoint(point));
	}

	public void setMinPrice(float minPrice) {
		this.minPrice = minPrice;
	}

	/**
	 * Pads single-digit cents to two digits: 5 gives "05" and 50 gives "50". So a typed cents
	 * value of 5 means 0.05, not 0.50.
	 */
	public final String formatPoint(int point) {
		return point < 10 ? "0" + point : String.valueOf(point);
	}

	public interface PriceListener {
		void onPriceConfirmed(int digit, int point);
	}
}
