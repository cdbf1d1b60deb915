/*
 * Bottom sheet that shows an answer string passed to the constructor, with a close icon as its
 * only control.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;

import app.core.dialog.BaseDialog2;

public class ViewAnswerDialog extends BaseDialog2 {

    /**
     * Kept until initData writes it into tvAnswer; later changes to this field are not shown,
     * because setText runs only once.
     */
    public String answer;
    public ImageView ivClose;
    public TextView tvAnswer;

    public ViewAnswerDialog(Context context, String answer) {
        super(context);
        this.answer = answer;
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
        return R.layout.dialog_view_answer;
    }

    @Override
    public void initViews() {
        ivClose = findView(R.id.ImageView_close);
        tvAnswer = findView(R.id.TextView_answer);
    }

    @Override
    public void initData() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // initViews has already bound tvAnswer by this point; a null answer simply shows empty
        // text.
        tvAnswer.setText(answer);
    }

}
