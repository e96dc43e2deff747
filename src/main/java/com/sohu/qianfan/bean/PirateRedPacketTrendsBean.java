package com.sohu.qianfan.bean;

import java.util.List;

/**
 * A page of red-packet trends: the page's smallest time (the cursor of the next page) and its
 * entries.
 */
public class PirateRedPacketTrendsBean {

    private long time;
    private List<DynamicInfo> dynamicInfos;

    public long getTime() {
        return time;
    }

    public List<DynamicInfo> getDynamicInfos() {
        return dynamicInfos;
    }

    /**
     * One trend: type 1 robbed someone's packet, 2 received one, 3 was robbed; time in seconds.
     */
    public static class DynamicInfo {
        private int type;
        private String userId;
        private String username;
        private String coin;
        private String unit;
        private long time;

        public int getType() {
            return type;
        }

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

        public long getTime() {
            return time;
        }
    }
}
