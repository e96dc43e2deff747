/*
 * Keeps the user's profile in the preference file PREF_NAME through PreferenceBridge's putToFile,
 * getFromFile and clearFile, one key per field. saveUserInfo writes a whole UserInfoBean, and
 * getUserInfo rebuilds one from the stored keys, filling defaults where nothing is stored. The
 * other getters and setters each touch a single key. The mobile number is stored only in
 * Base642-encoded form and is decoded on read. registerListener and unregisterListener attach to
 * the SharedPreferences file of the same name.
 */
package com.sohu.qianfan.utils;

import static app.prefs.PreferenceBridge.clearFile;
import static app.prefs.PreferenceBridge.getFromFile;
import static app.prefs.PreferenceBridge.putToFile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.UserInfoBean;
import app.util2.AppUtils;
import app.util2.PhoneValidator;
import app.codec.Base642;

public class UserInfoStore {
    public static final String PREF_NAME = "USERINFO_PREF";
    /**
     * These key strings are what is stored on disk; changing one leaves values saved under the old
     * text unreachable.
     */
    private static final String KEY_AVATAR = "AVATER";
    private static final String KEY_BEAN = "BEAN";
    private static final String KEY_IS_ANCHOR = "ISANCHOR" ;
    private static final String KEY_ANCHOR_SECRET = "ANCHOR_SECRET";
    private static final String KEY_ANCHOR_LV = "anchorLv";
    private static final String KEY_SIGN_TYPE = "signType";
    private static final String KEY_LOGIN_DATE = "LOGIN_DATE";
    public static final String KEY_NICKNAME = "NICKNAME";
    public static final String KEY_FOCUS_COUNT = "FOCUSCOUNT";
    public static final String KEY_LEVEL = "LEVEL";
    public static final String KEY_COIN = "COIN";
    public static final String KEY_LV_COUNT = "LVCOUNT";
    public static final String KEY_LV_TOTAL = "LVTOTAL";
    public static final String KEY_HAS_CAR = "HASCAR";
    public static final String KEY_IS_VIP = "ISVIP";
    public static final String KEY_IS_GUARD = "ISGUARD";
    public static final String KEY_USER_ID = "USERID" ;
    public static final String KEY_MOBILE = "MOBILE";
    public static final String KEY_SIGN_IN_DATE = "SIGNINDATE";


    public static void setNickname(String nickname) {
        // A null nickname leaves the stored one unchanged.
        if(nickname != null) {
            putToFile(PREF_NAME, KEY_NICKNAME, nickname);
        }
    }

    public static String getNickname(){
        return getFromFile(PREF_NAME, KEY_NICKNAME,"");
    }
    /**
     * Unlike the single setters, this writes each field as the bean returns it, without null
     * checks. The user id, login date, sign-in date and anchor-secret flag are not written, so
     * they keep their stored values.
     */
    public static void saveUserInfo(Context context, UserInfoBean userInfoBean) {
        if(userInfoBean == null) {
            return;
        }
        putToFile(PREF_NAME, KEY_NICKNAME, userInfoBean.getNickname());
        putToFile(PREF_NAME, KEY_AVATAR, userInfoBean.getAvatar());
        putToFile(PREF_NAME, KEY_FOCUS_COUNT, userInfoBean.getFocusCount());
        putToFile(PREF_NAME, KEY_LEVEL, userInfoBean.getLevel());
        putToFile(PREF_NAME, KEY_COIN, userInfoBean.getCoin());
        putToFile(PREF_NAME, KEY_BEAN, userInfoBean.getBean());
        putToFile(PREF_NAME, KEY_LV_COUNT, userInfoBean.getUserLvCount());
        putToFile(PREF_NAME, KEY_LV_TOTAL, userInfoBean.getUserLvTotal());
        putToFile(PREF_NAME, KEY_HAS_CAR,  userInfoBean.getHasCar());
        putToFile(PREF_NAME, KEY_IS_VIP, userInfoBean.getIsVip());
        putToFile(PREF_NAME, KEY_IS_ANCHOR, userInfoBean.getIsAnchor());
        putToFile(PREF_NAME, KEY_ANCHOR_LV, userInfoBean.getAnchorLv());
        putToFile(PREF_NAME, KEY_SIGN_TYPE, userInfoBean.getSignType());
        // Stored encoded; getUserInfo and getMobile decode it again.
        putToFile(PREF_NAME, KEY_MOBILE, Base642.encodeString(userInfoBean.getMobile()));
        putToFile(PREF_NAME, KEY_IS_GUARD, userInfoBean.getIsGuard());
    }

    public static UserInfoBean getUserInfo() {
        // A new bean is built on each call. Counts and flags default to 0, except the level total,
        // which defaults to 100.
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setNickname(getNickname());
        userInfoBean.setAvatar(getAvatar());
        userInfoBean.setLevel(getLevel());
        userInfoBean.setCoin(getCoin());
        userInfoBean.setBean(getBean());
        userInfoBean.setFocusCount(getFromFile(PREF_NAME, KEY_FOCUS_COUNT, 0));
        userInfoBean.setUserLvCount(getFromFile(PREF_NAME, KEY_LV_COUNT, 0L));
        userInfoBean.setUserLvTotal(getFromFile(PREF_NAME, KEY_LV_TOTAL, 100L));
        userInfoBean.setHasCar(getFromFile(PREF_NAME, KEY_HAS_CAR, 0));
        userInfoBean.setIsGuard(getFromFile(PREF_NAME, KEY_IS_GUARD, 0));
        userInfoBean.setIsVip( getFromFile(PREF_NAME, KEY_IS_VIP, 0));
        userInfoBean.setIsAnchor(getFromFile(PREF_NAME, KEY_IS_ANCHOR, 0));
        userInfoBean.setAnchorLv(getFromFile(PREF_NAME, KEY_ANCHOR_LV, 0));
        userInfoBean.setSignType(getFromFile(PREF_NAME, KEY_SIGN_TYPE, 0));
        // When no mobile is stored, the bean's mobile is left unset rather than set to an empty
        // string.
        String mobileEncrypted = (String) getFromFile(PREF_NAME, KEY_MOBILE, null);
        if(!TextUtils.isEmpty(mobileEncrypted)) {
            userInfoBean.setMobile(Base642.decodeToString(mobileEncrypted));
        }
        return userInfoBean;
    }

