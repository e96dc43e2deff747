package com.sohu.qianfan.bean;

import java.util.List;

/**
 * A page of the pirate red-packet rank: the user's own place and the page's places.
 */
public class PirateRedPacketRankBean {

    private Rank self;
    private List<Rank> ranks;

    public Rank getSelf() {
        return self;
    }

    public List<Rank> getRanks() {
        return ranks;
    }

    /**
     * One place in the rank: the user and the coins robbed; type is set by the list: 1 the user's own place, 2 a place of the page.
     */
    public static class Rank {
        private String userId;
        private String username;
        private String coin;
        private String unit;
        private int type;

        public String getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getCoin() {
            return coin;
        }

        public String getUnit() {
            return unit;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
