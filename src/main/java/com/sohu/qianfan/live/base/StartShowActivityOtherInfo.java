/*
 * Serializable holder of a faction id and a faction share flag, read and written only through
 * plain getters and setters.
 */
package com.sohu.qianfan.live.base;

import java.io.Serializable;

public class StartShowActivityOtherInfo implements Serializable {

    private String factionId;
    private boolean factionShare;

    public String getFactionId() {
        return factionId;
    }

    public boolean getFactionShare() {
        return factionShare;
    }

    public void setFactionId(String factionId) {
        this.factionId = factionId;
    }

    public void setFactionShare(boolean factionShare) {
        this.factionShare = factionShare;
    }


}
