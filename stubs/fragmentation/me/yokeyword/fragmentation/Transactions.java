// Part of the Fragmentation stand-in: the fragment transactions shared by SupportActivity and
// SupportFragment. Each fragment is tagged with its class name, so findFragment finds it.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

final class Transactions {
    static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    static final String ARG_FROM_TAG = "fragmentation_arg_from_tag";

    private Transactions() {
    }

    static String tag(Object fragment) {
        return fragment.getClass().getName();
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment root) {
        Fragment f = (Fragment) root;
        fm.beginTransaction()
                .add(containerId, f, tag(f))
                .addToBackStack(tag(f))
                .commitAllowingStateLoss();
    }

    /** Adds all fragments to the container and hides all but the one at showPosition; one back stack entry. */
    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... roots) {
        FragmentTransaction tx = fm.beginTransaction();
        for (int i = 0; i < roots.length; i++) {
            Fragment f = (Fragment) roots[i];
            tx.add(containerId, f, tag(f));
            if (i != showPosition) {
                tx.hide(f);
            }
        }
        tx.addToBackStack(tag(roots[showPosition])).commitAllowingStateLoss();
    }

    /** Shows one fragment; hides the given one, or, when it is null, every other one in the same container. */
    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        Fragment showF = (Fragment) show;
        FragmentTransaction tx = fm.beginTransaction().show(showF);
        if (hide != null) {
            if (hide != show) {
                tx.hide((Fragment) hide);
            }
        } else {
            for (Fragment f : fm.getFragments()) {
                if (f != showF && f.getId() == showF.getId() && !f.isHidden()) {
                    tx.hide(f);
                }
            }
        }
        tx.commitAllowingStateLoss();
    }

    /** Puts {@code to} over {@code from} in from's container, on the back stack; a null requestCode wants no result. */
    static void start(FragmentManager fm, Fragment from, ISupportFragment to, Integer requestCode, FragmentAnimator anim) {
        Fragment toF = (Fragment) to;
        Bundle args = toF.getArguments() != null ? toF.getArguments() : new Bundle();
        if (from != null && requestCode != null) {
            args.putString(ARG_FROM_TAG, from.getTag());
            args.putInt(ARG_REQUEST_CODE, requestCode);
        }
        if (!toF.isStateSaved()) {
            toF.setArguments(args);
        }
        FragmentTransaction tx = fm.beginTransaction();
        if (anim != null) {
            tx.setCustomAnimations(anim.getEnter(), anim.getExit(), anim.getPopEnter(), anim.getPopExit());
        }
        int containerId = from != null ? from.getId() : 0;
        tx.add(containerId, toF, tag(toF));
        if (from != null) {
            tx.hide(from);
        }
        tx.addToBackStack(tag(toF)).commitAllowingStateLoss();
    }

    static void pop(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> cls) {
        Fragment f = fm.findFragmentByTag(cls.getName());
        return cls.isInstance(f) ? (T) f : null;
    }

    /** The last added fragment that is shown. */
    static ISupportFragment top(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) {
                return (ISupportFragment) f;
            }
        }
        return null;
    }
}
