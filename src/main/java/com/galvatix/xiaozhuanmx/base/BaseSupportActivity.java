package com.galvatix.xiaozhuanmx.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;

import app.annotation.LayoutBinding;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Base of the screens that hold several fragments in one container, one shown at a time. The
 * layout comes from the class's {@link LayoutBinding}; then initView and initData2 run.
 */
public class BaseSupportActivity extends SupportActivity {
    public Context context;
    public Activity activity;
    /** The fragment now shown in the container. */
    public ISupportFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        LayoutBinding binding = getClass().getAnnotation(LayoutBinding.class);
        if (binding != null) {
            setContentView(binding.layoutId());
            TextView title = findView(R.id.TextView_title);
            if (title != null && !binding.title().isEmpty()) {
                title.setText(binding.title());
            }
        }
        getWindow().setStatusBarColor(getStatusBarColor());
        View back = findViewById(R.id.ImageView_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackPress();
                }
            });
        }
        initView();
        initData2();
    }

    public void initView() {
    }

    public void initData2() {
    }

    public int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    /**
     * Back, from the key or the title bar.
     */
    public void handleBackPress() {
        finish();
    }

    @Override
    public void onBackPressedSupport() {
        handleBackPress();
    }

    /**
     * Puts the fragments in the container and shows the one at showPosition.
     */
    public void startFragmentsForResult(int containerId, int showPosition, ISupportFragment... fragments) {
        loadMultipleRootFragment(containerId, showPosition, fragments);
        currentFragment = fragments[showPosition];
    }

    /**
     * Shows the fragment and hides the one shown before.
     */
    public void startFragment(ISupportFragment fragment) {
        if (fragment == currentFragment) {
            return;
        }
        showHideFragment(fragment, currentFragment);
        currentFragment = fragment;
    }

    public void popTopFragment() {
        pop();
    }

    public View findTabLayout(int id) {
        return findViewById(id);
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
