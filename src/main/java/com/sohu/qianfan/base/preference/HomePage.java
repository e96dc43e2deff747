/*
 * Holds the home page switches and the tab list as a plain bean whose boolean fields go through
 * BooleanTypeAdapter when Gson reads or writes them. Field initializers set the defaults, so keys
 * missing from parsed JSON keep them: six flags start true and two start false. HomePagePreference
 * subclasses it and overrides every getter and setter to use PrefsStore, calling the getters here
 * only to fetch these defaults.
 */
package com.sohu.qianfan.base.preference;

import com.google.gson.annotations.JsonAdapter;

import app.util.BooleanTypeAdapter;

public class HomePage {
    /**
     * Only hotLabel and headAnchor lack an initializer, so they default to false; the other six
     * flags start true.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean hotLabel;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean headAnchor;
    /**
     * Comma-separated list of ten number-label pairs, each joined by a hyphen; the ids do not run
     * in order (9 through 14 come before 6 and 7). Nothing here parses or checks the format, so
     * any string passed to setAllTab is kept as given.
     */
    private String allTab = "1-关注,2-热门,9-综艺,10-明星,11-情感,12-英语,13-乐器,14-二次元,6-现场,7-新人";
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean smallvideoTab = true;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean signinTips = true;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean concernTabTips=true;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean homeRank=true;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean AiFunChannel=true;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean AIgamePromo=true;//AI小游戏推荐位

    public String getAllTab() {
        return allTab;
    }

    public boolean isAIgamePromo() {
        return AIgamePromo;
    }

    public boolean isAiFunChannel() {
        return AiFunChannel;
    }

    public boolean isConcernTabTips() {
        return concernTabTips;
    }

    public boolean isHeadAnchor() {
        return headAnchor;
    }

    public boolean isHomeRank() {
        return homeRank;
    }

    public boolean isHotLabel() {
        return hotLabel;
    }

    public boolean isSigninTips() {
        return signinTips;
    }

    public boolean isSmallvideoTab() {
        return smallvideoTab;
    }

    public void setAIgamePromo(boolean AIgamePromo) {
        this.AIgamePromo = AIgamePromo;
    }

    public void setAiFunChannel(boolean aiFunChannel) {
        this.AiFunChannel = aiFunChannel;
    }

    public void setAllTab(String allTab) {
        this.allTab = allTab;
    }

    public void setConcernTabTips(boolean concernTabTips) {
        this.concernTabTips = concernTabTips;
    }

    public void setHeadAnchor(boolean headAnchor) {
        this.headAnchor = headAnchor;
    }

    public void setHomeRank(boolean homeRank) {
        this.homeRank = homeRank;
    }

    public void setHotLabel(boolean hotLabel) {
        this.hotLabel = hotLabel;
    }

    public void setSigninTips(boolean signinTips) {
        this.signinTips = signinTips;
    }

    public void setSmallvideoTab(boolean smallvideoTab) {
        this.smallvideoTab = smallvideoTab;
    }

}
