/*
 * Keeps the app's small persistent settings, each group under its own named prefs file, and reads
 * and writes them mostly through PrefsStore by file name and key. Several "shown today" checks
 * both test and record: they compare a stored compact date with today's and save today when the
 * two differ. Update details arrive together through saveUpdateInfo and are read back one key at a
 * time by the version getters. Share texts are stored as JSON arrays of strings and parsed with
 * Gson each time they are read.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ysbing.yshare_base.YShareConfig;

import app.log.qf.Logger;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.utils.DateUtils;
import app.util2.AppVersion;
import app.prefs.PrefsStore;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class AppPrefs {
    //引导流程等shareprefences
    public static final String GUIDE_PREFS = "GUIDE";
    public static final String FANS_GUIDE_PREFS = "FANS_GUIDE";
    public static final String COVER_PREFS = "COVER";
    public static final String PK_ACTION_PREFS = "pk_action";
    public static final String GUIDE_SHARE_KEY = "guide_share";
    public static final String GUIDE_VOICE_INPUT_KEY = "guide_voice_input";
    public static final String GUIDE_PUSH_SETTING_KEY = "guide_push_setting";
    public static final String KEY_SHOW_LAST_TIME = "KEY_SHOW_LAST_TIME";
    /**
     * Holds the same string as KEY_SHOW_LAST_TIME, so both constants address the same entry in any
     * prefs file.
     */
    public static final String KEY_LAST_SHOW_TIME = "KEY_SHOW_LAST_TIME";

    /**
     * Checks and marks in one call: the first call on a day finds no match, stores today and
     * returns false, and any later call that day returns true. A missing entry reads as "", so the
     * first call ever returns false.
     */
    public static boolean isGuideShownToday() {
        String lastDate = PrefsStore.get(GUIDE_PREFS, KEY_SHOW_LAST_TIME, "").toString();
        String todayDate = DateUtils.formatTodayCompact();
        boolean result = TextUtils.equals(lastDate, todayDate);
        if (!result) {
            PrefsStore.put(GUIDE_PREFS, KEY_SHOW_LAST_TIME, todayDate);
        }
        return result;
    }

    public static boolean isCoverShownToday() {
        String lastDate = PrefsStore.get(COVER_PREFS, KEY_SHOW_LAST_TIME, "").toString();
        String todayDate = DateUtils.formatTodayCompact();
        boolean result = TextUtils.equals(lastDate, todayDate);
        if (!result) {
            PrefsStore.put(COVER_PREFS, KEY_SHOW_LAST_TIME, todayDate);
        }
        return result;
    }

    public static boolean isPkActionTimeChanged(Long timeStamp) {

        // Compares against whatever was last written under this key, which setPkActionStatus also
        // writes. A status written there is compared as a long, so a timestamp equal to it counts
        // as unchanged.
        boolean isShown = PrefsStore.get(PK_ACTION_PREFS, KEY_SHOW_LAST_TIME, 0L).longValue() != timeStamp.longValue();
        if (isShown) {
            PrefsStore.put(PK_ACTION_PREFS, KEY_SHOW_LAST_TIME, timeStamp);
        }
        return isShown;
    }

    public static void setPkActionStatus(int lastStatus) {
        Logger.log("xx pk", "setPKActionStatus lastStatus = " + lastStatus);
        // Shares the PK key with isPkActionTimeChanged, so this replaces the last stored timestamp
        // with the status widened to long.
        PrefsStore.put(PK_ACTION_PREFS, KEY_SHOW_LAST_TIME, (long) lastStatus);
    }

    /**
     * Works like isGuideShownToday, but the room id is the key, so each room gets its own daily
     * marker in the FANS_GUIDE file.
     */
    public static boolean isFansGuideShownToday(String roomId) {
        String lastDate = PrefsStore.get(FANS_GUIDE_PREFS, roomId, "").toString();
        String todayDate = DateUtils.formatTodayCompact();
        boolean result = TextUtils.equals(lastDate, todayDate);
        if (!result) {
            PrefsStore.put(FANS_GUIDE_PREFS, roomId, todayDate);
        }
        return result;
    }

    public static boolean isGuideShareEnabled() {
        // Defaults to true, so the share guide counts as enabled until clearGuideShare stores
        // false.
        return PrefsStore.get(GUIDE_PREFS, GUIDE_SHARE_KEY, true);
    }

    public static void clearGuideShare() {
        PrefsStore.put(GUIDE_PREFS, GUIDE_SHARE_KEY, false);
    }

    public static boolean isGuideVoiceInputEnabled() {
        return PrefsStore.get(GUIDE_PREFS, GUIDE_VOICE_INPUT_KEY, true);
    }

    public static void clearGuideVoiceInput() {
        PrefsStore.put(GUIDE_PREFS, GUIDE_VOICE_INPUT_KEY, false);
    }

    public static void setGuidePushSetting(int code) {
        PrefsStore.put(GUIDE_PREFS, GUIDE_PUSH_SETTING_KEY, code);
    }

    public static int getGuidePushSetting() {
        return (int) PrefsStore.get(GUIDE_PREFS, GUIDE_PUSH_SETTING_KEY, 0);
    }

    //展示引导页小红点
    public static final String RED_GUIDE_PREFS = "RED_GUIDE";
    public static final String CIRCLE_GIFT_KEY = "circle_gift";
    public static final String CIRCLE_GAME_KEY = "circle_game";
    public static final String GAME_LITTLE_ICON_KEY = "game_little_icon";

    public static boolean isCircleGiftRedDotShown() {
        // Red dots default to shown. Once the file is cleared, every dot reads as shown again and
        // the game icon reads as 0.
        return PrefsStore.get(RED_GUIDE_PREFS, CIRCLE_GIFT_KEY, true);
    }

    public static boolean isCircleGameRedDotShown() {
        return PrefsStore.get(RED_GUIDE_PREFS, CIRCLE_GAME_KEY, true);
    }


    public static void clearCircleGameRedDot() {
        PrefsStore.put(RED_GUIDE_PREFS, CIRCLE_GAME_KEY, false);
    }

    //游戏小图标
    public static int getGameLittleIcon() {
        return (int) PrefsStore.get(RED_GUIDE_PREFS, GAME_LITTLE_ICON_KEY, 0);
    }

    public static void setGameLittleIcon(int pos) {
        PrefsStore.put(RED_GUIDE_PREFS, GAME_LITTLE_ICON_KEY, pos);
    }

    public static void clearRedGuide() {
        // Removes every entry in the RED_GUIDE file at once, not one key.
        PrefsStore.clear(RED_GUIDE_PREFS);
    }

    //用户行为PREFS
    public static final String USER_BEHAVIOR_PREFS = "user_behavior";
    //生日设置展示
    public static final String BIRTHDAY_SHOW_KEY = "birthday_show";

    public static void markBirthdayShown(String userId) {
        // Builds year and day-of-year without padding. isBirthdayShown builds the string the same
        // way and only tests the two for equality, so the two methods must stay in step.
        String todayDate = "" + Calendar.getInstance().get(Calendar.YEAR)
                + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        PrefsStore.put(USER_BEHAVIOR_PREFS, BIRTHDAY_SHOW_KEY + userId, todayDate);
    }

    public static boolean isBirthdayShown(String userId) {
        // Reads the per-user marker that markBirthdayShown wrote. Unlike the daily checks above,
        // this method never writes, so it only returns true after markBirthdayShown has run on the
        // same day.
        String lastDate = PrefsStore.get(USER_BEHAVIOR_PREFS, BIRTHDAY_SHOW_KEY + userId, "");
        String todayDate = "" + Calendar.getInstance().get(Calendar.YEAR)
                + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        return TextUtils.equals(lastDate, todayDate);
    }

    /**
     * 文件tab选中位置缓存
     */
    public static final String FILE_TAB_PREFS = "FILE_TAB";
    public static final String KEY_TAB_INDEX = "KEY_TAB_INDEX";

    public static void setFileTabIndex(int pos) {
        PrefsStore.put(FILE_TAB_PREFS, KEY_TAB_INDEX, pos);
    }

    public static int getFileTabIndex() {
        return (int) PrefsStore.get(FILE_TAB_PREFS, KEY_TAB_INDEX, 0);
    }

    /**
     * 存储版本信息
     */
    public static final String VERSION_INFO_PREFS = "version_info";
    public static final String KEY_VERSION_NAME = "KEY_VERSION_NAME";
    public static final String KEY_VERSION_CODE = "KEY_VERSION_CODE";
    public static final String KEY_FILE_SIZE = "KEY_FILE_SIZE";
    public static final String KEY_UPDATE_CONTENT = "KEY_UPDATE_CONTENT";
    public static final String KEY_UPDATE_URL = "KEY_UPDATE_URL";
    public static final String KEY_FORBIDDEN_VER = "KEY_FORBIDDEN_VER";
    public static final String KEY_UPDATE_LEVEL = "KEY_UPDATE_LEVEL";//更新等级
    public static final String KEY_CHANNEL = "KEY_CHANNEL";
    public static final String KEY_FIRST_VERSION = "KEY_FIRST_VERSION";
    public static final String KEY_RS = "KEY_RS";


    public static void setRs(int rs) {
        PrefsStore.put(VERSION_INFO_PREFS, KEY_RS, rs);
    }

    public static int getRs() {
        // Returns -1 when no value has been stored.
        return (int) PrefsStore.get(VERSION_INFO_PREFS, KEY_RS, -1);
    }

    /**
     * Writes every update field in one editor batch through SharedPreferences directly. apply()
     * changes the in-memory values at once and writes to disk in the background. It also sets
     * KEY_SHOW_UPDATE_DLG to true, which clearUpdateDialog resets to false.
     */
    public static void saveUpdateInfo(Context context, int versionCode, String versionName,
                                      String fileSize, String updateContent, String updateUrl, int forceUpdate) {
        SharedPreferences sp = context.getSharedPreferences(VERSION_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_SHOW_UPDATE_DLG, true);
        editor.putInt(KEY_VERSION_CODE, versionCode);
        editor.putInt(KEY_UPDATE_LEVEL, forceUpdate);
        editor.putString(KEY_VERSION_NAME, versionName);
        editor.putString(KEY_FILE_SIZE, fileSize);
        editor.putString(KEY_UPDATE_CONTENT, updateContent);
        editor.putString(KEY_UPDATE_URL, updateUrl);
        editor.apply();
    }

    public static final String KEY_SHOW_UPDATE_DLG = "KEY_SHOW_UPDATE_DLG";

    public static boolean isVersionShownToday() {
        String lastDate = PrefsStore.get(VERSION_INFO_PREFS, KEY_SHOW_LAST_TIME, "").toString();
        // With no stored update version, the installed version code fills in. Storing a newer code
        // therefore changes the expected marker, so the same day counts as not shown again.
        int newVersion = (int) PrefsStore.get(VERSION_INFO_PREFS, KEY_VERSION_CODE, DeviceInfo.getInstance().getVersionCode());
        return TextUtils.equals(lastDate,
                DateUtils.formatTodayCompact() + "_"
                        + newVersion);
    }

    public static void setForbiddenVersion(int ver) {
        PrefsStore.put(VERSION_INFO_PREFS, KEY_FORBIDDEN_VER, ver);
    }

    public static int getForbiddenVersion() {
        return (int) PrefsStore.get(VERSION_INFO_PREFS, KEY_FORBIDDEN_VER, 0);
    }

    public static int getUpdateLevel() {
        return (int) PrefsStore.get(VERSION_INFO_PREFS, KEY_UPDATE_LEVEL, 0);
    }

    public static String getUpdateUrl() {
        return PrefsStore.get(VERSION_INFO_PREFS, KEY_UPDATE_URL, "");
    }

    public static boolean isStoredVersionNewer() {
        int version = DeviceInfo.getInstance().getVersionCode();
        // The default is the installed version, so with nothing stored the comparison is version >
        // version and the result is false. It is true only when saved update info carries a higher
        // code.
        return (int) PrefsStore.get(VERSION_INFO_PREFS, KEY_VERSION_CODE, version) > version;
    }

    public static String getVersionName() {
        return PrefsStore.get(VERSION_INFO_PREFS, KEY_VERSION_NAME, "");
    }

    public static String getFileSize() {
        return PrefsStore.get(VERSION_INFO_PREFS, KEY_FILE_SIZE, "");
    }

    public static String getUpdateContent() {
        return PrefsStore.get(VERSION_INFO_PREFS, KEY_UPDATE_CONTENT, "");
    }

    public static boolean isVersionReliable() {
        int appVer = AppVersion.getVersionCode();
        // With nothing stored, the default equals appVer, so the method returns true. It returns
        // false only once a version above the app's own has been stored.
        int reliableVer = (int) PrefsStore.get(VERSION_INFO_PREFS, KEY_RELIABLE_VERSION, appVer);
        return reliableVer <= appVer;
    }

    public static void setReliableVersion(int ver) {
        PrefsStore.put(VERSION_INFO_PREFS, KEY_RELIABLE_VERSION, ver);
    }

    public static void clearUpdateDialog() {
        PrefsStore.put(VERSION_INFO_PREFS, KEY_SHOW_UPDATE_DLG, false);
    }

    public static void saveVersionShownTime(String time) {
        // Stored as "<time>_<versionCode>"; isVersionShownToday rebuilds it with
        // DateUtils.formatTodayCompact(), so time must use that format.
        PrefsStore.put(VERSION_INFO_PREFS, KEY_SHOW_LAST_TIME,
                time + "_"
                        + (int) PrefsStore.get(VERSION_INFO_PREFS, KEY_VERSION_CODE, DeviceInfo.getInstance().getVersionCode()));
    }

    public static String getOrSaveChannel(String channel) {
        // Stores the first channel that comes in and then keeps it. A stored null or "" counts as
        // missing, so the argument is saved and returned. Otherwise the stored value wins and the
        // argument is ignored.
        String value = (String) PrefsStore.get(VERSION_INFO_PREFS, KEY_CHANNEL, null);
        if (TextUtils.isEmpty(value)) {
            PrefsStore.put(VERSION_INFO_PREFS, KEY_CHANNEL, channel);
        } else {
            channel = value;
        }
        return channel;
    }

    public static int getOrSaveFirstVersion(int version) {
        // -1 marks "not stored yet". Example: a first call with 120 stores and returns 120, and a
        // later call with 130 returns 120. If nothing is stored and -1 is passed, nothing is
        // written and -1 comes back.
        int value = (int) PrefsStore.get(VERSION_INFO_PREFS, KEY_FIRST_VERSION, -1);
        if (value == -1 && version != -1) {
            PrefsStore.put(VERSION_INFO_PREFS, KEY_FIRST_VERSION, version);
        } else {
            version = value;
        }
        return version;
    }

    public static final String KEY_SHOW_ASSESS_DLG = "KEY_SHOW_ASSESS_DLG";

    public static void setAssessDialogShown(boolean shown) {
        PrefsStore.put(VERSION_INFO_PREFS, KEY_SHOW_ASSESS_DLG, shown);
    }

    public static boolean isAssessDialogShown() {
        return PrefsStore.get(VERSION_INFO_PREFS, KEY_SHOW_ASSESS_DLG, false);
    }

    public static final String KEY_PLAY_REPORT_DOMAIN = "KEY_PLAY_REPORT_DOMAIN";

    public static void setPlayReportDomain(String domain) {
        PrefsStore.put(VERSION_INFO_PREFS, KEY_PLAY_REPORT_DOMAIN, domain);
    }

    public static String formatReportDomain(String domainPart) {
        // domainPart is a format pattern with one %s. The stored domain, or this default, goes
        // into it; for example, "%s/play" becomes "<domain>/play".
        String domain = PrefsStore.get(VERSION_INFO_PREFS, KEY_PLAY_REPORT_DOMAIN, "stat.video.example");
        return String.format(domainPart, domain);
    }

    public static final String KEY_RELIABLE_VERSION = "KEY_RELIABLE_VERSION";

    public static final String KEY_AGREED_PRIVACY = "KEY_AGREED_PRIVACY";

    public static final String KEY_ANDROID_ID = "KEY_ANDROID_ID";


    /**
     * 分享配置
     */
    public static final String SHARE_INFO_PREFS = "SHARE_INFO";
    public static final String SHARE_QUESTION_KEY = "share_question";
    public static final String SHARE_CHALLENGE_KEY = "share_challenge";
    public static final String SHARE_LAST_KEY = "share_last";
    public static final String SHARE_TEMPLATE_KEY = "share_template";
    public static final String RECORDING_SHARE_TEMPLATE_KEY = "recording_share_template";
    public static final String SHARE_VIDEOPLAY_KEY = "share_videoplay";

    public static void setLastShareChannel(YShareConfig.ShareChannel channel) {
        PrefsStore.put(SHARE_INFO_PREFS, SHARE_LAST_KEY, channel);
    }


    public static void setShareTemplate(String json) {
        PrefsStore.put(SHARE_INFO_PREFS, SHARE_TEMPLATE_KEY, json);
    }

    public static List<String> getShareTemplates() {
        String json = PrefsStore.get(SHARE_INFO_PREFS, SHARE_TEMPLATE_KEY, "");
        // Returns null rather than an empty list when nothing is stored. Gson throws if the stored
        // text is not valid JSON for a list of strings.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    public static void setRecordingShareTemplate(String json) {
        PrefsStore.put(SHARE_INFO_PREFS, RECORDING_SHARE_TEMPLATE_KEY, json);
    }

    public static List<String> getRecordingShareTemplates() {
        String json = PrefsStore.get(SHARE_INFO_PREFS, RECORDING_SHARE_TEMPLATE_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    public static void setShareQuestion(String json) {
        PrefsStore.put(SHARE_INFO_PREFS, SHARE_QUESTION_KEY, json);
    }

    /**
     * key names any entry in SHARE_INFO. The stored text must be a JSON array of strings, and one
     * element is picked uniformly. Example: with three entries, nextInt(3) yields 0, 1 or 2. A
     * missing entry, an empty string or an empty array gives "".
     */
    public static String getRandomShareText(String key) {
        String json = PrefsStore.get(SHARE_INFO_PREFS, key, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> list = gson.fromJson(json, type);
            if (list != null && list.size() > 0) {
                int size = list.size();
                Random random = new Random();
                int pos = random.nextInt(size);
                return list.get(pos);
            }
        }
        return "";
    }

    public static String getRandomQuestionShare() {
        return getRandomShareText(SHARE_QUESTION_KEY);
    }

    public static String getRandomVideoPlayShare() {
        return getRandomShareText(SHARE_VIDEOPLAY_KEY);
    }


    public static void setShareChallenge(String json) {
        PrefsStore.put(SHARE_INFO_PREFS, SHARE_CHALLENGE_KEY, json);
    }

    public static void setShareVideoPlay(String json) {
        PrefsStore.put(SHARE_INFO_PREFS, SHARE_VIDEOPLAY_KEY, json);
    }

    public static String getRandomChallengeShare() {
        return getRandomShareText(SHARE_CHALLENGE_KEY);
    }


    /**
     * 通用http是否走httpdns
     */
    public static final String OVERALL_HTTP_DNS_KEY = "overallHttpDNS";

    public static void setOverallHttpDnsEnabled(boolean enabled) {
        // Uses the PrefsStore overload without a prefs file name, unlike the grouped settings
        // above.
        PrefsStore.put(OVERALL_HTTP_DNS_KEY, enabled);
    }

    public static boolean isOverallHttpDnsEnabled() {
        // Defaults to true until a value has been stored.
        return (boolean) PrefsStore.get(OVERALL_HTTP_DNS_KEY, true);
    }


    /**
     * 全局https开关
     */
    public static final String OVERALL_HTTPS_KEY = "overallHttps";

    public static void setOverallHttpsEnabled(boolean enabled) {
        PrefsStore.put(OVERALL_HTTPS_KEY, enabled);
    }

    public static boolean isOverallHttpsEnabled() {
        // Defaults to true until a value has been stored.
        return (boolean) PrefsStore.get(OVERALL_HTTPS_KEY, true);
    }

    /**
     * 视频配置json
     */
    public static final String VIDEO_INFO_PREFS = "VIDEO_INFO";
    public static final String VIDEO_CONFIG_JSON_KEY = "video_config_json";

    public static void setVideoConfigJson(String json) {
        PrefsStore.put(VIDEO_INFO_PREFS, VIDEO_CONFIG_JSON_KEY, json);
    }

    public static String getVideoConfigJson() {
        return PrefsStore.get(VIDEO_INFO_PREFS, VIDEO_CONFIG_JSON_KEY, "");
    }

}
