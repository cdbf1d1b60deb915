// Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation): a fragment told
// when it becomes visible to the user (onSupportVisible / onSupportInvisible, also on show/hide),
// that can start other fragments for a result and receive it in onFragmentResult.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {
    private boolean supportVisible;
    private int resultCode = RESULT_CANCELED;
    private Bundle resultData;

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        View view = getView();
        if (!hidden && view != null && !view.isLaidOut()) {
            // Shown for the first time: told once its views (pages of a pager too) are laid out.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (isResumed() && !isHidden()) {
                        dispatchVisible(true);
                    }
                }
            });
        } else if (isResumed()) {
            dispatchVisible(!hidden);
        }
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return getActivity() instanceof SupportActivity
                ? ((SupportActivity) getActivity()).getFragmentAnimator() : null;
    }

    /** Starts a fragment over this one, in this fragment's container. */
    public void start(ISupportFragment toFragment) {
        doStart(toFragment, null);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        doStart(toFragment, requestCode);
    }

    private void doStart(ISupportFragment toFragment, Integer requestCode) {
        Transactions.start(getParentFragmentManager(), this, toFragment, requestCode, onCreateFragmentAnimator());
    }

    /** Kept until this fragment is popped, then handed to the fragment that started it. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public void pop() {
        Transactions.pop(getParentFragmentManager());
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return Transactions.find(getParentFragmentManager(), fragmentClass);
    }

    @Override
    public void onDestroy() {
        Bundle args = getArguments();
        // Only when popped (removed), not when the activity goes away.
        if (isRemoving() && args != null && args.containsKey(Transactions.ARG_FROM_TAG)) {
            Fragment from = getParentFragmentManager().findFragmentByTag(args.getString(Transactions.ARG_FROM_TAG));
            if (from instanceof ISupportFragment) {
                ((ISupportFragment) from).onFragmentResult(args.getInt(Transactions.ARG_REQUEST_CODE),
                        resultCode, resultData);
            }
        }
        super.onDestroy();
    }
}
