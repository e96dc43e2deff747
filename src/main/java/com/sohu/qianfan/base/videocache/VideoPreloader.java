package com.sohu.qianfan.base.videocache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the start of a short video ahead of playback, so its first frames are on disk before
 * the user opens it. Each video is fetched once, keyed by its id, into the app's cache folder
 * (java.io.tmpdir on Android).
 */
public class VideoPreloader {

    /**
     * How much of each video is fetched: the first 512 KB.
     */
    private static final int PRELOAD_BYTES = 512 * 1024;

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Ids fetched or being fetched in this process; a failed fetch is removed so it can be tried
     * again.
     */
    private static final Set<String> started = Collections.synchronizedSet(new HashSet<String>());

    public static void preload(final String vid, String url) {
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(url) || !started.add(vid)) {
            return;
        }
        final File file = new File(new File(System.getProperty("java.io.tmpdir"), "video-preload"), vid);
        if (file.exists()) {
            return;
        }
        Request request = new Request.Builder().url(url)
                .header("Range", "bytes=0-" + (PRELOAD_BYTES - 1))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                started.remove(vid);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                File part = new File(file.getPath() + ".part");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        started.remove(vid);
                        return;
                    }
                    file.getParentFile().mkdirs();
                    // A server that ignores Range sends the whole file; only the first part is kept.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int total = 0;
                        int n;
                        while (total < PRELOAD_BYTES && (n = in.read(buffer, 0, Math.min(buffer.length, PRELOAD_BYTES - total))) != -1) {
                            out.write(buffer, 0, n);
                            total += n;
                        }
                    }
                    if (!part.renameTo(file)) {
                        part.delete();
                        started.remove(vid);
                    }
                } catch (IOException e) {
                    part.delete();
                    started.remove(vid);
                }
            }
        });
    }
}
