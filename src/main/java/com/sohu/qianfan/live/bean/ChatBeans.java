package com.sohu.qianfan.live.bean;

/**
 * The live room's chat beans.
 */
public class ChatBeans {

    /**
     * Who a chat line goes to, and its text. chatType 1 is a public line to that user; any other
     * value opens the private chat with them.
     */
    public static class LiveChatInfo {
        public int chatType;
        public String userId;
        public String userName;
        public String content;
    }
}
