package com.sohu.qianfan.input.data;

import java.util.List;

/**
 * One page of the private chat history with a user in the live room: how many messages there are
 * in all, and this page's messages, each with its sender's uid.
 */
public class ChatPrivateHistoryBean {
    private int total;
    private List<ContentsBean> contents;

    public int getTotal() {
        return total;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public static class ContentsBean {
        private String uid;
        private String content;

        public String getUid() {
            return uid;
        }

        public String getContent() {
            return content;
        }
    }
}
