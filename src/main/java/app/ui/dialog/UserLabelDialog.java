/*
 * Bottom dialog showing three kinds of user label, each tinted with its own color resource. It has
 * a close icon and a button that dials the service phone number stored on the current user.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;

import app.core.dialog.BaseDialog2;

import app.common.PhoneUtil;
import app.common.ColorHelper;
import app.prefs.UserPrefs;

public class UserLabelDialog extends BaseDialog2 implements View.OnClickListener {

    private TextView labelNormal;
    private TextView labelRealName;
    private TextView labelRealDelivery;
    private ImageView closeButton;
    private TextView authButton;

    public UserLabelDialog(Context context) {
        super(context);
    }

    @Override
    public DialogConfig createConfig() {
        DialogConfig config = new DialogConfig();
        config.setGravity(Gravity.BOTTOM);
        config.setCancelable(true);
        config.setCanceledOnTouchOutside(true);
        return config;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_label;
    }

    @Override
    public void initView() {
        closeButton = findView(R.id.ImageView_close);
        labelNormal = findView(R.id.TextView_userLabel1);
        labelRealName = findView(R.id.TextView_userLabel2);
        labelRealDelivery = findView(R.id.TextView_userLabel3);
        authButton = findView(R.id.TextView_auth);

        authButton.setOnClickListener(this::onClick);
        closeButton.setOnClickListener(this::onClick);
    }

    @Override
    public void bindListener() {
        // Each label gets its matching color resource through ColorHelper.
        ColorHelper.getInstance().applyColor(labelNormal, R.color.user_label_normal);
        ColorHelper.getInstance().applyColor(labelRealName, R.color.user_label_real_name);
        ColorHelper.getInstance().applyColor(labelRealDelivery, R.color.user_label_real_delivery);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_auth:
                // Concatenating with an empty string turns the value from getServiceTel into the
                // String passed to dial, whatever its type.
                PhoneUtil.dial(context, "" + UserPrefs.getInstance().getUser().getServiceTel());
                break;
            case R.id.ImageView_close:
                this.dismiss();
                break;
        }
    }
}
