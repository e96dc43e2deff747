/*
 * Persists the logged-in user's profile, session markers and a cached anchor profile as key-value
 * entries in one preference file through PrefsStore, and rebuilds them on demand. Bean savers
 * write each field under its own key. Loaders create a fresh bean and fill it from the store with
 * a default per key, so a field that was never saved comes back as zero, false or "". Login checks
 * derive from the saved user ID and login timestamp, which saveLogin writes together and clear
 * removes. The mobile number is Base642-encoded on every write and decoded on read.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.base.bean.UserInfoBean;

import com.sohu.qianfan.base.QianFanContext;

import app.codec.Base642;
import app.prefs.PrefsStore;
import com.sohu.qianfan.utils.DateUtils;
import app.util2.PhoneValidator;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserPrefs {
    /**
     * Every entry below lives in this single file, so clear wipes the user, anchor and session
     * data together.
     */
    public static final String PREF_FILE = "USERINFO_PREF";
    public static final String KEY_NICKNAME = "NICKNAME";
    /**
     * The key strings, not the constant names, are what gets persisted; spellings such as "AVATER"
     * and "FENSCOUNT" must stay as they are, or previously saved values will no longer be found.
     */
    public static final String KEY_AVATAR = "AVATER";
    public static final String KEY_FOCUS_COUNT = "FOCUSCOUNT";
    public static final String KEY_FANS_COUNT = "FENSCOUNT";
    public static final String KEY_LEVEL = "LEVEL";
    public static final String KEY_COIN = "COIN";
    public static final String KEY_BEAN = "BEAN";
    public static final String KEY_LV_COUNT = "LVCOUNT";
    public static final String KEY_LV_TOTAL = "LVTOTAL";
    public static final String KEY_HAS_CAR = "HASCAR";
    public static final String KEY_IS_VIP = "ISVIP";
    public static final String KEY_IS_GUARD = "ISGUARD";
    public static final String KEY_USER_ID = "USERID";
    public static final String KEY_LOGIN_TS = "LOGIN_TS";
    public static final String KEY_LOGIN_TAG = "LOGIN_TAG";
    public static final String KEY_IS_JUVENILE = "KEY_IS_JUVENILE";
    public static final String KEY_TOKEN = "TOKEN";
    public static final String KEY_PASSPORT = "PASSPORT";
    public static final String KEY_MESSAGE_COUNT = "MESSAGE_COUNT";
    public static final String KEY_VIDEO_MESSAGE_COUNT = "VIDEO_MESSAGE_COUNT";
    public static final String KEY_MOBILE = "MOBILE";
    public static final String KEY_IS_ANCHOR = "ISANCHOR";
    public static final String KEY_ANCHOR_SECRET = "ANCHOR_SECRET";
    public static final String KEY_AUTH_STATUS = "AUTHENTICATION_STATUS";
    public static final String KEY_ANCHOR_LV = "anchorLv";
    public static final String KEY_SIGN_TYPE = "signType";
    public static final String KEY_DIAMOND_VIP_END_DATE = "DIAMOND_VIP_END_DATE";

    public static final String KEY_LOGIN_DATE = "LOGIN_DATE";
    public static final String KEY_SIGN_IN_DATE = "SIGNINDATE";
    /**
     * Thirty days in milliseconds: 30 × 24 × 3600 = 2,592,000 fits in an int, and the 1000L factor
     * makes the final product a long, 2,592,000,000, which would overflow an int.
     */
    public static final Long SESSION_VALID_MS = 30 * 24 * 3600 * 1000L;
    public static final String KEY_GID = "GID";

    public static final String KEY_UNID = "UNID";
    public static final String KEY_IS_LUCKY_NUM = "IS_LUCKY_NUM";
    public static final String KEY_REAL_NAME_CHECKED = "KEY_REAL_NAME_CHECKED";
    public static final String KEY_ROOM = "KEY_ROOM";


    public static final String KEY_ANCHOR_LV_COUNT = "ANCHOR_LVCOUNT";
    public static final String KEY_ANCHOR_LV_TOTAL = "ANCHOR_LVTOTAL";


    public static final String KEY_ANCHOR_LEVEL = "ANCHOR_LEVEL";
    public static final String KEY_ANCHOR_UID = "ANCHOR_ANCHORUID";
    public static final String KEY_ANCHOR_AVATAR = "ANCHOR_AVATAR";
    public static final String KEY_ANCHOR_FAMILY_MEDAL = "ANCHOR_FAMILYMEDL";
    public static final String KEY_ANCHOR_FANS = "ANCHOR_FANS";
    public static final String KEY_ANCHOR_LAST_LIVE_TIME = "ANCHOR_LASTLIVETIME";
    public static final String KEY_ANCHOR_LIVE = "ANCHOR_LIVE";
    public static final String KEY_ANCHOR_NICKNAME = "ANCHOR_NICKNAME";
    public static final String KEY_ANCHOR_IP_PROVINCE = "ANCHOR_IPPROVINCE";
    public static final String KEY_ANCHOR_ROOM_ID = "ANCHOR_ROOMID";
    public static final String KEY_ANCHOR_LIKE = "ANCHOR_LIKE";
    public static final String KEY_ANCHOR_PIC = "ANCHOR_ANCHORPIC";




    /**
     * Null beans are ignored; loadAnchorInfo reads the same twelve keys back with its own
     * defaults.
     */
    public static void saveAnchorInfo(SpaceHeadBean bean) {
        if (bean == null) return;

        PrefsStore.put(PREF_FILE, KEY_ANCHOR_LEVEL, bean.getAnchorLevel());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_UID, bean.getAnchorUid());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_AVATAR, bean.getAvatar());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_FAMILY_MEDAL, bean.getFamilyMedl());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_FANS, bean.getFans());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_LAST_LIVE_TIME, bean.getLastLiveTime());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_LIVE, bean.isLive());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_NICKNAME, bean.getNickName());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_IP_PROVINCE, bean.getIpProvince());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_ROOM_ID, bean.getRoomId());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_LIKE, bean.isLike());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_PIC, bean.getAnchorPic());
    }


    /**
     * Requires both the initialized app context and a non-empty user ID. The ID reads as "" when absent, so
     * an empty saved ID also counts as logged out.
     */
    public static boolean isLoggedIn() {
        return QianFanContext.isInitialized() && !TextUtils.isEmpty(getUserId());
    }

    public static boolean isSessionValid() {
        // Applies the same check as isLoggedIn plus an age limit measured from the timestamp
        // saveLogin stores. A missing timestamp reads as 0, so the elapsed time equals the full
        // epoch time and the session counts as expired. A login saved 31 days ago gives
        // 2,678,400,000 ms, which is not below the limit.
        return QianFanContext.isInitialized() && !TextUtils.isEmpty(getUserId()) &&
                    System.currentTimeMillis() - getLoginTs() < SESSION_VALID_MS;
    }


    /**
     * Exact string match, so the stored sign-in date must use the same format as
     * DateUtils.formatTodayCompact. A missing date reads as "" and never matches.
     */
    public static boolean isSignedInToday() {
        String signInDate = PrefsStore.get(PREF_FILE, KEY_SIGN_IN_DATE, "").toString();
        String currentDate = DateUtils.formatTodayCompact();
        return TextUtils.equals(signInDate, currentDate);
    }

    public static void saveUserInfo(Context context, UserInfoBean userInfo) {
        // Only fields carried by the bean are written; values already stored under keys it does
        // not touch, such as the login timestamp or token, are left as they are.
        if (userInfo == null) return;

        PrefsStore.put(PREF_FILE, KEY_NICKNAME, userInfo.getNickname());
        PrefsStore.put(PREF_FILE, KEY_AVATAR, userInfo.getAvatar());
        PrefsStore.put(PREF_FILE, KEY_FOCUS_COUNT, userInfo.getFocusCount());
        PrefsStore.put(PREF_FILE, KEY_LEVEL, userInfo.getLevel());
        PrefsStore.put(PREF_FILE, KEY_COIN, userInfo.getCoin());
        PrefsStore.put(PREF_FILE, KEY_BEAN, userInfo.getBean());
        PrefsStore.put(PREF_FILE, KEY_LV_COUNT, userInfo.getUserLvCount());
        PrefsStore.put(PREF_FILE, KEY_LV_TOTAL, userInfo.getUserLvTotal());
        PrefsStore.put(PREF_FILE, KEY_HAS_CAR, userInfo.getHasCar());
        PrefsStore.put(PREF_FILE, KEY_IS_VIP, userInfo.getIsVip());
        PrefsStore.put(PREF_FILE, KEY_IS_ANCHOR, userInfo.getIsAnchor());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_LV, userInfo.getAnchorLv());
        PrefsStore.put(PREF_FILE, KEY_SIGN_TYPE, userInfo.getSignType());
        // The mobile arrives encrypted; it is decrypted here and written back into the caller's
        // bean, so the caller sees the plain number after this call.
        String mobile = CryptoUtil.decrypt(userInfo.getMobile(), "REPLACE_WITH_KEY");
        userInfo.setMobile(mobile);
        // Stored Base642-encoded, the same form saveMobile writes and loadMobile and loadUserInfo
        // decode.
        PrefsStore.put(PREF_FILE, KEY_MOBILE, Base642.encodeString(mobile));
        PrefsStore.put(PREF_FILE, KEY_IS_GUARD, userInfo.getIsGuard());
        PrefsStore.put(PREF_FILE, KEY_UNID, userInfo.getUnId());
        PrefsStore.put(PREF_FILE, KEY_REAL_NAME_CHECKED, userInfo.isRealNameChecked());
        PrefsStore.put(PREF_FILE, KEY_IS_LUCKY_NUM, userInfo.isLucklyNum());
        // roomId is accessed as a field rather than through an accessor; loadUserInfo restores it
        // with a "" default.
        PrefsStore.put(PREF_FILE, KEY_ROOM, userInfo.roomId);

        //main anchor info
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_LV_COUNT, userInfo.getAnchorLvCount());
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_LV_TOTAL, userInfo.getAnchorLvTotal());
        // The user ID is saved here without a login timestamp, so isLoggedIn can turn true while
        // isSessionValid still depends on an earlier saveLogin.
        PrefsStore.put(PREF_FILE, KEY_USER_ID, userInfo.getUserId());
        PrefsStore.put(PREF_FILE, KEY_LOGIN_TAG, userInfo.isLoginTag());
        PrefsStore.put(PREF_FILE, KEY_IS_JUVENILE, userInfo.isJuvenile());
    }

    public static void saveMobile(String mobile) {
        // An empty number is stored as "" rather than encoded, and loadMobile treats "" like a
        // missing entry and returns null.
        if (TextUtils.isEmpty(mobile)) {
            PrefsStore.put(PREF_FILE, KEY_MOBILE, "");
        }else {
            PrefsStore.put(PREF_FILE, KEY_MOBILE, Base642.encodeString(mobile));
        }
    }

    public static String loadMobile() {
        // Returns null, not "", when nothing usable is stored.
        String mobile = (String) PrefsStore.get(PREF_FILE, KEY_MOBILE, null);
        if (!TextUtils.isEmpty(mobile)) {
            String mobileDistorted = Base642.decodeToString(mobile);
            return mobileDistorted;
        }
        return null;
    }

    public static void saveLogin(String userId) {
        // A null ID is ignored, but an empty one is still saved and, by the emptiness test in
        // isLoggedIn, counts as logged out.
        if (userId == null) return;
        PrefsStore.put(PREF_FILE, KEY_USER_ID, userId);

        //save current time for session persistence
        PrefsStore.put(PREF_FILE, KEY_LOGIN_TS, System.currentTimeMillis());
    }

    public static SpaceHeadBean loadAnchorInfo() {
        // Always returns a new bean; with nothing saved, every field holds its default.
        SpaceHeadBean bean = new SpaceHeadBean();
        bean.setAnchorLevel(PrefsStore.get(PREF_FILE, KEY_ANCHOR_LEVEL, 0));
        bean.setAnchorUid(PrefsStore.get(PREF_FILE, KEY_ANCHOR_UID, ""));
        bean.setAvatar(PrefsStore.get(PREF_FILE, KEY_ANCHOR_AVATAR, ""));
        bean.setFamilyMedl(PrefsStore.get(PREF_FILE, KEY_ANCHOR_FAMILY_MEDAL, ""));
        bean.setFans(PrefsStore.get(PREF_FILE, KEY_ANCHOR_FANS, 0));
        bean.setLastLiveTime(PrefsStore.get(PREF_FILE, KEY_ANCHOR_LAST_LIVE_TIME, 0L));
        bean.setLive(PrefsStore.get(PREF_FILE, KEY_ANCHOR_LIVE, false));
        bean.setNickName(PrefsStore.get(PREF_FILE, KEY_ANCHOR_NICKNAME, ""));
        bean.setIpProvince(PrefsStore.get(PREF_FILE, KEY_ANCHOR_IP_PROVINCE, ""));
        bean.setRoomId(PrefsStore.get(PREF_FILE, KEY_ANCHOR_ROOM_ID, ""));
        bean.setLike(PrefsStore.get(PREF_FILE, KEY_ANCHOR_LIKE, false));
        bean.setAnchorPic(PrefsStore.get(PREF_FILE, KEY_ANCHOR_PIC, ""));
        return bean;
    }

    // Masks the middle digits of a phone number for logged-in users
    public static String maskMobile(String mobile) {
        // For an eleven-character input, the first three characters and everything from index 8 on
        // are kept, so "12345678901" becomes "123*****901". When the user is not logged in, or the
        // input is empty or rejected by PhoneValidator, the input is returned unchanged.
        return isLoggedIn() && !TextUtils.isEmpty(mobile) && PhoneValidator.isPhoneNumber(mobile)
                ? mobile.substring(0, 3) + "*****" + mobile.substring(8) : mobile;
    }


    public static UserInfoBean loadUserInfo() {
        // Profile fields come from the getters where one exists and from direct reads otherwise,
        // each with its own default.
        UserInfoBean bean = new UserInfoBean();
        bean.setNickname(getNickname());
        bean.setAvatar(getAvatar());
        bean.setLevel(getLevel());
        bean.setCoin(getCoin());
        bean.setBean(getBean());

        bean.setFensCount(PrefsStore.get(PREF_FILE, KEY_FANS_COUNT, 0));
        bean.setFocusCount(PrefsStore.get(PREF_FILE, KEY_FOCUS_COUNT, 0));
        bean.setUserLvCount(PrefsStore.get(PREF_FILE, KEY_LV_COUNT, 0L));
        // The level-progress total defaults to 100 rather than 0, unlike the other counters.
        bean.setUserLvTotal(PrefsStore.get(PREF_FILE, KEY_LV_TOTAL, 100L));
        bean.setHasCar(PrefsStore.get(PREF_FILE, KEY_HAS_CAR, 0));
        bean.setIsGuard(PrefsStore.get(PREF_FILE, KEY_IS_GUARD, 0));
        bean.setIsVip(PrefsStore.get(PREF_FILE, KEY_IS_VIP, 0));
        bean.setIsAnchor(PrefsStore.get(PREF_FILE, KEY_IS_ANCHOR, 0));
        bean.setAnchorLv(PrefsStore.get(PREF_FILE, KEY_ANCHOR_LV, 0));
        bean.setSignType(PrefsStore.get(PREF_FILE, KEY_SIGN_TYPE, 0));

        // User ID and unid default to null here, whereas getUserId and getUnid return "" for the
        // same missing entry.
        bean.setUserId((String) PrefsStore.get(PREF_FILE, KEY_USER_ID, null));
        bean.setLoginTag(PrefsStore.get(PREF_FILE, KEY_LOGIN_TAG, false));

        bean.setUnId((String) PrefsStore.get(PREF_FILE, KEY_UNID, null));

        bean.setLucklyNum(PrefsStore.get(PREF_FILE, KEY_IS_LUCKY_NUM, false));
        bean.setRealNameChecked(PrefsStore.get(PREF_FILE, KEY_REAL_NAME_CHECKED, false));


        bean.setJuvenile(PrefsStore.get(PREF_FILE, KEY_IS_JUVENILE, false));

        String mobileDistorted = (String) PrefsStore.get(PREF_FILE, KEY_MOBILE, null);
        // The mobile is set only when a non-empty encoded value is stored; otherwise the bean
        // keeps whatever its constructor gave it.
        if (!TextUtils.isEmpty(mobileDistorted)) {
            bean.setMobile(Base642.decodeToString(mobileDistorted));
        }
        //主播相关
        bean.roomId = PrefsStore.get(PREF_FILE, KEY_ROOM, "");
        bean.setAnchorLvCount(PrefsStore.get(PREF_FILE, KEY_ANCHOR_LV_COUNT, 0L));
        bean.setAnchorLvTotal(PrefsStore.get(PREF_FILE, KEY_ANCHOR_LV_TOTAL, 0L));
        return bean;
    }


    /**
     * The string is parsed later by isDiamondVipValid as yyyy-MM-dd, and a string it cannot parse
     * makes that check return false.
     */
    public static void saveDiamondVipEndDate(String date) {
        PrefsStore.put(PREF_FILE, KEY_DIAMOND_VIP_END_DATE, date);
    }

    public static boolean isDiamondVipValid() {

        try {
            String endDate = PrefsStore.get(PREF_FILE, KEY_DIAMOND_VIP_END_DATE, "");
            if (!TextUtils.isEmpty(endDate)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                // The position-based parse returns null on failure instead of throwing; the
                // NullPointerException that follows is caught below, so an unparseable date gives
                // false.
                Date date = sdf.parse(endDate, new ParsePosition(0));
                // The date parses to midnight at its start in the default time zone, and adding 24
                // hours keeps the membership valid through the whole end day.
                return System.currentTimeMillis() < date.getTime() + 24 * 3600 * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static boolean isJuvenile() {
        return (boolean) PrefsStore.get(PREF_FILE, KEY_IS_JUVENILE, false);
    }

    public static boolean isLuckyNum() {
        return (boolean) PrefsStore.get(PREF_FILE, KEY_IS_LUCKY_NUM, false);
    }



    /**
     * Removes every entry in the file, including the user ID, so isLoggedIn and isSessionValid
     * return false afterwards.
     */
    public static void clear() {
        PrefsStore.clear(PREF_FILE);
    }

    public static void saveSignInDate(String date) {
        PrefsStore.put(PREF_FILE, KEY_SIGN_IN_DATE, date);
    }

    public static void saveAnchorSecret(Boolean isAnchorSecret) {
        PrefsStore.put(PREF_FILE, KEY_ANCHOR_SECRET, isAnchorSecret);
    }

    public static void saveAuthStatus(int status) {
        PrefsStore.put(PREF_FILE, KEY_AUTH_STATUS, status);
    }

    public static void saveAvatar(String avatar) {
        if (avatar == null) return;
        PrefsStore.put(PREF_FILE, KEY_AVATAR, avatar);
    }

    public static void saveBean(int bean) {
        PrefsStore.put(PREF_FILE, KEY_BEAN, bean);
    }

    public static void saveCoin(long coin) {
        PrefsStore.put(PREF_FILE, KEY_COIN, coin);
    }

    public static void saveFocusCount(int count) {
        PrefsStore.put(PREF_FILE, KEY_FOCUS_COUNT, count);
    }

    public static void saveLevel(int level) {
        PrefsStore.put(PREF_FILE, KEY_LEVEL, level);
    }

    public static void saveLoginDate(String date) {
        PrefsStore.put(PREF_FILE, KEY_LOGIN_DATE, date);
    }

    public static void saveLoginTag(boolean loginTag) {
        PrefsStore.put(PREF_FILE, KEY_LOGIN_TAG, loginTag);
    }

    public static void saveMessageCount(int count) {
        PrefsStore.put(PREF_FILE, KEY_MESSAGE_COUNT, count);
    }

    public static void saveNickname(String nickname) {
        if (nickname == null) return;
        PrefsStore.put(PREF_FILE, KEY_NICKNAME, nickname);
    }

    public static void savePassport(String passport) {
        if (passport == null) return;
        PrefsStore.put(PREF_FILE, KEY_PASSPORT, passport);
    }

    public static void saveRealNameChecked(boolean checked) {
        PrefsStore.put(PREF_FILE, KEY_REAL_NAME_CHECKED, checked);
    }

    public static void saveToken(String token) {
        if (token == null) return;
        PrefsStore.put(PREF_FILE, KEY_TOKEN, token);
    }

    public static void saveVideoMessageCount(int count) {
        PrefsStore.put(PREF_FILE, KEY_VIDEO_MESSAGE_COUNT, count);
    }



    public static boolean isAnchorSecret() {
        return (boolean) PrefsStore.get(PREF_FILE, KEY_ANCHOR_SECRET, false);
    }

    public static int getAuthStatus() {
        // Returns -2 when saveAuthStatus has never been called.
        return (int) PrefsStore.get(PREF_FILE, KEY_AUTH_STATUS, -2);
    }

    public static String getAvatar() {
        return PrefsStore.get(PREF_FILE, KEY_AVATAR, "");
    }

    public static int getBean() {
        return (int) PrefsStore.get(PREF_FILE, KEY_BEAN, 0);
    }

    public static long getCoin() {
        return (long) PrefsStore.get(PREF_FILE, KEY_COIN, 0L);
    }

    public static int getFocusCount() {
        return (int) PrefsStore.get(PREF_FILE, KEY_FOCUS_COUNT, 0);
    }

    public static boolean isAnchor() {
        // Only a stored 1 counts as true; 0, any other value or a missing entry returns false.
        int isAnchor = (int) PrefsStore.get(PREF_FILE, KEY_IS_ANCHOR, 0);
        return isAnchor == 1 ? true : false;
    }

    public static int getVip() {
        return (int) PrefsStore.get(PREF_FILE, KEY_IS_VIP, 0);
    }

    public static int getLevel() {
        return (int) PrefsStore.get(PREF_FILE, KEY_LEVEL, 0);
    }

    public static String getLoginDate() {
        return PrefsStore.get(PREF_FILE, KEY_LOGIN_DATE, "");
    }

    public static boolean getLoginTag() {
        return (boolean) PrefsStore.get(PREF_FILE, KEY_LOGIN_TAG, false);
    }

    public static long getLoginTs() {
        // Returns 0 when saveLogin has never run, which isSessionValid treats as expired.
        return (long) PrefsStore.get(PREF_FILE, KEY_LOGIN_TS, 0L);
    }

    public static int getMessageCount() {
        return (int) PrefsStore.get(PREF_FILE, KEY_MESSAGE_COUNT, 0);
    }

    public static String getNickname() {
        return PrefsStore.get(PREF_FILE, KEY_NICKNAME, "");
    }

    public static String getPassport() {
        return PrefsStore.get(PREF_FILE, KEY_PASSPORT, "");
    }

    public static boolean isRealNameChecked() {
        return (boolean) PrefsStore.get(PREF_FILE, KEY_REAL_NAME_CHECKED, false);
    }

    public static int getSignType() {
        return (int) PrefsStore.get(PREF_FILE, KEY_SIGN_TYPE, 0);
    }

    public static String getToken() {
        return PrefsStore.get(PREF_FILE, KEY_TOKEN, "");
    }

    public static String getUnid() {
        return PrefsStore.get(PREF_FILE, KEY_UNID, "");
    }

    public static String getUserId() {
        // Returns "" rather than null when absent, which the emptiness test in isLoggedIn relies
        // on.
        return PrefsStore.get(PREF_FILE, KEY_USER_ID, "");
    }

    public static int getVideoMessageCount() {
        return (int) PrefsStore.get(PREF_FILE, KEY_VIDEO_MESSAGE_COUNT, 0);
    }

}