    public static String getAvatar(){
        return getFromFile(PREF_NAME, KEY_AVATAR,"");
    }
    public static void setAvatar(String avatar){
        if(avatar != null){
            putToFile(PREF_NAME, KEY_AVATAR,avatar);
        }
    }


    public static void setUserId(String userId){
        if(userId != null){
            putToFile(PREF_NAME, KEY_USER_ID,userId);
        }
    }
    
    public static String getUserId(){
        return getFromFile(PREF_NAME, KEY_USER_ID,"");
    }



    public static void setMobile(String mobile){
        // Null or empty input stores an empty string, which getMobile then reports as null.
        if (TextUtils.isEmpty(mobile)) {
            putToFile(PREF_NAME, KEY_MOBILE,"");
        } else {
            mobile = Base642.encodeString(mobile);
            putToFile(PREF_NAME, KEY_MOBILE, mobile);
        }
    }
    
    public static String getMobile(){
        String mobile = (String)getFromFile(PREF_NAME, KEY_MOBILE,null);    
        if(TextUtils.isEmpty(mobile)) {
            return null;
        }
        return Base642.decodeToString(mobile);
    }

    public static String maskMobile(String mobile){
        // Masking needs a logged-in user and a string PhoneValidator accepts; otherwise the input
        // comes back unchanged, including null.
        if (AppUtils.isLoggedIn() && !TextUtils.isEmpty(mobile) && PhoneValidator.isPhoneNumber(mobile)){
            // Keeps characters 0 to 2 and everything from index 8 on, with five stars in place of
            // the characters between; an 11-character number keeps its first three and last three
            // characters.
            return mobile.substring(0, 3) + "*****" + mobile.substring(8);
        }
        return mobile;
    }

    public static boolean isAnchor(){
        // Only the stored value 1 counts; any other number, or no value at all, gives false.
        return 1==getFromFile(PREF_NAME, KEY_IS_ANCHOR, 0) ;
    }

    /**
     * The listener hears each change of the stored user info, such as the coin balance (KEY_COIN).
     */
    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds this listener only weakly, so the caller must keep its own
        // reference for as long as it should hear changes, and pass the same object to
        // unregisterListener.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void setCoin(long coin){
        putToFile(PREF_NAME, KEY_COIN, coin);
    }

    public static long getCoin(){
        return getFromFile(PREF_NAME, KEY_COIN, 0L);
    }

    public static void setBean(int bean){
        // Stored as an int, and getBean reads it back with an int default.
        putToFile(PREF_NAME, KEY_BEAN, bean);
    }

    public static int getBean(){
        return getFromFile(PREF_NAME, KEY_BEAN, 0);
    }

    public static boolean isVip(){
        // Like isAnchor, only the stored value 1 gives true.
        return 1==getFromFile(PREF_NAME, KEY_IS_VIP, 0) ;
    }

    public static void setLevel(int level){
        putToFile(PREF_NAME, KEY_LEVEL,level);
    }

    public static int getLevel(){
        return getFromFile(PREF_NAME, KEY_LEVEL, 0);
    }

    public static void clearUserInfo(){
        // Removes every key in the file, including the user id, dates and anchor-secret flag that
        // saveUserInfo never writes.
        clearFile(PREF_NAME);
    }

    public static void setLoginDate(String loginDate) {
        putToFile(PREF_NAME, KEY_LOGIN_DATE, loginDate);
    }

    public static String getLoginDate() {
        return getFromFile(PREF_NAME, KEY_LOGIN_DATE, "");
    }

    public static boolean isAnchorSecret(){
        // Defaults to false when the flag was never set.
        return getFromFile(PREF_NAME, KEY_ANCHOR_SECRET, false);
    }

    public static void setAnchorSecret(Boolean isSecret){
        putToFile(PREF_NAME, KEY_ANCHOR_SECRET, isSecret);
    }

    public static boolean needSignIn() {
        SharedPreferences prefers = QianFanContext.getInstance().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // The SharedPreferences object is used only to test whether the key exists; the value
        // itself is read through getFromFile.
        if ((prefers != null) && prefers.contains(KEY_SIGN_IN_DATE)) {
            String lastSign = getFromFile(PREF_NAME, KEY_SIGN_IN_DATE, "").toString();
            String now = DateUtils.formatTodayCompact();
            // True only when the stored date exactly equals today's text from
            // DateUtils.formatTodayCompact, so setSignInDate must be given a date in that same
            // format.
            return TextUtils.equals(lastSign, now);
        }
        // 如果没有记录，那么返回true
        return true;
    }

    public static void setSignInDate(String date) {
        putToFile(PREF_NAME, KEY_SIGN_IN_DATE, date);
    }
}
