/*
 * Plain data holder with public fields, plus a nested list of per-user records giving nickname,
 * uid, avatar and bonus.
 */
package com.sohu.qianfansdk.idiom.bean;

import java.util.List;

public class IdiomAnnounceRs {

    public List<User> users;
    public int bonus;
    public int status;
    public String uid;
    public int winNum;
    public int ts;

    public static class User {

        public String nickname;
        public String uid;
        public String avatar;
        public int bonus;
    }
}
