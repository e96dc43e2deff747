/*
 * Process-wide manager that schedules plugin update checks, runs them against the update service
 * and applies the results. A check is a delayed Handler message (what 1) on the plugin handler
 * thread. Its handler calls checkPluginUpdateNow, which sends each plugin's name, version and id
 * to PluginHttpClient. The response callbacks pass the result to collectUpdates and enqueueUpdate,
 * which queue downloads in DownloadManager and record download ids, versions and dependents in
 * DeviceHelper. After a download succeeds, UpgradeReceiver calls installPlugin, which reads those
 * records back. Progress is reported to each plugin's loader as integer state codes through
 * notifyPluginsState.
 */
package com.sohu.android.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.FrameworkBuild;
import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.download.DownloadManager;
import com.sohu.android.plugin.download.DownloadManager.DownloadProgressInfo;
import com.sohu.android.plugin.download.DownloadManager.DownloadRequest;
import com.sohu.android.plugin.helper.DeviceHelper;
import com.sohu.android.plugin.helper.PluginHostHelper;
import com.sohu.android.plugin.internal.NetworkMonitor.NetworkListener;
import com.sohu.android.plugin.internal.SHPluginMananger.LoadPluginInfoListener;
import com.sohu.android.plugin.keyvalue.KVManager;
import com.sohu.android.plugin.network.PluginHttpClient;
import com.sohu.android.plugin.network.PluginHttpClient.PluginUpdateInfo;
import com.sohu.android.plugin.utils.LogUploadHelper;
import com.sohu.android.plugin.utils.NetWorkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpgradeManager implements NetworkListener {
    private Context context;
    /**
     * Registered in the constructor for download broadcasts and date changes; it calls back into
     * this manager.
     */
    private BroadcastReceiver receiver = new UpgradeReceiver(this);
    SHPluginMananger pluginManager;
    /**
     * Runs on the plugin handler thread; message what 1 means "check now", with a plugin name as
     * obj or null for all plugins.
     */
    private Handler handler;
    /**
     * Per-plugin and global store of next-check times, download ids, latest versions and
     * dependents lists shared by scheduling, enqueueing and installing.
     */
    DeviceHelper taskHelper;
    private static PluginUpgradeManager instance;

    /**
     * Lazily creates the single instance; only the context passed on the first call is used, and
     * later contexts are ignored.
     */
    public static PluginUpgradeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginUpgradeManager.class) {
                if (instance == null) {
                    instance = new PluginUpgradeManager(context);
                }
            }
        }
        return instance;
    }

    private PluginUpgradeManager(Context context) {
        this.context = PluginHostHelper.getApplicationContext(context);
        pluginManager = SHPluginMananger.sharedInstance(context);
        taskHelper = DeviceHelper.getInstance(context);
        NetworkMonitor.getInstance(context).addListener(this);
        handler = new UpgradeHandler(this, PluginHandlerThread.handlerThread().getLooper());
        IntentFilter filter = new IntentFilter("com.sohu.plugin.action.DOWNLOAD_SUCCESS");
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_START");
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_PROGRESS");
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_CLICK");
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_FAILED");
        filter.addAction("com.sohu.plugin.action.DOWNLOAD_MOBILE");
        filter.addAction("android.intent.action.DATE_CHANGED");
        // Only intents whose data URI uses this scheme match, and the receiver reads the plugin
        // name from that URI's scheme-specific part.
        filter.addDataScheme("pluginupgrade");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }

    }

    @Override
    public void onNetChanged(int current, int before) {
        // A positive network type counts as connected, matching the "<= 0 means no network" test
        // used by the check methods.
        if (current > 0) {
            checkUpdate();
        }
    }

    /**
     * Stores the next check time as now + deltaTime, either globally (empty name) or for one
     * plugin, then schedules a check, which cannot fire before that stored time; e.g. deltaTime
     * 86400000 delays the next check by about one day.
     */
    void scheduleCheck(long deltaTime, String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            taskHelper.newBuilder()
                    .setCheckTime(System.currentTimeMillis() + deltaTime)
                    .commit();
        } else {
            taskHelper.newBuilder()
                    .setCheckTime(pluginName, System.currentTimeMillis() + deltaTime)
                    .commit();
        }
        checkPluginUpdate(pluginName);
    }

    public void checkUpdate() {
        // Five seconds is the shortest delay any scheduled check gets.
        checkUpdateAfter(5000);
    }

    public void checkUpdateAfter(long delay) {
        scheduleUpdateCheck(null, delay);
    }

    public void checkPluginUpdate(String pluginName) {
        scheduleUpdateCheck(pluginName, 5000);
    }

    /**
     * Does nothing unless automatic checking is enabled; a name that is not a known plugin is
     * widened to an all-plugin check.
     */
    public void scheduleUpdateCheck(String pluginName, long delayInMillis) {
        if (STeamerConfiguration.getInstance().isCheckUpgradeAuto()) {
            if (!TextUtils.isEmpty(pluginName) && !pluginManager.getAllPlugins().contains(pluginName)) {
                pluginName = null;
            }
            // Drops pending check messages with the same obj, compared by reference (null drops
            // every pending check), so rescheduling replaces earlier messages instead of adding to
            // them.
            handler.removeMessages(1, pluginName);
            long time = (TextUtils.isEmpty(pluginName)) ? taskHelper.getNextCheckTime() : taskHelper.getNextCheckTime(pluginName);
            long delay = time - System.currentTimeMillis();
            // The delay is the later of the stored check time and the minimum; e.g. stored time
            // one hour away gives 3600000 ms, while a stored time already past gives
            // delayInMillis.
            delay = Math.max(delay, delayInMillis);
            handler.sendMessageDelayed(handler.obtainMessage(1, pluginName), delay);
        }
    }

    /**
     * Runs the all-plugin check at once, with mobile-data downloads not allowed.
     */
    public void checkAllPluginUpdates() {
        checkPluginUpdateNow(null);
    }

    public void checkPluginUpdateNow(String pluginName) {
        checkPluginUpdateInternal(pluginName, false);
    }


    /**
     * Fetches update info without queuing any downloads. The response goes to
     * UpdateInfoResponseCallback, which stores it on the loaders and hands it to the listener. A
     * null or empty collection means all plugins. Each named plugin also has its next scheduled
     * check pushed out by one day.
     */
    public void fetchPluginUpdateInfo(Collection<String> pluginNames,
                                      final LoadPluginInfoListener listener) {
        if (pluginNames == null || pluginNames.isEmpty()) {
            pluginNames = pluginManager.getAllPlugins();
        } else {
            for (String pluginName : pluginNames) {
                scheduleCheck(86400000L, pluginName);
            }
        }
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        int allowed = NetWorkUtils.getNetWorkType(cm);
        // Without a network every plugin gets state 3, and the listener is still called on the UI
        // thread, with null.
        if (allowed <= 0) {
            notifyPluginsState(pluginNames, 3);
            PluginInfoLoadedTask r = new PluginInfoLoadedTask(this, listener);
            PluginHandlerThread.runInUIThread(r);
        } else {
            JSONArray jsonArray = new JSONArray();
            for (String pluginName : pluginNames) {
                if (TextUtils.isEmpty(pluginName)) {
                    continue;
                }
                JSONObject object = new JSONObject();
                try {
                    SHPluginLoader loader = pluginManager.loadPlugin(pluginName);
                    object.put("pluginName", pluginName);
                    // Sends the higher of the current and installed versions, so the server
                    // compares against the newest version already on the device.
                    object.put("pluginVer", Math.max(loader.getCurrentVersion(), loader.getInstalledVersion()));
                    object.put("pluginId", KVManager.getValueFromThisApp(context, pluginName + ".STeamerId"));
                } catch (JSONException e) {
                    // A JSON failure leaves the object partly filled, but it is still added to the
                    // request.
                    e.printStackTrace();
                }
                jsonArray.put(object);
            }
            PluginHttpClient client = PluginHttpClient.defaultClient();
            client.getAllPluginUpdateInfo(context, jsonArray,
                    FrameworkBuild.FRAMEWORK_VERSION,
                    new UpdateInfoResponseCallback(this, listener),
                    new UpdateErrorCallback(this, pluginNames));
        }
    }

    /**
     * Queues downloads for every returned update (not check-only) and marks the queued names with
     * state 2. If queuing throws, every plugin named in the response gets state 3. An empty array
     * notifies nothing.
     */
    public void handleUpdateInfos(PluginUpdateInfo[] infos, boolean usingMobile) {
        List<String> pluginNames = new ArrayList<>();
        for (PluginUpdateInfo info : infos) {
            pluginNames.add(info.pluginName);
        }
        try {
            final List<String> updates = collectUpdates(infos, false, usingMobile);
            notifyPluginsState(updates, 2);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SHPlugin", "update error");
            notifyPluginsState(pluginNames, 3);
        }
    }

    /**
     * When automatic checking is off, this hands off to checkPluginUpdate, whose scheduling is
     * gated by the same setting.
     */
    public void checkPluginUpdateInternal(final String pluginName,
                                          final boolean usingMobile) {
        if (!STeamerConfiguration.getInstance().isCheckUpgradeAuto()) {
            checkPluginUpdate(pluginName);
        } else {
            Collection<String> pluginNames = null;
            if (!TextUtils.isEmpty(pluginName)) {
                pluginNames = new ArrayList<>();
                pluginNames.add(pluginName);
            } else {
                pluginNames = pluginManager.getAllPlugins();
            }
            final ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            int allowed = NetWorkUtils.getNetWorkType(cm);
            if (allowed <= 0) {
                notifyPluginsState(pluginNames, 3);
                // Returns before the next check time is pushed out, so the one-day reschedule
                // below only happens when a request is actually sent.
                return;
            }
            // Pushes the next check one day out before sending; UpdateResponseCallback shortens
            // this to 12 hours if applying the response fails.
            scheduleCheck(86400000L, pluginName);
            JSONArray jsonArray = new JSONArray();
            for (String name : pluginNames) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                JSONObject object = new JSONObject();
                try {
                    SHPluginLoader loader = pluginManager.loadPlugin(name);
                    object.put("pluginName", name);
                    object.put("pluginVer", Math.max(loader.getCurrentVersion(), loader.getInstalledVersion()));
                    object.put("pluginId", KVManager.getValueFromThisApp(context, name + ".STeamerId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);
            }
            PluginHttpClient client = PluginHttpClient.defaultClient();
            // The success and error callbacks both get the requested name and list, so they can
            // report states for the same plugins.
            client.getAllPluginUpdateInfo(context, jsonArray,
                    FrameworkBuild.FRAMEWORK_VERSION,
                    new UpdateResponseCallback(this, usingMobile, pluginName, pluginNames),
                    new BlurHelper(this, pluginName, pluginNames));
            // State 1 is set for every requested plugin once the request has been handed to the
            // client.
            notifyPluginsState(pluginNames, 1);
        }
    }

    /**
     * Synchronized so that installs triggered by separate successful downloads run one at a time
     * on this instance. The dependents list written by enqueueUpdate holds the dependencies first
     * and the plugin itself last. Each listed plugin whose recorded latest version is above
     * max(current, installed) is installed from its downloaded file. Only the requested plugin
     * then gets state 6. Any exception marks the whole list with state 7 and uploads a failure
     * report.
     */
    final synchronized void installPlugin(final String pluginName) {
        Collection<String> pluginNames = taskHelper.getDependentPlugins(pluginName);
        try {
            notifyPluginsState(pluginNames, 4);
            DownloadManager downloadManager = DownloadManager.getDownloadManager(context);
            // The old installed version is read before any install, so the upload log records the
            // version from before this update.
            int oldVersion = pluginManager.loadPlugin(pluginName).getInstalledVersion();
            for (String name : pluginNames) {
                int dependPluginVersion = taskHelper.getLatestVersion(name);
                SHPluginLoader dependPluginLoader = pluginManager.loadPlugin(name);
                int dependPluginInstalledVersion = Math.max(dependPluginLoader.getCurrentVersion(),
                        dependPluginLoader.getInstalledVersion());
                // Plugins already at or above the recorded version are skipped; e.g. recorded
                // version 12 against installed 12 installs nothing for that name.
                if (dependPluginVersion > dependPluginInstalledVersion) {
                    long downloadId = taskHelper.getDownloadId(name);
                    // An id of 0 means no download was recorded for this plugin, so there is no
                    // file to install.
                    if (downloadId == 0) {
                        throw new FileNotFoundException("download file id null of plugin:" + name);
                    }
                    Uri fileUri = downloadManager.getUriForDownloadedFile(downloadId);
                    if (fileUri == null) {
                        throw new FileNotFoundException("file local url null of plugin:" + name);
                    }
                    File pluginFile = new File(fileUri.getPath());
                    FileInputStream in = new FileInputStream(pluginFile);
                    // The stream is closed on both the success and failure paths, and the
                    // installed version is recorded only after the install has completed.
                    try {
                        pluginManager.installPlugin(name, in);
                        dependPluginLoader.setInstalledVersion(dependPluginVersion);
                    } catch (Exception e) {
                        in.close();
                        throw e;
                    }
                    in.close();
                }
            }
            int version = taskHelper.getLatestVersion(pluginName);
            SHPluginLoader loader = pluginManager.loadPlugin(pluginName);
            LogUploadHelper.uploadPluginUpdateLog(context,pluginName,oldVersion,version);
            loader.notifyUpdateStateChanged(6);
        } catch (Exception e) {
            e.printStackTrace();
            notifyPluginsState(pluginNames, 7);
            reportUpdateFailed(pluginName);
        }
    }

    /**
     * A null collection is ignored and empty names are skipped; each remaining plugin's loader
     * receives the state code.
     */
    void notifyPluginsState(Collection<String> pluginNames, int state) {
        if (pluginNames != null) {
            for (String pluginName : pluginNames) {
                if (TextUtils.isEmpty(pluginName)) {
                    continue;
                }
                SHPluginLoader loader = pluginManager.loadPlugin(pluginName);
                loader.notifyUpdateStateChanged(state);
            }
        }
    }

    /**
     * Clears the dependents list that enqueueUpdate stored for this plugin, after the install that
     * read it.
     */
    final void resetUpdateTask(String pluginName) {
        taskHelper.newBuilder()
                .setDependents(pluginName, null)
                .commit();
    }

    /**
     * Splits the server response into updates and rollbacks. With rollback 0 the plugin goes to
     * enqueueUpdate. Otherwise a known plugin is uninstalled if its current version differs from
     * its built-in version. Only the names queued for download are returned.
     */
    List<String> collectUpdates(final PluginUpdateInfo[] infos, boolean checkOnly,
                                boolean usingMobile) throws Exception {
        List<String> pluginNames = new LinkedList<>();
        List<String> uninstalls = new LinkedList<>();
        for (PluginUpdateInfo info : infos) {
            if (info.rollback == 0) {
                pluginNames.addAll(enqueueUpdate(info, checkOnly, usingMobile));
            } else if (pluginManager.getAllPlugins().contains(info.pluginName)) {
                SHPluginLoader loader = pluginManager.loadPlugin(info.pluginName);
                if (loader.getCurrentVersion() != loader.getPluginInfo().buildInVersion) {
                    pluginManager.loadPlugin(info.pluginName).uninstall();
                    uninstalls.add(info.pluginName);
                }
            }
        }
        // Uninstalled plugins get state 6 only when nothing was queued; otherwise the caller's
        // notification for the queued names is the only one sent.
        if (pluginNames.size() == 0 && uninstalls.size() > 0) {
            notifyPluginsState(uninstalls, 6);
        }
        return pluginNames;
    }

    /**
     * Acts only when the server version is above the current version. Dependencies are queued
     * first through a check-only collectUpdates, so the returned list holds the dependency names
     * followed by this plugin's name. Every queued plugin gets its download id and version
     * recorded. Only the top-level call (checkOnly false) adds the broadcast tag and the
     * dependents list.
     */
    private List<String> enqueueUpdate(PluginUpdateInfo info, boolean checkOnly,
                                       boolean usingMobile) throws Exception {
        List<String> pluginNames = new LinkedList<>();
        SHPluginLoader loader = pluginManager.loadPlugin(info.pluginName);
        loader.getPluginInfo();
        DownloadManager downloadManager = DownloadManager.getDownloadManager(context);
        if (info.versionCode > loader.getCurrentVersion()) {
            if (!checkOnly) {
                // Remaining bytes: e.g. fileSize 1000 with 400 already downloaded gives 600, and a
                // dependency with total 500 and 100 downloaded adds 400, giving 1000.
                long downloadSize = info.fileSize;
                DownloadRequest request = downloadManager.getDownloadRequestOfUrl(info.url);
                if (request != null) {
                    downloadSize -= request.getProgressInfo().downloadedSize;
                }
                if (info.depends != null) {
                    for (PluginUpdateInfo dependentInfo : info.depends) {
                        request = downloadManager.getDownloadRequestOfUrl(dependentInfo.url);
                        if (request != null) {
                            DownloadProgressInfo progressInfo = request.getProgressInfo();
                            // A total size of 0 or less is treated as unknown, so the dependency's
                            // declared fileSize is counted instead.
                            if (progressInfo.totalSize > 0) {
                                downloadSize += progressInfo.totalSize - progressInfo.downloadedSize;
                                continue;
                            }
                        }
                        downloadSize += dependentInfo.fileSize;
                    }
                }
            }
            if (info.depends != null) {
                pluginNames.addAll(collectUpdates(info.depends, true, usingMobile));
            }
            pluginNames.add(info.pluginName);
            DownloadRequest request = new DownloadRequest(info.url)
                    .setAllowedNetType((usingMobile && info.netType == 2) ? 1 : info.netType)
                    .setUsingMobile(usingMobile)
                    .setMd5(info.md5)
                    .setExpTime(259200000L)
                    .setFileSize(info.fileSize);
            DeviceHelper.UpdateTaskBuilder taskBuilder = taskHelper.newBuilder();
            if (!checkOnly) {
                // The tag has the form of the pluginupgrade URI that the receiver filters on, with
                // the plugin name as its scheme-specific part.
                request.setTag("pluginupgrade:" + info.pluginName);
                taskBuilder.setDependents(info.pluginName, pluginNames);
            }
            // Dependencies are enqueued here too (through the check-only path), but without a tag
            // or a dependents list.
            long downloadId = downloadManager.enqueue(request);
            taskBuilder.setDownloadId(info.pluginName, downloadId)
                    .setVersion(info.pluginName, info.versionCode).commit();
        }
        return pluginNames;
    }


    /**
     * Uploads a failure record with the plugin's current version as the old version and the
     * recorded latest version as the target.
     */
    final void reportUpdateFailed(String pluginName) {
        int oldVersion = pluginManager.loadPlugin(pluginName).getCurrentVersion();
        int nowVersion = taskHelper.getLatestVersion(pluginName);
        LogUploadHelper.uploadPluginUpdateFailedInfo(context, pluginName, oldVersion, nowVersion);
    }
}
