/*
 * Opens live rooms and pre-parses their stream info. Each launch method starts ShowService, then
 * looks for the room's info in StreamUrlParser; a cached entry is tagged with the channel or
 * referrer and opened at once, while a miss fetches the stream info and opens the show from the
 * response callback. preParseRoom and loadRoom serve callers that want the info without opening a
 * room, and for live rooms they fill the LinkStateReporter store. Opening always goes through
 * startShow or startShowWithOtherInfo, which switch the parser to its slow loop, copy the debug
 * flag and can finish the calling Activity.
 */
package app.live2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.base.StartShowActivityOtherInfo;
import com.sohu.qianfan.live.fluxbase.ui.activity.BaseShowActivity;
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity;
import com.sohu.qianfan.service.ShowService;

import app.util.AppSettings;
import app.util.ToastUtils;

import app.chat.span.StatsReporter;

import app.util2.QianfanApi;

import app.live.control.StreamUrlParser;

import app.log.qf.Logger;

import app.widget.DebugLogHelper;

import app.net.ResponseCallback;

import app.preload.LinkStateReporter;

public class RoomLauncher {
    public static final int MODE_CACHE = 10;
    public static final int MODE_DIRECT = 11;
    public static final int MODE_PRELOAD = 12;

    /**
     * Result of preParseRoom, loadRoom and loadPrivateRoom: onSuccess2 receives the room info
     * whether or not the room is live, and onError2 receives the error code and message the server
     * call reports.
     */
    public interface ParseCallback {
        void onSuccess2(PreLoadInfo data);

        void onError2(int code, String msg);
    }

    /**
     * On a cache hit, the cached info gets the channel id and opens without finishing the caller.
     * On a miss, fetchAndStart is given the channel id and no referrer.
     */
    public static void launchWithChannel(String roomId, String channelId, Context context) {
        PreLoadInfo cached = StreamUrlParser.getInstance().getInfo(roomId);
        ShowService.start(context);
        if (cached == null) {
            Logger.debug("VideoTime", "NoCache---" + System.currentTimeMillis());
            DebugLogHelper.log("跳转频道房Room,CachePreLoading@Null=" + roomId);
            fetchAndStart(roomId, channelId, null, context, false);
        } else {
            cached.channelId = channelId;
            Logger.debug("xx", "use direct parse url");
            DebugLogHelper.log("跳转频道房Room,CachePreLoading@NonNull=" + roomId);
            Logger.debug("VideoTime", "Cache---" + System.currentTimeMillis());
            startShow(cached, context, false);
        }
    }

    /**
     * Push types 2 and 3 always give false. Any other type gives true only on a cellular
     * connection while AppSettings.isNetStatusNotify is true; for example, push type 1 on Wi-Fi
     * gives false.
     */
    public static boolean shouldPreloadOnCellular(int pushType) {
        boolean isNetMask = pushType == 2 || pushType == 3;
        if (isNetMask) {
            return false;
        }
        boolean isMobile = NetStatusUtil.getNetType(BaseApplication.getAppContext()) == NetStatusUtil.NetType.CELLULAR;
        return isMobile && AppSettings.isNetStatusNotify(BaseApplication.getAppContext());
    }

    /**
     * Returns without calling back for an empty room id or a null callback. A stored
     * LinkStateReporter entry is handed back directly; otherwise the info is fetched and tagged
     * with room and referrer, and a room whose getLive() is not 1 is returned with no stream url
     * set.
     */
    public static void preParseRoom(final String roomId, final String referFrom, final ParseCallback callback) {
        if (TextUtils.isEmpty(roomId) || callback == null) return;
        PreLoadInfo prebuilt = LinkStateReporter.get(roomId);
        if (prebuilt == null) {
            QianfanApi.fetchStreamInfo(roomId, new ResponseCallback<PreLoadInfo>() {
                @Override
                public void onSuccess(@NonNull PreLoadInfo data) {
                    if (data == null) return;
                    data.setRoomId(roomId);
                    data.referFrom = referFrom;
                    if (data.getLive() != 1) {
                        callback.onSuccess2(data);
                        return;
                    }
                    // For a live room the audio flag is set and the first stream url becomes rUrl;
                    // the callback runs before the info is put into LinkStateReporter.
                    Logger.debug("xxx", "preParseRoomId success---" + roomId);
                    applyAudioPolicy(data);
                    data.setFirstStreamUrl(data.getrUrl());
                    callback.onSuccess2(data);
                    LinkStateReporter.put(data);
                }

                @Override
                public void onError(int error, @NonNull String msg) throws Exception {
                    super.onError(error, msg);
                    callback.onError2(error, msg);
                }
            });
        } else {
            callback.onSuccess2(prebuilt);
        }
    }

