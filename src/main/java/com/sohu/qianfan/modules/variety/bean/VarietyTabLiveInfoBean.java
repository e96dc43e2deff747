package com.sohu.qianfan.modules.variety.bean;

import java.util.List;

import app.subscribe.SubscribeHelper;

/**
 * The variety tab's live programmes: the header plays the first anchor and falls back to the
 * second; the gallery shows one card per anchor.
 */
public class VarietyTabLiveInfoBean {

    private List<VarietyAnchor> varietyAnchor;

    public List<VarietyAnchor> getVarietyAnchor() {
        return varietyAnchor;
    }

    /**
     * One programme. Times are server text in yyyy-MM-dd HH:mm:ss.
     */
    public static class VarietyAnchor {
        private String name;
        private String info;
        private String introduce;
        private String pic;
        private String cover;
        private String pushUrl;
        private String roomId;
        private String gameId;
        /**
         * 1 cash-out quiz, 2 lucky wish, 3 idiom game, 6 word game.
         */
        private int gameType;
        /**
         * 1 while the programme is live.
         */
        private int gameStatus;
        private String beginTime;
        private String orderTitle;
        private String orderUrl;
        private String url;

        /**
         * The game shows (the types with an invite share) get a calendar reminder ahead of the
         * start.
         */
        public static boolean isVarietyProgram(int gameType) {
            return gameType == 1 || gameType == 2 || gameType == 3 || gameType == 6;
        }

        public String getName() {
            return name;
        }

        public String getInfo() {
            return info;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getPic() {
            return pic;
        }

        public String getCover() {
            return cover;
        }

        public String getPushUrl() {
            return pushUrl;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getGameId() {
            return gameId;
        }

        public int getGameType() {
            return gameType;
        }

        public int getGameStatus() {
            return gameStatus;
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

        public String getUrl() {
            return url;
        }
    }
}
