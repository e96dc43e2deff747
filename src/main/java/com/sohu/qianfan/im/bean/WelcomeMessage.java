/*
 * Plain holder for a welcome line: ids and nicknames of sender and receiver, the text and a flag.
 */
package com.sohu.qianfan.im.bean;

/**
 * 欢迎词
 */
public class WelcomeMessage {

    public String toUid;
    public String toNickname;
    public String uid;
    public String nickname;
    public String content;
    /** 0=进入 1=首进 */
    public int isFirst;
}
