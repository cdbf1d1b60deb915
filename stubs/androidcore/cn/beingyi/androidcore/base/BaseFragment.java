// Stand-in for AndroidCore's BaseFragment (cn.beingyi.androidcore.base): a fragment for pager tabs
// that keeps its root view, tracks whether the user sees it and calls lazyLoad when it shows.
package cn.beingyi.androidcore.base;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    /** The inflated root; subclasses set it in onCreateView and keep it. */
    public View rootView;
    /** The last value handed to setUserVisibleHint. */
    public boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /** Called when the page becomes visible; subclasses load their data once here. */
    public void lazyLoad() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void navigateTo(Class<?> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }
}
