/*
 * Fetches the sound-effect list from the server, sending the app's cookie when there is one. For
 * each effect with a url, it either marks the effect downloaded when a non-empty file already
 * exists, or queues a download on a single background thread, so the files arrive one after
 * another. The caller gets the list right after this sorting pass. Each finished download updates
 * that same effect object on the main thread and hands the whole list to the static listener,
 * which is separate from the per-call callback. Failed downloads are only logged.
 */
package com.sohu.qianliyanlib.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.qianliyanlib.download.DownloadFileManager;
import com.sohu.qianliyanlib.download.DownloadTask;
import com.sohu.qianliyanlib.download.DownloadTaskInfo;
import com.sohu.qianliyanlib.model.SoundListData;
import com.sohu.qianliyanlib.model.SpecialSound;
import com.sohu.uploadsdk.netlib.CommonDataParser;
import com.sohu.uploadsdk.netlib.DataRequest;
import com.sohu.uploadsdk.netlib.DefaultDataResponse;
import com.sohu.uploadsdk.netlib.ErrorType;
import com.sohu.uploadsdk.netlib.NetworkResponse;
import com.sohu.uploadsdk.netlib.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The editor's sound effects: the list comes from the server and each effect's file is
 * downloaded (once) to the download folder. The list is handed over at once, with the files not
 * yet downloaded marked so; the listener set here hears when a file arrives.
 */
public final class PlayerHelper {

    /**
     * Download completions arrive on the downloader's thread, and this handler moves the list
     * update to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Every loadSounds call shares this executor, so a second load queues behind the first load's
     * downloads.
     */
    private static final ExecutorService DOWNLOADS = Executors.newSingleThreadExecutor();
    /**
     * Static and never cleared here, it holds whatever listener was last set until it is set
     * again.
     */
    private static SoundLoadListener listener;

    private PlayerHelper() {
    }

    /** Told again (with the same list) each time an effect's file has been downloaded. */
    public static void setListener(SoundLoadListener soundListener) {
        listener = soundListener;
    }

    public static void loadSounds(final SoundLoadListener callback) {
        DataRequest request = new DataRequest(MusicUrls.getSoundListUrl(), 0);
        String cookie = StatisticsManager.getInstance().getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            request.addHeaderParam("Cookie", cookie);
        }
        new RequestManager().startDataRequestAsyncNoCache(request, new DefaultDataResponse() {
            @Override
            public void onSuccess(Object result, boolean fromCache, NetworkResponse response) {
                // A result of another type, or one without a message, becomes an empty list, so
                // prepare and the callback never get null.
                List<SpecialSound> sounds = result instanceof SoundListData && ((SoundListData) result).getMessage() != null
                        ? ((SoundListData) result).getMessage() : new ArrayList<SpecialSound>();
                // prepare runs before the callback, so the effects already on disk are marked when
                // the caller first sees the list.
                prepare(sounds);
                if (callback != null) {
                    callback.onSoundsLoaded(sounds);
                }
            }

            @Override
            public void onFailure(ErrorType errorType, NetworkResponse response) {
                LogUtil.e("PlayerHelper", "sound list failed: " + errorType);
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        }, new CommonDataParser(SoundListData.class));
    }

    /** Marks the effects already downloaded and fetches the others. */
    private static void prepare(final List<SpecialSound> sounds) {
        for (final SpecialSound sound : sounds) {
            if (TextUtils.isEmpty(sound.getUrl())) {
                continue;
            }
            final DownloadTaskInfo info = new DownloadTaskInfo();
            info.name = sound.getName();
            info.downloadUrl = sound.getUrl();
            // The query is cut off before getFileName, and the id prefix keeps apart effects whose
            // urls end in the same file name.
            info.filename = "sound_" + sound.getId() + "_" + DownloadFileManager.getFileName(stripQuery(sound.getUrl()));
            info.savedFilePath = DownloadFileManager.getSavePath(info);
            // Without a save path, the effect stays unmarked and is not downloaded.
            if (info.savedFilePath == null) {
                continue;
            }
            File file = new File(info.savedFilePath);
            // An empty file counts as missing and is downloaded again.
            if (file.exists() && file.length() > 0) {
                sound.setSavedFilePath(info.savedFilePath);
                sound.setDownloaded(true);
                continue;
            }
            DownloadTask task = new DownloadTask(info);
            task.setListener(new DownloadTask.DownloadListener2() {
                @Override
                public void onUpdateProgress(DownloadTaskInfo taskInfo) {
                }

                @Override
                public void onDownloadFinished(final DownloadTaskInfo taskInfo) {
                    // Posting to the main thread keeps these field changes and the listener call
                    // on a single thread.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            sound.setSavedFilePath(taskInfo.savedFilePath);
                            sound.setDownloaded(true);
                            if (listener != null) {
                                listener.onSoundsLoaded(sounds);
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed(DownloadTaskInfo taskInfo) {
                    // A failed download leaves the effect unmarked, and nothing retries it until
                    // loadSounds runs again.
                    LogUtil.e("PlayerHelper", "sound download failed: " + taskInfo.downloadUrl);
                }
            });
            DOWNLOADS.execute(task);
        }
    }

    /** The url's path without its query. */
    private static String stripQuery(String url) {
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }

    public interface SoundLoadListener {
        void onSoundsLoaded(List<SpecialSound> sounds);

        void onLoadFailed();
    }
}
