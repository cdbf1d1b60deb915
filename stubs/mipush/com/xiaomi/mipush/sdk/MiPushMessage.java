/*
 * Stand-in for MiPush's MiPushMessage: a pushed message (its text shows in toString()).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Holds the text without getters, unlike MiPush's class; only toString() shows it.
 */
public class MiPushMessage implements Serializable {

    private final String messageId;
    private final String title;
    private final String description;
    private final String content;

    public MiPushMessage(String messageId, String title, String description, String content) {
        this.messageId = messageId;
        this.title = title;
        this.description = description;
        this.content = content;
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "}, title={" + title + "}, description={" + description
                + "}, content={" + content + "}";
    }
}
