package com.valsaro.qfsdkgame.wheel.widget.luckdraw;

/**
 * One place on the wheel: the fruit icon drawn there.
 */
public class LuckDrawItem {
    private int iconRes;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
