/*
 * Shows a grid for selecting photos. The inherited init inflates the layout, then initAttrs finds
 * the RecyclerView, builds the adapter for the hosting Activity, adds a GridDecoration built with
 * 4 and attaches the adapter. No custom attributes are read, since getStyleable returns null. The
 * selection limit is kept both here and in the adapter, and getData serialises the adapter's
 * contents to a JSON string.
 */
package com.galvatix.xiaozhuanmx.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.forum.CommonSelectPhotoAdapter;
import com.galvatix.xiaozhuanmx.decoration.GridDecoration;

public class CommonSelectPhotoView extends BaseView {

    public RecyclerView recyclerView;

    public CommonSelectPhotoAdapter adapter;

    /**
     * Stays 0 until setMaxSelect runs, which is the only place that keeps it in step with the
     * adapter.
     */
    public int maxSelect;

    public CommonSelectPhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public String getData(){
        return adapter.toJsonString();
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    /**
     * adapter is already set by the time any caller can reach this, because initAttrs ran from the
     * superclass constructor.
     */
    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
        adapter.setMaxCount(maxSelect);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_common_select_photo;
    }

    @Override
    public int[] getStyleable() {
        return null;
    }

    @Override
    public void initAttrs(@Nullable TypedArray typedArray) {
        recyclerView = findView(R.id.RecyclerView_photos);
        // getActivity returns null when no Activity is in the context chain, and the adapter
        // receives that null as is.
        adapter = new CommonSelectPhotoAdapter(getActivity(this));
        recyclerView.addItemDecoration(new GridDecoration(4));
        recyclerView.setAdapter(adapter);
    }

    public CommonSelectPhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonSelectPhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Peels off ContextWrapper layers until it reaches an Activity. For example, a
     * ContextThemeWrapper around an Activity yields the Activity after one getBaseContext step. It
     * returns null for a null view, or once it reaches a context that is not a ContextWrapper.
     */
    public static Activity getActivity(View view){
        Context context = view != null ? view.getContext() : null;
        while(context instanceof ContextWrapper){
            if(context instanceof Activity){
                return (Activity) context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

}
