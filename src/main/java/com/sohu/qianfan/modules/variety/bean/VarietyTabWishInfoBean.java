package com.sohu.qianfan.modules.variety.bean;

/**
 * The user's lucky-wish state in a wish game: the game, the user's wish of it and the lucky-card
 * sign. Any part may be null.
 */
public class VarietyTabWishInfoBean {

    private GameDetail gameDetail;
    private WishPhaseVo wishPhaseVo;
    private Sign sign;

    public GameDetail getGameDetail() {
        return gameDetail;
    }

    public WishPhaseVo getWishPhaseVo() {
        return wishPhaseVo;
    }

    public Sign getSign() {
        return sign;
    }

    public static class GameDetail {
        private long gameId;
        /**
         * 0 not started, 1 wishing, 2 and up on air.
         */
        private int onlineStatus;
        private long currentTime;
        private long wishEndTime;

        public long getGameId() {
            return gameId;
        }

        public int getOnlineStatus() {
            return onlineStatus;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public long getWishEndTime() {
            return wishEndTime;
        }
    }

    public static class WishPhaseVo {
        private long gameId;
        private int auditStatus;

        public long getGameId() {
            return gameId;
        }

        public int getAuditStatus() {
            return auditStatus;
        }
    }

    /**
     * The answer of the lucky-card query: status 200 with the card counts.
     */
    public static class Sign {
        private int status;
        private SignData data;

        public int getStatus() {
            return status;
        }

        public SignData getData() {
            return data;
        }
    }

    public static class SignData {
        private String inviteUid;
        private int normalNum;
        private int specialNum;

        public String getInviteUid() {
            return inviteUid;
        }

        public int getNormalNum() {
            return normalNum;
        }

        public int getSpecialNum() {
            return specialNum;
        }
    }
}
