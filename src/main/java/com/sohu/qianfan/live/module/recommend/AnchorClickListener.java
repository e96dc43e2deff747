/*
 * Click handler for one recommend row. It forwards the position captured at bind time to the
 * adapter's OnAnchorClickListener.
 */
package com.sohu.qianfan.live.module.recommend;

import android.view.View;

class AnchorClickListener implements View.OnClickListener {

    final FieldRecommendAdapter adapter;
    final int position;

    AnchorClickListener(FieldRecommendAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when this object is built, not looked up at click time.
        adapter.listener.onItemClick(position);
    }
}
