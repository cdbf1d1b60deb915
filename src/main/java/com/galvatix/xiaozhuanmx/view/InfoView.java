/*
 * Shows one labelled row with a title and a value, inflated from item_info, with optional divider
 * lines above and below set by XML attributes. Both constructors read the attributes before
 * inflating, because findViews applies the title and the line visibility straight away.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;


public class InfoView extends LinearLayout {

    Context context;

    LinearLayout rootLayout; // 根ItemView
    View itemView; // 根ItemView
    View topLine; // 分隔线（上）
    TextView titleText; // 标题
    TextView valueText; // 内容
    View bottomLine; // 分隔线（下）

    private String title; // 标题
    private boolean showTopLine; // 是否显示上方分隔线
    private boolean showBottomLine; // 是否显示下方分隔线

    public InfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        inflateLayout();
    }

    public InfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        inflateLayout();
    }

    /**
     * 读取自定义属性值
     *
     * @param attrs
     */
    private void readAttributes(AttributeSet attrs) {
        // Must run before inflateLayout, since findViews reads title and both line flags.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InfoView);

        // Both line flags default to hidden when absent.
        this.title = typedArray.getString(R.styleable.InfoView_infoTitle);
        this.showTopLine = typedArray.getBoolean(R.styleable.InfoView_infoShowTopLine, false);
        this.showBottomLine = typedArray.getBoolean(R.styleable.InfoView_infoShowBottomLine, false);

        typedArray.recycle(); // TypedArray对象循环使用（回收）
    }

    private void inflateLayout() {
        context = getContext();
        itemView = LayoutInflater.from(context).inflate(R.layout.item_info, null);
        rootLayout = itemView.findViewById(R.id.LinearLayout_item_root);
        findViews();

        // 设置子布局相对于父布局的布局参数
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inflating without a parent discards the layout's own size attributes, so the width and
        // height are set here explicitly.
        rootLayout.setLayoutParams(childParams);
        // 设置view相对于父布局的布局参数
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);

        addView(itemView);
    }

    private void findViews() {

        topLine = findChildView(R.id.View_line_top);
        titleText = findChildView(R.id.TextView_item_title);
        valueText = findChildView(R.id.TextView_item_value);
        bottomLine = findChildView(R.id.View_line_bottom);

        // When the infoTitle attribute is missing, title is null and the TextView shows empty
        // text.
        titleText.setText(title); // 设置标题

        // 判断并设置是否显示两条分隔线
        if (showTopLine != true)
            topLine.setVisibility(View.GONE);
        // Hidden lines use GONE, so they take up no space in the row.
        if (showBottomLine != true)
            bottomLine.setVisibility(View.GONE);
    }

    /**
     * A null value clears the field instead of leaving the previous text in place.
     */
    public void setValue(@Nullable String value) {
        if (value != null) {
            valueText.setText(value);
        } else {
            valueText.setText("");
        }
    }

    /**
     * Searches only inside rootLayout, so it works only after inflateLayout has set that field.
     * The caller's assignment fixes the return type, so a mismatched type fails there with a
     * ClassCastException.
     */
    public <T extends View> T findChildView(int id) {
        return rootLayout.findViewById(id);
    }
}
