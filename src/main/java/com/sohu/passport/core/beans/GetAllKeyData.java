/*
 * Holds the one-tap login keys of a key answer as Gson read them, still encrypted, and opens them
 * only when getData is called. The static decoder is shared by every instance, so replacing it
 * changes what later getData calls return; decoder(appKey) builds the function that does the
 * opening.
 */
package com.sohu.passport.core.beans;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The operators' one-tap login keys. The server sends each key AES-encrypted with a key made from
 * the app key (the MD5 of it), Base64-encoded; decoder, set at registration, opens them.
 */
public class GetAllKeyData extends BaseData {
    /**
     * Starts as the identity function, so until a real decoder is set, getData returns the values
     * exactly as sent.
     */
    public static Function<String, String> decoder = value -> value;

    private final PassportAll data;

    public GetAllKeyData(String response) throws JSONException {
        super(response);
        data = dataAs(PassportAll.class);
    }

    public static Function<String, String> decoder(String appKey) {
        return value -> {
            if (TextUtils.isEmpty(value)) {
                return value;
            }
            try {
                // MD5 gives 16 bytes, so the cipher runs as AES-128; the key is derived anew for
                // each value.
                byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // Any failure, such as bad Base64 or wrong padding, gives an empty string rather
                // than an exception.
                return "";
            }
        };
    }

    /** The keys, opened with the current decoder; null when the answer carries none. */
    public PassportAll getData() {
        if (data == null) {
            return null;
        }
        PassportAll open = new PassportAll();
        // channelId is copied as sent and never passes through the decoder.
        open.channelId = data.channelId;
        open.CMCCAppId = decoder.apply(data.CMCCAppId);
        open.CMCCAppKey = decoder.apply(data.CMCCAppKey);
        open.CTCCAppId = decoder.apply(data.CTCCAppId);
        open.CTCCAppSecret = decoder.apply(data.CTCCAppSecret);
        open.CUCCPubkey = decoder.apply(data.CUCCPubkey);
        open.CUCCPrikey = decoder.apply(data.CUCCPrikey);
        return open;
    }

    public static class PassportAll {
        public String channelId;
        public String CMCCAppId;
        public String CMCCAppKey;
        public String CTCCAppId;
        public String CTCCAppSecret;
        public String CUCCPubkey;
        public String CUCCPrikey;
    }
}
