// Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation): an activity that
// hosts ISupportFragments, switches root fragments with show/hide, starts and pops fragments,
// and routes the back key through onBackPressedSupport.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator fragmentAnimator;

    /** Override to choose the animations of start/pop. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator animator) {
        fragmentAnimator = animator;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Transactions.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        Transactions.loadMultipleRoot(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows this fragment and hides all the others in its container. */
    public void showHideFragment(ISupportFragment showFragment) {
        Transactions.showHide(getSupportFragmentManager(), showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        Transactions.showHide(getSupportFragmentManager(), showFragment, hideFragment);
    }

    /** Starts a fragment over the one on top, in the top fragment's container. */
    public void start(ISupportFragment toFragment) {
        doStart(toFragment, null);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        doStart(toFragment, requestCode);
    }

    private void doStart(ISupportFragment toFragment, Integer requestCode) {
        Transactions.start(getSupportFragmentManager(), (Fragment) getTopFragment(), toFragment, requestCode,
                getFragmentAnimator());
    }

    public void pop() {
        Transactions.pop(getSupportFragmentManager());
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return Transactions.find(getSupportFragmentManager(), fragmentClass);
    }

    public ISupportFragment getTopFragment() {
        return Transactions.top(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** The top fragment may take the back press; else a started fragment is popped, else the activity ends. */
    public void onBackPressedSupport() {
        ISupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
