package core.app.common.dialog.forum;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;

import app.core.dialog.BaseDialog2;
import app.util.ToastUtils;

/**
 * Base of the forum's sheet dialogs (menus, share, comment and reply input): full width at the
 * bottom of the screen. Menus add their options with addItem; their cancel row closes them.
 */
public abstract class ForumSheetDialog extends BaseDialog2 {

    public ForumSheetDialog(Context context) {
        super(context);
    }

    @Override
    public DialogConfig createConfig() {
        DialogConfig config = new DialogConfig();
        config.setGravity(Gravity.BOTTOM);
        config.setWidthMatch(true);
        return config;
    }

    /**
     * A menu's "取消" row closes it.
     */
    @Override
    public void bindListener() {
        View cancel = findView(R.id.TextView_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Adds one tappable row to an option list.
     */
    public static void addItem(LinearLayout items, String label, View.OnClickListener listener) {
        TextView item = new TextView(items.getContext());
        item.setText(label);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER);
        int padding = (int) (14 * items.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(listener);
        items.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The "复制" option: puts the text on the clipboard and closes the menu.
     */
    public void addCopyItem(LinearLayout items, String clipLabel, String text) {
        addItem(items, "复制", v -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(clipLabel, text));
            ToastUtils.showToast("已复制");
            dismiss();
        });
    }
}
