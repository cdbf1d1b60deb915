/*
 * Stand-in for the Tencent IM SDK's legacy TIMMessage, named only as the type of a group's last
 * message in the project's com.tencent.imsdk.ext.group.TIMGroupBaseInfo.
 */
package com.tencent.imsdk;

public class TIMMessage {
}
