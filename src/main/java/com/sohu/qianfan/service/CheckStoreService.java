/*
 * Refreshes locally cached store data in response to intents that the static start helpers send.
 * An update intent first checks the stored version code. When the throttle interval has passed, it
 * then asks for the remote config, the paged and store gift lists and the push lists, and it
 * always asks for two screen banner sets. Other actions fetch a single gift, upload log files or
 * refresh the start banner. Network callbacks compare each reply with the rows GiftDao holds,
 * delete cached images whose URLs changed, and queue downloads on the shared download thread
 * through the handler field, which each intent sets before any request is sent.
 */
package com.sohu.qianfan.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.CheckUpdateBean;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftListBean;
import com.sohu.qianfan.bean.GiftTypeBean;
import com.sohu.qianfan.bean.GoodBean;
import com.sohu.qianfan.bean.GoodMsgBean;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.AppPreferences;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.SunGiftManager;
import com.sohu.qianfan.utils.UrlUtil;
import app.gift.db.GiftDao;
import app.gift.db.GiftFileCache;
import app.log.qf.QfLogConfig;
import app.log.qf.UploadThread;
import app.widget.LogHelper;
import app.prefs.PreferenceBridge;
import stats.report.StatParams;
import stats.report.StatReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService that refreshes cached store data: the version flag, remote config, gift and push
 * lists, screen banners and the start banner. Each intent runs on the IntentService worker thread.
 * Image downloads are posted to a separate HandlerThread that is created once and shared by all intents.
 */
public class CheckStoreService extends IntentService {

    private static final String TAG = "CheckStoreService";
    private static final String VERSION_CODE_KEY = "KEY_VERSION_CODE";
    /**
     * Minimum gap between two full list refreshes: 1,200,000 ms is 20 minutes, measured against
     * the time stored under GIFT_LIST_TIME_KEY.
     */
    private static final int CHECK_INTERVAL_MILLIS = 1200000;

    /**
     * Preference keys for the last refresh time and for the page counters that the gift list
     * requests read.
     */
    private static final String GIFT_LIST_TIME_KEY = "KEY_GIFT_LIST_TIME";
    private static final String GIFT_TARGET_PAGE_KEY = "KEY_GIFT_TARGET_PAGE";
    private static final String STORE_GIFT_TARGET_PAGE_KEY = "KEY_STORE_GIFT_TARGET_PAGE";

    /**
     * Actions routed by onHandleIntent; the start helpers and startAction put one of them on the
     * intent.
     */
    private static final String ACTION_CHECK_UPDATE = "com.v56.sohushow.ACTION_CHECK_UPDATE";
    private static final String ACTION_CHECK_SINGLE_GIFT = "com.v56.sohushow.ACTION_CHECK_SIGLE_GIFT";
    private static final String ACTION_CHECK_BANNER = "com.v56.sohushow.ACTION_CHECK_BANNER";
    private static final String ACTION_CHECK_SINGLE_RIDE = "com.v56.sohushow.ACTION_CHECK_SIGLE_RIDE";
    private static final String ACTION_UPLOAD_STREAMER_LOG = "com.v56.sohushow.ACTION_UPLOAD_STREAMER_LOG";

    /**
     * EXTRA_GIFT_ID carries the numeric id for both the gift check and the ride check.
     */
    private static final String EXTRA_GIFT_ID = "EXTRA_GIFT_ID";
    private static final String EXTRA_GIF_URL = "EXTRA_GIF_URL";

    /**
     * Bound to the looper of sDownloadThread and reassigned on each intent. Every callback that
     * queues a download reads it, so it must be set before any request of that intent starts.
     */
    Handler handler;
    private Looper looper;
    /**
     * One download thread for the whole process, created lazily under the class lock and kept
     * running, so downloads from every intent run one after another in posting order.
     */
    private static HandlerThread sDownloadThread;

    private Gson gson = new Gson();

    /**
     * Default shared preferences, opened from the application context singleton when the service
     * is constructed; onHandleIntent reopens them if the field is null.
     */
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(QianFanContext.getInstance());

