package com.valsaro.qfgamebase.model;

import java.util.List;

/**
 * A game ranking as the server answers it: the ranked players under "message", best first.
 */
public class FruitLuckBean {

    private int status;
    private List<MessageBean> message;

    public int getStatus() {
        return status;
    }

    public List<MessageBean> getMessage() {
        return message;
    }

    /** One ranked player: who, and the coins won. */
    public static class MessageBean {
        private String uid;
        private String nickName;
        private String avatar;
        private long coin;

        public String getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getCoin() {
            return coin;
        }

        @Override
        public String toString() {
            return "MessageBean{uid=" + uid + ", nickName=" + nickName + ", coin=" + coin + "}";
        }
    }
}
