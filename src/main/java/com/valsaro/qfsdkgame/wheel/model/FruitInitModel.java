/*
 * Gson-annotated data model for the wheel game's initial state. It holds per-zone user and total
 * amounts, balance, remaining time, type, status, a list of integers and an optional result. The
 * two zone beans map numeric JSON keys "1" to "5" onto fields zone1 to zone5 through
 * @SerializedName. ResultBean reuses LotteryResultModel.WinListBean for its win list, so that
 * element shape is shared with the lottery result model. Any key missing from the JSON leaves its
 * field at the Java default: 0 for ints and null for objects and lists.
 */
package com.valsaro.qfsdkgame.wheel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FruitInitModel {

    /**
     * Unlike the public scalar fields further down, these two are private and are reached only
     * through their accessors.
     */
    private BetUserBean betUser;
    private BetTotalBean betTotal;

    public static class BetUserBean {
        @SerializedName("1")
        private int zone1;
        @SerializedName("2")
        private int zone2;
        @SerializedName("3")
        private int zone3;
        @SerializedName("4")
        private int zone4;
        @SerializedName("5")
        private int zone5;

        public int getZone1() {
            return zone1;
        }

        public void setZone1(int zone1) {
            this.zone1 = zone1;
        }

        public int getZone2() {
            return zone2;
        }

        public void setZone2(int zone2) {
            this.zone2 = zone2;
        }

        public int getZone3() {
            return zone3;
        }

        public void setZone3(int zone3) {
            this.zone3 = zone3;
        }

        public int getZone4() {
            return zone4;
        }

        public void setZone4(int zone4) {
            this.zone4 = zone4;
        }

        public int getZone5() {
            return zone5;
        }

        public void setZone5(int zone5) {
            this.zone5 = zone5;
        }

    }

    /**
     * Same key-to-field mapping as BetUserBean but a separate type, so a value of one type cannot
     * be assigned where the other is expected.
     */
    public static class BetTotalBean {
        @SerializedName("1")
        private int zone1;
        @SerializedName("2")
        private int zone2;
        @SerializedName("3")
        private int zone3;
        @SerializedName("4")
        private int zone4;
        @SerializedName("5")
        private int zone5;

        public int getZone1() {
            return zone1;
        }

        public void setZone1(int zone1) {
            this.zone1 = zone1;
        }

        public int getZone2() {
            return zone2;
        }

        public void setZone2(int zone2) {
            this.zone2 = zone2;
        }

        public int getZone3() {
            return zone3;
        }

        public void setZone3(int zone3) {
            this.zone3 = zone3;
        }

        public int getZone4() {
            return zone4;
        }

        public void setZone4(int zone4) {
            this.zone4 = zone4;
        }

        public int getZone5() {
            return zone5;
        }

        public void setZone5(int zone5) {
            this.zone5 = zone5;
        }

    }

    /**
     * Declared int here, whereas BetModel.lastCoin is a long, so moving a value from BetModel into
     * this field needs a narrowing cast.
     */
    public int lastCoin;
    public int leftTime;
    public int type;
    /**
     * Stays null when the key is missing, so readers must check for null before iterating.
     */
    public List<Integer> fruitList;
    public int status;
    /**
     * Null whenever the payload carries no result object.
     */
    public ResultBean result;

    public BetUserBean getBetUser() {
        return betUser;
    }

    public void setBetUser(BetUserBean betUser) {
        this.betUser = betUser;
    }

    public BetTotalBean getBetTotal() {
        return betTotal;
    }

    public void setBetTotal(BetTotalBean betTotal) {
        this.betTotal = betTotal;
    }

    public int getLastCoin() {
        return lastCoin;
    }

    public void setLastCoin(int lastCoin) {
        this.lastCoin = lastCoin;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Integer> getFruitList() {
        return fruitList;
    }

    public void setFruitList(List<Integer> fruitList) {
        this.fruitList = fruitList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        public int rank;
        public int mark;
        /**
         * The accessors are spelled getIfwin and setIfwin, but Gson binds by field name, so the
         * JSON key is still "ifWin".
         */
        public int ifWin;
        public int type;
        public int winCoin;
        public List<LotteryResultModel.WinListBean> winList;

        public int getIfwin() {
            return ifWin;
        }

        public void setIfwin(int ifwin) {
            this.ifWin = ifwin;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getWinCoin() {
            return winCoin;
        }

        public void setWinCoin(int winCoin) {
            this.winCoin = winCoin;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public List<LotteryResultModel.WinListBean> getWinList() {
            return winList;
        }

        public void setWinList(List<LotteryResultModel.WinListBean> winList) {
            this.winList = winList;
        }

        /**
         * winList is printed through the list's own toString, and ifWin is labelled "ifwin" in the
         * output.
         */
        @Override
        public String toString() {
            return "ResultBean{" +
                    "rank=" + rank +
                    ", mark=" + mark +
                    ", ifwin=" + ifWin +
                    ", type=" + type +
                    ", winCoin=" + winCoin +
                    ", winList=" + winList +
                    '}';
        }
    }

    /**
     * Prints only status, type, leftTime and lastCoin; the zone beans, fruitList and result do not
     * appear in this output.
     */
    @Override
    public String toString() {
        return "FruitInitModel{" +
                "status=" + status +
                ", type=" + type +
                ", leftTime=" + leftTime +
                ", lastCoin=" + lastCoin +
                '}';
    }
}
