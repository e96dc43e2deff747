/*
 * Runs loadIntoView's URL path. On a worker thread it downloads the image file through Glide,
 * decodes it, builds the blurred backdrop, reports it to the callback and crops it with
 * getFitBitmap. On the main thread it sets the result as the view's background. A failed download
 * or an empty URL yields null and leaves the background unchanged.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import com.bumptech.glide.Glide;

/*
* 通过 url 加载图片, 模糊并裁剪后设为 view 背景
* */

final class UrlBackgroundTask extends AsyncTask<String, Integer, Drawable> {
    final Context context;
    final BitmapUtils.BitmapCallback callback;
    /**
     * Height-to-width crop ratio from loadIntoView, passed on to getFitBitmap.
     */
    final float scale;
    /**
     * Forwarded as getFitBitmap's cutFromTop: true keeps the top rows and false keeps the bottom
     * rows.
     */
    final boolean centerCrop;
    final View targetView;

    UrlBackgroundTask(Context context, BitmapUtils.BitmapCallback callback, float scale, boolean centerCrop, View targetView){
        this.context = context;
        this.callback = callback;
        this.scale = scale;
        this.centerCrop = centerCrop;
        this.targetView = targetView;
    }

    @Override
    protected Drawable doInBackground(String... params) {
        return loadUrlBitmap(params);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        setBackground(drawable);
    }

    protected Drawable loadUrlBitmap(String... params){
        if (TextUtils.isEmpty(params[0])) {
            return null;
        }
        BitmapDrawable result = null;
        File imgFile = null;

        try {
            // get() blocks until the download ends, which this worker thread allows;
            // Integer.MIN_VALUE is Glide's original-size value, so no resize is requested.
            imgFile = Glide.with(context).downloadOnly().load(params[0]).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imgFile == null){
            return null;
        }

        // createBlurredBackground recycles the decoded bitmap, so only origin is used after this
        // line.
        Bitmap origin = BitmapUtils.createBlurredBackground(BitmapFactory.decodeFile(imgFile.getPath()), context.getResources());
        if(callback != null) {
            callback.onBitmapLoaded(origin);
        }
        result = new BitmapDrawable(BitmapUtils.getFitBitmap(origin, scale, true, centerCrop));
        return result;
    }

    protected void setBackground(Drawable drawable) {
        super.onPostExecute(drawable);
        if (drawable != null && targetView != null) {
            targetView.setBackgroundDrawable(drawable);
        }
    }
}
