/*
 * Static helpers that build the plain Intent for SchoolSelectActivity; start and startWithFlags
 * both go through getIntent. save attaches an empty Bundle and fill does nothing, so the screen
 * carries no extras between instances.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class SchoolSelectActivityStarter {

    public static void start(Context context) {
        context.startActivity(getIntent(context));
    }

    public static void startWithFlags(Context context, int flags) {
        Intent intent = getIntent(context);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, SchoolSelectActivity.class);
    }

    public static void save(SchoolSelectActivity target) {
        Bundle bundle = new Bundle();
        target.getIntent().putExtras(bundle);
    }

    public static void fill(SchoolSelectActivity target) {
    }
}
