/*
 * Stand-in for TUIKit's ChatProvider: the rows a chat's MessageLayout shows.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatProvider {

    private final List<MessageInfo> data = new ArrayList<>();
    private RecyclerView.Adapter<?> adapter;

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public List<MessageInfo> getDataSource() {
        return data;
    }

    public void setDataSource(List<MessageInfo> list) {
        data.clear();
        data.addAll(list);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public boolean addMessageInfo(MessageInfo info) {
        data.add(info);
        if (adapter != null) adapter.notifyItemInserted(data.size() - 1);
        return true;
    }

    /** This stand-in keeps no typing state to tell the other side about. */
    public void notifyTyping() {
    }
}
