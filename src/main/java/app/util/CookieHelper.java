/*
 * Keeps one cookie string as a static in-memory cache, backed by an encrypted copy in the
 * "COOKIES_PREF" preference file. A save method stores the plain string in the cache and writes
 * the encrypted form together with the key used. getCookies reads the cache first and falls back
 * to decrypting the stored copy. updateCookies merges Set-Cookie lines from a later response into
 * that stored string. parseCookies and buildCookieString convert between the
 * "name=value;name=value" string and an ordered map. clearCookies wipes both the cache and the
 * whole preference file, key included.
 */
package app.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import app.prefs.PrefsStore;

public class CookieHelper {
    public static final String PREF_NAME = "COOKIES_PREF";
    @Nullable
    public static String cookies;
    public static final String PREF_COOKIES = "COOKIES";
    public static final String PREF_SECRET_KEY = "COOKIES_KEY";

    /**
     * Splits on ";" and then on the first "=" only, so values that contain "=" stay whole. A
     * segment with no "=" maps to "". For example "a=1; b=x=y; c" gives {a=1, b=x=y, c=}. Java's
     * split drops trailing empty segments, so "a=1;" yields only "a". The LinkedHashMap keeps the
     * original order.
     */
    public static Map<String, String> parseCookies(String cookieString) {
        Map<String, String> result = new LinkedHashMap<>();
        String[] parts = cookieString.split(";");
        for (String part : parts) {
            String[] keyValue = part.split("=", 2);
            result.put(keyValue[0].trim(), keyValue.length > 1 ? keyValue[1].trim() : "");
        }
        return result;
    }

    @NonNull
    public static String getSecretKey(String webCookies) {
        if (TextUtils.isEmpty(webCookies))
            return "PLACEHOLDER_KEY_";
        else return webCookies.length() > 16 ? webCookies.substring(0, 16) : webCookies;
    }

    @Nullable
    public static String getCookies() {
        // A non-empty cached value wins, so preferences are read only on the first call or after a
        // clear.
        if (!TextUtils.isEmpty(cookies)) {
            return cookies;
        }
        cookies = PrefsStore.get(PREF_NAME, PREF_COOKIES, "");
        final String secretKey = PrefsStore.get(PREF_NAME, PREF_SECRET_KEY, "");
        // A stored key means the saved value was encrypted. If decryption throws, the cache keeps
        // the raw stored text.
        if (!TextUtils.isEmpty(secretKey)) {
            try {
                cookies = CryptoUtil.decrypt(cookies, secretKey);
            } catch (Exception ignore) {
            }
            return cookies;
        } else {
            return cookies;
        }
    }

    /**
     * Joins entries with ";" and no spaces, in map order; an empty map yields "".
     */
    public static String buildCookieString(Map<String, String> cookieMap) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(";");
            }
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
        }
        return stringBuilder.toString();
    }

    public static void clearCookies() {
        cookies = null;
        PrefsStore.clear(PREF_NAME);
    }

    /**
     * The cache gets the plain text before encryption. The key is stored only after encrypt
     * succeeds. If encrypt throws, the plain text is written with no key, and getCookies will
     * later read it without decrypting.
     */
    public static void saveCookies(String oldCooies, String secretKeyStr) {
        cookies = oldCooies;
        try {
            final String secretKey = getSecretKey(secretKeyStr);
            oldCooies = CryptoUtil.encrypt(oldCooies, secretKey);
            PrefsStore.put(PREF_NAME, PREF_SECRET_KEY, secretKey);
        } catch (Exception ignore) {
        }

        PrefsStore.put(PREF_NAME, PREF_COOKIES, oldCooies);
    }

    /**
     * Returns without saving when there are no headers or no Set-Cookie values. Otherwise it
     * replaces, rather than merges, the stored cookies.
     */
    public static void saveCookiesFromResponse(@Nullable Headers webResponseHeader, String secretKeyStr) {
        if (webResponseHeader == null || webResponseHeader.size() == 0) {
            return;
        }
        final List<String> cookiesStr = webResponseHeader.values("Set-Cookie");
        if (cookiesStr == null || cookiesStr.isEmpty()) {
            return;
        }
        StringBuilder cookieStringBuilder = new StringBuilder();
        for (String cookie : cookiesStr) {
            // Keeps only the leading "name=value" of each header and drops attributes like Path.
            // For example, "a=1; Path=/" and "b=2" become "a=1;b=2;".
            int end = cookie.indexOf(';');
            cookieStringBuilder.append(end < 0 ? cookie : cookie.substring(0, end));
            cookieStringBuilder.append(";");
        }

        String oldCooies = cookieStringBuilder.toString();
        cookies = oldCooies;
        try {
            final String secretKey = getSecretKey(secretKeyStr);
            oldCooies = CryptoUtil.encrypt(oldCooies, secretKey);
            PrefsStore.put(PREF_NAME, PREF_SECRET_KEY, secretKey);
        } catch (Exception ignore) {
        }

        PrefsStore.put(PREF_NAME, PREF_COOKIES, oldCooies);
    }

    public static void updateCookies(@NonNull Headers headers) {
        try {
            List<String> newCookies = headers.values("Set-Cookie");
            String secretKey = PrefsStore.get(PREF_NAME, PREF_SECRET_KEY, "");
            // Does nothing unless an encrypted save has stored a key earlier, or when the response
            // sets no cookies.
            if (secretKey.isEmpty() || newCookies.isEmpty()) {
                return;
            }

            Map<String, String> cookieMap = CookieHelper.parseCookies(CookieHelper.getCookies());
            for (String cookieLine : newCookies) {
                Map<String, String> parseCookieMap = CookieHelper.parseCookies(cookieLine);
                // The first parsed pair of a Set-Cookie line is the cookie itself; the entries
                // after it are attributes.
                Map.Entry<String, String> entry = parseCookieMap.entrySet().iterator().next();
                // Attribute names are matched only in all-lowercase or capitalized form.
                String domain = parseCookieMap.get("domain");
                if (domain == null) {
                    domain = parseCookieMap.get("Domain");
                }
                String maxAge = parseCookieMap.get("max-age");
                if (maxAge == null) {
                    maxAge = parseCookieMap.get("Max-Age");
                }
                // Only cookies whose domain contains one of the two listed suffixes change the
                // map. A max-age of zero or less deletes the cookie; any other value overwrites
                // it. A non-numeric max-age throws, so the whole update is logged and nothing is
                // saved.
                if (domain != null && (domain.contains(".video.example") || domain.contains(".live.example"))) {
                    if (maxAge != null && Integer.parseInt(maxAge) <= 0) {
                        cookieMap.remove(entry.getKey());
                    } else {
                        cookieMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            cookies = CookieHelper.buildCookieString(cookieMap);
            String saveCookies = CryptoUtil.encrypt(cookies, secretKey);
            PrefsStore.put(PREF_NAME, PREF_COOKIES, saveCookies);
        } catch (Exception exp) {
            LoginLogger.log("cookie update error -> " + exp.getMessage());
        }
    }

    public static boolean hasCookies() {
        // Goes through getCookies, so it may load and decrypt the stored copy.
        return !TextUtils.isEmpty(getCookies());
    }

}
