/*
 * Binds each rob-list item through BaseQianfanAdapter with the item_pirate_red_packet_page_list
 * layout. The user name goes into R.id.name, and the coin amount followed by its unit goes into
 * R.id.money.
 */
package com.sohu.qianfan.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.PirateRedPacketPageListBean;

import java.util.List;

/**
 * One row of a pirate ship's rob list: the other ship's owner and the coins robbed.
 */
public class PirateRedPacketPageListAdapter extends BaseQianfanAdapter<PirateRedPacketPageListBean.Item, BaseViewHolder> {

    public PirateRedPacketPageListAdapter(@Nullable List<PirateRedPacketPageListBean.Item> data) {
        super(R.layout.item_pirate_red_packet_page_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PirateRedPacketPageListBean.Item item) {
        helper.setText(R.id.name, item.getUsername());
        // A null coin or unit becomes an empty string. Coin "50" with no unit shows "50", not
        // "50null".
        helper.setText(R.id.money, (item.getCoin() == null ? "" : item.getCoin()) + (item.getUnit() == null ? "" : item.getUnit()));
    }
}
