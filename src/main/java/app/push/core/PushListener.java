/*
 * Defines callbacks for push events: initialisation with a Context, receipt of a token from a push
 * channel, and arrival of a push message.
 */
package app.push.core;

import android.content.Context;

import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushMessage;

public interface PushListener {

  void onInit(Context context);

  void onTokenReceived(Context context, PushChannel channel, String pushToken);

  void onMessageReceived(Context context, GPushMessage message);
}
