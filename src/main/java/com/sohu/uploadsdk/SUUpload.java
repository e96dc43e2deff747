package com.sohu.uploadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.uploadsdk.commontool.LogManager;
import com.sohu.uploadsdk.model.SUCreateInfoInput;
import com.sohu.uploadsdk.model.SUCreateInfoOutput;
import com.sohu.uploadsdk.model.SUUploadInfoInput;
import com.sohu.uploadsdk.model.VideoUploadModel;
import com.sohu.uploadsdk.netlib.DataRequest;
import com.sohu.uploadsdk.netlib.RequestManager;
import com.sohu.uploadsdk.netlib.SyncRequestResult;
import com.sohu.uploadsdk.upload.UploadExcecutor;
import com.sohu.uploadsdk.util.UrlUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * The upload SDK's entry point, written from its callers over the SDK's own request and part
 * upload classes: createVideo makes the video entry on the server, startUpload sends the file in
 * parts of VideoUploadModel.PART_VIDEO_SIZE to the address the server gives for the entry. Each
 * runs on its own thread; the listeners hear back on the main thread.
 */
public class SUUpload {
    /** A part that failed on the network is tried this many times before the upload gives up. */
    private static final int PART_RETRIES = 3;

    public interface CreateVideoListener {
        void onCreatedVideo(SUUpload sUUpload, SUCreateInfoOutput outPut);
    }

    public interface UploadListener {
        /** uploaded of total bytes have been taken by the server. */
        void onUpdateProgress(SUUpload sUUpload, long uploaded, long total);

        /** 1 when the whole file was taken, else the failing part's status. */
        void onUploaded(SUUpload sUUpload, int code);

        void onCanceled(SUUpload sUUpload);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean canceled;

    public void createVideo(final SUCreateInfoInput input, final CreateVideoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataRequest request = new DataRequest(UrlUtil.getUrlCreateVideoUrl(), DataRequest.METHOD_POST);
                File file = new File(input.getLocalPath() == null ? "" : input.getLocalPath());
                request.addPostParam("title", input.getTitle())
                        .addPostParam("fileName", file.getName())
                        .addPostParam("fileSize", file.length());
                addUploader(request, input);
                final SUCreateInfoOutput output = parseEntry(new RequestManager().startDataRequestSyncNoCahce(request));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCreatedVideo(SUUpload.this, output);
                    }
                });
            }
        }, "SUUpload-create").start();
    }

    public void startUpload(final SUUploadInfoInput input, final UploadListener listener, Context context) {
        RequestManager.initiate(context);
        canceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server gives the upload address of the entry again, so an upload can resume.
                DataRequest request = new DataRequest(UrlUtil.getUrlReuploadUrl(), DataRequest.METHOD_POST);
                request.addPostParam("id", input.getVid());
                addUploader(request, input);
                SUCreateInfoOutput entry = parseEntry(new RequestManager().startDataRequestSyncNoCahce(request));
                if (entry.getVto() == null || entry.getVto().length() == 0) {
                    finish(listener, 2);
                    return;
                }
                final File local = new File(input.getLocalPath());
                if (!local.isFile() || !local.canRead()) {
                    finish(listener, 2);
                    return;
                }
                final long total = local.length();
                VideoUploadModel model = new VideoUploadModel(input.getVid(), entry.getVto(), input.getLocalPath());
                long uploaded = 0;
                int failures = 0;
                while (uploaded < total) {
                    if (canceled) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCanceled(SUUpload.this);
                            }
                        });
                        return;
                    }
                    int status = UploadExcecutor.uploadVideoNextPart(model);
                    if (status == 1) {
                        failures = 0;
                        // Every part but the last is a whole PART_VIDEO_SIZE.
                        uploaded = Math.min(total, uploaded + VideoUploadModel.PART_VIDEO_SIZE);
                        final long done = uploaded;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUpdateProgress(SUUpload.this, done, total);
                            }
                        });
                    } else if (status == 2 && ++failures < PART_RETRIES) {
                        LogManager.i("SUUpload", "part failed, retrying");
                    } else {
                        finish(listener, status);
                        return;
                    }
                }
                finish(listener, 1);
            }
        }, "SUUpload-upload").start();
    }

    /** Stops an upload before its next part; the listener hears onCanceled. */
    public void cancel() {
        canceled = true;
    }

    private void finish(final UploadListener listener, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploaded(SUUpload.this, code);
            }
        });
    }

    private static void addUploader(DataRequest request, SUCreateInfoInput input) {
        request.addPostParam("gid", input.getGid())
                .addPostParam("partner", input.getPartner())
                .addPostParam("passport", input.getPassport())
                .addPostParam("token", input.getToken())
                .addPostParam("uploadFrom", input.getUploadFrom())
                .addPostParam("isToken", input.getIsToken())
                .addPostParam("fast", input.getFast())
                .addPostParam("sysver", input.getSysver())
                .addPostParam("appid", input.getAppid())
                .addPostParam("ua", input.getUa());
    }

    /** Reads {status, data: {id, vto}}; a failed request or an unreadable body gives code -1. */
    private static SUCreateInfoOutput parseEntry(SyncRequestResult result) {
        if (result == null || !result.isSuccess() || result.getResponse() == null) {
            return new SUCreateInfoOutput(-1, 0, null);
        }
        try {
            JSONObject root = new JSONObject(result.getResponse());
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                data = root;
            }
            return new SUCreateInfoOutput(root.optInt("status", -1), data.optLong("id"), data.optString("vto", null));
        } catch (Exception e) {
            LogManager.printStackTrace(e);
            return new SUCreateInfoOutput(-1, 0, null);
        }
    }
}
