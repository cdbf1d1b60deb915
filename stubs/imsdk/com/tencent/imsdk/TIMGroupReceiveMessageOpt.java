/*
 * Stand-in for the Tencent IM SDK's legacy TIMGroupReceiveMessageOpt: how a group's messages reach
 * the user. The project's TIMGroupBaseInfo matches its stored int against getValue().
 */
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify(0),
    NotReceive(1),
    ReceiveNotNotify(2);

    private final int value;

    TIMGroupReceiveMessageOpt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
