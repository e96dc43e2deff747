package com.sohu.qianfan.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.PirateRedPacketRankBean;

import java.util.List;

/**
 * One row of a pirate red-packet rank (rankType 1 this week, 2 last week, 3 all time): the user's
 * own place (type 1) shows "我", the others their place in the list.
 */
public class PirateRedPacketListRankAdapter extends BaseQianfanAdapter<PirateRedPacketRankBean.Rank, BaseViewHolder> {

    private final int rankType;

    public PirateRedPacketListRankAdapter(@Nullable List<PirateRedPacketRankBean.Rank> data, int rankType) {
        super(R.layout.item_pirate_red_packet_rank, data);
        this.rankType = rankType;
    }

    @Override
    protected void convert(BaseViewHolder helper, PirateRedPacketRankBean.Rank item) {
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        // The own place, when the server sends one, is row 0, so the ranked rows count from 1.
        boolean hasSelf = !getData().isEmpty() && getData().get(0).getType() == 1;
        helper.setText(R.id.rank, item.getType() == 1 ? "我" : String.valueOf(hasSelf ? position : position + 1));
        helper.setText(R.id.name, item.getUsername());
        helper.setText(R.id.money, (item.getCoin() == null ? "" : item.getCoin()) + (item.getUnit() == null ? "" : item.getUnit()));
    }
}
