package com.sohu.qianfan.input.data;

/**
 * Whether a user has blocked private chat with the current user: status 1 when blocked.
 */
public class ChatPrivateBlackListBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
