/*
 * Keeps the raw answer and decodes the picture only when getImageData is called, afresh on each
 * call.
 */
package com.sohu.passport.core.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONException;

/**
 * An image verification code; "data" is the picture, Base64-encoded.
 */
public class GetImageVCodeData extends BaseData {
    public GetImageVCodeData(String response) throws JSONException {
        super(response);
    }

    public Bitmap getImageData() {
        String encoded = json.optString("data", "");
        if (encoded.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes hold no image it can read.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
