package com.valsaro.qfsdkgame.wheel.model;

import java.util.List;

/**
 * A round's draw for this user: whether the user won (ifWin != 0), the coins won, and the round's
 * winners.
 */
public class LotteryResultModel {
    public int ifWin;
    public long winCoin;
    public List<WinListBean> winList;

    public int getIfWin() {
        return ifWin;
    }

    public long getWinCoin() {
        return winCoin;
    }

    public List<WinListBean> getWinList() {
        return winList;
    }

    /** One winner of the round and the coins won. */
    public static class WinListBean {
        private String uid;
        private String nickName;
        private long coin;

        public String getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public long getCoin() {
            return coin;
        }
    }
}
