package com.sohu.qianliyanlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sohu.videoedit.utils.FileLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sohu.uploadsdk.model.SUCreateInfoInput;

import app.stat.StatReporter;
import util.ContextHolder;

/**
 * The recorder's session: the statistics events of its screens (reported through the app's
 * statistics), the run log of a recording (written to a file of the log folder), what the app
 * handed in when it opened the recorder (the data map: video type, question, effect icon,
 * cookie ...), the challenge (question) the player picked, and the recorder's feature switches.
 */
public class StatisticsManager {

    public static final String KEY_VIDEO_TYPE = "DATA_MAP_KEY_VIDEO_TYPE";
    public static final String KEY_QUESTION = "DATA_MAP_KEY_QUESTION";
    /** Id of the question (or challenge) the video answers. */
    public static final String KEY_QUESTION_ID = "DATA_MAP_KEY_QUESTION_ID";
    public static final String KEY_EFFECT_ICON_URL = "DATA_MAP_KEY_EFFECT_ICON_URL";
    public static final String KEY_COOKIE = "DATA_MAP_KEY_COOKIE";
    public static final String KEY_TITLE = "DATA_MAP_KEY_TITLE";
    public static final String KEY_MENU_STATE_A = "DATA_MAP_KEY_MENU_STATE_A";
    public static final String KEY_MENU_STATE_B = "DATA_MAP_KEY_MENU_STATE_B";

