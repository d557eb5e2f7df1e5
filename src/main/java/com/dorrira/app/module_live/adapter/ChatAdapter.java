/*
 * Feeds a list of ChatInfo messages into a RecyclerView, one module_live_item_live_chat row per
 * message, with ChatViewHolder doing the per-row binding. The adapter holds the list by reference
 * and reads its size on each getItemCount call.
 */
package com.dorrira.app.module_live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.bean.ChatInfo;
import com.dorrira.app.module_live.viewholder.ChatViewHolder;

import java.util.ArrayList;

public class ChatAdapter extends EmptyRecyclerAdapter {
    private Context context = null;
    private ArrayList<ChatInfo> chats = null;

    public ChatAdapter(Context context, ArrayList<ChatInfo> chats) {
        this.context = context;
        this.chats = chats;
    }

    /**
     * Swaps the list reference only; the view changes once the caller notifies the adapter.
     */
    public void setChats(ArrayList<ChatInfo> chats) {
        this.chats = chats;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.module_live_item_live_chat, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatViewHolder chatHolder = (ChatViewHolder) holder;
        chatHolder.bindChatInfo(chats.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no position is ever bound against it.
        return chats == null ? 0 : chats.size();
    }
}
