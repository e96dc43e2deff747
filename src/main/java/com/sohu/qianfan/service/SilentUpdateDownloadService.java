package com.sohu.qianfan.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.AppPrefs;
import app.util2.BitmapFileUtils;
import app.util2.StoragePaths;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version's APK in the background, with no notification, to the update folder
 * under the name the update dialog looks for, so that the next prompt can install it at once.
 * The file is written under a temporary name and renamed only once it is complete.
 */
public class SilentUpdateDownloadService extends IntentService {

    public SilentUpdateDownloadService() {
        super("SilentUpdateDownloadService");
    }

    public static void startSilentDownload(Context context) {
        context.startService(new Intent(context, SilentUpdateDownloadService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = AppPrefs.getUpdateUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File target = new File(StoragePaths.getUpdatePath() + BitmapFileUtils.getFileName(url));
        if (target.exists()) {
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File part = new File(target.getPath() + ".tmp");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(target)) {
                part.delete();
            }
        } catch (Exception e) {
            part.delete();
        }
    }
}
