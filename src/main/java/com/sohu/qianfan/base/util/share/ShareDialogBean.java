package com.sohu.qianfan.base.util.share;

import com.ysbing.yshare_base.YShareConfig;

import java.io.Serializable;

/**
 * One entry of the share dialog: its label, its icon and the channel it shares to. An entry with no
 * channel is the screen's own action (for example "save video"), which it handles itself; a
 * screen hands such an entry to the dialog in the share config's data under TAG.
 */
public class ShareDialogBean implements Serializable {

    public static final String TAG = "ShareDialogBean";

    private String name;
    private int drawable;
    private YShareConfig.ShareChannel type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public YShareConfig.ShareChannel getType() {
        return type;
    }

    public void setType(YShareConfig.ShareChannel type) {
        this.type = type;
    }
}
