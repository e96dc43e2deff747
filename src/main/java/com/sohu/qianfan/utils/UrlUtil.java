/*
 * Builds GET query strings and the signature fields that go with them. Callers put request
 * parameters into a map, one of the add...Params methods adds device and time fields and then the
 * signature, and a build...Url method appends each percent-encoded value to the base URL. Every
 * signature is made from the raw key=value pairs joined by & in the map's iteration order, so with
 * a TreeMap the keys come sorted. The signing field itself is put only after its value is
 * computed, so it is not part of its own input.
 */
package com.sohu.qianfan.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.key.KeyUtil;

public class UrlUtil {

    public static final String ENCODING = "UTF-8";

    private static final String TAG = "UrlUtil";

    /**
     * A map that already holds signature is left unchanged, so calling this twice does not re-sign
     * it. An existing ts is kept; otherwise the current time in milliseconds is used.
     */
    public static void addCommonParams(Map<String, String> parms) {
        if (!parms.containsKey("signature")) {
            parms.put("product", "android");
            parms.put("poid", "1");

            if (!TextUtils.isEmpty(DeviceInfo.getInstance().getUnid()))
                parms.put("unid", DeviceInfo.getInstance().getUnid());
                // Only the unid put depends on the check above; sver is put every time.
                parms.put("sver", DeviceInfo.getInstance().getVersionName());
            parms.put("sysver", DeviceInfo.getInstance().getOsInfo());
            if (!parms.containsKey("ts"))
                parms.put("ts", String.valueOf(System.currentTimeMillis()));

            parms.put("imei", DeviceInfo.getInstance().getUniqId());
            // Signing comes after every common field is put, so all of them are covered, in
            // whatever order the given map yields.
            String sign = UrlUtil.computeSignature(parms);
            parms.put("signature", sign);
        }

    }

    /**
     * 构建Signed的请求
     */
    public static String buildSignedUrl(String base, TreeMap<String, String> params) {
        return buildQueryUrl(base, params, true);
    }

    /**
     * 构建不带签名的请求
     */
    public static String buildUrl(String base, TreeMap<String, String> params) {
        return buildQueryUrl(base, params, false);
    }

    private static String buildQueryUrl(String base, TreeMap<String, String> params, boolean isSign) {
        if (!base.contains("?")) {
            StringBuilder getParamStr = new StringBuilder();
            getParamStr.append(base);

            if (isSign) {
                addCommonParams(params);
            }
            Iterator<String> it = params.keySet().iterator();
            if (!base.contains("?") && it.hasNext()) {
                getParamStr.append("?");
            }
            while (it.hasNext()) {
                String key = it.next();

                getParamStr.append(key);
                getParamStr.append("=");
                String value = params.get(key);
                if (value != null) {
                    getParamStr.append(percentEncode(value));
                }
                if (it.hasNext()) {
                    getParamStr.append("&");
                }
            }
            return getParamStr.toString();
        } else
            return base;
    }

    /**
     * Produces the same string as buildUrl for the same input.
     */
    public static String buildUnsignedUrl(String base, TreeMap<String, String> params) {
        if (!base.contains("?")) {
            StringBuilder getParamStr = new StringBuilder();
            getParamStr.append(base);

            Iterator<String> it = params.keySet().iterator();
            if (!base.contains("?") && it.hasNext()) {
                getParamStr.append("?");
            }
            while (it.hasNext()) {
                String key = it.next();

                getParamStr.append(key);
                getParamStr.append("=");
                String value = params.get(key);
                if (value != null) {
                    getParamStr.append(percentEncode(value));
                }
                if (it.hasNext()) {
                    getParamStr.append("&");
                }
            }
            return getParamStr.toString();
        } else
            return base;
    }

    /**
     * Adds the fields for pay requests and signs them with computeConsumeSignature, which also
     * takes in the current user id; the result goes under paySign, and signature is not set here.
     */
    public static void addPayParams(TreeMap<String, String> params) {
        if (TextUtils.isEmpty(params.get("ts")))
            params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("plat", "android");
        params.put("cVer", DeviceInfo.getInstance().getVersionCode() + "");
        params.put("imei", DeviceInfo.getInstance().getUniqId());
        String computeSignature = UrlUtil.computeConsumeSignature(params);
        params.put("paySign", computeSignature);
    }

    /**
     * Like addPayParams but without plat, and signed with computeSignature under signature; ts
     * keeps any non-empty value the caller set.
     */
    public static void addSignedParams(TreeMap<String, String> params) {
        if (TextUtils.isEmpty(params.get("ts")))
            params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("cVer", DeviceInfo.getInstance().getVersionCode() + "");
        params.put("imei", DeviceInfo.getInstance().getUniqId());
        String computeSignature = UrlUtil.computeSignature(params);
        params.put("signature", computeSignature);
    }


    public static String buildTimestampedUrl(String base, TreeMap<String, String> params) {
        StringBuilder getParamStr = new StringBuilder();
        getParamStr.append(base);

        params.put("ts", (System.currentTimeMillis() / 1000) + "");
        params.put("cVer", DeviceInfo.getInstance().getVersionCode() + "");
        params.put("imei", DeviceInfo.getInstance().getUniqId());

        Iterator<String> it = params.keySet().iterator();
        if (!base.contains("?") && it.hasNext()) {
            getParamStr.append("?");
        } else if (it.hasNext() && !base.endsWith("?") && !base.endsWith("&")) {
            getParamStr.append("&");
        }
        while (it.hasNext()) {
            String key = it.next();

            getParamStr.append(key);
            getParamStr.append("=");
            String value = params.get(key);


            if (value != null) {
                getParamStr.append(percentEncode(value));
            }
            if (it.hasNext()) {
                getParamStr.append("&");
            }
        }
        // The signature is computed over the unencoded values after ts, cVer and imei are in the
        // map, and is appended without percent-encoding.
        getParamStr.append("&");
        getParamStr.append("signature").append("=").append(computeSignature(params));
        return getParamStr.toString();
    }

