/*
 * Runnable whose only job is to call layout.getFieldRecommendAnchor(), so the fetch can be posted
 * or scheduled.
 */
package com.sohu.qianfan.live.module.recommend;

class FetchAnchorsTask implements Runnable {

    final LiveShowFieldRecommendLayout layout;

    FetchAnchorsTask(LiveShowFieldRecommendLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.getFieldRecommendAnchor();
    }
}
