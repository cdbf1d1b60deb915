/*
 * Gives custom compound views a template. All four constructors chain into the four-argument one,
 * which calls init once the FrameLayout exists. init inflates the subclass's layout into this
 * view. When both XML attributes and a styleable array exist, it reads them into a TypedArray,
 * passes it to initAttrs and recycles it; otherwise initAttrs gets null. Subclasses therefore look
 * up their child views inside initAttrs and must accept a null array.
 */
package com.galvatix.xiaozhuanmx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseView extends FrameLayout {
    public Context context;

    public BaseView(@NonNull Context context) {
        this(context, null);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Runs inside the superclass constructor, before any subclass field initializers execute, so
     * an initializer on a subclass field would overwrite whatever initAttrs assigned to it.
     */
    public final void init(AttributeSet attrs) {
        this.context = getContext();
        int layoutId = getLayoutId();
        // A layout id of 0 means nothing is inflated, and findView then has no children to find.
        if (layoutId != 0) {
            // With a null parent, the root's layout_ attributes are dropped, and addView gives it
            // default FrameLayout params instead.
            addView(LayoutInflater.from(context).inflate(layoutId , null, false));
        }
        int[] styleable = getStyleable();
        TypedArray typedArray = null;
        if (attrs != null
                && styleable != null) {
            typedArray = getContext().obtainStyledAttributes(attrs, styleable);
            initAttrs(typedArray);
            // The array is recycled as soon as initAttrs returns, so subclasses must read what
            // they need there and not keep the array.
            typedArray.recycle();
        } else {
            initAttrs(typedArray);
        }
    }

    /**
     * Generic so the result is cast to the type it is assigned to; a mismatched type throws
     * ClassCastException at that assignment.
     */
    public <T extends View> T findView(int id){
        return findViewById(id);
    }

    public abstract int getLayoutId();

    public abstract int[] getStyleable();

    public abstract void initAttrs(@Nullable TypedArray typedArray);

}
