package com.sohu.qianfansdk.live.teenager;

import util.Md5Util;

/**
 * Signs a juvenile-mode answer: the server sends its data with a sign made from the data's JSON and
 * the answer's code, and the client only acts on an answer whose sign it can make again.
 */
public class SignUtil {

    public static String sign(String json, int code) {
        return Md5Util.md5String((json == null ? "" : json) + "&code=" + code);
    }
}
