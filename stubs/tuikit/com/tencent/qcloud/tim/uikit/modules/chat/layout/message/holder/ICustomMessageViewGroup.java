/*
 * Stand-in for TUIKit's ICustomMessageViewGroup: the row that a custom message's views go into.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {

    void addMessageItemView(View view);
}
