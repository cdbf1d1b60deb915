/*
 * Centered dialog for changing the current user's nickname, prefilled from the user stored in
 * UserPrefs. Submitting checks the text, closes without any request when the name is unchanged,
 * and otherwise passes the new nick to UserInfoUpdater. When the updater reports success, the
 * dialog closes and a settings broadcast is sent through SettingReceiver.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.UserBean;
import com.galvatix.xiaozhuanmx.receiver.SettingReceiver;

import app.core.dialog.BaseDialog2;

import app.net.handler.UserInfoUpdater;

import app.prefs.UserPrefs;

import app.util.ToastUtils;

public class EditNickDialog extends BaseDialog2 implements View.OnClickListener {

    public ImageView ivClose;
    public EditText etNick;
    public TextView tvOk;

    public EditNickDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ImageView_close:dismiss();
                break;
            case R.id.TextView_ok:submit();
                break;
        }
    }

    @Override
    public DialogConfig getConfig() {
        DialogConfig config = new DialogConfig();
        config.setCancelable(true);
        config.setWidthMatch(true);
        config.setGravity(Gravity.CENTER);
        return config;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update_nick;
    }

    @Override
    public void initViews() {
        ivClose = findView(R.id.ImageView_close);
        etNick = findView(R.id.EditText_nick);
        tvOk = findView(R.id.TextView_ok);

        ivClose.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void initData() {
        UserBean user = UserPrefs.getInstance().getUser();
        // With no stored user, the field is left empty instead of failing.
        if (user != null){
            etNick.setText(user.getName());
        }
    }

    public final void submit(){
        String nick = etNick.getText().toString();

        if (nick.isEmpty()){
            ToastUtils.showToast("输入不能为空");
            return;
        }

        // length counts UTF-16 code units, so ten Chinese characters pass while eleven letters
        // fail. Characters outside the Basic Multilingual Plane count as two.
        if (nick.length() > 10){
            ToastUtils.showToast("昵称只能在10个字符以内");
            return;
        }

        // An unchanged nick just closes the dialog, with no request and no broadcast.
        if (nick.equals(UserPrefs.getInstance().getUser().getName())){
            dismiss();
            return;
        }

        UserInfoUpdater userInfoUpdater = new UserInfoUpdater(context, new UserInfoUpdater.UpdateCallback() {
            @Override
            public void onSuccess() {
                dismiss();
                SettingReceiver.sendSettingBroadcast(context);
            }
        });

        // The callback above only reacts to success, so the dialog stays open unless the update
        // succeeds.
        userInfoUpdater.updateUser(nick, null, 0);
    }
}