    /**
     * Stores the shouldPreloadOnCellular result for the info's push type on the info through
     * setAudio.
     */
    public static void applyAudioPolicy(PreLoadInfo info) {
        boolean cellular = shouldPreloadOnCellular(info.getPush());
        selectStreamUrl(info, cellular);
        info.setAudio(cellular);
    }

    /**
     * Same cache-or-fetch flow as launchWithChannel, but tagged with a referrer instead of a
     * channel, with finishAfter passed through so the caller can be closed once the show starts.
     */
    public static void launchWithReferrer(String roomId, String referFrom, Context context, boolean finishAfter) {
        PreLoadInfo cached = StreamUrlParser.getInstance().getInfo(roomId);
        ShowService.start(context);
        if (cached == null) {
            Logger.debug("VideoTime", "NoCache---" + System.currentTimeMillis());
            fetchAndStart(roomId, null, referFrom, context, finishAfter);
        } else {
            cached.referFrom = referFrom;
            Logger.debug("xx", "use direct parse url");
            startShow(cached, context, finishAfter);
        }
    }

    /**
     * As launchWithReferrer, but otherInfo travels to the show activity through the WithOtherInfo
     * variants on both the cached and the fetched path.
     */
    public static void launchWithOtherInfo(String roomId, String referFrom, Context context, boolean finishAfter,
                                           StartShowActivityOtherInfo otherInfo) {
        PreLoadInfo cached = StreamUrlParser.getInstance().getInfo(roomId);
        ShowService.start(context);
        if (cached == null) {
            Logger.debug("VideoTime", "NoCache---" + System.currentTimeMillis());
            fetchAndStartWithOtherInfo(roomId, null, referFrom, context, finishAfter, otherInfo);
        } else {
            cached.referFrom = referFrom;
            Logger.debug("xx", "use direct parse url");
            startShowWithOtherInfo(cached, context, finishAfter, otherInfo);
        }
    }

