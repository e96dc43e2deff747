/*
 * Plain data holder for one comment, with no behavior. Most ids are strings, but ToFeedId and
 * PrdId are ints.
 */
package com.sohu.qianfan.bean;

public class Comment {

    public String Content;
    public long CreateTime;

    public int ToFeedId;
    public String Id;
    public String Uid;
    public String ToUid;
    public String Nickname;
    public int PrdId;
    public String Avatar;
    public String ToNickname;
    public int Chk;
    public int IsAnswer;

}
