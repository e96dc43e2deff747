/*
 * Fetches up to a given number of image URLs as center-cropped bitmaps through Glide and reports
 * them once every started request has ended. loadBitmaps resets the shared bitmaps list and
 * loadedCount, then starts one request per URL. Each target's success or failure callback bumps
 * loadedCount, and the one that reaches the request count hands the list to the callback. Calls on
 * one instance share that state, so a run must finish before the next starts on the same loader;
 * AvatarIcon makes a new loader for each load.
 */
package com.sohu.qianfan.im2.view.avatar;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.sohu.qianfan.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class AvatarBitmapLoader {
    /**
     * Filled in arrival order and passed itself, not a copy, to the callback; cleared at the start
     * of each loadBitmaps.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public int loadedCount;
    /**
     * Bound to the application context, so requests follow the app's lifetime rather than any view
     * or activity.
     */
    public RequestManager requestManager = Glide.with(BaseApplication.getAppContext());

    public void loadBitmaps(int size, @NonNull List<String> urlList, LoadCallback callback) {
        bitmaps.clear();
        loadedCount = 0;
        // Only the first min(size, urlList.size()) URLs load: size 3 with 5 URLs starts 3
        // requests. With zero, no request starts and the callback is never called.
        int count = Math.min(size, urlList.size());
        for (int i = 0; i < count; i++) {
            requestManager
                    .asBitmap()
                    .load(urlList.get(i))
                    .apply(new RequestOptions().centerCrop())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                            // A null or recycled bitmap is not counted; a failed load is counted but
                            // adds no bitmap. The list follows arrival order, not URL
                            // order.
                            if (resource != null && ! resource.isRecycled()) {
                                loadedCount++;
                                bitmaps.add(resource);
                                // 全部加载完成后回调
                                if (loadedCount >= count) {
                                    if (callback != null) {
                                        callback.onBitmapsLoaded(bitmaps);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            loadedCount++;
                            if (loadedCount >= count && callback != null) {
                                callback.onBitmapsLoaded(bitmaps);
                            }
                        }
                    });
        }
    }


    public interface LoadCallback {
        void onBitmapsLoaded(List<Bitmap> bitmaps);
    }
}
