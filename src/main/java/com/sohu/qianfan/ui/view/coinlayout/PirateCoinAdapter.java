/*
 * Backs a coin layout with a list of pirate-ship packets. The count and the items come straight
 * from that list, and each getView call builds a new PirateCoinView that wraps its content.
 */
package com.sohu.qianfan.ui.view.coinlayout;

import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.bean.PirateShipInfoBean;

import java.util.List;

/**
 * One floating coin for each red packet of a pirate ship.
 */
public class PirateCoinAdapter extends CoinAdapter {

    private List<PirateShipInfoBean.Packet> packets;

    public PirateCoinAdapter(List<PirateShipInfoBean.Packet> packets) {
        this.packets = packets;
    }

    /**
     * Swapping the list tells the layout's listener, if one is set, so that it rebuilds its coins;
     * the constructor does not notify.
     */
    public void setData(List<PirateShipInfoBean.Packet> packets) {
        this.packets = packets;
        notifyDataSetChanged();
    }

    public List<PirateShipInfoBean.Packet> getPackets() {
        return packets;
    }

    @Override
    public int getCount() {
        // A null list counts as zero coins.
        return packets == null ? 0 : packets.size();
    }

    @Override
    public Object getItem(int position) {
        return packets.get(position);
    }

    @Override
    public View getView(ViewGroup parent, int position, Object item) {
        // Position and item are not read, so every coin view starts out the same.
        PirateCoinView coinView = new PirateCoinView(parent.getContext());
        coinView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return coinView;
    }
}
