/*
 * Applies a confirmed like toggle to a SpaceLive item locally, then refreshes its row at the
 * holder's current adapter position.
 */
package com.sohu.qianfan.space.ui;

import android.support.v7.widget.RecyclerView;

import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.net.ApiRequest;

class LikeToggleCallback extends ApiRequest.ResultCallback<String> {
    final SpaceLiveFragment fragment;
    final SpaceLive live;
    final RecyclerView.ViewHolder holder;

    LikeToggleCallback(SpaceLiveFragment fragment, SpaceLive live, RecyclerView.ViewHolder holder) {
        this.fragment = fragment;
        this.live = live;
        this.holder = holder;
    }

    @Override
    public void onSuccess(String response) throws Exception {

        // The count moves according to the old like value, so this must run before the flip: like
        // false with zan 10 gives zan 11 and like true.
        if (!live.like) {
            live.zan = live.zan + 1;
        } else {
            live.zan = live.zan - 1;
        }
        live.like = !live.like;
        fragment.adapter.notifyItemChanged(holder.getAdapterPosition());
    }
}
