package com.galvatix.xiaozhuanmx.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the fragments held by a BaseSupportActivity. It gives them plain hooks for creation,
 * becoming visible, results and the end of the view.
 */
public class BaseSupportFragment extends SupportFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate2(savedInstanceState);
    }

    public void onCreate2(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        onVisible();
    }

    /**
     * Runs each time the fragment is shown.
     */
    public void onVisible() {
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The result a fragment started for a result hands back.
     */
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyView2();
    }

    public void onDestroyView2() {
    }
}
