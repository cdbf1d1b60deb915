/*
 * Asks the user to accept the user agreement and privacy terms until the acceptance flag is
 * stored. The constructor shows the dialog only when AppConfigPrefs reports no earlier agreement,
 * and the content text gets two tappable agreement links. Agree dismisses the dialog and stores
 * the flag, so later constructions stay hidden. Deny finishes every activity in ActivityStack and
 * ends the process.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;

import app.core.base.ActivityStack;
import app.core.dialog.BaseDialog2;
import app.prefs.AppConfigPrefs;
import app.text.LinkSpanner;

public class PrivacyHelper extends BaseDialog2 implements View.OnClickListener {


    public TextView contentText,denyText;
    public Button agreeButton;

    public PrivacyHelper(Context context) {
        super(context);
        final AppConfigPrefs cf = AppConfigPrefs.getInstance();
        boolean isAgreed = cf.isAgreedLicense();
        if(!isAgreed){
            show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_warn;
    }

    @Override
    public void bindViews() {
        contentText = findView(R.id.TextView_content);
        agreeButton = findView(R.id.agree);
        denyText = findView(R.id.deny);
        // Each bracketed title in the content text becomes a link to its page; apply comes after
        // both addLink calls.
        LinkSpanner spanner = new LinkSpanner(context, contentText);
        spanner.addLink("《校转跑腿用户协议》", "https://agreements.example/user_agreement.htm");
        spanner.addLink("《校转跑腿隐私条款》", "https://agreements.example/private_agreement.htm");
        spanner.apply();
    }

    @Override
    public void bindListeners() {
        agreeButton.setOnClickListener(this::onClick);
        denyText.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.agree:
                dismiss();
                AppConfigPrefs.getInstance().setAgreedLicense(true);
                break;
            case R.id.deny:
                // Every activity in ActivityStack is finished before System.exit(0) stops the
                // process; no flag is stored, so the dialog appears again on the next
                // construction.
                ActivityStack.getInstance().finishAll(context);
                System.exit(0);
                break;
        }
    }

    @Override
    public DialogConfig createLayoutParams() {
        DialogConfig config = new DialogConfig();
        config.setGravity(Gravity.CENTER);
        config.setCancelable(true);
        // Back cancels without storing the agreement, so the dialog returns on the next
        // construction; a touch outside does nothing.
        config.setCanceledOnTouchOutside(false);
        return config;
    }

}
