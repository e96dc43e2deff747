/*
 * Holds only a list of packets, reusing the Packet type nested in PirateShipInfoBean rather than a
 * type of its own.
 */
package com.sohu.qianfan.bean;

import java.util.List;

/**
 * 描述:金币海盗船红包
 */
public class PirateCoinInfoBean {
    private List<PirateShipInfoBean.Packet> packets;

    public List<PirateShipInfoBean.Packet> getPackets() {
        return packets;
    }

    public void setPackets(List<PirateShipInfoBean.Packet> packets) {
        this.packets = packets;
    }
}
