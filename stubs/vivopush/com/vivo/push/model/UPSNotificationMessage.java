/*
 * Stand-in for vivo push's UPSNotificationMessage: a clicked notification (its text shows in
 * toString(); skipContent is the custom payload).
 */
package com.vivo.push.model;

import java.io.Serializable;

public class UPSNotificationMessage implements Serializable {

    private final String title;
    private final String content;
    private final String skipContent;

    public UPSNotificationMessage(String title, String content, String skipContent) {
        this.title = title;
        this.content = content;
        this.skipContent = skipContent;
    }

    public String getSkipContent() {
        return skipContent;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{title='" + title + "', content='" + content + "', skipContent='" + skipContent + "'}";
    }
}
