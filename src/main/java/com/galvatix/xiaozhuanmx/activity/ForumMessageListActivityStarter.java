/*
 * Builds the launch intent for ForumMessageListActivity and moves messageType between the intent
 * extras and the activity field under a single key. start and startWithFlags add only the
 * launching step on top of getIntent. save writes the current field back into the activity's own
 * intent, and fill reads it out again.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ForumMessageListActivityStarter {
    public static final String MESSAGE_TYPE_KEY = "com.galvatix.xiaozhuanmx.activity.messageTypeStarterKey";

    public static Intent getIntent(Context context, int messageType) {
        Intent intent = new Intent(context, ForumMessageListActivity.class);
        intent.putExtra(MESSAGE_TYPE_KEY, messageType);
        return intent;
    }

    public static void start(Context context, int messageType) {
        context.startActivity(getIntent(context, messageType));
    }

    public static void startWithFlags(Context context, int messageType, int flags) {
        Intent intent = getIntent(context, messageType);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static void save(ForumMessageListActivity activity) {
        Bundle mapped = new Bundle();
        mapped.putInt(MESSAGE_TYPE_KEY, activity.messageType);
        activity.getIntent().putExtras(mapped);
    }

    public static void fill(ForumMessageListActivity target) {
        Intent intent = target.getIntent();
        // Without the extra the field keeps its current value; the -1 default is never returned,
        // because hasExtra is checked first.
        if (intent.hasExtra(MESSAGE_TYPE_KEY)) {
            target.messageType = intent.getIntExtra(MESSAGE_TYPE_KEY, -1);
        }
    }
}
