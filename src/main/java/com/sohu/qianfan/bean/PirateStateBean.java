/*
 * Carries two int codes, the ship status and whether the open setting is shown; both stay 0 when
 * never set, which the field comments list as the first state of each.
 */
package com.sohu.qianfan.bean;

public class PirateStateBean {
    private int pirateShipStatus;//海盗船状态  0-不能开启   1-未开启  2-等待观众   3-进行中   4-观众领取中  5-主播结束中
    private int openSetting;//否显示开启设置   0-关闭   1-显示

    public int getPirateShipStatus() {
        return pirateShipStatus;
    }

    public void setPirateShipStatus(int pirateShipStatus) {
        this.pirateShipStatus = pirateShipStatus;
    }

    public int getOpenSetting() {
        return openSetting;
    }

    public void setOpenSetting(int openSetting) {
        this.openSetting = openSetting;
    }
}
