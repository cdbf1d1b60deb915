/*
 * Stand-in for Meizu push's SubTagsStatus: the result of subscribing tags (the app reads nothing of it).
 */
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

public class SubTagsStatus implements Serializable {
}
