/*
 * Stand-in for Meizu push's MzPushMessage: a pushed notification (its text shows in toString()).
 */
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

public class MzPushMessage implements Serializable {

    private final String title;
    private final String content;

    public MzPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "MzPushMessage{title='" + title + "', content='" + content + "'}";
    }
}
