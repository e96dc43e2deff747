package com.valsaro.qfsdklog.item;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * A record that the log service sends. It travels to the service as an intent extra, so it is
 * serializable. A record names its server address (buildFormalUrl) and its parameters
 * (fillParams); toUrl joins them into the GET address, getParamsPairs gives them for a POST.
 */
public abstract class Logable implements Serializable {

    private static final long serialVersionUID = 3349523391234367716L;

    /**
     * 正式环境的上报地址，以"?"结尾
     */
    protected abstract String buildFormalUrl();

    /**
     * 测试环境的上报地址，为空时使用正式地址
     */
    protected abstract String buildTestUrl();

    /**
     * 上报参数，按放入的顺序拼接
     */
    public abstract Map<String, String> fillParams();

    /**
     * 是否实时发送
     */
    public boolean needSendRealtime() {
        return false;
    }

    /**
     * 是否随心跳发送
     */
    public boolean needSendByHeartbeat() {
        return false;
    }

    /**
     * 只发送一次（不重试），由 isGetMethod 决定 GET 或 POST
     */
    public boolean isOnlySendOnce() {
        return false;
    }

    public boolean isGetMethod() {
        return true;
    }

    /**
     * The address with every parameter URL-encoded as UTF-8, in the order fillParams puts them;
     * a null value is sent empty.
     */
    public String toUrl() {
        StringBuilder sb = new StringBuilder(buildFormalUrl());
        Map<String, String> params = fillParams();
        if (params != null) {
            boolean first = sb.length() == 0 || sb.charAt(sb.length() - 1) == '?'
                    || sb.charAt(sb.length() - 1) == '&';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    /**
     * The parameters for a POST body, sorted by key; a null value is sent empty.
     */
    public TreeMap<String, String> getParamsPairs() {
        TreeMap<String, String> pairs = new TreeMap<String, String>();
        Map<String, String> params = fillParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return pairs;
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
