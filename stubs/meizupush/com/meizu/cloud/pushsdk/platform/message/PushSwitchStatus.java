/*
 * Stand-in for Meizu push's PushSwitchStatus: the result of switching push on or off (the app reads nothing of it).
 */
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

public class PushSwitchStatus implements Serializable {
}
