package com.sohu.qianfan.input.data;

import java.util.List;

/**
 * The users the current user has private chats with in the live room, newest first: for each,
 * who it is, the last message and when it was sent, and when the other side last wrote.
 */
public class ChatPrivateListBean {
    private List<UsersBean> users;

    public List<UsersBean> getUsers() {
        return users;
    }

    public static class UsersBean {
        private String uid;
        private String nickname;
        private String avatar;
        private String lastChatContent;
        private long lastChatTime;
        private long lastOtherChatTime;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getLastChatContent() {
            return lastChatContent;
        }

        public long getLastChatTime() {
            return lastChatTime;
        }

        public long getLastOtherChatTime() {
            return lastOtherChatTime;
        }
    }
}
