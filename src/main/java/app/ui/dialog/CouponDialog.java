/*
 * Bottom sheet that lists the given coupons in select mode so the user can pick one for an order.
 * Each pick reported by CouponListAdapter is checked against orderAmount. If the order meets the
 * coupon's minimum price, the outer CouponSelectListener receives the coupon and the dialog
 * closes; otherwise a toast states the required minimum and the dialog stays open. A cancel
 * reported by the adapter is passed on and also closes the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.card.CouponListAdapter;
import com.galvatix.xiaozhuanmx.bean.CouponBean;

import java.util.List;

import app.core.dialog.BaseDialog2;

import app.util.ToastUtils;

public class CouponDialog extends BaseDialog2 implements View.OnClickListener {

    public ImageView ivClose;
    public ListView lvCoupon;

    public List<CouponBean> coupons;
    public float orderAmount;
    public CouponListAdapter adapter;
    public CouponSelectListener listener;

    public CouponDialog(Context context, List<CouponBean> coupons, float orderAmount, CouponSelectListener listener) {
        super(context);
        this.coupons = coupons;
        this.orderAmount = orderAmount;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ImageView_close:dismiss();
                break;
        }
    }

    @Override
    public DialogConfig getConfig() {
        DialogConfig config = new DialogConfig();
        config.setGravity(Gravity.BOTTOM);
        config.setWidthMatch(true);
        config.setCancelable(true);
        return config;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_coupon;
    }

    @Override
    public void initViews() {
        ivClose = findView(R.id.ImageView_close);
        lvCoupon = findView(R.id.ListView_coupon);

        ivClose.setOnClickListener(this);
    }

    @Override
    public void initData() {
        adapter = new CouponListAdapter(context, coupons);
        adapter.setSelectMode(true);
        lvCoupon.setAdapter(adapter);
        adapter.setListener(new CouponListAdapter.CouponSelectListener() {
            @Override
            public void onCouponSelected(CouponBean coupon) {
                // The comparison is inclusive. With orderAmount 50, a coupon whose minimum is 50
                // is accepted, while one that needs 50.01 is refused.
                if (orderAmount >= coupon.getPriceMin()){
                    listener.onSelect(coupon);
                    dismiss();
                }else {
                    ToastUtils.showToast("订单金额，需要满" + coupon.getPriceMin() + "元才可以使用");
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel();
                dismiss();
            }
        });
    }

    /**
     * adapter is assigned only in initData, so this can only be called after that has run.
     */
    public void selectCoupon(CouponBean coupon){
        adapter.setSelected(coupon);
    }

    /**
     * Implemented by the caller. onSelect only ever receives coupons the order total qualifies
     * for, and onCancel fires when the adapter reports a cancel.
     */
    public interface CouponSelectListener{

        void onSelect(CouponBean coupon);

        void onCancel();
    }
}
