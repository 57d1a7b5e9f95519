/*
 * Lets the input bar read the current ChatInfo without depending on the activity;
 * ImC2CChatActivity implements it.
 */
package com.brirelio.immodule.ui.interfaces;

import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;

/**
 * The chat screen as the input bar sees it: whom the chat is with.
 */
public interface IImChatLayout {

    ChatInfo getChatInfo();
}
