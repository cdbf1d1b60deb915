/*
 * Centered dialog built from the dailog_waimai_select_food_size layout, configured as cancelable
 * and cancelable on a touch outside. initViews finds the close icon and keeps it in closeView,
 * which stays null until then. No click handling is attached here.
 */
package app.ui.dialog.foodsize;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.galvatix.xiaozhuanmx.R;

import app.core.dialog.BaseDialog2;

public class FoodSizeDialog extends BaseDialog2 {
    public FoodSizeDialog(Context context) {
        super(context);
    }
    public ImageView closeView;
    @Override
    public DialogConfig createDialogConfig() {
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setCancelable(true);
        dialogConfig.setCanceledOnTouchOutside(true);
        dialogConfig.setGravity(Gravity.CENTER);
        return dialogConfig;
    }

    @Override
    public void initViews() {
        closeView = findView(R.id.ImageView_close);
    }

    @Override
    public void onPostInit() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dailog_waimai_select_food_size;
    }
}
