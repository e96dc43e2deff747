/*
 * Fixes rankType before building a PirateRedPacketListRankAdapter over the shared items, and
 * leaves the adapter's empty view as inflated.
 */
package com.sohu.qianfan.ui.fragment;

import android.view.View;

import com.sohu.qianfan.adapter.PirateRedPacketListRankAdapter;
import com.sohu.qianfan.bean.PirateRedPacketRankBean;

public class PirateRedPacketAllRankFragment extends BasePirateRedPacketRankListFragment<PirateRedPacketRankBean.Rank> {
    @Override
    protected void setupEmptyView(View emptyView) {

    }

    @Override
    protected void initAdapter() {
        // rank type of the overall list
        rankType = 3;
        adapter = new PirateRedPacketListRankAdapter(items, rankType);
    }
}
