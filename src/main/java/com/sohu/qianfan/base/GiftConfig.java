package com.sohu.qianfan.base;

import com.sohu.qianfan.R;

/**
 * Gift settings of the room menus: the bottom menu's gift icon, the one the room shows outside PK
 * (live/fluxbase/ui/layout/LiveShowBottomMenuLayout uses the same drawable).
 */
public class GiftConfig {

    private static GiftConfig instance;

    public int bottomGiftIcon = R.drawable.ic_pcshow_bottom_menu_gift;

    public static GiftConfig getInstance() {
        if (instance == null) {
            instance = new GiftConfig();
        }
        return instance;
    }
}
