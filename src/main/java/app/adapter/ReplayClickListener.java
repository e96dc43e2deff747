/*
 * Opens RePlayActivity for a forecast's recording, passing its room, video and user ids and a
 * ShareBean built from its share URL. ForecastAdapter binds this listener only when vid is
 * non-empty.
 */
package app.adapter;

import android.view.View;

import com.sohu.qianfan.bean.ForecastBean;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.space.replay.RePlayActivity;

class ReplayClickListener implements View.OnClickListener {
    final ForecastAdapter adapter;
    final ForecastBean bean;

    ReplayClickListener(ForecastAdapter adapter, ForecastBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        RePlayActivity.launch(adapter.activity, bean.roomId, bean.vid, bean.uid, new ShareBean(bean.shareUrl));
    }
}
