/*
 * Builds and launches the intent for MyTopicListActivity, which takes no arguments. save therefore
 * puts an empty bundle into the intent, and fill leaves the activity unchanged. start and
 * startWithFlags both go through getIntent; startWithFlags also adds the given flags.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class MyTopicListActivityStarter {
    public static Intent getIntent(Context context) {
        return new Intent(context, MyTopicListActivity.class);
    }

    public static void start(Context context) {
        context.startActivity(getIntent(context));
    }

    public static void startWithFlags(Context context, int flags) {
        Intent intent = getIntent(context);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static void save(MyTopicListActivity activity) {
        Bundle mapped = new Bundle();
        activity.getIntent().putExtras(mapped);
    }

    public static void fill(MyTopicListActivity target) {
    }
}
