/*
 * Bottom sheet that reports a gender choice as an int to SexSelectListener and then closes: 1 for
 * the boy option, 2 for girl, 0 for all. The three option views share onClick, so each tap on one
 * of them sends a code and dismisses the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;

import app.core.dialog.BaseDialog2;

public class SelectSexDialog extends BaseDialog2 implements View.OnClickListener {

    public ImageView ivClose;
    public TextView tvBoy;
    public TextView tvGirl;
    public TextView tvAllSex;
    public SexSelectListener listener;

    public SelectSexDialog(Context context, SexSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Starts at 0, the same code the all option uses, so any view id not matched below would
        // also report 0.
        int gender = 0;
        switch (v.getId()){
            case R.id.TextView_boy:gender = 1;
                break;
            case R.id.TextView_girl:gender = 2;
                break;
            case R.id.TextView_all_sex:gender = 0;
                break;
        }

        // Called before dismiss, so the listener runs while the dialog is still showing.
        listener.onSexSelected(gender);
        dismiss();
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
        return R.layout.dialog_select_sex;
    }

    @Override
    public void initViews() {
        ivClose = findView(R.id.ImageView_close);
        tvBoy = findView(R.id.TextView_boy);
        tvGirl = findView(R.id.TextView_girl);
        tvAllSex = findView(R.id.TextView_all_sex);

        tvBoy.setOnClickListener(this);
        tvGirl.setOnClickListener(this);
        tvAllSex.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The close icon is wired here instead of to onClick, so closing the dialog reports no
        // gender to the listener.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The argument is 0, 1 or 2 as set in onClick.
     */
    public interface SexSelectListener{

        void onSexSelected(int gender);

    }
}
