// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): puts a window's loaded picture into its view.
package com.zxinsight.marketing.dynamic;

import android.graphics.Bitmap;

import com.zxinsight.common.http.ImageLoader;
import com.zxinsight.marketing.dynamic.domain.MWDynamicData;

class ImageCallback implements ImageLoader.ImageListener {
    private final MWDynamicView view;
    private final MWDynamicData data;

    ImageCallback(MWDynamicView view, MWDynamicData data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    @Override
    public void onFailure(Exception e) {
        // the view keeps what it showed
    }
}
