package ui.support.contract;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * The hooks a screen built on BaseSupportActivity fills in.
 */
public interface ActivityContract {

    void initView();

    void initData2();

    FragmentAnimator onCreateFragmentAnimator();
}
