package app.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's layout dialogs. Subclasses give the layout and override whichever hooks they
 * need (the tree spells them several ways; each one is called). The window follows the
 * DialogConfig returned by one of the config hooks.
 */
public abstract class BaseDialog2 extends Dialog {

    public Context context;

    /** Window height in pixels; 0 keeps wrap_content. */
    public int windowHeight;

    public BaseDialog2(Context context) {
        super(context);
        this.context = context;
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initViews();
        initView();
        bindViews();
        bindListener();
        bindListeners();
        setListeners();
        initData();
        onPostInit();
        applyConfig(findConfig());
    }

    // View lookup, binding and data hooks, called in this order from onCreate.
    public void initViews() {
    }

    public void initView() {
    }

    public void bindViews() {
    }

    public void bindListener() {
    }

    public void bindListeners() {
    }

    public void setListeners() {
    }

    public void initData() {
    }

    public void onPostInit() {
    }

    // Config hooks; the first one that returns a config is used.
    public DialogConfig getConfig() {
        return null;
    }

    public DialogConfig createConfig() {
        return null;
    }

    public DialogConfig createLayoutParams() {
        return null;
    }

    public DialogConfig createDialogConfig() {
        return null;
    }

    public DialogConfig findConfig() {
        DialogConfig config = getConfig();
        if (config == null) config = createConfig();
        if (config == null) config = createLayoutParams();
        if (config == null) config = createDialogConfig();
        return config != null ? config : new DialogConfig();
    }

    public void applyConfig(DialogConfig config) {
        // Touch-outside first: enabling it also makes the dialog cancelable.
        setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        setCancelable(config.cancelable);
        Window window = getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(config.gravity);
        window.setLayout(config.widthMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                windowHeight > 0 ? windowHeight : WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setWindowHeight(int height) {
        this.windowHeight = height;
    }

    public void setScreenHeight(int height) {
        setWindowHeight(height);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * How the dialog window is placed and closed.
     */
    public static class DialogConfig {
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public int gravity = android.view.Gravity.CENTER;
        public boolean widthMatch;

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setWidthMatch(boolean widthMatch) {
            this.widthMatch = widthMatch;
        }
    }
}
