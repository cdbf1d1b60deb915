// Stand-in for Kongzue Dialog v3's ShareDialog (com.kongzue.dialog.v3): a bottom panel of share
// targets (icon and name); tapping one calls the listener and closes the panel unless it returns true.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.kongzue.dialog.util.BaseDialog;

import java.util.List;

public class ShareDialog extends BaseDialog {

    public interface OnItemClickListener {
        boolean onClick(ShareDialog dialog, int position, Item item);
    }

    public static class Item {
        private final Drawable icon;
        private final String text;

        public Item(Context context, int iconRes, String text) {
            this.icon = ContextCompat.getDrawable(context, iconRes);
            this.text = text;
        }
    }

    public static ShareDialog show(AppCompatActivity activity, List<Item> items, final OnItemClickListener listener) {
        final ShareDialog share = new ShareDialog();
        // The panel is a plain single row built in code that ignores DialogSettings style and
        // theme, unlike the library, which draws ShareDialog in the chosen style.
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        int iconSize = (int) (48 * density);

        LinearLayout row = new LinearLayout(activity);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < items.size(); i++) {
            final Item item = items.get(i);
            final int position = i;
            TextView cell = new TextView(activity);
            cell.setText(item.text);
            cell.setTextColor(Color.DKGRAY);
            cell.setGravity(Gravity.CENTER);
            if (item.icon != null) {
                item.icon.setBounds(0, 0, iconSize, iconSize);
                cell.setCompoundDrawables(null, item.icon, null, null);
            }
            cell.setCompoundDrawablePadding(pad / 2);
            cell.setOnClickListener(v -> {
                if (listener == null || !listener.onClick(share, position, item)) share.doDismiss();
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(row);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        share.dialog = dialog;
        dialog.show();
        return share;
    }
}
