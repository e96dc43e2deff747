/*
 * Starts the LivePreloader room preload with the forecast's roomId and shareTxt. ForecastAdapter
 * binds it to the play button in the live state.
 */
package app.adapter;

import android.view.View;

import com.sohu.qianfan.bean.ForecastBean;
import com.sohu.qianfan.utils.LivePreloader;

class ShareButtonListener implements View.OnClickListener {
    final ForecastAdapter adapter;
    final ForecastBean bean;

    ShareButtonListener(ForecastAdapter adapter, ForecastBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        LivePreloader.preLoadRoom(bean.roomId, bean.shareTxt, adapter.activity, true);
    }
}
