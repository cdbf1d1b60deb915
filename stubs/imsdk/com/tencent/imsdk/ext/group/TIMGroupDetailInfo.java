/*
 * Stand-in for the Tencent IM SDK's legacy TIMGroupDetailInfo, the superclass of the project's
 * com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult. Nothing reads a member of it.
 */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
}
