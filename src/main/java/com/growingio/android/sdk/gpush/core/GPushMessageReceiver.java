package com.growingio.android.sdk.gpush.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.push.core.PushListener;

import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.GPushMessage;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;

/**
 * 推送消息接收器
 */
public abstract class GPushMessageReceiver extends BroadcastReceiver implements PushListener {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Extras are keyed by simple class name. A command takes precedence, so if an intent
        // carries both a command and a message, the message is ignored.
        GPushCommand command = intent.getParcelableExtra(GPushCommand.class.getSimpleName());
        if (command != null) {
            handleCommand(context, command);
            return;
        }
        OriginalPushMessage originalMessage = intent.getParcelableExtra(OriginalPushMessage.class.getSimpleName());
        if (originalMessage != null) {
            handleOriginalMessage(context, originalMessage);
        }
    }

    /**
     * Handle that pushService process the different types of commands.
     *
     * @param context       Context
     * @param pushCommand command info
     */
    private void handleCommand(Context context, @NonNull GPushCommand pushCommand) {
        // Command types other than 1 and 2 are ignored.
        switch (pushCommand.getCommandType()) {
            case 2:
                onInit(context);
                break;
            case 1:
                // A token is delivered only when at least one argument exists: the first one.
                if (pushCommand.getCommandArguments().size() > 0) {
                    onTokenReceived(context, pushCommand.getPushChannel(), pushCommand.getCommandArguments().get(0));
                }
                break;
        }
    }

    /**
     * A callback for push messages, delivered depending on the type of the callback.
     */
    private void handleOriginalMessage(Context context, @NonNull OriginalPushMessage pushMessage) {
        // Only type 3 is delivered. Other types are dropped.
        switch (pushMessage.getMessageType()) {
            case 3:
                onMessageReceived(context, pushMessage);
                break;
        }
    }

}
