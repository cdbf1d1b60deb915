/*
 * Stand-in for HMS push's RemoteMessage: a pushed data message.
 */
package com.huawei.hms.push;

import java.io.Serializable;

public class RemoteMessage implements Serializable {

    private final String messageId;
    private final String data;

    public RemoteMessage(String messageId, String data) {
        this.messageId = messageId;
        this.data = data;
    }
}
