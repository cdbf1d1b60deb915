/*
 * Inflates fragment_waimai_order and keeps the attached activity and context. Its visibility,
 * click and result hooks only defer to the superclass or do nothing.
 */
package com.galvatix.xiaozhuanmx.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;

import me.yokeyword.fragmentation.SupportFragment;

public class TestSupportFragment extends SupportFragment implements View.OnClickListener {

    public Activity activity;
    public Context context;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_waimai_order, container, false);
        bindViews(view);

        return view;
    }

    public final void bindViews(View view) {

        // Replaces the activity stored in onAttach with getActivity, which is the same host while
        // the fragment stays attached.
        activity = getActivity();
        getContext();
    }

    @Override
    public void onSupportVisible() {

        super.onSupportVisible();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
