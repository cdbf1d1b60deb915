/*
 * Shows a price as whole yuan plus a two-digit cents part and lets the user change it three ways:
 * the minus and plus icons step the yuan by one within minPrice and maxPrice, and tapping the
 * price opens a PriceInputDialog whose result comes back through setPrice. Every change in this
 * class ends in refreshPrice, which rewrites the price text and reports the same formatted string
 * to the PriceChangeListener. The host activity should be given with setActivity so the minus icon
 * can check a coupon minimum on PublishOrderActivity; without it the dialog uses the view's own
 * context as its Activity.
 */
package com.galvatix.xiaozhuanmx.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.publish.order.PublishOrderActivity;
import com.galvatix.xiaozhuanmx.bean.CouponBean;

import app.util.ToastUtils;

import app.ui.dialog.PriceInputDialog;

/**
 * 选择价格的view。
 */
public class SelectPriceView extends LinearLayout {
    public View rootView;
    public LinearLayout selectPriceLayout;
    public TextView labelView;
    public TextView descriptionView;
    public ImageView decreaseView;
    public TextView priceView;
    public ImageView increaseView;

    /**
     * Used for the coupon check on decrease and as the dialog host; it may stay null.
     */
    public Activity activity;
    public PriceChangeListener priceListener;

    /**
     * The price is held as two ints rather than a float; the step icons move only yuan, and cents
     * changes only through setPrice.
     */
    public int yuan;
    public int cents;

    /**
     * Both bounds start at 0 and are compared against yuan alone, so with the defaults a
     * non-negative yuan is never raised by the plus icon.
     */
    public float minPrice;
    public float maxPrice;

    public SelectPriceView(Context context) {
        super(context);
        initViews();
    }

    public SelectPriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectPriceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Uses the same format as the displayed text, e.g. yuan 12 and cents 5 give "12.05".
     */
    public String getPrice() {
        return yuan + "." + formatCents(cents);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    /**
     * Splits on the decimal point, and a single fraction digit is read as tenths, so "12.5" gives
     * yuan 12 and cents 50 while "12.05" gives cents 5. A non-numeric part makes Integer.parseInt
     * throw NumberFormatException. It ends with refreshPrice, so the listener also hears prices
     * set from code.
     */
    public void setPrice(String price) {
        if (price.contains(".")) {
            String[] strings = price.split("\\.");
            this.yuan = Integer.parseInt(strings[0]);
            this.cents = Integer.parseInt(strings[1]);
            if (strings[1].length() == 1) {
                this.cents = cents * 10;
            }
        } else {
            this.yuan = Integer.parseInt(price);
        }
        refreshPrice();
    }

    public void setPriceListener(PriceChangeListener priceListener) {
        this.priceListener = priceListener;
    }

    public void hideDescription() {
        descriptionView.setVisibility(INVISIBLE);
        descriptionView.setText("");
    }

    /**
     * The layout is inflated with no parent, so the inner layout and this view get explicit
     * match-parent width and wrap-content height before the tree is added as this view's child.
     */
    public final void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_select_price, null);
        selectPriceLayout = rootView.findViewById(R.id.LinearLayout_select_price);
        labelView = rootView.findViewById(R.id.TextView_label);
        descriptionView = rootView.findViewById(R.id.TextView_description);
        decreaseView = rootView.findViewById(R.id.ImageView_decrease_price);
        priceView = rootView.findViewById(R.id.TextView_price);
        increaseView = rootView.findViewById(R.id.ImageView_add_price);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        selectPriceLayout.setLayoutParams(layoutParams);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        this.addView(rootView);

        // 点击事件
        decreaseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only on the order-publishing screen with a coupon selected: a step that would
                // take yuan below the coupon's minimum shows a toast (the price cannot go below
                // the coupon's minimum) and leaves the price as it is, e.g. minimum 10 and yuan 10
                // blocks the step to 9.
                if (activity instanceof PublishOrderActivity) {
                    CouponBean couponBean = ((PublishOrderActivity)activity).selectedCoupon;
                    if (couponBean != null && (yuan - 1) < couponBean.getPriceMin()) {
                        ToastUtils.showToast("价格不能低于优惠卷使用的最低价格");
                        return;
                    }
                }
                decrease(SelectPriceView.this);
            }
        });
        increaseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increase(SelectPriceView.this);
            }
        });
        priceView.setOnClickListener(new OnClickListener() {
            /**
             * 点击动态输入自定义价格
             */
            @Override
            public void onClick(View v) {
                // Falls back to the view's own context, which must then be an Activity or the cast
                // throws ClassCastException.
                Activity hostActivity = activity;
                if (activity == null) {
                    hostActivity = (Activity) getContext();
                }
                PriceInputDialog priceInputDialog = new PriceInputDialog(hostActivity, new PriceInputDialog.PriceListener() {
                    @Override
                    public void onPriceConfirmed(int yuan, int cents) {
                        setPrice(yuan + "." + formatCents(cents));
                    }
                });
                priceInputDialog.setMinPrice(minPrice);
                priceInputDialog.setPrice(yuan, cents);
                priceInputDialog.show();
            }
        });
    }

    /**
     * Static entry points used by the click listeners; they only forward to the instance methods.
     */
    public static void increase(SelectPriceView that) {
        that.incrementPrice();
    }

    public static void decrease(SelectPriceView that) {
        that.decrementPrice();
    }

    /**
     * Every price change in this class runs through here, so the shown text and the listener
     * always receive the same string.
     */
    public void refreshPrice() {
        String price = yuan + "." + formatCents(cents);
        priceView.setText(price);
        if (priceListener != null) {
            priceListener.onPriceChanged(price);
        }
    }

    /**
     * 设置标题及其字号（sp）。
     */
    public void setLabel(String label, int textSizeSp) {
        labelView.setText(label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    /**
     * Raises yuan by one only while it is below maxPrice; refreshPrice still runs when the bound
     * stops the step, so the listener is notified with an unchanged price.
     */
    public final void incrementPrice() {
        if (yuan < maxPrice) {
            yuan++;
        }
        refreshPrice();
    }

    /**
     * Mirrors incrementPrice against minPrice: with minPrice 5 and yuan 5 nothing changes, but the
     * listener still fires.
     */
    public final void decrementPrice() {
        if (yuan > minPrice) {
            yuan--;
        }
        refreshPrice();
    }

    /**
     * 分数补足两位，如5转换为05。
     */
    public final String formatCents(int cents) {
        if (cents < 10) {
            return "0" + cents;
        } else {
            return String.valueOf(cents);
        }
    }


    public static interface PriceChangeListener {
        void onPriceChanged(String currentPrice);
    }

}