    /**
     * When finishAfter is true, context must be an Activity, since it is cast to one and finished
     * after the show activity is started.
     */
    public static void startShow(PreLoadInfo data, Context context, boolean finishAfter) {
        StreamUrlParser.getInstance().useSlowLoop();
        data.isDebug = Logger.isDebug();
        data.getPush();
        Logger.debug("VideoTime", "startActivity---" + System.currentTimeMillis());
        BaseShowActivity.startLiveActivity(context, data, ShowActivity.class);
        if (finishAfter) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    /**
     * Same steps as startShow, with otherInfo handed to startLiveActivityWithInfo.
     */
    public static void startShowWithOtherInfo(PreLoadInfo data, Context context, boolean finishAfter,
                                              StartShowActivityOtherInfo otherInfo) {
        StreamUrlParser.getInstance().useSlowLoop();
        data.isDebug = Logger.isDebug();
        data.getPush();
        Logger.debug("VideoTime", "startActivity---" + System.currentTimeMillis());
        BaseShowActivity.startLiveActivityWithInfo(context, data, ShowActivity.class, otherInfo);
        if (finishAfter) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    /**
     * Returns getAudioUrl when withAudio is true and getrUrl otherwise.
     */
    public static String selectStreamUrl(PreLoadInfo data, boolean withAudio) {
        return withAudio ? data.getAudioUrl() : data.getrUrl();
    }

    public static void openShow(PreLoadInfo data, Context context, boolean finishAfter) {
        startShow(data, context, finishAfter);
    }

    public static void openShowWithOtherInfo(PreLoadInfo data, Context context, boolean finishAfter, StartShowActivityOtherInfo otherInfo) {
        startShowWithOtherInfo(data, context, finishAfter, otherInfo);
    }

    /**
     * Each call builds its own step1Json timing record (step, url, start_time), which the callback
     * captures and completes when the request ends. On success the show opens whether or not the
     * room is live; only a live room that is not charged (ifCharge other than 1) and has a
     * non-empty rUrl gets its first stream url set and is stored in LinkStateReporter after
     * opening.
     */
    public static void fetchAndStart(final String roomId, final String channelId, final String referFrom,
                                     final Context context, final boolean finishAfter) {
        final JsonObject step1Json = new JsonObject();
        step1Json.addProperty("step", 1);
        step1Json.addProperty("url", "https://stream.example/play//v1/streamInfo.android");
        step1Json.addProperty("start_time", System.currentTimeMillis());

        QianfanApi.fetchStreamInfo(roomId, new ResponseCallback<PreLoadInfo>() {
            @Override
            public void onSuccess(@NonNull PreLoadInfo data) {
                Logger.debug("VideoTime", "NoCache Success---" + System.currentTimeMillis());
                data.setRoomId(roomId);
                data.referFrom = referFrom;
                data.channelId = channelId;

                boolean liveAllowed = data.getLive() == 1 && data.ifCharge != 1 && !TextUtils.isEmpty(data.getrUrl());
                if (!liveAllowed) {
                    openShow(data, context, finishAfter);
                } else {
                    data.setFirstStreamUrl(data.getrUrl());
                    openShow(data, context, finishAfter);
                    LinkStateReporter.put(data);
                }
                // The success record (http_head 200, network_error -1, error count 0) is attached
                // to the info with setStep1 rather than reported, and only after the show has been
                // opened.
                step1Json.addProperty("end_time", System.currentTimeMillis());
                step1Json.addProperty("http_head", 200);
                step1Json.addProperty("network_error", -1);
                step1Json.addProperty("network_error_count", 0);
                data.setStep1(step1Json.toString());
            }

            // On a server error the message is shown as a toast and the record, with http_head -1,
            // the message and an error count of 1, is sent to StatsReporter; no show is opened.
            @Override
            public void onError(int error, @NonNull String msg) throws Exception {
                super.onError(error, msg);
                ToastUtils.showToastDefault(msg);
                step1Json.addProperty("end_time", System.currentTimeMillis());
                step1Json.addProperty("http_head", -1);
                step1Json.addProperty("network_error", msg);
                step1Json.addProperty("network_error_count", 1);
                StatsReporter.reportBasicInfo(roomId, step1Json.toString(), null, null);
            }

            // A transport failure takes the same path, with a fixed network-error toast and the
            // throwable's message as network_error.
            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastDefault("网络错误");
                DebugLogHelper.log("getPreLoadAndStartShow,onFail=" + t);
                step1Json.addProperty("end_time", System.currentTimeMillis());
                step1Json.addProperty("http_head", -1);
                step1Json.addProperty("network_error", t.getMessage());
                step1Json.addProperty("network_error_count", 1);
                StatsReporter.reportBasicInfo(roomId, step1Json.toString(), null, null);
            }
        });
    }

    /**
     * Same request and timing record as fetchAndStart; the only difference is that otherInfo is
     * passed on when the show opens.
     */
    public static void fetchAndStartWithOtherInfo(final String roomId, final String channelId,
                                                  final String referFrom, final Context context,
                                                  final boolean finishAfter, final StartShowActivityOtherInfo otherInfo) {
        final JsonObject step1Json = new JsonObject();
        step1Json.addProperty("step", 1);
        step1Json.addProperty("url", "https://stream.example/play//v1/streamInfo.android");
        step1Json.addProperty("start_time", System.currentTimeMillis());

        QianfanApi.fetchStreamInfo(roomId, new ResponseCallback<PreLoadInfo>() {
            @Override
            public void onSuccess(@NonNull PreLoadInfo data) {
                Logger.debug("VideoTime", "NoCache Success---" + System.currentTimeMillis());
                data.setRoomId(roomId);
                data.referFrom = referFrom;
                data.channelId = channelId;

                boolean liveAllowed = data.getLive() == 1 && data.ifCharge != 1 && !TextUtils.isEmpty(data.getrUrl());
                if (!liveAllowed) {
                    openShowWithOtherInfo(data, context, finishAfter, otherInfo);
                } else {
                    data.setFirstStreamUrl(data.getrUrl());
                    openShowWithOtherInfo(data, context, finishAfter, otherInfo);
                    LinkStateReporter.put(data);
                }
                step1Json.addProperty("end_time", System.currentTimeMillis());
                step1Json.addProperty("http_head", 200);
                step1Json.addProperty("network_error", -1);
                step1Json.addProperty("network_error_count", 0);
                data.setStep1(step1Json.toString());
            }

            @Override
            public void onError(int error, @NonNull String msg) throws Exception {
                super.onError(error, msg);
                ToastUtils.showToastDefault(msg);
                step1Json.addProperty("end_time", System.currentTimeMillis());
                step1Json.addProperty("http_head", -1);
                step1Json.addProperty("network_error", msg);
                step1Json.addProperty("network_error_count", 1);
                StatsReporter.reportBasicInfo(roomId, step1Json.toString(), null, null);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastDefault("网络错误");
                DebugLogHelper.log("getPreLoadAndStartShow,onFail=" + t);
                step1Json.addProperty("end_time", System.currentTimeMillis());
                step1Json.addProperty("http_head", -1);
                step1Json.addProperty("network_error", t.getMessage());
                step1Json.addProperty("network_error_count", 1);
                StatsReporter.reportBasicInfo(roomId, step1Json.toString(), null, null);
            }
        });
    }

    /**
     * Launches with no referrer and keeps the caller open.
     */
    public static void launchDefault(String roomId, Context context) {
        launchWithReferrer(roomId, null, context, false);
    }

    public static void launchDefaultWithOtherInfo(String roomId, Context context, StartShowActivityOtherInfo otherInfo) {
        launchWithOtherInfo(roomId, null, context, false, otherInfo);
    }

    /**
     * Keeps the referrer null but lets the caller choose finishAfter.
     */
    public static void launchWithFinish(String roomId, Context context, boolean finishAfter) {
        launchWithReferrer(roomId, null, context, finishAfter);
    }

    public static void launchWithReferrerDefault(String roomId, String referFrom, Context context) {
        launchWithReferrer(roomId, referFrom, context, false);
    }

    /**
     * Skips the StreamUrlParser cache and always fetches, with no channel, referrer or finish;
     * unlike the launch methods, it does not start ShowService.
     */
    public static void fetchAndStartSimple(String roomId, Context context) {
        fetchAndStart(roomId, null, null, context, false);
    }
    /**
     * The room's stream info fetched again, past the cache (its charge state changed after paying);
     * the answer is handled as preParseRoom's.
     */
    public static void loadRoom(final String roomId, final ParseCallback callback) {
        // Unlike preParseRoom, no referrer is set, and for a live room the info is stored in
        // LinkStateReporter before the callback runs; a room that is not live still reaches
        // onSuccess2.
        if (TextUtils.isEmpty(roomId) || callback == null) return;
        QianfanApi.fetchStreamInfo(roomId, new ResponseCallback<PreLoadInfo>() {
            @Override
            public void onSuccess(@NonNull PreLoadInfo data) {
                if (data == null) return;
                data.setRoomId(roomId);
                if (data.getLive() == 1) {
                    applyAudioPolicy(data);
                    data.setFirstStreamUrl(data.getrUrl());
                    LinkStateReporter.put(data);
                }
                callback.onSuccess2(data);
            }

            @Override
            public void onError(int error, @NonNull String msg) throws Exception {
                super.onError(error, msg);
                callback.onError2(error, msg);
            }
        });
    }

    /**
     * A private show by its lock code: the code gives the show's room, whose stream info is loaded.
     */
    public static void loadPrivateRoom(final String code, final ParseCallback callback) {
        // Errors from the lock-code lookup go to onError2. When the lookup succeeds, loadRoom
        // takes over, and an empty room id in the answer makes loadRoom return without calling
        // back at all.
        if (TextUtils.isEmpty(code) || callback == null) return;
        com.sohu.qianfan.utils.LiveApi.getAnchorInfoByLockCode(code, new ResponseCallback<com.sohu.qianfan.bean.ChargeAnchorInfo>() {
            @Override
            public void onSuccess(@NonNull com.sohu.qianfan.bean.ChargeAnchorInfo info) {
                loadRoom(info.getRoomId(), callback);
            }

            @Override
            public void onError(int error, @NonNull String msg) throws Exception {
                super.onError(error, msg);
                callback.onError2(error, msg);
            }
        });
    }
}