    private static final String SP_NAME = "qianliyan_statistics";
    private static final String SP_QUESTION_ID = "QUESTION_ID";
    private static final String SP_QUESTION_TITLE = "QUESTION_TITLE";

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private final Map<String, String> dataMap = new HashMap<>();
    private final List<String> pendingLog = new ArrayList<>();
    private Context context;
    private FileLog sessionLog;
    private String sessionId;
    private boolean firstBoot;
    private String questionId = "";
    private String questionTitle = "";
    private boolean enabled = true;
    private boolean musicEnabled = true;
    private boolean tipsEnabled = true;
    private boolean musicTipEnabled = true;
    private WeakReference<Activity> attachedActivity;

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            questionId = prefs.getString(SP_QUESTION_ID, "");
            questionTitle = prefs.getString(SP_QUESTION_TITLE, "");
        }
    }

    private SharedPreferences prefs() {
        Context ctx = context != null ? context : ContextHolder.getContext();
        return ctx == null ? null : ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    // ---- what the app hands in ----

    public void setData(String key, String value) {
        if (value == null) {
            dataMap.remove(key);
        } else {
            dataMap.put(key, value);
        }
    }

    public void setDataMap(Map<String, String> data) {
        dataMap.clear();
        if (data != null) {
            dataMap.putAll(data);
        }
    }

    /** A value the app handed in, or "" when it gave none. */
    public String getDataValue(String key) {
        String value = dataMap.get(key);
        return value == null ? "" : value;
    }

    /** The video's title the app chose (the editor then shows it read-only), or "". */
    public String getDefaultTitle() {
        return getDataValue(KEY_TITLE);
    }

    /** The app's login cookie, sent with the recorder's own requests. */
    public String getCookie() {
        return getDataValue(KEY_COOKIE);
    }

    /** Which of the beauty (A) and filter (B) menus show: 2 shows it, as the app says. */
    public int loadMenuStateA(int defaultState) {
        return parseInt(getDataValue(KEY_MENU_STATE_A), defaultState);
    }

    public int loadMenuStateB(int defaultState) {
        return parseInt(getDataValue(KEY_MENU_STATE_B), defaultState);
    }

    private static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the recorder's extras (music preview while cutting) may run. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setMusicEnabled(boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    public void setTipsEnabled(boolean tipsEnabled) {
        this.tipsEnabled = tipsEnabled;
    }

    public boolean isTipsEnabled() {
        return tipsEnabled;
    }

    public void setMusicTipEnabled(boolean musicTipEnabled) {
        this.musicTipEnabled = musicTipEnabled;
    }

    public boolean isMusicTipEnabled() {
        return musicTipEnabled;
    }

    public void attachActivity(Activity activity) {
        attachedActivity = new WeakReference<>(activity);
    }

    public Activity getAttachedActivity() {
        return attachedActivity == null ? null : attachedActivity.get();
    }

    // ---- the challenge ----

    public void setQuestionId(String questionId) {
        this.questionId = questionId == null ? "" : questionId;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle == null ? "" : questionTitle;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionName() {
        return questionTitle;
    }

    /** Keeps the picked challenge for the next time the recorder opens. */
    public void saveQuestion() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(SP_QUESTION_ID, questionId).putString(SP_QUESTION_TITLE, questionTitle).apply();
        }
    }

    /** A new recording: the picked challenge is dropped. */
    public void clearRecordState() {
        setQuestionId("");
        setQuestionTitle("");
        saveQuestion();
    }

    public void setFirstBoot(boolean firstBoot) {
        this.firstBoot = firstBoot;
    }

    public boolean isFirstBoot() {
        return firstBoot;
    }

    // ---- statistics ----

    /** A statistics event of the recorder: its module (type), its id and a detail. */
    public void trackEvent(String type, String id, String attach) {
        int statId = parseInt(id, -1);
        if (statId < 0) {
            return;
        }
        StatReporter.report(statId, parseInt(type, statId / 1000), attach);
    }

    // ---- the run log ----

    public void startSession() {
        sessionId = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        synchronized (pendingLog) {
            pendingLog.clear();
        }
    }

    /** Opens the session's log file. */
    public void prepareSession() {
        if (sessionId == null) {
            startSession();
        }
        String dir = AppEnvironment.getLogDir();
        if (dir != null && sessionLog == null) {
            try {
                sessionLog = new FileLog(dir, "record_" + sessionId + ".log", true);
            } catch (IOException e) {
                sessionLog = null;
            }
        }
    }

    /** A line of the run log: a step's code ("000" entering, "014" giving up, "500" an error ...). */
    public void report(String code, String message) {
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " [" + code + "] " + message;
        L.d("StatisticsManager", line);
        synchronized (pendingLog) {
            pendingLog.add(line);
        }
    }

    public void reportError(String message) {
        report("500", message);
    }

    /** Writes the log lines kept so far. */
    public void flush() {
        List<String> lines;
        synchronized (pendingLog) {
            lines = new ArrayList<>(pendingLog);
            pendingLog.clear();
        }
        if (sessionLog == null) {
            prepareSession();
        }
        if (sessionLog != null) {
            for (String line : lines) {
                sessionLog.writeLog(line);
            }
        }
    }

    /** A video went to publishing: the run log keeps what was published, and the session ends. */
    public void onPublish(Map<String, String> publishInfo) {
        report("016", "发布视频:" + publishInfo);
        endSession();
    }

    /** The editor was closed without publishing. */
    public void onEditClosed() {
        report("014", "关闭编辑");
        endSession();
    }

    // ---- publishing in the background ----

    /**
     * Told how the background publish goes: its progress (0 to 1), its end, a failed step, and
     * how saving the video to the album went.
     */
    public interface PublishStateCallback {
        void onProgress(float progress);

        void onPublishFinished();

        void onUploadFailed();

        void onSaveAlbumSuccess();

        void onSaveAlbumFailed();
    }

    /**
     * Publishes an uploaded video under the app's account; the app hands it in.
     */
    public interface PublishCallback {
        void publish(String text, String coverUrl, long vid, int lengthMillis, PublishListener listener);

        interface PublishListener {
            void onSuccess();

            void onFailure();
        }
    }

    /**
     * Uploads a cover picture and gives its address; the app hands it in.
     */
    public interface CoverCallback {
        void uploadCover(String coverPath, CoverUploadListener listener);

        interface CoverUploadListener {
            void onCoverUploaded(String coverUrl);

            void onCoverFailed();
        }
    }

    public PublishStateCallback callback;
    private PublishCallback publishCallback;
    private CoverCallback coverCallback;
    private SUCreateInfoInput createInfo;

    public void setPublishCallback(PublishCallback publishCallback) {
        this.publishCallback = publishCallback;
    }

    public void setCoverCallback(CoverCallback coverCallback) {
        this.coverCallback = coverCallback;
    }

    /** Who uploads the video, as the app gave it; null when it gave none. */
    public void setCreateInfo(SUCreateInfoInput createInfo) {
        this.createInfo = createInfo;
    }

    public SUCreateInfoInput getCreateInfo() {
        return createInfo;
    }

    /** Without a publisher handed in, the publish fails. */
    public void publish(String text, String coverUrl, long vid, int lengthMillis, PublishCallback.PublishListener listener) {
        report("050", "发布视频,vid=" + vid);
        if (publishCallback == null) {
            listener.onFailure();
        } else {
            publishCallback.publish(text, coverUrl, vid, lengthMillis, listener);
        }
    }

    /** Without an uploader handed in, the cover upload fails. */
    public void uploadCover(String coverPath, CoverCallback.CoverUploadListener listener) {
        if (coverCallback == null) {
            listener.onCoverFailed();
        } else {
            coverCallback.uploadCover(coverPath, listener);
        }
    }

    public void updateProgress(float progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    /** A step of the publish failed; the run log is written out. */
    public void resetUpload() {
        flush();
        if (callback != null) {
            callback.onUploadFailed();
        }
    }

    /** The video is published: the session ends. */
    public void finishPublish() {
        report("051", "发布完成");
        endSession();
        if (callback != null) {
            callback.onPublishFinished();
        }
    }

    public void endSession() {
        flush();
        if (sessionLog != null) {
            sessionLog.closeFile();
            sessionLog = null;
        }
        sessionId = null;
    }
}
