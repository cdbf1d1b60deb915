package com.galvatix.xiaozhuanmx.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starter for AuthCenterActivity. The screen takes no extras, so save writes an empty Bundle and
 * fill reads nothing.
 */
public final class AuthCenterActivityStarter {

    /**
     * The intent used to start AuthCenterActivity.
     * This is equivalent to {@code new Intent(context, AuthCenterActivity.class);}
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, AuthCenterActivity.class);
    }

    /**
     * Attaches an empty extras Bundle to the current intent, since there are no arguments to keep.
     */
    public static void save(AuthCenterActivity activity) {
        Intent intent = activity.getIntent();
        Bundle extras = new Bundle();
        intent.putExtras(extras);
    }

    public static void fill(AuthCenterActivity activity) {
    }

    /**
     * Start AuthCenterActivity
     */
    public static void start(Context context) {
        context.startActivity(getIntent(context));
    }

    /**
     * Start AuthCenterActivity with the given Intent flags.
     * {@link Context#startActivity(Intent)} will be called with the Intent.
     */
    public static void startWithFlags(Context context, int flags) {
        Intent intent = getIntent(context);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