    public CheckStoreService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one without an action, is ignored, and no thread or handler is set up
        // for it.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (action != null) {
            // Locking on the class keeps two service instances from each creating the static
            // thread.
            synchronized (CheckStoreService.class) {
                if (sDownloadThread == null) {
                    sDownloadThread = new HandlerThread(TAG);
                    sDownloadThread.start();
                }
            }
            // getLooper waits until the newly started thread has prepared its looper, so the
            // handler is always bound to a live looper.
            looper = sDownloadThread.getLooper();
            handler = new Handler(looper);

            if (action.equals(ACTION_CHECK_UPDATE)) {
                checkVersionUpgrade();

                if (preferences == null) {
                    preferences = PreferenceManager.getDefaultSharedPreferences(QianFanContext.getInstance());
                }
                // The default of -1 makes the first run always pass. Example: a refresh stored at
                // 1,000,000 and a current time of 2,000,000 give a gap of 1,000,000, below
                // 1,200,000, so the lists are skipped; at 2,300,000 the gap is 1,300,000 and they
                // run.
                long GiftCheckTime = preferences.getLong(GIFT_LIST_TIME_KEY, -1);
                long currentTimeMills = System.currentTimeMillis();
                if (currentTimeMills - GiftCheckTime > CHECK_INTERVAL_MILLIS) {
                    // The new time is stored before the requests go out, so a refresh whose
                    // requests fail still waits a full interval before the next attempt.
                    preferences.edit().putLong(GIFT_LIST_TIME_KEY, currentTimeMills).apply();
                    fetchConfig();
                    fetchGiftList(currentTimeMills);
                    fetchStoreGiftList();
                    loadPushLists();
                }
                // The screen banner requests run on every update intent, outside the throttle.
                registerTasks();
            } else if (action.equals(ACTION_CHECK_SINGLE_GIFT)) {
                // A missing extra gives -1, which is passed on to fetchGift unchanged.
                int giftId = intent.getIntExtra(EXTRA_GIFT_ID, -1);
                fetchGift(giftId);
            } else if (action.equals(ACTION_CHECK_SINGLE_RIDE)) {

            } else if (TextUtils.equals(action, ACTION_UPLOAD_STREAMER_LOG)) {
                uploadStreamerLogs();
            } else if (TextUtils.equals(action, ACTION_CHECK_BANNER)) {
                // The reply is parsed on an AsyncTask, so the JSON work and the start picture
                // download run on a background thread rather than in the callback.
                ApiRequests.getBanners(4, new ApiRequest.StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        new BannerLoadTask().execute(s);
                    }
                });
            }
        }
    }

    /**
     * Fetches banner types 6 and 7 and hands each reply to its own show manager. A reply that
     * parses and has a banners array, even an empty one, is saved whole. A parsed object without
     * the array clears the manager. An empty reply or invalid JSON leaves the stored state as it
     * was.
     */
    private void registerTasks() {
        ApiRequests.getBanners(6, new ApiRequest.StringCallback() {
            @Override
            public void onSuccess(String message) {
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject jo = new JSONObject(message);
                        JSONArray ja = jo.optJSONArray("banners");
                        if (ja != null) {
                            VideoScreenShowManager.saveBannersMessage(message);
                        } else {
                            VideoScreenShowManager.clear();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ApiRequests.getBanners(7, new ApiRequest.StringCallback() {
            @Override
            public void onSuccess(String message) {
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject jo = new JSONObject(message);
                        JSONArray ja = jo.optJSONArray("banners");
                        if (ja != null) {
                            AudioScreenShowManager.saveBannersMessage(message);
                        } else {
                            AudioScreenShowManager.clear();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Refreshes push types 1 and 2 one after the other, and each reply updates only its own
     * GiftFileCache entry.
     */
    public void loadPushLists() {
        loadPushList(1);
        loadPushList(2);
    }

    /**
     * Requests the first page of up to 160 rows for one push type. Storage is touched only on
     * status 200. The full raw message is saved, not just the gifts array. When the gifts lookup
     * is null or its length() is 0, null is saved, which clears the entry. Other statuses and invalid JSON
     * leave the entry as it was.
     */
    private void loadPushList(final int pushType) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("rows", "160");
        params.put("type", "0");
        params.put("page", "1");
        params.put("pushType", pushType + "");
        ApiRequests.getGiftList(params, new ApiRequest.StringCallback() {
            @Override
            public void onRawJson(String message) {
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject jo = new JSONObject(message);
                        int status = jo.optInt("status");
                        // A missing status reads as 0, so it is handled like any other non-200
                        // status.
                        if (status == 200) {
                            // getJSONObject throws when message is absent, and the catch below
                            // only logs it.
                            JSONObject json = jo.getJSONObject("message");
                            JSONArray jray = json.optJSONArray("gifts");
                            // The gift panels read the cache as the reply's message.
                            if (jray != null) {
                                if (jray.length() != 0) {
                                    GiftFileCache.save(json.toString(), pushType);
                                } else {
                                    GiftFileCache.delete(pushType);
                                }
                            } else {
                                GiftFileCache.delete(pushType);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * One low-priority request whose message feeds the share templates and the sun ads config, and
     * whose bean CheckUpdateCallback saves (version, bad words, switches, chat size, video config).
     * Each parser catches its own JSONException, so a JSON error in the first does not stop the
     * second.
     */
    private void fetchConfig() {
        Class clazz = CheckUpdateBean.class;
        String url = "https://live.example/config/v1/common/config.android.do";
        // The callback receives this service instance along with the parsed bean.
        ApiRequest.get(clazz, url, new CheckUpdateCallback(this)).setPriority(Request.Priority.LOW).execute();
    }

    /**
     * Stores the raw sunAdsConfig string from a status-200 reply. A missing message or key throws
     * JSONException, which is only logged, so the stored config is left as it was.
     */
    void saveSunAdsConfig(String updateCon) {
        try {
            JSONObject json = new JSONObject(updateCon);
            int status = json.optInt("status");
            if (status == 200) {
                JSONObject message = json.getJSONObject("message");
                String launchInfo = message.getString("sunAdsConfig");
                SunGiftManager.saveConfig(launchInfo);
            }
        } catch (JSONException exp) {
            AppLogger.e("GetShareTemps", exp.toString());
        }
    }

    /**
     * Builds the share template list in two passes. The templates array supplies key names, and
     * each name is then looked up as a string field of shareTemplates. Empty names and missing or
     * empty values are dropped, and the rest are saved as a JSON array. Example:
     * {"templates":["a","b"],"a":"x"} saves ["x"]. Without a templates array nothing is saved; if
     * every entry drops, an empty array is saved.
     */
    void saveShareTemplates(String updateCon) {
        try {
            JSONObject json = new JSONObject(updateCon);
            int status = json.optInt("status");
            if (status == 200) {
                JSONObject message = json.getJSONObject("message");
                JSONObject shareTemplates = message.getJSONObject("shareTemplates");
                JSONArray ids = shareTemplates.optJSONArray("templates");
                if (ids != null) {
                    List<String> keys = new ArrayList<String>();
                    for (int i = 0; i < ids.length(); i++) {
                        String str = ids.optString(i);
                        if (!TextUtils.isEmpty(str)) {
                            keys.add(str);
                        }
                    }
                    List<String> templates = new ArrayList<String>();
                    for (int i = 0; i < keys.size(); i++) {
                        String temp = shareTemplates.optString(keys.get(i));
                        if (!TextUtils.isEmpty(temp)) {
                            templates.add(temp);
                        }
                    }
                    if (gson == null) {
                        gson = new Gson();
                    }
                    AppPreferences.setShareTemplate(gson.toJson(templates));
                }
            }
        } catch (JSONException exp) {
            AppLogger.e("GetShareTemps", exp.toString());
        }

    }


    /**
     * Compares the stored version code with the running one. No stored code (-1) counts as a first
     * run: the assess dialog flag is set, app|active is reported that one time, and the code is
     * saved. A higher running code, for example stored 40 and current 41, sets the flag and saves
     * 41. An equal or lower code changes nothing.
     */
    private void checkVersionUpgrade() {
        int lastVersionCode = preferences.getInt(VERSION_CODE_KEY, -1);
        int currentVersionCode = DeviceInfo.getInstance().getVersionCode();
        if (lastVersionCode == -1) {
            AppPreferences.setShowAssessDialog(true);
            StatReporter.reportEvent("app|active", StatParams.getInstance());
            preferences.edit().putInt(VERSION_CODE_KEY, currentVersionCode).apply();
        } else if (lastVersionCode < currentVersionCode) {
            AppPreferences.setShowAssessDialog(true);
            preferences.edit().putInt(VERSION_CODE_KEY, currentVersionCode).apply();
        }

    }

    /**
     * Refreshes one gift against its GiftDao row. A new gift is inserted, and each of its images
     * is forced to download when its URL is set. For a known gift, a cached file is deleted and
     * forced only when both the old and new URLs are non-empty and differ, and the row is
     * rewritten when a URL or sType changed. postGiftUpdate runs in every case, so a missing
     * cached file is fetched even without a change.
     */
    private void fetchGift(int giftId) {
        // Ids that GiftMessage marks special are never requested.
        if (GiftMessage.isSpecialGiftId(giftId)) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("giftId", giftId + "");
        String url = UrlUtil.buildSignedUrl("https://live.example/pay/v4/getGift.android", params);
        new ApiRequest<>(0, GiftBean.class, url, params, new ApiRequest.ResultCallback<GiftBean>() {
            @Override
            public void onSuccess(GiftBean gift) {
                if (gift != null) {
                    GiftBean loacl = GiftDao.queryGift(gift.getId());
                    boolean imgChange = false;
                    boolean gifChange = false;
                    boolean typeChange = false;
                    if (loacl == null) {
                        GiftDao.insertGift(gift, 0);
                        imgChange = !TextUtils.isEmpty(gift.getImg());
                        gifChange = !TextUtils.isEmpty(gift.getwUrl());
                    } else {
                        // A change needs both URLs non-empty, so a URL that appears or disappears
                        // counts as no change.
                        if (!TextUtils.isEmpty(gift.getImg()) && !TextUtils.isEmpty(loacl.getImg()) && !TextUtils.equals(gift.getImg(), loacl.getImg())) {
                            imgChange = true;
                            // The stale cached image is removed at once, ahead of the forced
                            // download queued by postGiftUpdate.
                            File f = new File(StoragePaths.getGiftImgPath(), gift.getId() + ".png");
                            f.delete();
                        }
                        if (!TextUtils.isEmpty(gift.getwUrl()) && !TextUtils.isEmpty(loacl.getwUrl()) && !TextUtils.equals(gift.getwUrl(), loacl.getwUrl())) {
                            gifChange = true;
                            File f = new File(StoragePaths.getGiftImgPath(), gift.getId() + ".webp");
                            f.delete();
                        }
                        if (gift.getsType() != loacl.getsType()) {
                            typeChange = true;
                        }
                        if (imgChange || gifChange || typeChange)  {
                            GiftDao.updateGift(gift, 0, 0);
                        }
                    }
                    postGiftUpdate(gift, imgChange, gifChange);
                }
            }
        }).setPriority(Request.Priority.LOW).execute();
    }

    /**
     * Runs the same compare-and-refresh as fetchGift for one goods item. Only the flash URL is
     * compared, and the .gif under the ride image path is deleted and forced to download when both
     * URLs are set and differ.
     */
    private void fetchGoods(final int id) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("goodsId", id + "");
        String url = "https://live.example/pay/v1/getGoods.android";
        new ApiRequest<>(0, GoodBean.class, url, params, new ApiRequest.ResultCallback<GoodBean>() {
            @Override
            public void onSuccess(final GoodBean good) {
                boolean changeVersion = false;
                // Looks the id up in the whole goods table that queryGoods returns.
                GoodBean loacl = GiftDao.queryGoods().get(id);
                if (loacl == null) {
                    GiftDao.insertGood(good, 0);
                } else {
                    if (!TextUtils.isEmpty(good.getFlashUrl()) && !TextUtils.isEmpty(loacl.getFlashUrl()) && !TextUtils.equals(good.getFlashUrl(), loacl.getFlashUrl())) {
                        changeVersion = true;
                        File f = new File(StoragePaths.getRideImgPath(), good.getId() + ".gif");
                        f.delete();
                    }
                    if (changeVersion) {
                        GiftDao.updateGood(good, 16, 0);
                    }
                }
                final boolean gifChange = changeVersion;
                // The download is queued whenever the reply has a flash URL. Without a change it
                // is fetched only if the file is absent.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(good.getFlashUrl())) {
                            downloadToCache(String.valueOf(good.getId()), good.getFlashUrl(), ".gif",
                                    StoragePaths.getRideImgPath() + File.separator, gifChange);
                        }
                    }
                });
            }
        }).setPriority(Request.Priority.LOW).execute();
    }

    /**
     * Asks for the first 24 goods of type 3 only when a refresh looks needed. Besides the
     * small-folder case, a non-positive time or a folder that list() returns null for also
     * triggers the request. With six or more entries the method returns without asking.
     */
    private void fetchGoodsList(long currentTimeMills) {
        final File file = new File(StoragePaths.getRideImgPath());
        String[] list = file.list();
        //如果文件夹内文件不超过5个，则重新下载一遍
        boolean needDownload = false;
        if (currentTimeMills <= 0 || list == null || list.length <= 5) {
            needDownload = true;
        }
        if (!needDownload) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", String.valueOf(1));
        params.put("rows", String.valueOf(24));
        params.put("type", "3");
        params.put("type2", "0");
        Class clazz = GoodMsgBean.class;
        String url = UrlUtil.buildSignedUrl("https://live.example/pay/v4/goodsList.android", params);
        new ApiRequest<>(0, clazz, url, new ApiRequest.ResultCallback<GoodMsgBean>() {
            @Override
            public void onSuccess(GoodMsgBean request) {
                // Type 3 was asked for, and its goods come in slot t3.
                List<GoodBean> goods = request.getT3() != null ? request.getT3().getList() : null;
                SparseArray<GoodBean> localGoods = GiftDao.queryGoods();
                updateGoods(localGoods, goods, 3);
            }
        }).setPriority(Request.Priority.LOW).execute();
    }

    /**
     * Asks for one page of 24 gifts of type 0. The page number is read from GIFT_TARGET_PAGE_KEY
     * and is 1 when unset.
     */
    private void fetchGiftList(long currentTimeMills) {
        int targetPage = preferences.getInt(GIFT_TARGET_PAGE_KEY, 1);
        final File file = new File(StoragePaths.getGiftImgPath());
        file.list();

        final int requestPage = targetPage;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", requestPage + "");
        params.put("rows", "24");
        params.put("type", "0");
        params.put("pushType", "0");
        // GiftTypeCallback stores the next page to ask for and updates gift types 1 to 6.
        ApiRequest.get(GiftTypeBean.class, "https://live.example/pay/v4/giftList.android", params, new GiftTypeCallback(this, requestPage)).execute();
    }

    /**
     * Always requests page 1 of type 7, up to 200 rows, and compares it with
     * GiftDao.queryGifts().
     */
    private void fetchStoreGiftList() {
        int targetPage = preferences.getInt(STORE_GIFT_TARGET_PAGE_KEY, 1);
        final int requestPage = targetPage;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", "1");
        params.put("rows", "200");
        params.put("type", "7");
        params.put("pushType", "0");
        ApiRequest.get(GiftListBean.class, "https://live.example/pay/v4/giftList.android", params, new ApiRequest.ResultCallback<GiftListBean>() {
            @Override
            public void onSuccess(GiftListBean bean) {
                List<GiftBean> list = bean.getList();
                // Advances the stored counter by one on each successful reply; for example, a
                // stored 1 becomes 2.
                preferences.edit().putInt(STORE_GIFT_TARGET_PAGE_KEY, requestPage + 1).apply();
                SparseArray<GiftBean> gifts = GiftDao.queryGifts();
                // Type 7 is passed, so new rows are inserted and changed rows rewritten under that
                // type.
                updateGifts(gifts, list, 7);
            }
        }).execute();
    }

    /**
     * Merges a list reply into GiftDao. Unknown ids are inserted with the given type. Known ones
     * are rewritten only when the image URL, the animation URL or sType changed, and the changed
     * URL's cached file is deleted first. Every gift in the reply is then queued for download,
     * forced only for the URLs that changed. A null list does nothing.
     */
    void updateGifts(SparseArray<GiftBean> gifts, List<GiftBean> requestGifts, int type) {
        if (requestGifts != null) {
            boolean imgChange;
            for (GiftBean request : requestGifts) {
                boolean gifChange = false;
                // Both flags are reset for each gift, so one gift's change never forces another
                // gift's download.
                imgChange = false;
                GiftBean local = gifts.get(request.getId());
                if (local == null) {
                    GiftDao.insertGift(request, type);
                } else {
                    if (!TextUtils.isEmpty(request.getImg()) && !TextUtils.isEmpty(local.getImg()) && !TextUtils.equals(request.getImg(), local.getImg())) {
                        imgChange = true;
                        File f = new File(StoragePaths.getGiftImgPath(), request.getId() + ".png");
                        f.delete();
                    }
                    if (!TextUtils.isEmpty(request.getwUrl()) && !TextUtils.isEmpty(local.getwUrl()) && !TextUtils.equals(request.getwUrl(), local.getwUrl())) {
                        gifChange = true;
                        File f = new File(StoragePaths.getGiftImgPath(), request.getId() + ".webp");
                        f.delete();
                    }
                    boolean typeChange = request.getsType() != local.getsType();

                    if (gifChange || imgChange || typeChange) {
                        GiftDao.updateGift(request, 0, type);
                    }
                }
                postGiftUpdate(request, imgChange, gifChange);
            }
        }

    }

    /**
     * Runs the same merge as updateGifts for goods. Only the flash URL is compared; a changed one
     * deletes the cached .gif and rewrites the row. Every good whose flash URL is set is then
     * queued for download.
     */
    final void updateGoods(SparseArray<GoodBean> oldGoods, List<GoodBean> requestGoods, int type) {
        if (requestGoods != null) {
            for (GoodBean request : requestGoods) {
                boolean changeVersion = false;
                GoodBean local = oldGoods.get(request.getId());
                if (local == null) {
                    GiftDao.insertGood(request, type);
                } else {
                    if (!TextUtils.isEmpty(request.getFlashUrl()) && !TextUtils.isEmpty(local.getFlashUrl()) && !TextUtils.equals(request.getFlashUrl(), local.getFlashUrl())) {
                        changeVersion = true;
                        File f = new File(StoragePaths.getRideImgPath(), request.getId() + ".gif");
                        f.delete();
                    }

                    if (changeVersion) {
                        GiftDao.updateGood(request, 16, type);
                    }
                }
                // Final copies let the runnable capture this iteration's good and flag.
                final GoodBean good = request;
                final boolean gifChange = changeVersion;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(good.getFlashUrl())) {
                            downloadToCache(String.valueOf(good.getId()), good.getFlashUrl(), ".gif",
                                    StoragePaths.getRideImgPath() + File.separator, gifChange);
                        }
                    }
                });
            }
        }
    }

    /**
     * Queues two separate downloads, the .png image and then the .webp animation, on the single
     * download thread, where they run in posting order after anything already queued. Each
     * runnable checks its URL when it runs and skips an empty one. A false force flag downloads
     * only when the file is missing. Exceptions from post, such as one from a null handler, are
     * swallowed.
     */
    void postGiftUpdate(final GiftBean gift, final boolean imgChange, final boolean gifChange) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(gift.getImg())) {
                        downloadToCache(String.valueOf(gift.getId()), gift.getImg(), ".png",
                                StoragePaths.getGiftImgPath() + File.separator, imgChange);
                    }
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(gift.getwUrl())) {
                        downloadToCache(String.valueOf(gift.getId()), gift.getwUrl(), ".webp",
                                StoragePaths.getGiftImgPath() + File.separator, gifChange);
                    }
                }
            });
        } catch (Exception exp) {

        }
    }

    final void downloadToCache(String name, String url, String extName, String dir, boolean isForceDownload) {
        // The path is built by plain concatenation, so dir must end with a separator. Example: dir
        // gift/, name 123 and ext .png give gift/123.png.
        String path = dir + name + extName;
        downloadFile(path, url, isForceDownload);
    }

    /**
     * Downloads url into a sibling .temp file and renames it onto filePath only after the whole
     * body has been written and the stream closed, so a partial body never sits under the final
     * name. Returns true when the file already exists and no force was asked, or after a completed
     * download. Returns false on a non-200 status or any exception.
     */
    private boolean downloadFile(String filePath, String url, boolean forceDownload) {
        InputStream in = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        boolean complete = false;
        final File file = new File(filePath);
        final File temp = new File(filePath + ".temp");
        try {
            // Without force, an existing file returns true here with no network access.
            if (forceDownload || !file.exists()) {
                //如果Temp文件不存在，则新建后使用，如果存在temp文件，则废弃重新下载
                if (!temp.exists()) {
                    // Parent folders are created on first use, so the file can be written into a
                    // cache folder that does not exist yet.
                    File parentFile = temp.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    temp.createNewFile();
                } else {
                    temp.delete();
                    temp.createNewFile();
                }

                URL Url = new URL(url);
                conn = (HttpURLConnection) Url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // For a status other than 200 the empty temp file stays behind and is recreated on
                // the next attempt.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = conn.getInputStream();
                    fos = new FileOutputStream(temp);
                    byte[] buff = new byte[1024];
                    int len = 0;
                    while ((len = in.read(buff)) != -1) {
                        fos.write(buff, 0, len);
                    }
                    complete = true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (Exception exp) {
            return false;
        } finally {

            // Cleanup closes the input, releases the connection, then closes the output, which
            // must happen before the temp file is renamed onto the target.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception exp) {
            }
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (fos != null) {
                    fos.close();
                    if (complete) {
                        // The true result of a completed download is returned from this finally
                        // block once the output is closed. A download that stopped midway falls
                        // through to false.
                        temp.renameTo(file);
                        AppLogger.e("xx", "success download :" + file.getName());
                        return true;
                    }
                }
            } catch (Exception exp) {
                return false;
            }
        }
        return false;
    }

    public static void startCheckUpdate(Context context) {
        Intent it = new Intent(context, CheckStoreService.class);
        it.setAction(ACTION_CHECK_UPDATE);
        context.startService(it);
    }

    public static void startGiftCheck(Context context, int giftId) {
        // Special gift ids are dropped here, so no service start is spent on them.
        if (GiftMessage.isSpecialGiftId(giftId)) {
            return;
        }
        Intent it = new Intent(context, CheckStoreService.class);
        it.setAction(ACTION_CHECK_SINGLE_GIFT);
        it.putExtra(EXTRA_GIFT_ID, giftId);
        context.startService(it);
    }

    public static void startRideCheck(Context context, int id) {
        Intent it = new Intent(context, CheckStoreService.class);
        it.setAction(ACTION_CHECK_SINGLE_RIDE);
        // The ride id travels under the same EXTRA_GIFT_ID key as gift ids.
        it.putExtra(EXTRA_GIFT_ID, id);
        context.startService(it);
    }

    public static void startBannerCheck(Context context) {
        Intent it = new Intent(context, CheckStoreService.class);
        it.setAction(ACTION_CHECK_BANNER);
        context.startService(it);
    }

    /**
     * 上传推流端日志: sends the publish logs that live sessions left (LogHelper's types) to the log
     * server, each emptied once the server took it.
     */
    public static void startStreamerLogUpload(Context context) {
        startAction(context, ACTION_UPLOAD_STREAMER_LOG);
    }

    private void uploadStreamerLogs() {
        String uid = app.util.UserPrefs.getUserId();
        // The six log types are uploaded in the order listed, one after another, because each
        // upload runs to completion before the loop moves on.
        int[] types = {LogHelper.LOG_TYPE_A, LogHelper.LOG_TYPE_B, LogHelper.LOG_TYPE_C, LogHelper.LOG_TYPE_D,
                LogHelper.LOG_TYPE_E, LogHelper.LOG_TYPE_F};
        for (int type : types) {
            // Each config points at that type's publish log file and uses the stored user id as
            // both the uid and the anchor uid, along with the current network type.
            QfLogConfig config = new QfLogConfig.Builder()
                    .setLogType(type)
                    .setSver("6.1.07")
                    .setUid(uid)
                    .setAnchorUid(uid)
                    .setNetwork(DeviceInfo.getInstance().getNetworkType())
                    .setPathLogFile(app.util2.StoragePaths.getPublishLogPath(type))
                    .build();
            // Runs on this service's worker thread; a missing or empty file is skipped.
            new UploadThread(config, null, null).run();
        }
    }

    /**
     * Starts the service with the given action.
     */
    public static void startAction(Context context, String action) {
        Intent it = new Intent(context, CheckStoreService.class);
        it.setAction(action);
        context.startService(it);
    }

    /**
     * Stores the app's act info reply, as it came, under the key SaveActInfoAppCallback writes,
     * off the main thread. An empty reply leaves the stored one.
     */
    class GetActInfoTask extends AsyncTask<String, Object, Object> {
        @Override
        protected Object doInBackground(String... params) {
            // Nothing is written when the task gets no argument or an empty one.
            if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
                PreferenceBridge.putDefault("qf_act_info_app", params[0]);
            }
            return null;
        }
    }

    /**
     * Turns a banner reply into the cached start banner. The first element of the banners array is
     * parsed and compared with the stored one, and its picture is downloaded only when the two
     * differ.
     */
    class BannerLoadTask extends AsyncTask<String, Object, Object> {
        @Override
        protected Object doInBackground(String... params) {
            return loadBanner(params);
        }

        protected Object loadBanner(String[] params) {
            if (params == null || params.length == 0) {
                return null;
            }
            String s = params[0];
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            BannerBean banner = null;
            Gson gson = new Gson();
            // A missing banners array throws NullPointerException and an empty one throws
            // JSONException. Both are caught, leave banner null, and lead to clearBanner.
            try {
                JSONObject json = new JSONObject(s);
                JSONArray arr = json.optJSONArray("banners");
                // From here s holds only the first banner's JSON, which is what gets stored on
                // success.
                s = arr.getString(0);
                banner = gson.fromJson(s, BannerBean.class);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            if (banner == null) {
                clearBanner();
            } else {
                String spSetting = PreferenceBridge.getDefault("qf_banner_for_start", "");
                BannerBean spBanner = null;
                if (!TextUtils.isEmpty(spSetting)) {
                    spBanner = gson.fromJson(spSetting, BannerBean.class);
                }
                // When the stored banner equals this one, nothing is downloaded or written.
                if (spBanner == null || !spBanner.equals(banner)) {
                    // The picture is forced into the single banner file. The JSON is stored only
                    // after that succeeds, and a failure clears both, so the preference and the
                    // file stay in step.
                    if (downloadFile(StoragePaths.getBannerFilePath(), banner.getPicUrl(), true)) {
                        PreferenceBridge.putDefault("qf_banner_for_start", s);
                    } else {
                        clearBanner();
                    }
                }
            }
            return null;
        }

        /**
         * Empties the stored banner and deletes its picture together.
         */
        private void clearBanner() {
            PreferenceBridge.putDefault("qf_banner_for_start", "");
            File file = new File(StoragePaths.getBannerFilePath());
            if (file.exists()) {
                file.delete();
            }
        }


    }


}
