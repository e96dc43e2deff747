/*
 * Keeps live-streaming settings for the camera, beauty filters, publishing and push errors as
 * entries in the FILE_LIVE_PREF store through PrefsStore. Each setting has static accessors, and
 * each getter supplies a default when nothing is stored. The class has no fields apart from key
 * constants, so each call reads or writes the store directly. The boolean under KEY_LIVE_TYPE
 * picks which of two key sets the beauty-choice and encode-type accessors use, so a change made by
 * setLiveType redirects later reads to the other key set. getNetPublishConfig rebuilds a
 * PublishConfig from a stored JSON string, and PublishConfig.createDefault in turn reads
 * getEncodeType.
 */
package app.camera;

import android.hardware.Camera;
import android.text.TextUtils;

import app.prefs.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveConfig {

    /**
     * Store name passed as the first argument to every PrefsStore call here, so all these keys
     * live in one store.
     */
    public static final String FILE_LIVE_PREF = "FILE_LIVE_PREF";

    /**标记是否是金山推流*/
    public static final String KEY_LIVE_TYPE = "KEY_LIVE_TYPE";
    /**
     * The keys from here through ROUND_EYE_KEY hold float beauty values written by the matching
     * setX methods.
     */
    public static final String SHARPEN_KEY = "KEY_FACE_UNITY_BEAUTY_SHARPEN";
    public static final String CONTRAST_KEY = "KEY_FACE_UNITY_BEAUTY_CONTRAST";
    public static final String SATURATION_KEY = "KEY_FACE_UNITY_BEAUTY_SATURATION";
    public static final String WHITEN_KEY = "KEY_FACE_UNITY_BEAUTY_WHITEN";
    public static final String BLUR_KEY = "KEY_FACE_UNITY_BEAUTY_BLUR";
    public static final String SLIM_KEY = "KEY_FACE_UNITY_BEAUTY_SLIM";
    public static final String BIG_EYE_KEY = "KEY_FACE_UNITY_BEAUTY_BIG_EYE";
    /**
     * Holds the same string as BIG_EYE_KEY, so getBigEye/setBigEye and getBigEyeAlt/setBigEyeAlt
     * read and write one shared stored value.
     */
    public static final String BIG_EYE_ALT_KEY = "KEY_FACE_UNITY_BEAUTY_BIG_EYE";
    public static final String NOSE_LONG_KEY = "KEY_FACE_UNITY_BEAUTY_NOSE_LONG";
    public static final String NOSE_LEAN_KEY = "KEY_FACE_UNITY_BEAUTY_NOSE_LEAN";
    public static final String THIN_KEY = "KEY_FACE_UNITY_BEAUTY_THIN";
    public static final String PINK_KEY = "KEY_FACE_UNITY_BEAUTY_PINK";
    public static final String NARROW_KEY = "KEY_FACE_UNITY_BEAUTY_NARROW";
    public static final String ROUND_EYE_KEY = "KEY_FACE_UNITY_BEAUTY_ROUND_EYE";
    /**
     * These keys hold strings for the selected face, filter, progress and extra options, and each
     * getter returns its caller-supplied default when the key is missing.
     */
    public static final String SELECT_FACE_KEY = "KEY_BEAUTY_BYTE_DANCE_SELECT_FACE";
    public static final String SELECT_FILTER_KEY = "KEY_BEAUTY_BYTE_DANCE_SELECT_FILTER";
    public static final String PROGRESS_KEY = "KEY_BEAUTY_BYTE_DANCE_PROGRESS";
    public static final String SELECT_EX_KEY = "KEY_BEAUTY_BYTE_DANCE_SELECT_EX";
    public static final String NET_PUBLISH_CONFIG_KEY = "KEY_NET_PUBLISH_CONFIG";
    public static final String FACE_UNITY_PRO_KEY = "KEY_FACE_UNITY_PRO";
    public static final String FACE_UNITY_GESTURE_KEY = "KEY_FACE_UNITY_GESTURE";
    public static final String LAST_GIFT_POSITION_KEY = "KEY_LAST_GIFT_POSITION";
    public static final String LAST_GIFT_TAB_KEY = "KEY_LAST_GIFT_TAB";

    public static final String MOBILE_NET_REMIND_KEY = "KEY_MOBILE_NET_REMIND";
    public static final String USER_IP_KEY = "KEY_USER_IP";
    public static final String PREVIEW_SIZE_KEY = "KEY_PREVIEW_SIZE";
    public static final String PUSH_WIDTH_KEY = "KEY_PUSH_WIDTH";
    public static final String PUSH_HEIGHT_KEY = "KEY_PUSH_HEIGHT";
    public static final String PUSH_ERROR_LOG_KEY = "KEY_PUSH_ERROR_LOG";
    public static final String PUSH_ERROR_INFO_KEY = "KEY_PUSH_ERROR_INFO";

    /**=====================前后摄像头===========================*/
    public static final String FRONT_CAMERA_KEY = "KEY_FRONT_CAMERA_CHOOSE";

    /**
     * Answers false on a device without a front camera even if true was stored earlier; otherwise
     * the stored choice wins, and it defaults to true.
     */
    public static boolean isFrontCameraOn() {
        if (!hasFrontCamera()) {
            return false;
        }
        return (boolean) PrefsStore.get(FILE_LIVE_PREF, FRONT_CAMERA_KEY, true);
    }

    public static void toggleFrontCamera() {
        // Reads through isFrontCameraOn, so on a device with one camera this reads false and the
        // write below is ignored, making the toggle a no-op.
        boolean frontCamera = isFrontCameraOn();
        setFrontCameraOn(!frontCamera);
    }

    public static void setFrontCameraOn(boolean on) {
        // Skips the write on devices that fail hasFrontCamera, so the stored choice there never
        // changes.
        if (!hasFrontCamera()) {
            return;
        }
        PrefsStore.put(FILE_LIVE_PREF, FRONT_CAMERA_KEY, on);
    }

    /**=====================闪光灯===========================*/
    public static final String FLASHLIGHT_KEY = "KEY_FLASHLIGHT_CHOOSE";

    public static boolean isFlashlightOn() {
        // Flash defaults to off when nothing has been stored.
        return (boolean) PrefsStore.get(FILE_LIVE_PREF, FLASHLIGHT_KEY, false);
    }

    public static void setFlashlightOn(boolean on) {
        PrefsStore.put(FILE_LIVE_PREF, FLASHLIGHT_KEY, on);
    }

    /**=====================镜像===========================*/
    public static final String MIRROR_KEY = "KEY_MIRROR_CHOOSE";

    public static boolean isMirrorOn() {
        // Mirroring defaults to on when nothing has been stored.
        return (boolean) PrefsStore.get(FILE_LIVE_PREF, MIRROR_KEY, true);
    }

    public static void setMirrorOn(boolean on) {
        PrefsStore.put(FILE_LIVE_PREF, MIRROR_KEY, on);
    }

    /*===================================美颜=============================================*/
    public static final String SOHU_ENCODE_TYPE_KEY = "KEY_SOHU_ENCODE_TYPE";
    public static final String SOHU_BEAUTY_KEY = "KEY_SOHU_BEAUTY_CHOOSE";
    public static final String KSY_ENCODE_TYPE_KEY = "KEY_KSY_ENCODE_TYPE";
    public static final String KSY_BEAUTY_KEY = "KEY_KSY_BEAUTY_CHOOSE";

    public static void setBeautyChoose(int index) {
        // The live type picks the key, so a value saved under one type is not seen after
        // setLiveType switches to the other type.
        boolean isKSYLive = LiveConfig.isLiveType();
        if (isKSYLive) {
            PrefsStore.put(FILE_LIVE_PREF, KSY_BEAUTY_KEY, index);
        } else {
            PrefsStore.put(FILE_LIVE_PREF, SOHU_BEAUTY_KEY, index);
        }
    }

    public static int getBeautyChoose() {
        boolean isKSYLive = LiveConfig.isLiveType();
        // Both keys are read and only one is returned; each defaults to 1, so an empty store
        // yields 1 whichever type is active.
        int ksy = (int) PrefsStore.get(FILE_LIVE_PREF, KSY_BEAUTY_KEY, 1);
        int sohu = (int) PrefsStore.get(FILE_LIVE_PREF, SOHU_BEAUTY_KEY, 1);
        return isKSYLive ? ksy : sohu;
    }

    /*===================================美颜结束=============================================*/

    public static void setEncodeType(int encodeType) {
        // Routed by live type just like setBeautyChoose, writing KSY_ENCODE_TYPE_KEY when
        // isLiveType is true and SOHU_ENCODE_TYPE_KEY otherwise.
        boolean isKSYLive = LiveConfig.isLiveType();
        if (isKSYLive) {
            PrefsStore.put(FILE_LIVE_PREF, KSY_ENCODE_TYPE_KEY, encodeType);
        } else {
            PrefsStore.put(FILE_LIVE_PREF, SOHU_ENCODE_TYPE_KEY, encodeType);
        }
    }

    public static int getEncodeType() {
        boolean isKSYLive = LiveConfig.isLiveType();
        // Defaults to -1 when unset; createDefault passes this straight into hEncode, so a fresh
        // install builds a default config with hEncode -1.
        int ksy = (int) PrefsStore.get(FILE_LIVE_PREF, KSY_ENCODE_TYPE_KEY, -1);
        int sohu = (int) PrefsStore.get(FILE_LIVE_PREF, SOHU_ENCODE_TYPE_KEY, -1);
        return isKSYLive ? ksy : sohu;
    }

    /*===================================金山键值结束=============================================*/

    public static boolean isLiveType() {
        // Defaults to true, so before setLiveType is ever called the KSY keys are the ones in use.
        return (boolean) PrefsStore.get(FILE_LIVE_PREF, KEY_LIVE_TYPE, true);
    }

    public static String getSelectEx(String defaultStr) {
        return PrefsStore.get(FILE_LIVE_PREF, SELECT_EX_KEY, defaultStr);
    }

    /*===================================美颜=============================================*/
    public static void setWhiten(float value) {
        // Values written here are read by getWhiten; the no-argument getter falls back to 0.2 and
        // the overload to the caller's value.
        PrefsStore.put(FILE_LIVE_PREF, WHITEN_KEY, value);
    }

    public static float getWhiten() {
        return (float) PrefsStore.get(FILE_LIVE_PREF, WHITEN_KEY, 0.2f);
    }

    public static float getWhiten(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, WHITEN_KEY, defaultVal);
    }

    public static void setBlur(float value) {
        PrefsStore.put(FILE_LIVE_PREF, BLUR_KEY, value);
    }

    public static float getBlur() {
        // Blur, slim and big-eye all fall back to 0.8 in their no-argument getters, unlike
        // whiten's 0.2.
        return (float) PrefsStore.get(FILE_LIVE_PREF, BLUR_KEY, 0.8f);
    }

    public static float getBlur(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, BLUR_KEY, defaultVal);
    }

    public static void setSlim(float value) {
        PrefsStore.put(FILE_LIVE_PREF, SLIM_KEY, value);
    }

    public static float getSlim() {
        return (float) PrefsStore.get(FILE_LIVE_PREF, SLIM_KEY, 0.8f);
    }

    public static float getSlim(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, SLIM_KEY, defaultVal);
    }

    public static void setBigEye(float value) {
        PrefsStore.put(FILE_LIVE_PREF, BIG_EYE_KEY, value);
    }

    public static float getBigEye() {
        return (float) PrefsStore.get(FILE_LIVE_PREF, BIG_EYE_KEY, 0.8f);
    }

    public static float getBigEye(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, BIG_EYE_KEY, defaultVal);
    }

    public static void setBigEyeAlt(float value) {
        PrefsStore.put(FILE_LIVE_PREF, BIG_EYE_ALT_KEY, value);
    }

    public static float getBigEyeAlt(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, BIG_EYE_ALT_KEY, defaultVal);
    }

    public static void setNoseLong(float value) {
        PrefsStore.put(FILE_LIVE_PREF, NOSE_LONG_KEY, value);
    }

    public static float getNoseLong(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, NOSE_LONG_KEY, defaultVal);
    }

    public static void setNoseLean(float value) {
        PrefsStore.put(FILE_LIVE_PREF, NOSE_LEAN_KEY, value);
    }

    public static float getNoseLean(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, NOSE_LEAN_KEY, defaultVal);
    }

    public static void setThin(float value) {
        PrefsStore.put(FILE_LIVE_PREF, THIN_KEY, value);
    }

    public static float getThin(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, THIN_KEY, defaultVal);
    }

    public static void setRoundEye(float value) {
        PrefsStore.put(FILE_LIVE_PREF, ROUND_EYE_KEY, value);
    }

    public static float getRoundEye(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, ROUND_EYE_KEY, defaultVal);
    }

    public static void setContrast(float value) {
        PrefsStore.put(FILE_LIVE_PREF, CONTRAST_KEY, value);
    }

    public static float getContrast(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, CONTRAST_KEY, defaultVal);
    }

    public static void setSharpen(float value) {
        PrefsStore.put(FILE_LIVE_PREF, SHARPEN_KEY, value);
    }

    public static float getSharpen(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, SHARPEN_KEY, defaultVal);
    }


    public static void setSaturation(float value) {
        PrefsStore.put(FILE_LIVE_PREF, SATURATION_KEY, value);
    }

    public static float getSaturation(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, SATURATION_KEY, defaultVal);
    }

    public static void setPink(float value) {
        PrefsStore.put(FILE_LIVE_PREF, PINK_KEY, value);
    }

    public static float getPink(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, PINK_KEY, defaultVal);
    }

    public static void setNarrow(float value) {
        PrefsStore.put(FILE_LIVE_PREF, NARROW_KEY, value);
    }

    public static float getNarrow(float defaultVal) {
        return (float) PrefsStore.get(FILE_LIVE_PREF, NARROW_KEY, defaultVal);
    }

    public static void setSelectFace(String value) {
        PrefsStore.put(FILE_LIVE_PREF, SELECT_FACE_KEY, value);
    }

    public static String getSelectFace(String defaultStr) {
        return PrefsStore.get(FILE_LIVE_PREF, SELECT_FACE_KEY, defaultStr);
    }

    public static String getSelectFilter(String defaultStr) {
        return PrefsStore.get(FILE_LIVE_PREF, SELECT_FILTER_KEY, defaultStr);
    }

    public static void setBeautyProgress(String progress) {
        PrefsStore.put(FILE_LIVE_PREF, PROGRESS_KEY, progress);
    }

    public static String getBeautyProgress(String defaultStr) {
        return PrefsStore.get(FILE_LIVE_PREF, PROGRESS_KEY, defaultStr);
    }

    public static void setNetPublishConfig(String config) {
        PrefsStore.put(FILE_LIVE_PREF, NET_PUBLISH_CONFIG_KEY, config);
    }

    public static PublishConfig getNetPublishConfig() {
        // An empty default means a missing entry and an empty stored entry both take the
        // createDefault path at the end.
        String str = PrefsStore.get(FILE_LIVE_PREF, NET_PUBLISH_CONFIG_KEY, "");
        if (!TextUtils.isEmpty(str)) {
            try {
                // Throws JSONException for text that isn't a JSON object, which the catch below
                // turns into the default config.
                final JSONObject object = new JSONObject(str);
                // optInt gives 0 for a missing key, so an entry such as {"hEncode":1,"fps":20}
                // yields vkPbs 0 and iFrame 0, not the 500 and 3 that createDefault uses.
                final int hEncode = object.optInt("hEncode");
                final int vkPbs = object.optInt("vkpbs");
                final int streamPlan = object.optInt("streamPlan");
                final int beauty = object.optInt("beauty");
                final int iframe = object.optInt("iframe");
                final int fps = object.optInt("fps");
                final int broadcast = object.optInt("broadcast");
                // The constructor takes fps before iFrame, so the arguments here are ordered to
                // match it and not the order they were read in.
                PublishConfig config = new PublishConfig(hEncode, vkPbs, streamPlan, beauty, fps, iframe, broadcast);
                // Passing the field's current value as the fallback keeps the class defaults when
                // the key is absent, so mike stays 1, beautyOption -1 and beautyPlan 0.
                final int mike = object.optInt("mike", config.mike);
                // pushSize and beautyParams are replaced only when the JSON has a non-empty
                // string, so otherwise they stay null.
                String pushSize = object.optString("pSize");
                if (!TextUtils.isEmpty(pushSize)) {
                    config.pushSize = pushSize;
                }

                final int beautyOption = object.optInt("beautyOption", config.beautyOption);
                final int beautyPlan = object.optInt("beautyPlan", config.beautyPlan);
                String beautyParam = object.optString("beautyParam") ;
                if (!TextUtils.isEmpty(beautyParam)){
                    config.beautyParams =beautyParam;
                }

                config.beautyPlan = beautyPlan;
                config.beautyOption = beautyOption;
                config.mike = mike;

                // These keys have no fallback and become 0 when missing, while giftAnimate keeps
                // its default of 1.
                config.vVkPbs = object.optInt("vVkpbs");
                config.maxPbs = object.optInt("maxpbs");
                config.minPbs = object.optInt("minpbs");
                config.initPbs = object.optInt("initpbs");
                config.giftAnimate = object.optInt("giftAnimate", config.giftAnimate);
                config.tvEntrance = object.optInt("tvEntrance");
                return config;
            } catch (JSONException e) {
                // Any parse failure drops the whole stored entry in favour of the default; partly
                // read values are discarded.
                return PublishConfig.createDefault();
            }
        }
        return PublishConfig.createDefault();
    }

    public static void clearNetPublishConfig() {
        PrefsStore.remove(FILE_LIVE_PREF, NET_PUBLISH_CONFIG_KEY);
    }

    public static void setLastGiftPosition(int position) {
        PrefsStore.put(FILE_LIVE_PREF, LAST_GIFT_POSITION_KEY, position);
    }

    public static int getLastGiftPosition() {
        // -1 tells callers that no gift position has been saved.
        return (int) PrefsStore.get(FILE_LIVE_PREF, LAST_GIFT_POSITION_KEY, -1);
    }


    public static void setLiveType(boolean isKsy) {
        PrefsStore.put(FILE_LIVE_PREF, KEY_LIVE_TYPE, isKsy);
    }

    public static void setSelectEx(String value) {
        PrefsStore.put(FILE_LIVE_PREF, SELECT_EX_KEY, value);
    }

    public static void setSelectFilter(String value) {
        PrefsStore.put(FILE_LIVE_PREF, SELECT_FILTER_KEY, value);
    }

    public static void setFaceUnityPro(String value) {
        PrefsStore.put(FILE_LIVE_PREF, FACE_UNITY_PRO_KEY, value);
    }

    public static String getFaceUnityPro() {
        // Returns null when nothing is stored; clearFaceUnityPro removes the entry so this returns
        // null again.
        return (String) PrefsStore.get(FILE_LIVE_PREF, FACE_UNITY_PRO_KEY, null);
    }

    public static void clearFaceUnityPro() {
        PrefsStore.remove(FILE_LIVE_PREF, FACE_UNITY_PRO_KEY);
    }

    public static void setFaceUnityGesture(String value) {
        PrefsStore.put(FILE_LIVE_PREF, FACE_UNITY_GESTURE_KEY, value);
    }

    public static String getFaceUnityGesture() {
        return (String) PrefsStore.get(FILE_LIVE_PREF, FACE_UNITY_GESTURE_KEY, null);
    }


    public static void clearFaceUnityGesture() {
        PrefsStore.remove(FILE_LIVE_PREF, FACE_UNITY_GESTURE_KEY);
    }

    public static void setMobileNetRemind(boolean enable) {
        PrefsStore.put(FILE_LIVE_PREF, MOBILE_NET_REMIND_KEY, enable);
    }


    public static boolean isMobileNetRemind() {
        // The reminder defaults to enabled when nothing has been stored.
        return (boolean) PrefsStore.get(FILE_LIVE_PREF, MOBILE_NET_REMIND_KEY, true);
    }

    public static void setUserIp(String ip) {
        PrefsStore.put(FILE_LIVE_PREF, USER_IP_KEY, ip);
    }

    public static String getUserIp() {
        // An empty string, not null, is returned when no IP has been saved.
        return PrefsStore.get(FILE_LIVE_PREF, USER_IP_KEY, "");
    }

    public static void setPreviewSize(String previewSize, int width, int height) {
        // Writes three separate entries; getPreviewSize reads the string and
        // getPushWidth/getPushHeight read the two numbers.
        PrefsStore.put(FILE_LIVE_PREF, PREVIEW_SIZE_KEY, previewSize);
        PrefsStore.put(FILE_LIVE_PREF, PUSH_WIDTH_KEY, width);
        PrefsStore.put(FILE_LIVE_PREF, PUSH_HEIGHT_KEY, height);
    }

    public static int getPreviewSize() {
        // An empty or missing string returns -1 without calling CameraConfig.parseQuality.
        String str = PrefsStore.get(FILE_LIVE_PREF, PREVIEW_SIZE_KEY, "");
        if (!TextUtils.isEmpty(str)) {
            return CameraConfig.parseQuality(str);
        }
        return -1;
    }

    public static int getPushWidth() {
        // Width and height default to 0 until setPreviewSize has run.
        return (int) PrefsStore.get(FILE_LIVE_PREF, PUSH_WIDTH_KEY, 0);
    }

    public static int getPushHeight() {
        return (int) PrefsStore.get(FILE_LIVE_PREF, PUSH_HEIGHT_KEY, 0);
    }

    public static String getPushErrorLog() {
        return (String) PrefsStore.get(FILE_LIVE_PREF, PUSH_ERROR_LOG_KEY, null);
    }

    public static void setPushErrorLog(String str) {
        PrefsStore.put(FILE_LIVE_PREF, PUSH_ERROR_LOG_KEY, str);
    }

    public static void setPushErrorInfo(String err, String cost, String ip) {
        // Joins the three parts with "::"; a null part becomes the text "null". For example, ("e",
        // "30", "x") is stored as "e::30::x".
        PrefsStore.put(FILE_LIVE_PREF, PUSH_ERROR_INFO_KEY, err + "::" + cost + "::" + ip);
    }

    public static String[] getPushErrorInfo() {
        String str = (String) PrefsStore.get(FILE_LIVE_PREF, PUSH_ERROR_INFO_KEY, null);
        if (!TextUtils.isEmpty(str)) {
            // Splitting "e::30::x" gives ["e", "30", "x"], but String.split drops trailing empty
            // strings, so "e::::" gives ["e"], and a part that contains "::" gives more than three
            // elements.
            return str.split("::");
        }
        // Null, not an empty array, when nothing is stored.
        return null;
    }

    public static void clearPushError() {
        // Removes both error keys, so getPushErrorLog and getPushErrorInfo then return null.
        PrefsStore.remove(FILE_LIVE_PREF, PUSH_ERROR_LOG_KEY);
        PrefsStore.remove(FILE_LIVE_PREF, PUSH_ERROR_INFO_KEY);
    }

    public static boolean hasFrontCamera() {
        // Decides by camera count alone: one camera gives false and two or more give true.
        return Camera.getNumberOfCameras() > 1;
    }

}
