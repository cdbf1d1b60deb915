/*
 * A centered, cancelable chooser with three image buttons. The close button only dismisses it. The
 * other two each start a SkillPublishPrepare for the hosting MainActivity with a different fixed
 * number, then dismiss.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;

import app.net.handler.SkillPublishPrepare;
import app.core.dialog.BaseDialog2;

public class CategorySelectDialog extends BaseDialog2 implements
		View.OnClickListener {

	public ImageView closeButton;

	public ImageView paotuiButton;

	public ImageView otherButton;

	/**
	 * Cast from the constructor's context, so the dialog can only be built with a MainActivity.
	 */
	public MainActivity activity;

	public CategorySelectDialog(Context context) {
		super(context);
		activity = (MainActivity) context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_publish_select_cate;
	}

	@Override
	public void initViews() {
		closeButton = findViewById(R.id.ImageView_close);
		paotuiButton = findViewById(R.id.ImageView_paotui);
		otherButton = findViewById(R.id.ImageView_other);
		closeButton.setOnClickListener(this);
		paotuiButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
	}

	@Override
	public DialogConfig createConfig() {
		DialogConfig config = new DialogConfig();
		config.setGravity(Gravity.CENTER);
		config.setCanceledOnTouchOutside(true);
		config.setCancelable(true);
		return config;
	}

	@Override
	public void setListeners() {
		// The display height is read through the context cast to Activity and used as the window
		// height in pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		setWindowHeight(metrics.heightPixels);
	}

	@Override
	public void onClick(View v) {
		// Each publish button starts its SkillPublishPrepare before dismissing.
		switch (v.getId()) {
		case R.id.ImageView_close:
			dismiss();
			break;
		case R.id.ImageView_paotui:
			new SkillPublishPrepare(activity, 386);
			dismiss();
			break;
		case R.id.ImageView_other:
			new SkillPublishPrepare(activity, 387);
			dismiss();
			break;
		}
	}
}
