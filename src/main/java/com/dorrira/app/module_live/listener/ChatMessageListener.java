/*
 * Callbacks for sending chat, as raw text or as a built ChatInfo.
 */
package com.dorrira.app.module_live.listener;

import com.dorrira.app.module_live.bean.ChatInfo;

public interface ChatMessageListener {
    void onTextSent(String msg);

    void onMessageSent(ChatInfo message);
}
