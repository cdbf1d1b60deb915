/*
 * Stand-in for Heytap (OPPO) push's DataMessage: a pushed data message.
 */
package com.heytap.msp.push.mode;

import java.io.Serializable;

public class DataMessage implements Serializable {

    private final String title;
    private final String content;

    public DataMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
