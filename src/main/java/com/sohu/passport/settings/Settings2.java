/*
 * Produces a signed copy of a request's parameters, leaving the caller's map unchanged and adding
 * one entry, sig.
 */
package com.sohu.passport.settings;

import com.sohu.passport.core.beans.AppMsgBean;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: "sig" is the MD5 (lowercase hex) of the parameters sorted by name and joined as
 * name=value&..., followed by the app key.
 */
public class Settings2 {

    public static HashMap<String, String> sign(Map<String, String> params, AppMsgBean appMsg) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        // Drops an earlier sig so that it is never hashed into the new one.
        sorted.remove("sig");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Values go in raw, not URL-encoded. Example: b=2 and a=1 with app key K hash the text
            // a=1&b=2K.
            text.append(param.getKey()).append('=').append(param.getValue());
        }
        text.append(appMsg.getAppKey());
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xFF stops negative bytes from sign-extending, and %02x pads each byte,
            // so the result is always 32 characters.
            hex.append(String.format("%02x", b & 0xFF));
        }
        HashMap<String, String> signed = new HashMap<>(sorted);
        signed.put("sig", hex.toString());
        return signed;
    }
}
