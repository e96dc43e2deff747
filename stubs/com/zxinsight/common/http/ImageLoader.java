// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): loads a window's picture from the SDK's server, which can't be reached: every load fails.
package com.zxinsight.common.http;

import android.graphics.Bitmap;

public class ImageLoader {
    public interface ImageListener {
        void onLoaded(Bitmap bitmap);

        void onFailure(Exception e);
    }

    public void loadImage(String url, ImageListener listener, int width, int height) {
        listener.onFailure(new java.io.IOException("the SDK's server can't be reached: " + url));
    }
}
