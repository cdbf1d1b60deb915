/*
 * Stand-in for the Tencent IM SDK's V2TIMSimpleMsgListener: told of each one-to-one message that
 * arrives (see V2TIMManager); a subclass overrides the kinds it wants.
 */
package com.tencent.imsdk.v2;

public abstract class V2TIMSimpleMsgListener {

    public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
    }

    public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
    }
}
