/*
 * run carries a download through openConnection, which applies the builder's HttpConfigs and sends
 * the GET, and then through write, which streams the body to disk and reports progress. cancel and
 * pause, called from other threads, only set volatile flags and abort the current call; run turns
 * those flags into the final status once the transfer returns. All listener events go through
 * deliver, and any run ending in a status other than paused hands the task to
 * DownloadDispatcher.finished.
 */
package app.download2;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.qfhttp.base.HttpConfig;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import app.net.RequestTask;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;
import util.JsonResultParser;
import util.MainThread;

/**
 * One file download, run on DownloadDispatcher's pool: a GET of builder.url (params as the query)
 * written to builder.targetFile, or into that folder under the url's file name when it is one.
 * Bytes already in the file are kept and the rest asked for with a Range header while
 * builder.resumable is set. Its callbacks (builder.listeners) run on the main thread unless
 * builder.autoRetry was cleared (HttpCall.setEnabled(false)). Tasks are keyed by builder.id.
 */
public class Request implements Runnable {
    /**
     * These status codes are stored in info.status. notifyListeners also accepts -STATUS_PAUSED
     * (-2) to mean resumed, which works only because the paused code is positive and differs from
     * the others.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_DONE = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_CANCELED = 5;

    public DownloadRequestBuilder builder;
    public final DownloadInfo info = new DownloadInfo();
    /**
     * These flags are set by cancel and pause from other threads and read by run and the write
     * loop on the pool thread, hence volatile.
     */
    public volatile boolean canceled;
    public volatile boolean paused;
    /**
     * Holds the call in flight so cancel and pause can abort a blocking execute or read; run
     * clears it when it ends.
     */
    public volatile Call call;

    public DownloadRequestBuilder newBuilder() {
        QFHttp client = QFHttp.getInstance();
        return client == null ? new DownloadRequestBuilder(null, false) : new DownloadRequestBuilder(client);
    }

    /**
     * The config's headers, url and params steps run on this download as on a request.
     */
    public void addInterceptor(@NonNull HttpConfig interceptor) {
        // openConnection casts each entry of builder.callbacks to HttpConfig, so only configs
        // belong there.
        builder.addCallback(interceptor);
    }

    public synchronized void cancel() {
        canceled = true;
        if (call != null) call.cancel();
        // A running task reports its cancel from run once the aborted read returns. A waiting or
        // paused task will not report it from run, so its listeners are told here.
        if (info.status != STATUS_RUNNING && !isDone()) {
            info.status = STATUS_CANCELED;
            notifyListeners(STATUS_CANCELED, null, null);
        }
    }

    /**
     * Stops the transfer; DownloadDispatcher.resume runs the task again from the bytes it has.
     */
    public synchronized void pause() {
        // A waiting task is not paused. For a running task, the flag makes the write loop stop and
        // run end as paused.
        if (info.status == STATUS_RUNNING) {
            paused = true;
            if (call != null) call.cancel();
        }
    }

    /**
     * Done once it succeeded, failed or was cancelled.
     */
    public boolean isDone() {
        return info.status == STATUS_DONE || info.status == STATUS_FAILED || info.status == STATUS_CANCELED;
    }

