/*
 * Keeps a persistent queue of download requests, each stored as JSON in private preferences under
 * "request.<id>", and downloads each file to <id>.apk in a private folder. The queue is reloaded
 * when the manager is created. enqueue and resumeDownloads call start, which checks the network,
 * marks the request running and streams the file through BaseHttpClient, adding a Range header
 * when a partial file exists. The client's callbacks end in finish, which checks the MD5, or in
 * fail. Each step is broadcast to the app's own package, and a network change restarts unfinished
 * downloads.
 */
package com.sohu.android.plugin.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.helper.PluginHostHelper;
import com.sohu.android.plugin.internal.NetworkMonitor;
import com.sohu.android.plugin.network.BaseHttpClient;
import com.sohu.android.plugin.utils.IOUtils;
import com.sohu.android.plugin.utils.NetWorkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads plug-in packages into the app's private storage, resuming a broken download where it
 * stopped, and tells the framework by broadcast how each goes (the intent's data is the request's
 * tag, "pluginupgrade:NAME" for an update).
 */
public class DownloadManager implements NetworkMonitor.NetworkListener {
    private static final String TAG = "SHPluginDownload";
    public static final String ACTION_DOWNLOAD_START = "com.sohu.plugin.action.DOWNLOAD_START";
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.sohu.plugin.action.DOWNLOAD_PROGRESS";
    public static final String ACTION_DOWNLOAD_SUCCESS = "com.sohu.plugin.action.DOWNLOAD_SUCCESS";
    public static final String ACTION_DOWNLOAD_FAILED = "com.sohu.plugin.action.DOWNLOAD_FAILED";
    /**
     * Sent instead of starting when a Wi-Fi-only request finds another network and the request has
     * not allowed mobile data.
     */
    public static final String ACTION_DOWNLOAD_MOBILE = "com.sohu.plugin.action.DOWNLOAD_MOBILE";
    public static final String EXTRA_TOTAL = "extra_download_total";
    public static final String EXTRA_PROGRESS = "extra_download_progress";
    /**
     * Boolean extra on a failed broadcast: true only when the client threw
     * OutOfFreeSpaceException.
     */
    public static final String EXTRA_OUT_OF_SPACE = "extra_download_out_of_space";

    /** allowed network types of a request */
    public static final int NET_ANY = 1;
    /**
     * Only NET_WIFI holds a request back, and only off Wi-Fi while usingMobile is false; any other
     * value behaves as NET_ANY.
     */
    public static final int NET_WIFI = 2;

    private static DownloadManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final File downloadDir;
    /**
     * All known requests by id, in insertion order, which decides which request
     * getDownloadRequestOfUrl finds first for a URL.
     */
    private final Map<Long, DownloadRequest> requests = new LinkedHashMap<>();
    /**
     * Ids whose transfer is in flight, so a second start for the same request does nothing; finish
     * and fail take the id out again.
     */
    private final Set<Long> running = new HashSet<>();
    private final BaseHttpClient client = new BaseHttpClient();

    /**
     * Requests are only reloaded here, not started; they start on the next enqueue,
     * resumeDownloads or allowed network change.
     */
    private DownloadManager(Context context) {
        this.context = PluginHostHelper.getApplicationContext(context);
        this.prefs = this.context.getSharedPreferences("steamer_downloads", Context.MODE_PRIVATE);
        this.downloadDir = this.context.getDir("steamer_download", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Only keys with this prefix are requests; the long stored under "lastId" would fail
            // the String cast below.
            if (entry.getKey().startsWith("request.")) {
                try {
                    DownloadRequest request = DownloadRequest.fromJson(new JSONObject((String) entry.getValue()));
                    requests.put(request.id, request);
                } catch (Exception e) {
                    Log.w(TAG, "dropped a stored download: " + entry.getKey());
                }
            }
        }
        // The manager is a process-wide singleton, so it registers as a network listener once.
        NetworkMonitor.getInstance(this.context).addListener(this);
    }

