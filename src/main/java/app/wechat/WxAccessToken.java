/*
 * Holds a token set (access and refresh tokens, expiry, openid, scope, unionid) that can be filled
 * from JSON, saved to and loaded from a private SharedPreferences file, or cleared. fromJson turns
 * a relative expiresIn in seconds into an absolute time in milliseconds. save and load keep that
 * absolute time under the expiresIn key, so a reloaded token keeps its original deadline. Fields
 * start as empty strings and zero, and load uses the same defaults for missing keys.
 */
package app.wechat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.log.qf.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAccessToken {

    public static final String PREFS_NAME = "com_weixin_sdk";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_EXPIRES_IN = "expiresIn";
    public static final String KEY_REFRESH_TOKEN = "refreshToken";
    public static final String KEY_OPENID = "openid";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_UNIONID = "unionid";

    public String accessToken = "";
    public String refreshToken = "";
    public long expiresTime = 0L;
    public String openId = "";
    public String scope = "";
    public String unionId = "";

    public WxAccessToken() {
    }

    /**
     * Removes every key in this preferences file, not only the ones written by save; apply writes
     * asynchronously.
     */
    public static void clear(Context context) {
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static WxAccessToken load(Context context) {
        // A null context yields null rather than an empty token, so callers must check the result.
        if (context == null) return null;
        WxAccessToken at = new WxAccessToken();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        at.setAccessToken(sharedPreferences.getString(KEY_ACCESS_TOKEN, ""));
        at.setRefreshToken(sharedPreferences.getString(KEY_REFRESH_TOKEN, ""));
        // The value under this key is the absolute expiry time in milliseconds, not a duration.
        at.setExpiresTime(sharedPreferences.getLong(KEY_EXPIRES_IN, 0));
        at.setOpenId(sharedPreferences.getString(KEY_OPENID, ""));
        at.setScope(sharedPreferences.getString(KEY_SCOPE, ""));
        at.setUnionId(sharedPreferences.getString(KEY_UNIONID, ""));
        return at;
    }

    /**
     * A null context or token saves nothing and gives no signal.
     */
    public static void save(Context context, WxAccessToken at) {
        if (context == null) return;
        if (at == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ACCESS_TOKEN, at.getAccessToken());
        editor.putString(KEY_REFRESH_TOKEN, at.getRefreshToken());
        editor.putLong(KEY_EXPIRES_IN, at.getExpiresTime());
        editor.putString(KEY_OPENID, at.getOpenId());
        editor.putString(KEY_SCOPE, at.getScope());
        editor.putString(KEY_UNIONID, at.getUnionId());
        editor.apply();
    }

    public WxAccessToken(JSONObject json) {
        fromJson(json);
    }

    public WxAccessToken(String json) {
        // Text without "{" is not parsed; in that case, or when parsing fails and the error is
        // logged, every field keeps its default.
        if (json != null && json.indexOf("{") >= 0) {
            try {
                fromJson(new JSONObject(json));
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
    }

    /**
     * optString returns "" for absent keys, so missing fields overwrite current values with empty
     * strings. unionid is the exception: it is set only when non-empty, so an existing union id
     * survives.
     */
    public void fromJson(JSONObject json) {
        setAccessToken(json.optString("accessToken"));
        setExpiresIn(json.optString("expiresIn"));
        setRefreshToken(json.optString("refreshToken"));
        setOpenId(json.optString("openid"));
        setScope(json.optString("scope"));
        String unionId = json.optString("unionid");
        if (!TextUtils.isEmpty(unionId)) {
            setUnionId(unionId);
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /**
     * Empty input or exactly "0" leaves expiresTime unchanged. Otherwise seconds become
     * milliseconds from now, e.g. "7200" at 1,000,000 ms gives 8,200,000. Non-numeric text throws
     * NumberFormatException from Long.parseLong.
     */
    public void setExpiresIn(String expiresIn) {
        if (TextUtils.isEmpty(expiresIn)) {
            return;
        }
        if (!expiresIn.equals("0")) {
            setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public String toString() {
        return "mAccessToken =" + accessToken +
                " mRefreshToken=" + refreshToken +
                " mExpiresTime=" + expiresTime +
                " mScope=" + scope +
                " mUnionId=" + unionId +
                " mOpenId=" + openId;
    }


}
