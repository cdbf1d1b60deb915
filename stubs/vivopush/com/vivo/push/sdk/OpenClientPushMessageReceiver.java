/*
 * Stand-in for vivo push's OpenClientPushMessageReceiver, the receiver apps extend (see
 * BasePushMessageReceiver for how an intent reaches its callbacks).
 */
package com.vivo.push.sdk;

public abstract class OpenClientPushMessageReceiver extends BasePushMessageReceiver {
}