    /**
     * Later calls ignore their context; the first caller's application context is kept.
     */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Queues a download and starts it when the network allows. A request for a URL already queued
     * and not expired keeps that download (and its id); an expired one starts over.
     */
    public synchronized long enqueue(DownloadRequest request) {
        // An unexpired request for the same URL takes the new settings through update and keeps
        // its id, progress and completed flag, so a finished one is not downloaded again.
        DownloadRequest existing = getDownloadRequestOfUrl(request.url);
        if (existing != null && !existing.isExpired()) {
            existing.update(request);
            request = existing;
        } else {
            // An expired request loses its file and stored entry before the new one is made.
            if (existing != null) {
                remove(existing);
            }
            // Ids count up from the stored "lastId", committed before use so they stay unique
            // across restarts: with lastId 4 the request gets 5.
            request.id = prefs.getLong("lastId", 0) + 1;
            request.createTime = System.currentTimeMillis();
            prefs.edit().putLong("lastId", request.id).commit();
            requests.put(request.id, request);
        }
        // Saved before start, so the request outlives the process even when no network lets it
        // start now.
        save(request);
        start(request);
        return request.id;
    }

    /**
     * Starts a download at once (a request built from an intent's extras).
     */
    public void download(DownloadRequest request) {
        enqueue(request);
    }

    /**
     * Compares URLs exactly and returns the live object from the queue, not a copy.
     */
    public synchronized DownloadRequest getDownloadRequestOfUrl(String url) {
        for (DownloadRequest request : requests.values()) {
            if (request.url.equals(url)) {
                return request;
            }
        }
        return null;
    }

