package com.sohu.qianfan.modules.variety.bean;

import java.util.List;

import app.subscribe.SubscribeHelper;

/**
 * The variety tab's programme announcements.
 */
public class VarietyTabPredictionBean {

    private List<Predication> announces;

    public List<Predication> getAnnounces() {
        return announces;
    }

    /**
     * One announced programme. Times are server text in yyyy-MM-dd HH:mm:ss.
     */
    public static class Predication {
        private String name;
        private String title;
        private String info;
        private String pic;
        private String date;
        private String beginTime;
        private String orderTitle;
        private String orderUrl;
        private String roomId;
        /**
         * 1 while the programme is live.
         */
        private int gameStatus;
        private int gameType;

        /**
         * The game shows (the types with an invite share) get a calendar reminder ahead of the
         * start.
         */
        public static boolean isVarietyProgram(int gameType) {
            return VarietyTabLiveInfoBean.VarietyAnchor.isVarietyProgram(gameType);
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public String getPic() {
            return pic;
        }

        public String getDate() {
            return date;
        }

        public String getBeginTime() {
            return beginTime;
        }

        /**
         * The begin time in milliseconds, 0 when it does not parse.
         */
        public long getBeginTimeTs() {
            return SubscribeHelper.parseDateTime(beginTime);
        }

        public String getOrderTitle() {
            return orderTitle;
        }

        public String getOrderUrl() {
            return orderUrl;
        }

        public String getRoomId() {
            return roomId;
        }

        public int getGameStatus() {
            return gameStatus;
        }

        public int getGameType() {
            return gameType;
        }
    }
}
