// Stand-in for Fragmentation's ISupportFragment (me.yokeyword.fragmentation): the hooks a
// SupportActivity calls on the fragments it hosts.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    /** Result code a started fragment carries until it calls setFragmentResult. */
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    void onSupportVisible();

    void onSupportInvisible();

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /** Returns true when the fragment handled the back press itself. */
    boolean onBackPressedSupport();
}
