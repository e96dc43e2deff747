package com.sohu.qianfan.live.module.headline.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The anchor headline of a room (chatpay/v1/getMsg): the anchor's place (curr), the points it
 * needs to climb (need), its points, the last round's holder, the seconds left in the round, the
 * card frame shown on the anchor card, the rank list and its display style. Serializable, so it
 * can go through a fragment's arguments.
 */
@Keep
public class HeadLineBean implements Serializable {
    private int curr;
    private int need;
    private long remindSeconds;
    private String cardFrame;
    private int uiStyle;
    private int point;
    private LastHeadline lastHeadline;
    private List<RankBean> rank;

    public int getCurr() {
        return curr;
    }

    public void setCurr(int curr) {
        this.curr = curr;
    }

    public int getNeed() {
        return need;
    }

    public void setNeed(int need) {
        this.need = need;
    }

    public long getRemindSeconds() {
        return remindSeconds;
    }

    public String getCardFrame() {
        return cardFrame;
    }

    public int getUiStyle() {
        return uiStyle;
    }

    /**
     * The anchor's own headline points.
     */
    public int getPoint() {
        return point;
    }

    /**
     * The anchor who held the headline last round, or null.
     */
    public LastHeadline getLastHeadline() {
        return lastHeadline;
    }

    /**
     * The rank list, empty (never null) when the server sent none.
     */
    public List<RankBean> getRank() {
        if (rank == null) {
            rank = new ArrayList<>();
        }
        return rank;
    }
}
