/*
 * Builds and signs request parameters for HTTP calls. Helpers such as addCommonParams,
 * addSignature, addPaySign and addStarSign put product and device fields from DeviceInfo into the
 * caller's map. joinParams then turns the whole map into k=v pairs joined by & in the map's
 * iteration order, and a KeyUtil function hashes that string, sometimes after appending | and the
 * user id; the result is stored back under its own key. buildUrl and buildSignedUrl write the map
 * as a query string, with values passed through encodeValue. Preference switches decide whether
 * trust managers and certificate pinning are supplied, and buildDeviceId derives or reuses a
 * device identifier.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.key.KeyUtil;

import io.reactivex.annotations.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManager;

import util.Md5Util;
import okhttp3.CertificatePinner;
import app.prefs.PrefsStore;
import app.runtime.DeviceInfo;
import util.ContextHolder;

public class UrlSigner {

    public static final String BLANK = "";
    public static final String LOG_TAG = "UrlUtil";
    public static final String ENCODING = "UTF-8";
    public static final String EMPTY_STRING = "";

    public static String httpsPrefix = "https";
    public static String httpPrefix = "http";

    public static TrustManager[] getTrustManagers() {
        // Returns null when the cert-authority switch is off; otherwise it returns a single
        // CertTrustManager built from the pin stored in the same switch.
        if (!QFPreference.get(OtherSwitch.class).isCertAuthority()) {
            return null;
        }
        return new TrustManager[]{CertTrustManager.getTrustManager(QFPreference.get(OtherSwitch.class).getCertPin())};
    }

    public static void saveToken(String value) {
        // buildDeviceId reads this stored value back through getStoredToken.
        PrefsStore.put("", value);
    }
    public static String getStoredToken() {
        return PrefsStore.get("", "");
    }
    /**
     * Adds product, poid, unid, sver and sysver without computing any signature.
     */
    public static void addCommonParams(Map<String, String> params) {
        params.put("product", "android");
        params.put("poid", "1");
        params.put("unid", DeviceInfo.getInstance().getUnid());
        params.put("sver", DeviceInfo.getInstance().getSoftwareVersion());
        params.put("sysver", DeviceInfo.getInstance().getSystemVersion());
        if (!params.containsKey("")) {
            params.put("", String.valueOf(System.currentTimeMillis()));
        }
        params.put("", BaseApplication.getIp());
    }

    /**
     * The signature is computed last, over every entry then in the map, including those the caller
     * put in before.
     */
    public static void addSignature(TreeMap<String, String> params) {
        if (TextUtils.isEmpty(params.get(""))) {
            params.put("", String.valueOf(System.currentTimeMillis()));
        }
        params.put("", String.valueOf(DeviceInfo.getInstance().getVersionCode()));
        params.put("unid", DeviceInfo.getInstance().getUnid());
        params.put("signature", computeSignature(params));
    }
    /**
     * Unlike addSignature, this always overwrites the timestamp and signs with pasKey, which
     * appends the user id before hashing.
     */
    public static void addBaseParams(TreeMap<String, String> params) {
        params.put("poid", "1");
        params.put("product", "android");
        params.put("", String.valueOf(System.currentTimeMillis()));
        params.put("", DeviceInfo.getInstance().getVersionCode() + "");
        params.put("unid", DeviceInfo.getInstance().getUnid());
        params.put("sver", DeviceInfo.getInstance().getSoftwareVersion());
        params.put("sysver", DeviceInfo.getInstance().getSystemVersion());
        params.put("", pasKey(params));
    }

    public static void addParamsWithSignature(Map<String, String> params) {
        // A map that already holds a signature is left untouched, so it is never signed twice.
        if (!params.containsKey("signature")) {
            params.put("product", "android");
            params.put("poid", "1");
            params.put("unid", DeviceInfo.getInstance().getUnid());
            params.put("sver", DeviceInfo.getInstance().getSoftwareVersion());
            params.put("sysver", DeviceInfo.getInstance().getSystemVersion());
            if (!params.containsKey("")) {
                params.put("", String.valueOf(System.currentTimeMillis()));
            }
            params.put("", BaseApplication.getIp());
            // Null or empty values are removed before signing, so they are absent both from the
            // signed string and from the URL that buildUrl writes afterwards; removal goes through
            // the iterator because removing from the map while iterating its key set would throw
            // ConcurrentModificationException.
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    iterator.remove();
                }
            }
            // Stored after it is computed, so the signature is not part of its own input.
            params.put("signature", computeSignature(params));
        }
    }

    /**
     * Adds user and channel fields only; no signature is computed here.
     */
    public static void addUserParams(TreeMap<String, String> params) {
        params.put("unid", DeviceInfo.getInstance().getUnid());
        params.put("uid", UserPrefs.getUserId());
        params.put("sver", DeviceInfo.getInstance().getSoftwareVersion());
        params.put("plat", "1");
        params.put("partner", ChannelReader.getChannelName(ContextHolder.getContext()));
    }

    public static String buildUrlWithSignature(String url, TreeMap<String, String> params) {
        return buildUrl(url, params, true);
    }
    public static String buildUrlUnsigned(String url, TreeMap<String, String> params) {
        return buildUrl(url, params, false);
    }

    public static String buildUrl(String url, TreeMap<String, String> params, boolean addSign){
        // A URL that already has a query is returned as is: params are neither signed nor
        // appended.
        if (url.contains("?")) {
            return url;
        }
        final StringBuilder builder = new StringBuilder();
        builder.append(url);
        if(addSign){
            addParamsWithSignature(params);
        }
        Iterator<String> iterator = params.keySet().iterator();
        if (!url.contains("?") && iterator.hasNext()) {
            builder.append("?");
        }
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.append(key);
            builder.append("=");
            String value = params.get(key);
            // A null value still writes key=, with nothing after it.
            if (value != null) {
                builder.append(encodeValue(value));
            }
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }
    /**
     * Unlike buildUrl, this uses a timestamp in seconds, and it appends the signature to the
     * string without storing it in params.
     */
    public static String buildSignedUrl(String url, TreeMap<String, String> params) {
        final StringBuilder builder = new StringBuilder();
        builder.append(url);
        params.put("", (System.currentTimeMillis() / 1000) + "");
        params.put("", DeviceInfo.getInstance().getVersionCode()+"");
        params.put("unid", DeviceInfo.getInstance().getUnid());
        Iterator<String> iterator = params.keySet().iterator();
        if (!url.contains("?") && iterator.hasNext()) {
            builder.append("?");
        }
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.append(key);
            builder.append("=");
            String value = params.get(key);
            if (value != null) {
                builder.append(encodeValue(value));
            }
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        // The signature covers the raw, unencoded values, including the three entries added above.
        builder.append("&").append("signature=").append(computeSignature(params));
        return builder.toString();
    }
    public static String matchRegex(String srcStr, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(srcStr);
        // Returns the first match on the first pass through the loop, or null when there is none.
        while (matcher.find()) {
            return matcher.group(0);
        }
        return null;
    }
    public static String appendQuery(@NonNull final String url, @NonNull final String appQuery) {
        if (TextUtils.isEmpty(appQuery)) {
            return url;
        }
        // The check is > 0, so a hit at index 0 counts as no existing query; an empty appQuery
        // returns url unchanged.
        boolean hasQuery = (url.indexOf(63) > 0);
        if (!hasQuery) {
            return url + "?" + appQuery;
        }
        return url + "&" + appQuery;
    }
    public static String buildUserKey(TreeMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return EMPTY_STRING;
        }
        // Without userUid the result is EMPTY_STRING. Otherwise the joined params, which already
        // contain userUid, are followed by | and the userUid value again.
        if (!params.containsKey("userUid")) {
            return EMPTY_STRING;
        }
        String key = params.get("userUid");
        String keyStr = UrlSigner.joinParams(params) + "|" + key;
        return KeyUtil.getPayDemandOrderKey(keyStr);
    }

    public static String buildDeviceId(){
        if (!QFPreference.get(OtherSwitch.class).isPassportUpdate()) {
            int[] flags = new int[4];
            String hardwareId = DeviceInfo.getInstance().getHardwareId();
            String randomId = UUID.randomUUID().toString();
            // flags[1] and flags[2] are fixed at 0 and flags[3] at 1, so the prefix is 1001 when a
            // hardware id exists and 0001 otherwise. The first case hashes the lowercased hardware
            // id, and the second hashes a fresh random UUID, giving a new id on every call.
            flags[0] = !TextUtils.isEmpty(hardwareId) ? 1 : 0;
            flags[1] = 0;
            flags[2] = 0;
            flags[3] = 1;
            String prefix = "" + flags[0] + flags[1] + flags[2] + flags[3];

            return flags[0] + flags[1] + flags[2] > 0 ? prefix + Md5Util.md5String(hardwareId.toLowerCase()) : prefix + Md5Util.md5String(randomId);
        }else {
            // With the passport-update switch on, a non-empty stored token wins; only when it is
            // empty is an id derived as in the other branch.
            String deviceId = getStoredToken();
            if (TextUtils.isEmpty(deviceId)) {
                int[] flags = new int[4];
                String hardwareId = DeviceInfo.getInstance().getHardwareId();
                String randomId = UUID.randomUUID().toString();
                flags[0] = !TextUtils.isEmpty(hardwareId) ? 1 : 0;
                flags[1] = 0;
                flags[2] = 0;
                flags[3] = 1;
                String prefix = "" + flags[0] + flags[1] + flags[2] + flags[3];

                return flags[0] + flags[1] + flags[2] > 0 ? prefix + Md5Util.md5String(hardwareId.toLowerCase()) : prefix + Md5Util.md5String(randomId);
            } else {
                return deviceId;
            }
        }
    }
    public static String extractUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String regex = "data=\"(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
        String match = matchRegex(str, regex);
        if (match != null) {
            return matchRegex(match, "");
        } else {
            return null;
        }
    }
    public static CertificatePinner buildLockRequest(String url) {
        //锁域名开关
        if (!QFPreference.get(OtherSwitch.class).isLockPinner()) {
            return null;
        }
        CertificatePinner.Builder builder = new CertificatePinner.Builder();

        CertificatePinner request = null;
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith("")) {
                request = builder.add(url, "")
                        .add(url, "")
                        .build();
            } else {
                request = null;
            }
        }
        return request;
    }
    /**
     * 计算签名（作为参数名signature的参数值）
     * 签名公式：sign(k1=v1 & k2=v2 ... & kn=vn)
     *
     * @param params 请求参数
     * @return 签名值
     */
    public static String computeSignature(Map<String, String> params) {
        // Because joinParams follows the map's own iteration order, only a sorted map such as
        // TreeMap gives a fixed key order for the signed string.
        return KeyUtil.getSsKey(joinParams(params));
    }
    public static String pasKey(TreeMap<String, String> params) {
        // Same formula as signKey and computePaySign: joined params, then | and the current user
        // id, hashed with getConsumeKey.
        return KeyUtil.getConsumeKey(joinParams(params) + "|" + UserPrefs.getUserId());
    }
    public static String hashKey(TreeMap<String, String> params) {
        return KeyUtil.getPayOrderKey(joinParams(params));
    }


    public static String signKey(TreeMap<String, String> params) {
        return KeyUtil.getConsumeKey(joinParams(params) + "|" + UserPrefs.getUserId());
    }
    public static String generateKey(@NonNull Context context, long mixin, @NonNull TreeMap<String, String> params) {
        try {
            params.put("poid", "1");
            params.put("", BaseApplication.getIp());
            String unid = params.get("unid");
            // If params has no unid, string concatenation yields mixin followed by null. The
            // second hash chains the first hash with the joined params, and any exception gives
            // null.
            String firstKey = KeyUtil.getSsKey(mixin + unid);
            String secondKey = KeyUtil.getSsKey(firstKey + joinParams(params));

            return secondKey;
        } catch (Exception e) {
            return null;
        }
    }

    public static void addPaySign(TreeMap<String, String> params) {
        // A timestamp is set only when none is present or it is empty; the earlier entries are
        // then signed along with plat, unid and the version code.
        if (TextUtils.isEmpty(params.get(""))) {
            params.put("", String.valueOf(System.currentTimeMillis()));
        }
        params.put("plat", "android");
        params.put("", DeviceInfo.getInstance().getVersionCode()+ "");
        params.put("unid", DeviceInfo.getInstance().getUnid());
        // Computed before the paySign entry exists, so calling this again on the same map would
        // include the earlier paySign in the joined string.
        params.put("paySign", computePaySign(params));
    }
    /**
     * 计算付费签名（作为参数名paySign的参数值）
     * 签名公式：sign(k1=v1 & k2=v2 ... & kn=vn | userId)
     *
     * @param params 请求参数
     * @return 签名值
     */
    public static String computePaySign(TreeMap<String, String> params) {
        String keyStr = UrlSigner.joinParams(params) + "|" + UserPrefs.getUserId();
        return KeyUtil.getConsumeKey(keyStr);
    }

    public static void addStarSign(TreeMap<String, String> params) {
        // Same flow as addPaySign, but the result is hashed with getRegisterKey and stored under
        // starSign.
        if (TextUtils.isEmpty(params.get(""))) {
            params.put("", String.valueOf(System.currentTimeMillis()));
        }
        params.put("plat", "android");
        params.put("", String.valueOf(DeviceInfo.getInstance().getVersionCode()));
        params.put("unid", DeviceInfo.getInstance().getUnid());
        params.put("starSign", computeStarSign(params));
    }

    /**
     * 请求参数+userId
     *
     * @param params 请求参数
     * @return 签名值
     */
    public static String computeStarSign(TreeMap<String, String> params) {
        String keyStr = UrlSigner.joinParams(params)  + "|" +  UserPrefs.getUserId();
        return KeyUtil.getRegisterKey(keyStr);
    }

    /**
     * 按 k1=v1&k2=v2...&kn=vn 拼接参数
     */
    public static String joinParams(Map<String, String> params) {
        // Null or empty maps give EMPTY_STRING. For other maps, a=1 and b=2 give a=1&b=2; values
        // are not encoded, and a null value is written as the text null.
        if (params == null || params.isEmpty()) {
            return EMPTY_STRING;
        }

        StringBuilder builder = new StringBuilder();
        Iterator<String> it = params.keySet().iterator();
        int count = 0;
        while (it.hasNext()) {
            if (count != 0) {
                builder.append("&");
            }
            String key = it.next();
            String value = params.get(key);
            builder.append(key);
            builder.append("=");
            builder.append(value);
            count++;
        }
        return builder.toString();

    }

    public static String encodeValue(String value) {
        String encoded = null;
        try {
            // URLEncoder writes a space as + and ~ as %7E; the loop below turns these into %20 and
            // ~, so "a b~c" becomes "a%20b~c".
            encoded = URLEncoder.encode(value, ENCODING);
        } catch (UnsupportedEncodingException ignore) {
        }

        StringBuilder buf = new StringBuilder(encoded.length());
        for (int i = 0; i < encoded.length(); i++) {
            char focus = encoded.charAt(i);
            if (focus == '*') {
                buf.append("");
            } else if (focus == '+') {
                // A plus already in the input was encoded as %2B, so only encoded spaces reach
                // this branch.
                buf.append("%20");
            } else if (focus == '%' && (i + 1) < encoded.length()
                    && encoded.charAt(i + 1) == '7' && encoded.charAt(i + 2) == 'E') {
                buf.append('~');
                i += 2;
            } else {
                buf.append(focus);
            }
        }
        return buf.toString();
    }

}