    /**
     * URL 编码，并将 *、+、%7E 转为 RFC 3986 形式
     */
    public static String percentEncode(String value) {

        String encoded = null;
        try {
            encoded = URLEncoder.encode(value, UrlUtil.ENCODING);
        } catch (UnsupportedEncodingException ignore) {
        }
        assert encoded != null;
        // Example: a b*~ comes out of URLEncoder as a+b*%7E and leaves this loop as a%20b%2A~.
        StringBuilder buf = new StringBuilder(encoded.length());
        for (int i = 0; i < encoded.length(); i++) {
            char focus = encoded.charAt(i);
            if (focus == '*') {
                buf.append("%2A");
            } else if (focus == '+') {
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

    /**
     * Joins key=value pairs with & in map order, without encoding, and hashes the text through
     * KeyUtil.getSsKey. Example: {a=1, b=2} signs the text a=1&b=2. A null or empty map gives an
     * empty string without calling KeyUtil.
     */
    public static String computeSignature(Map<String, String> params) {

        int count = 0;
        if (params != null && !params.isEmpty()) {
            StringBuilder bUtil = new StringBuilder();
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                if (count != 0) {
                    bUtil.append("&");
                }
                String key = it.next();
                String value = params.get(key);
                bUtil.append(key);
                bUtil.append("=");
                bUtil.append(value);
                count++;
            }
            String sSkey = KeyUtil.getSsKey(bUtil.toString());
            return sSkey;
        }
        return "";
    }

    /**
     * Same join as computeSignature, but | and the current user id are added to the text before it
     * goes to KeyUtil.getConsumeKey, so the user id is part of what is signed.
     */
    public static String computeConsumeSignature(TreeMap<String, String> params) {
        int count = 0;
        if (params != null && !params.isEmpty()) {
            StringBuilder bUtil = new StringBuilder();
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                if (count != 0) {
                    bUtil.append("&");
                }
                String key = it.next();
                String value = params.get(key);
                bUtil.append(key);
                bUtil.append("=");
                bUtil.append(value);
                count++;
            }
            String sSkey = KeyUtil.getConsumeKey((bUtil.toString() + "|" + UserInfoStore.getUserId()));
            return sSkey;
        }
        return "";
    }

    /**
     * 签名
     */
    public static String computePayOrderSign(TreeMap<String, String> params) {
        // Entries with null or empty values are skipped and the trailing & is dropped, so {a=1,
        // b=, c=3} signs the text a=1&c=3. At least one non-empty value is needed; with none,
        // deleteCharAt(-1) throws StringIndexOutOfBoundsException.
        StringBuilder bUtil = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Iterator iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            if (!TextUtils.isEmpty(entry.getValue())) {
                bUtil.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
        }
        bUtil.deleteCharAt(bUtil.length() - 1);
        String sSkey = KeyUtil.getPayOrderKey(bUtil.toString());
        return sSkey;
    }

    /**
     * Gives the same text that computeSignature hashes, unhashed; empty for a null or empty map.
     */
    public static String joinParams(TreeMap<String, String> params) {
        int count = 0;
        if (params != null && !params.isEmpty()) {
            StringBuilder bUtil = new StringBuilder();
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                if (count != 0) {
                    bUtil.append("&");
                }
                String key = it.next();
                String value = params.get(key);
                bUtil.append(key);
                bUtil.append("=");
                bUtil.append(value);
                count++;
            }
            return bUtil.toString();
        }
        return "";
    }

    /**
     * Returns an empty string when userUid is missing. The user id is in the signed text twice:
     * once as a userUid=... pair in key order, and again after the | separator passed to
     * KeyUtil.getPayDemandOrderKey.
     */
    public static String computePayDemandSign(TreeMap<String, String> params) {
        int count = 0;
        if (params != null && !params.isEmpty()) {
            if (!params.containsKey("userUid"))
                return "";
            String userId = params.get("userUid");
            StringBuilder bUtil = new StringBuilder();
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                if (count != 0) {
                    bUtil.append("&");
                }
                String key = it.next();
                String value = params.get(key);
                bUtil.append(key);
                bUtil.append("=");
                bUtil.append(value);
                count++;
            }
            String sSkey = KeyUtil.getPayDemandOrderKey((bUtil.toString() + "|" + userId));
            return sSkey;
        }
        return "";
    }

    /**
     * First finds a data="..." match, then matches the URL inside it to drop the data=" prefix.
     * Returns null if either step finds nothing. Inside the character classes, "&amp;" adds the
     * characters &, a, m, p and ;.
     */
    public static final String extractUrl(String text) {
        String url = null;
        if (!TextUtils.isEmpty(text)) {
            String pattern = "data=\"(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
            String data = UrlUtil.findPattern(text, pattern);
            if (data != null) {
                url = UrlUtil.findPattern(data, "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");
            }
        }
        return url;
    }

    /**
     * Compiles the pattern on each call and returns the whole first match, or null when nothing
     * matches.
     */
    public static final String findPattern(String text, String pattern) {
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(text);
        String url = null;
        if (matcher.find()) {
            url = matcher.group(0);
        }
        return url;
    }


}
