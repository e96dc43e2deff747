/*
 * Handles the raw upload response by reading status and message from its JSON. Only when status
 * equals "success" is message treated as the picture path: it is joined to a fixed URL prefix and
 * passed, with the bitmap's width and height, to submitCover. The dialog stays open for that next
 * request. Any other outcome closes the dialog and shows the message.
 */
package com.sohu.qianfan.uploadcover;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONException;

class UploadImageSuccessListener implements Response.Listener<String> {

    final UpLoadCoverPicActivity activity;
    final Bitmap bitmap;
    final Dialog dialog;

    UploadImageSuccessListener(UpLoadCoverPicActivity activity, Bitmap bitmap, Dialog dialog) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String response) {
        String status = "";
        String message = "";
        // If the JSON fails to parse, status stays empty, so the error branch runs with an empty
        // message.
        try {
            org.json.JSONObject jb = new org.json.JSONObject(response);
            status = jb.optString("status");
            message = jb.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(status) || !TextUtils.equals(status, "success")) {
            dialog.dismiss();
            activity.showUploadError(message);
        } else {
            // On success, message holds the picture's path relative to the prefix, not readable
            // text.
            String pictureUrl = "http://pics.example/" + message;
            activity.submitCover(pictureUrl, bitmap.getWidth(), bitmap.getHeight(), dialog);
        }
    }
}