    @Override
    public void run() {
        // The task was cancelled before it started: listeners already heard about it from cancel,
        // so only the dispatcher is told.
        if (canceled) {
            DownloadDispatcher.getInstance().finished(this);
            return;
        }
        // If paused is still set here, an earlier run ended paused, so this run resumes; clearing
        // the flag lets the write loop run.
        boolean resumed = paused;
        paused = false;
        info.status = STATUS_RUNNING;
        Response response = null;
        try {
            notifyListeners(resumed ? -STATUS_PAUSED : STATUS_WAITING, null, null);
            response = openConnection(resumed);
            File file = targetFile();
            // A 416 reply to a Range that starts at the file's length means nothing is left to
            // send.
            if (response.code() == 416 && resumed && file.isFile()) {
                // The file already holds every byte.
                info.status = STATUS_DONE;
                notifyListeners(STATUS_DONE, file, null);
                return;
            }
            if (!response.isSuccessful()) {
                // The exception is thrown so that the catch below reports a failure carrying the
                // response.
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty body");
            }
            boolean partial = response.code() == 206;
            // Only a 206 reply keeps the bytes on disk; a 200 reply to a Range starts the file
            // over. Example: 300 bytes on disk and a 206 body of 700 give a total of 1000 and a
            // current count of 300, while an unknown length gives a total of -1.
            long have = partial && file.exists() ? file.length() : 0;
            long total = body.contentLength() < 0 ? -1 : body.contentLength() + have;
            info.totalBytes = total;
            info.currentBytes = have;
            // Listeners are asked only on a fresh start. If a listener claims the file, the task
            // ends as done with no file, so listeners get onFinish without onSuccess.
            if (!resumed && skipExisting(file.getName(), total)) {
                info.status = STATUS_DONE;
                notifyListeners(STATUS_DONE, null, null);
                return;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            write(body.byteStream(), file, partial);
            // The loop can stop early on a flag; cancel is checked before pause.
            if (canceled) {
                info.status = STATUS_CANCELED;
                notifyListeners(STATUS_CANCELED, null, null);
            } else if (paused) {
                info.status = STATUS_PAUSED;
                notifyListeners(STATUS_PAUSED, null, null);
            } else {
                info.status = STATUS_DONE;
                notifyListeners(STATUS_DONE, file, null);
            }
        } catch (Exception e) {
            // Aborting the call from pause or cancel surfaces here as an exception, so the flags
            // decide whether it counts as a failure.
            if (paused) {
                info.status = STATUS_PAUSED;
                notifyListeners(STATUS_PAUSED, null, null);
            } else if (canceled) {
                info.status = STATUS_CANCELED;
                notifyListeners(STATUS_CANCELED, null, null);
            } else {
                info.status = STATUS_FAILED;
                notifyError(e, response);
            }
        } finally {
            if (response != null) response.close();
            call = null;
            // A paused task stays filed under its id so that resume finds it.
            if (info.status != STATUS_PAUSED) {
                DownloadDispatcher.getInstance().finished(this);
            }
        }
    }

    /**
     * Each HttpConfig, in the order added, may add headers, rewrite the url and add params, and
     * each one sees the url the previous one returned. They work on the builder's own maps and run
     * again on every run, resumes included.
     */
    private Response openConnection(boolean resume) throws Exception {
        String url = builder.url;
        for (Object config : builder.callbacks) {
            HttpConfig httpConfig = (HttpConfig) config;
            httpConfig.getHeaders(builder.headers);
            url = httpConfig.getUrl(url).url;
            httpConfig.getParams(builder.params);
        }
        String query = JsonResultParser.buildQuery(builder.params, "UTF-8");
        if (!TextUtils.isEmpty(query)) {
            // Example: the url "a?x=1" with the query "y=2" gives "a?x=1&y=2"; a url without '?'
            // gets '?' before the query.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url).get();
        for (Map.Entry<String, String> header : ((Map<String, String>) builder.headers).entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        File file = targetFile();
        // A 300-byte partial file asks for "bytes=300-". An empty or missing file, or a builder
        // that is not resumable, asks for the whole file.
        if (resume && builder.resumable && file.isFile() && file.length() > 0) {
            request.header("Range", "bytes=" + file.length() + "-");
        }
        // The call is stored before execute blocks, so cancel or pause on another thread can abort
        // it.
        call = RequestTask.okHttpClient.newCall(request.build());
        return call.execute();
    }

    /**
     * The file the bytes go to: builder.targetFile, or the url's last path segment inside it when
     * it is a folder.
     */
    public File targetFile() {
        File target = builder.targetFile;
        if (target.isDirectory()) {
            String name = Uri.parse(builder.url).getLastPathSegment();
            return new File(target, TextUtils.isEmpty(name) ? String.valueOf(builder.url.hashCode()) : name);
        }
        return target;
    }

    private boolean skipExisting(String name, long total) throws Exception {
        for (Object listener : builder.listeners) {
            // The first listener that returns true decides, and later listeners are not asked.
            if (((DownloadCallback) listener).onExistingFile(name, total)) {
                return true;
            }
        }
        return false;
    }

    private void write(InputStream in, File file, boolean append) throws IOException {
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            long started = SystemClock.elapsedRealtime();
            long startBytes = info.currentBytes;
            long lastReport = 0;
            int read;
            // The flags are checked before each read, so a pause or cancel takes effect after at
            // most one more 8 KB chunk.
            while (!canceled && !paused && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                info.currentBytes += read;
                long now = SystemClock.elapsedRealtime();
                // Progress is sent at most every 200 ms and again on the last byte; lastReport
                // starts at 0 so the first chunk is reported at once.
                if (now - lastReport >= 200 || info.currentBytes == info.totalBytes) {
                    lastReport = now;
                    long elapsed = Math.max(1, now - started);
                    // Speed counts only this run's bytes: 500000 bytes in 2000 ms give 250000
                    // bytes per second, and elapsed is kept at 1 ms or more so there is no
                    // division by zero. Percent is 30 for 300 of 1000, and 0 when the total is
                    // unknown.
                    long speed = (info.currentBytes - startBytes) * 1000 / elapsed;
                    int percent = info.totalBytes > 0 ? (int) (info.currentBytes * 100 / info.totalBytes) : 0;
                    notifyProgress(info.currentBytes, info.totalBytes, speed, percent);
                }
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void deliver(Runnable runnable) {
        // When autoRetry is set, listener calls are posted to the main thread; when it is cleared,
        // they run on the download's pool thread.
        if (builder.autoRetry) {
            MainThread.runOnMainThread(runnable);
        } else {
            runnable.run();
        }
    }

    private void notifyProgress(final long current, final long total, final long speed, final int percent) {
        deliver(new Runnable() {
            @Override
            public void run() {
                for (Object listener : builder.listeners) {
                    // Each listener is guarded so that one which throws does not stop the rest.
                    try {
                        ((DownloadCallback) listener).onProgress(current, total, speed, percent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * status: STATUS_WAITING (started), -STATUS_PAUSED (resumed), STATUS_PAUSED, STATUS_DONE (file
     * null when an existing file was kept), STATUS_CANCELED.
     */
    private void notifyListeners(final int status, final File file, final Response response) {
        deliver(new Runnable() {
            @Override
            public void run() {
                for (Object item : builder.listeners) {
                    DownloadCallback listener = (DownloadCallback) item;
                    try {
                        // Other codes, such as STATUS_FAILED, do nothing here, because failures go
                        // through notifyError.
                        switch (status) {
                            case STATUS_WAITING:
                                listener.onStart();
                                listener.onDownloadStart();
                                break;
                            case -STATUS_PAUSED:
                                listener.onResume();
                                break;
                            case STATUS_PAUSED:
                                listener.onPause();
                                break;
                            case STATUS_DONE:
                                if (file != null) listener.onSuccess(file);
                                listener.onFinish();
                                break;
                            case STATUS_CANCELED:
                                listener.onDownloadCancel();
                                listener.onCancel();
                                listener.onFinish();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void notifyError(final Throwable error, final Response response) {
        deliver(new Runnable() {
            @Override
            public void run() {
                for (Object item : builder.listeners) {
                    DownloadCallback listener = (DownloadCallback) item;
                    // response is null when the request failed before an answer arrived.
                    listener.onDownloadError(error, response);
                    listener.onFinish();
                }
            }
        });
    }
}
