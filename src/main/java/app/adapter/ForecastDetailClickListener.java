/*
 * Opens a ShareDialog for the forecast stored as the clicked view's tag, filled with its share
 * URL, share text, introduction and thumbnail image. A view whose tag is missing or is not a
 * ForecastBean does nothing, so bindDetailClick must set the tag first.
 */
package app.adapter;

import android.view.View;

import com.sohu.qianfan.bean.ForecastBean;
import com.sohu.qianfan.view.ShareDialog;

class ForecastDetailClickListener implements View.OnClickListener {
    final ForecastAdapter adapter;

    ForecastDetailClickListener(ForecastAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ForecastBean result;
        Object tag = v.getTag();
        if (tag != null) {
            if (tag instanceof ForecastBean) {
                result = (ForecastBean) tag;
            } else {
                result = null;
            }
            // 获取当前所点预告项的Bean
            if (result != null) {
                ShareDialog dialog = new ShareDialog(adapter.activity, result.shareUrl, result.shareTxt, result.introduceTxt);
                dialog.setImageUrl(result.imgThumb);
                dialog.show();
            }
        }
    }
}
