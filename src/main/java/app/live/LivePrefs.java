/*
 * Stores live-streaming settings as key/value pairs in the single preference file FILE_LIVE_PREF
 * through PreferenceBridge. These cover push resolution, camera and flash choices, the user IP,
 * the server publish config JSON and a pending push error log. Getters fall back to fixed defaults
 * when a key is missing, such as 0, -1, true, null or an empty string. Encode type and beauty
 * choice each have two keys, and the live-type flag picks which key both the setter and the getter
 * use. So setLiveType must be set as intended before those calls. The error log and info are
 * removed together by clearPushErrors.
 */
package app.live;

import android.text.TextUtils;

import app.prefs.PreferenceBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePrefs {

    private static final String PREF_FILE = "FILE_LIVE_PREF";

    private static final String KEY_USER_IP = "KEY_USER_IP";

    private static final String KEY_PREVIEW_SIZE = "KEY_PREVIEW_SIZE";
    private static final String KEY_PUSH_WIDTH = "KEY_PUSH_WIDTH";
    private static final String KEY_PUSH_HEIGHT = "KEY_PUSH_HEIGHT";

    private static final String KEY_LIVE_TYPE = "KEY_LIVE_TYPE";
    private static final String KEY_PUSH_ERROR_LOG = "KEY_PUSH_ERROR_LOG";
    private static final String KEY_PUSH_ERROR_INFO = "KEY_PUSH_ERROR_INFO";
    private static final String KEY_FLASHLIGHT_CHOOSE = "KEY_FLASHLIGHT_CHOOSE";
    private static final String KEY_FRONT_CAMERA_CHOOSE = "KEY_FRONT_CAMERA_CHOOSE";
    private static final String KEY_SOHU_ENCODE_TYPE = "KEY_SOHU_ENCODE_TYPE";
    private static final String KEY_SOHU_BEAUTY_CHOOSE = "KEY_SOHU_BEAUTY_CHOOSE";

    private static final String KEY_KSY_ENCODE_TYPE = "KEY_KSY_ENCODE_TYPE";
    private static final String KEY_KSY_BEAUTY_CHOOSE = "KEY_KSY_BEAUTY_CHOOSE";

    private static final String KEY_NET_PUBLISH_CONFIG = "KEY_NET_PUBLISH_CONFIG";



    /**
     * The three values are written as separate entries, so the size string and the width/height
     * pair are not checked against each other.
     */
    public static void savePushSize(String size, int width, int height) {
        PreferenceBridge.putToFile(PREF_FILE, KEY_PREVIEW_SIZE, size);
        PreferenceBridge.putToFile(PREF_FILE, KEY_PUSH_WIDTH, width);
        PreferenceBridge.putToFile(PREF_FILE, KEY_PUSH_HEIGHT, height);
    }

    public static int getPushWidth() {
        // Returns 0 when no push size was saved; getPushHeight behaves the same way.
        return PreferenceBridge.getFromFile(PREF_FILE, KEY_PUSH_WIDTH, 0);
    }

    public static int getPushHeight() {
        return PreferenceBridge.getFromFile(PREF_FILE, KEY_PUSH_HEIGHT, 0);
    }

    /**
     * Returns -1 when no size string was saved; otherwise CameraResolution.parseResolutionType
     * turns the string into a resolution code.
     */
    public static int getPreviewSizeCode() {
        String size = PreferenceBridge.getFromFile(PREF_FILE, KEY_PREVIEW_SIZE, "");
        if (!TextUtils.isEmpty(size)) {
            return CameraResolution.parseResolutionType(size);
        }
        return -1;
    }

    public static void setLiveType(boolean liveType ){

        PreferenceBridge.putToFile(PREF_FILE, KEY_LIVE_TYPE,liveType);

    }

    public static boolean isLiveType(){
        // A missing flag reads as true, so a fresh install uses the KSY-named encode and beauty
        // keys.
        return PreferenceBridge.getFromFile(PREF_FILE, KEY_LIVE_TYPE,true);
    }

    public static void setPushErrorLog(String log) {
        PreferenceBridge.putToFile(PREF_FILE, KEY_PUSH_ERROR_LOG, log);
    }

    public static String getPushErrorLog() {
        // Returns null when nothing is pending, which makes uploadPlayLog skip the upload.
        return PreferenceBridge.getFromFile(PREF_FILE, KEY_PUSH_ERROR_LOG, null);
    }

    public static void setPushErrorInfo(String roomId, String anchorUid, String uuid) {
        // Joined with "::". For example, ("12","34","u") is stored as 12::34::u. A null argument
        // is stored as the text null, per Java string concatenation.
        PreferenceBridge.putToFile(PREF_FILE, KEY_PUSH_ERROR_INFO, roomId + "::" + anchorUid + "::" + uuid);
    }

    public static String[] getPushErrorInfo() {
        String info = PreferenceBridge.getFromFile(PREF_FILE, KEY_PUSH_ERROR_INFO, null);
        if (!TextUtils.isEmpty(info)) {
            // Splits back into the stored pieces, so 12::34::u becomes ["12","34","u"]. A value
            // that itself contains "::" yields more than three elements.
            return info.split("::");
        }
        return null;
    }

    /**
     * Removes both error entries together; ClearPushErrorCallback calls this after a successful
     * log upload.
     */
    public static void clearPushErrors() {
        PreferenceBridge.removeFromFile(PREF_FILE, KEY_PUSH_ERROR_LOG);
        PreferenceBridge.removeFromFile(PREF_FILE, KEY_PUSH_ERROR_INFO);
    }

    public static void setPublishConfig(String json) {
        PreferenceBridge.putToFile(PREF_FILE, KEY_NET_PUBLISH_CONFIG, json);
    }

    /**
     * 取推流配置信息
     *
     * @return 如果没有配置信息, 就返回null
     */
    public static PublishConfig getPublishConfig() {
        // Returns null when no config is stored or the text is not valid JSON.
        String json = PreferenceBridge.getFromFile(PREF_FILE, KEY_NET_PUBLISH_CONFIG, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject config = new JSONObject(json);

                // optInt yields 0 for a missing key. Because the constructor overwrites every
                // field it takes, an absent key gives 0, not the field initializer; for example, a
                // missing fps gives 0, not 15.
                int encodeType = config.optInt("hEncode");
                int videoBitrate = config.optInt("vkpbs");
                int plan = config.optInt("streamPlan");
                int beauty = config.optInt("beauty");
                int interval = config.optInt("iframe");
                int fps = config.optInt("fps");
                int music = config.optInt("music");

                PublishConfig publishConfig = new PublishConfig(encodeType, videoBitrate, plan, beauty,fps,interval, music);

                String size = config.optString("pSize");
                // pushSize is set only for a non-empty pSize; otherwise it stays null.
                if (!TextUtils.isEmpty(size)) {
                    publishConfig.pushSize = size;
                }

                // Unlike the fields above, missing beautyOption and giftAnimate keep the object's
                // current values of -1 and 1.
                int beautyOption = config.optInt("beautyOption", publishConfig.beautyOption);
                publishConfig.beautyOption = beautyOption;
                publishConfig.giftAnimate = config.optInt("giftAnimate", publishConfig.giftAnimate);
                return publishConfig;

            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static void clearPublishConfig() {
        PreferenceBridge.removeFromFile(PREF_FILE, KEY_NET_PUBLISH_CONFIG);
    }

    public static void setEncodeType(int type) {
        // The live-type flag (default true) picks the key. While it is true, the value goes to
        // KEY_KSY_ENCODE_TYPE; otherwise it goes to KEY_SOHU_ENCODE_TYPE.
        boolean isLiveType = PreferenceBridge.getFromFile(PREF_FILE, KEY_LIVE_TYPE,true);
        if(isLiveType) {
            PreferenceBridge.putToFile(PREF_FILE, KEY_KSY_ENCODE_TYPE, type);

        }else{
            PreferenceBridge.putToFile(PREF_FILE, KEY_SOHU_ENCODE_TYPE, type);

        }
    }

    /**
     * Reads both keys and returns the one matching the current flag, or -1 if unset. For example,
     * after setLiveType(false) and setEncodeType(2), this returns 2. Switching back to true
     * returns the other key's value, or -1.
     */
    public static int getEncodeType() {

        boolean isLiveType = PreferenceBridge.getFromFile(PREF_FILE, KEY_LIVE_TYPE,true);
        int channelKSY =  PreferenceBridge.getFromFile(PREF_FILE, KEY_KSY_ENCODE_TYPE, -1);
        int channelSohu = PreferenceBridge.getFromFile(PREF_FILE, KEY_SOHU_ENCODE_TYPE, -1);
        return  isLiveType ? channelKSY : channelSohu;
    }

    /**
     * Same flag-based key choice as setEncodeType, applied to the beauty option.
     */
    public static void setBeautyChoose(int option) {
        boolean isLiveType = PreferenceBridge.getFromFile(PREF_FILE, KEY_LIVE_TYPE,true);
        if(isLiveType ) {
            PreferenceBridge.putToFile(PREF_FILE, KEY_KSY_BEAUTY_CHOOSE, option);

        }else{
            PreferenceBridge.putToFile(PREF_FILE, KEY_SOHU_BEAUTY_CHOOSE, option);

        }
    }

    /**
     * Returns the beauty option stored for the current live type, or -1 if that key was never
     * written.
     */
    public static int getBeautyChoose() {
        boolean isLiveType = PreferenceBridge.getFromFile(PREF_FILE, KEY_LIVE_TYPE,true);

        int channelKSY =  PreferenceBridge.getFromFile(PREF_FILE, KEY_KSY_BEAUTY_CHOOSE, -1);
        int channelSohu = PreferenceBridge.getFromFile(PREF_FILE, KEY_SOHU_BEAUTY_CHOOSE, -1);
        return isLiveType ? channelKSY  : channelSohu;
    }

    public static void setFlashlightChoose(boolean isFlashlightChoose) {
        PreferenceBridge.putToFile(PREF_FILE, KEY_FLASHLIGHT_CHOOSE, isFlashlightChoose);
    }

    public static boolean isFlashlightChoose() {
        return PreferenceBridge.getFromFile(PREF_FILE, KEY_FLASHLIGHT_CHOOSE, false);
    }

    /**
     * A missing value reads as true, so the first toggle on a fresh file stores false.
     */
    public static void toggleFrontCamera() {
        boolean frontCamera = PreferenceBridge.getFromFile(PREF_FILE, KEY_FRONT_CAMERA_CHOOSE, true);
        PreferenceBridge.putToFile(PREF_FILE, KEY_FRONT_CAMERA_CHOOSE, !frontCamera);
    }

    public static boolean isFrontCamera() {
        return PreferenceBridge.getFromFile(PREF_FILE, KEY_FRONT_CAMERA_CHOOSE, true);
    }

    public static void setUserIp(String ip){
        PreferenceBridge.putToFile(PREF_FILE, KEY_USER_IP, ip);

    }

    public static String getUserIp(){
        // Returns an empty string when no IP was saved.
        return PreferenceBridge.getFromFile(PREF_FILE, KEY_USER_IP, "");
    }
}
