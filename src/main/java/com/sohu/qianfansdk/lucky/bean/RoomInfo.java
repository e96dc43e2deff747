/*
 * Holds the state of a room's game session as three optional parts: the current game detail with
 * round, timing and text fields, the wish phase with its audit state, and the sign counts.
 * isInLinkStatus is its only logic and reads link4UserStatus from the game detail.
 */
package com.sohu.qianfansdk.lucky.bean;

public class RoomInfo {

    public GameDetail gameDetail;
    public WishPhaseVo wishPhaseVo;
    public Sign sign;

    /**
     * 是否处于连麦状态
     */
    public boolean isInLinkStatus() {
        // A null gameDetail counts as not linked, as does any status other than 1 or 2, including
        // the default 0.
        if (gameDetail != null) {
            //连麦状态为1或2时视为连麦中
            if (gameDetail.link4UserStatus == 1 || gameDetail.link4UserStatus == 2) {
                return true;
            }
        }
        return false;
    }

    public static class GameDetail {
        /**
         * 在线状态
         */
        public int onlineStatus;
        public String roomId;
        public String anchorId;
        public long gameId;
        public long gameTime;

        /**
         * 当前时间戳
         */
        public long currentTime;

        /**
         * 心愿结束时间戳
         */
        public long wishEndTime;

        /**
         * 第几轮
         */
        public int roundIdx;

        /**
         * 总共几轮
         */
        public int totalRound;

        /**
         * 轮次类型
         */
        public int roundType;

        /**
         * 倒计时
         */
        public int grabCountdown;

        /**
         * 是否还有下一轮
         */
        public int hasNext;

        public int grabSeconds;
        public int voteSeconds;

        public String textBefore;
        public String textAfterRound;
        public String textAfter;

        // 连麦状态
        public int link4UserStatus;

        //连麦倒计时
        public int linkCountdown;

        //上一次游戏Id
        public int lastGameId;

    }

    public static class WishPhaseVo {

        /**
         * 标题
         */
        public String name;
        /**
         * 描述
         */
        public String descn;
        /**
         * 省份
         */
        public String province;
        /**
         * 城市
         */
        public String city;

        /**
         * 游戏ID
         */
        public long gameId;

        /**
         * 心愿状态
         */
        public int wishStatus;

        /**
         * 审核提示文案
         */
        public String auditMsg;

        /**
         * 审核状态
         */
        public int auditStatus;
    }

    /**
     * Carries the same fields as Invite, but types signGameId as long rather than String.
     */
    public static class Sign {
        public String inviteUid;
        public int normalNum;
        public int specialNum;
        public long signGameId;
    }

}
