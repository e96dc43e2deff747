/*
 * Click handler for one anchor avatar in the guess-anchor list: a tap passes that anchor's room id
 * and name, with the adapter's context, to LivePreloader.preLoad.
 */
package app.adapter;

import android.view.View;

import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.utils.LivePreloader;

class AnchorClickListener implements View.OnClickListener {
    final GuessAnchorAdapter adapter;
    final HomePageAnchorBean anchor;


    AnchorClickListener(GuessAnchorAdapter adapter, HomePageAnchorBean anchor) {
        this.adapter = adapter;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        LivePreloader.preLoad(anchor.getRoomid(), anchor.getName(), adapter.context);
    }

}
