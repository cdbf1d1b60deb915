// Stand-in for Fragmentation's DefaultHorizontalAnimator: pages come and go sideways
// (framework animations, so the stand-in needs no resources of its own).
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
