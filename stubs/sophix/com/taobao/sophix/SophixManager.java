/*
 * Stand-in for the Sophix hotfix SophixManager. There is no patch server here: it queries nothing
 * and loads no patch. killProcessSafely ends the app's process, as a restart to apply a patch needs.
 */
package com.taobao.sophix;

import android.os.Process;

public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /** Asks for no patch: nothing is queried or loaded. */
    public void queryAndLoadNewPatch() {
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }
}
