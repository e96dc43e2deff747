/*
 * Runs the same LivePreloader room preload with the forecast's roomId and shareTxt.
 * ForecastAdapter binds it to the title, the picture and the go-to-see view.
 */
package app.adapter;

import android.view.View;

import com.sohu.qianfan.bean.ForecastBean;
import com.sohu.qianfan.utils.LivePreloader;

class ShareClickListener implements View.OnClickListener {
    final ForecastAdapter adapter;
    final ForecastBean bean;

    ShareClickListener(ForecastAdapter adapter, ForecastBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        LivePreloader.preLoadRoom(bean.roomId, bean.shareTxt, adapter.activity, true);
    }
}
