/*
 * A Glide model loader that turns an ImageUrl into a fetch of its address on the shared OkHttp
 * client; the Factory supplies that client.
 */
package com.sohu.qianfan.net;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import app.net.RequestTask;
import glidemodel.ImageUrl;
import okhttp3.Call;

/**
 * Loads an ImageUrl as an InputStream through OkHttpFetcher on the app's OkHttp client. The
 * address is the cache key.
 */
public class ImageUrlLoader implements ModelLoader<ImageUrl, InputStream> {

    private final Call.Factory callFactory;

    public ImageUrlLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public LoadData<InputStream> buildLoadData(ImageUrl model, int width, int height, Options options) {
        // The GlideUrl serves as both the cache key and the request, so two ImageUrl objects with
        // the same address share cached data.
        GlideUrl glideUrl = new GlideUrl(model.getUrl());
        return new LoadData<>(glideUrl, new OkHttpFetcher(callFactory, glideUrl));
    }

    @Override
    public boolean handles(ImageUrl model) {
        // A null or empty address returns false, so this loader is not used for that model.
        return model.getUrl() != null && !model.getUrl().isEmpty();
    }

    public static class Factory implements ModelLoaderFactory<ImageUrl, InputStream> {

        @Override
        public ModelLoader<ImageUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ImageUrlLoader(RequestTask.okHttpClient);
        }

        @Override
        public void teardown() {
        }
    }
}
