/*
 * Stand-in for Meizu push's UnRegisterStatus: the result of unregistering (the app reads nothing of it).
 */
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

public class UnRegisterStatus implements Serializable {
}
