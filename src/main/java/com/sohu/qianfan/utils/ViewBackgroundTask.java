/*
 * Runs loadIntoView's bitmap path: it crops the given bitmap with getFitBitmap on a worker thread
 * and sets the result as the view's background on the main thread.
 */
package com.sohu.qianfan.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

final class ViewBackgroundTask extends AsyncTask<Bitmap, Integer, Drawable> {
    /**
     * Height-to-width ratio of rows kept; centerCrop is passed on as getFitBitmap's cutFromTop.
     */
    final float scale;
    final boolean centerCrop;
    final View targetView;

    ViewBackgroundTask(float scale, boolean centerCrop, View targetView){
        this.scale = scale;
        this.centerCrop = centerCrop;
        this.targetView = targetView;
    }

    @Override
    protected Drawable doInBackground(Bitmap... params) {
        return scaleBitmap(params);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        setBackground(drawable);
    }

    protected Drawable scaleBitmap(Bitmap... params){
        BitmapDrawable result;
        if(params[0] == null)
            result = null;
        else
            result = new BitmapDrawable(BitmapUtils.getFitBitmap(params[0], scale, true, centerCrop));
        return result;
    }

    protected void setBackground(Drawable drawable) {
        super.onPostExecute(drawable);
        // A null drawable, which comes from a null input bitmap, leaves the background unchanged.
        if(drawable != null && targetView != null){
            targetView.setBackgroundDrawable(drawable);
        }
    }


}