    /**
     * The finished file of a download, or null while it is not finished.
     */
    public synchronized Uri getUriForDownloadedFile(long id) {
        DownloadRequest request = requests.get(id);
        // Unknown ids and unfinished downloads give null, as does a finished one whose file has
        // since been deleted.
        if (request == null || !request.completed) {
            return null;
        }
        File file = fileOf(request);
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * Starts again every unfinished download the network allows.
     */
    public synchronized void resumeDownloads() {
        for (DownloadRequest request : requests.values()) {
            if (!request.completed) {
                // start skips requests already running, so a repeated call does not open a second
                // transfer.
                start(request);
            }
        }
    }

    @Override
    public void onNetChanged(int current, int before) {
        // A type of 0 or less means no connection, as start also treats it; resuming also depends
        // on the configuration's auto-resume switch.
        if (current > 0 && STeamerConfiguration.getInstance().isAllowAutoResumeDownload()) {
            resumeDownloads();
        }
    }

    private File fileOf(DownloadRequest request) {
        // The name depends only on the id, so a restarted download finds its partial file and
        // remove deletes the right one.
        return new File(downloadDir, request.id + ".apk");
    }

    /**
     * Called only with the manager's lock held, from enqueue and resumeDownloads.
     */
    private void start(final DownloadRequest request) {
        if (request.completed || running.contains(request.id)) {
            return;
        }
        int netType = NetWorkUtils.getNetWorkType((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // Without a network the request stays queued with no broadcast; a later resume or enqueue
        // tries again.
        if (netType <= 0) {
            return;
        }
        // A Wi-Fi-only request on another network asks the app by broadcast; it starts once
        // enqueued again with usingMobile set, or when Wi-Fi is back.
        if (request.allowedNetType == NET_WIFI && netType != NetWorkUtils.NETWORK_WIFI && !request.usingMobile) {
            broadcast(request, ACTION_DOWNLOAD_MOBILE, null);
            return;
        }
        URL url;
        try {
            url = new URL(request.url);
        } catch (Exception e) {
            // A malformed URL fails at once without entering running, and is reported as not out
            // of space.
            fail(request, false);
            return;
        }
        // From here until finish or fail, further starts for this id return early.
        running.add(request.id);
        broadcast(request, ACTION_DOWNLOAD_START, null);
        final File target = fileOf(request);
        // The mapper is given the download folder, but getFilePath sends every response to this
        // request's own file.
        BaseHttpClient.FileHttpMapper mapper = new BaseHttpClient.FileHttpMapper(downloadDir.getAbsolutePath(),
                new ProgressCallBack(request)) {
            @Override
            protected String getFilePath(URL url) {
                return target.getAbsolutePath();
            }

            @Override
            public void beforeConnect(HttpURLConnection con) {
                // Resumes from the size last recorded: with 1048576 bytes stored the header asks
                // for "bytes=1048576-". With no partial file, or after an MD5 failure reset the
                // size to 0, no Range is sent.
                long from = request.progressInfo.downloadedSize;
                if (from > 0 && target.exists()) {
                    con.setRequestProperty("Range", "bytes=" + from + "-");
                }
            }
        };
        client.STREAM(url, "GET", mapper, new BaseHttpClient.HttpSuccessCallBack<File>() {
            @Override
            public void onResponse(URL url, File file) {
                finish(request, file);
            }
        }, new BaseHttpClient.HttpErrorCallBack() {
            @Override
            public void onException(URL url, Exception e) {
                Log.w(TAG, "download failed: " + request.url, e);
                // Only OutOfFreeSpaceException sets the out-of-space flag; any other exception is
                // reported with it false.
                fail(request, e instanceof BaseHttpClient.OutOfFreeSpaceException);
            }
        });
    }

    private synchronized void finish(DownloadRequest request, File file) {
        running.remove(request.id);
        // The check runs only when an MD5 was given; an unreadable file makes md5Of return null,
        // which never matches, so it counts as damaged and the request stays unfinished for a
        // later retry.
        if (!TextUtils.isEmpty(request.md5) && !request.md5.equalsIgnoreCase(md5Of(file))) {
            // a damaged file: the next try downloads it whole
            file.delete();
            request.progressInfo.downloadedSize = 0;
            save(request);
            broadcast(request, ACTION_DOWNLOAD_FAILED, null);
            return;
        }
        request.completed = true;
        // Both sizes come from the file itself, overriding the last progress values.
        request.progressInfo.downloadedSize = file.length();
        request.progressInfo.totalSize = file.length();
        save(request);
        broadcast(request, ACTION_DOWNLOAD_SUCCESS, null);
    }

    /**
     * The downloaded size is kept, so the next start sends a Range header; saving here persists
     * progress that onProgress held only in memory.
     */
    private synchronized void fail(DownloadRequest request, boolean outOfSpace) {
        running.remove(request.id);
        save(request);
        // This intent carries the out-of-space extra and becomes the broadcast itself.
        Intent extras = new Intent();
        extras.putExtra(EXTRA_OUT_OF_SPACE, outOfSpace);
        broadcast(request, ACTION_DOWNLOAD_FAILED, extras);
    }

    /**
     * Called under the lock from enqueue; it drops the entry, the file and the stored JSON
     * together.
     */
    private void remove(DownloadRequest request) {
        requests.remove(request.id);
        fileOf(request).delete();
        prefs.edit().remove("request." + request.id).commit();
    }

    /**
     * commit writes synchronously, so the stored state matches memory before the caller goes on.
     */
    private void save(DownloadRequest request) {
        try {
            prefs.edit().putString("request." + request.id, request.toJson().toString()).commit();
        } catch (JSONException e) {
            Log.w(TAG, "can not store download " + request.url, e);
        }
    }

    private void broadcast(DownloadRequest request, String action, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setAction(action);
        // Limited to this app's package, so only its own receivers get it; without a tag the
        // intent has no data.
        intent.setPackage(context.getPackageName());
        if (!TextUtils.isEmpty(request.tag)) {
            intent.setData(Uri.parse(request.tag));
        }
        // Every broadcast carries both sizes, whatever its action.
        intent.putExtra(EXTRA_TOTAL, request.progressInfo.totalSize);
        intent.putExtra(EXTRA_PROGRESS, request.progressInfo.downloadedSize);
        context.sendBroadcast(intent);
    }

    /**
     * Returns the 32-digit lowercase hex digest, or null if the file cannot be read.
     */
    private static String md5Of(File file) {
        InputStream input = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            input = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two hex digits, high nibble first, masked to drop sign
                // extension: 0x3A gives "3a".
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * Updates the request's progress in memory on each chunk and broadcasts at most every 500 ms.
     */
    private class ProgressCallBack implements BaseHttpClient.HttpProgressCallBack {
        private final DownloadRequest request;
        private long lastReport;

        ProgressCallBack(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public void onBegin(URL url, File file, String mimeType) {
        }

        @Override
        public void onProgress(long length, long offset) {
            request.progressInfo.totalSize = length;
            request.progressInfo.downloadedSize = offset;
            long now = System.currentTimeMillis();
            // lastReport starts at 0, so the first call always reports, and the final chunk is
            // reported whatever the time. After a report at 1000 ms, a chunk at 1400 ms is skipped
            // and one at 1500 ms is reported.
            if (now - lastReport >= 500 || offset >= length) {
                lastReport = now;
                broadcast(request, ACTION_DOWNLOAD_PROGRESS, null);
            }
        }
    }

    /**
     * Sizes in bytes, as the last progress callback, finish or stored JSON set them.
     */
    public static class DownloadProgressInfo {
        public long downloadedSize;
        public long totalSize;
    }

    /**
     * One download: where from, which networks it may use, the file's MD5 and size, how long a
     * broken download may be resumed, and the tag its broadcasts carry.
     */
    public static class DownloadRequest {
        /**
         * Assigned by enqueue; 0 until then.
         */
        long id;
        long createTime;
        boolean completed;
        String url;
        String tag;
        String md5;
        int allowedNetType = NET_ANY;
        boolean usingMobile;
        /**
         * A span in milliseconds counted from createTime; 0 means the request never expires.
         */
        long expTime;
        long fileSize;
        final DownloadProgressInfo progressInfo = new DownloadProgressInfo();

        public DownloadRequest(String url) {
            this.url = url;
        }

        /**
         * A request from an intent's extras: url, tag, md5, netType, usingMobile, expTime,
         * fileSize.
         */
        public DownloadRequest(Bundle extras) {
            // Keys missing from the bundle leave tag and md5 null, netType NET_ANY and the numbers
            // 0.
            this(extras.getString("url"));
            tag = extras.getString("tag");
            md5 = extras.getString("md5");
            allowedNetType = extras.getInt("netType", NET_ANY);
            usingMobile = extras.getBoolean("usingMobile", false);
            expTime = extras.getLong("expTime", 0);
            fileSize = extras.getLong("fileSize", 0);
        }

        public DownloadRequest setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public DownloadRequest setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public DownloadRequest setAllowedNetType(int allowedNetType) {
            this.allowedNetType = allowedNetType;
            return this;
        }

        public DownloadRequest setUsingMobile(boolean usingMobile) {
            this.usingMobile = usingMobile;
            return this;
        }

        public DownloadRequest setExpTime(long expTime) {
            this.expTime = expTime;
            return this;
        }

        public DownloadRequest setFileSize(long fileSize) {
            this.fileSize = fileSize;
            // The expected size is only raised: with totalSize 0, setFileSize(2048) gives 2048,
            // and a later setFileSize(1024) leaves it at 2048.
            this.progressInfo.totalSize = Math.max(progressInfo.totalSize, fileSize);
            return this;
        }

        public DownloadProgressInfo getProgressInfo() {
            return progressInfo;
        }

        public long getId() {
            return id;
        }

        boolean isExpired() {
            // With createTime 1000 and expTime 500, at time 1600 the age 600 exceeds 500, so it is
            // expired; at 1500 it is not.
            return expTime > 0 && System.currentTimeMillis() - createTime > expTime;
        }

        /**
         * Copies settings but not id, createTime, completed or progress; a null tag keeps the old
         * one, while a null md5 clears it.
         */
        void update(DownloadRequest other) {
            if (other.tag != null) {
                tag = other.tag;
            }
            md5 = other.md5;
            allowedNetType = other.allowedNetType;
            usingMobile = other.usingMobile;
            expTime = other.expTime;
            fileSize = other.fileSize;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("createTime", createTime);
            json.put("completed", completed);
            json.put("url", url);
            json.put("tag", tag);
            json.put("md5", md5);
            json.put("netType", allowedNetType);
            json.put("usingMobile", usingMobile);
            json.put("expTime", expTime);
            json.put("fileSize", fileSize);
            json.put("downloaded", progressInfo.downloadedSize);
            json.put("total", progressInfo.totalSize);
            return json;
        }

        /**
         * url and id are required and throw when missing; every other field falls back to its
         * default, and a missing tag or md5 comes back null.
         */
        static DownloadRequest fromJson(JSONObject json) throws JSONException {
            DownloadRequest request = new DownloadRequest(json.getString("url"));
            request.id = json.getLong("id");
            request.createTime = json.optLong("createTime");
            request.completed = json.optBoolean("completed");
            request.tag = json.optString("tag", null);
            request.md5 = json.optString("md5", null);
            request.allowedNetType = json.optInt("netType", NET_ANY);
            request.usingMobile = json.optBoolean("usingMobile");
            request.expTime = json.optLong("expTime");
            request.fileSize = json.optLong("fileSize");
            request.progressInfo.downloadedSize = json.optLong("downloaded");
            request.progressInfo.totalSize = json.optLong("total");
            return request;
        }
    }
}
