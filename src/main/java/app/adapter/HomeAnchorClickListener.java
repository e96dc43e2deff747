/*
 * Handles a tap on a home-page anchor. It first reports a "home|anchorType" event carrying the
 * anchor's uid, push type and room id. It then preloads that room, with the anchor's name, through
 * the context held by the owning AnchorListAdapter.
 */
package app.adapter;

import android.view.View;

import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.utils.LivePreloader;

import stats.report.StatParams;
import stats.report.StatReporter;

class HomeAnchorClickListener implements View.OnClickListener {
    final AnchorListAdapter host;
    final HomePageAnchorBean anchor;

    HomeAnchorClickListener(AnchorListAdapter host, HomePageAnchorBean anchor) {
        this.host = host;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        StatReporter.reportEvent("home|anchorType",
                StatParams.getInstance()
                        .putExtra("anchorId", anchor.getUid())
                        .putExtra("pushType", anchor.getPush() + "")
                        .putExtra("roomId", anchor.getRoomid()));
        LivePreloader.preLoad(anchor.getRoomid(), anchor.getName(), host.context);
    }
}
