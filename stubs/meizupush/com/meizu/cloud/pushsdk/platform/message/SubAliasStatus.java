/*
 * Stand-in for Meizu push's SubAliasStatus: the result of subscribing an alias (the app reads nothing of it).
 */
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

public class SubAliasStatus implements Serializable {
}
