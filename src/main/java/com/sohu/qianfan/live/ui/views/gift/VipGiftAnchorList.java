/*
 * Plain data holder for the VIP anchor-list response. VIPGiftPanelView appends a blank VipAnchor,
 * with no uid, as the no-selection entry.
 */
package com.sohu.qianfan.live.ui.views.gift;

import java.util.List;

public class VipGiftAnchorList {

    public List<VipAnchor> anchors;
    public String lock;

    public static class VipAnchor {
        public String roomid;
        public String coin;
        public String uid;
        public String nickname;
        public String avatar;

        public boolean selected;
    }
}
