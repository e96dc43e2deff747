/*
 * Handles the raw reply to an avatar upload. It parses status and message from the JSON, and on
 * success builds an image URL from message. It passes that URL, with the width, height and dialog
 * it was built with, to updateHeadPicture.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadListener implements Response.Listener<String> {

    final MyInfoActivity activity;
    final int width;
    final int height;
    final Dialog dialog;

    AvatarUploadListener(MyInfoActivity activity, int width, int height, Dialog dialog) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String jsonStr) {
        // These defaults stay empty if parsing fails, which then leads into the failure branch
        // below.
        String status = "";
        String message = "";

        try {
            JSONObject json = new JSONObject(jsonStr);
            status = json.optString("status");
            message = json.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any status other than "success" dismisses the dialog with the server message; after a
        // parse failure that message is empty.
        if (TextUtils.isEmpty(status) || !TextUtils.equals(status, "success")) {
            activity.dismissDialogWithMessage(dialog, message);
            return;
        }
        // On success, message carries the uploaded image path, which is appended to a fixed host
        // prefix.
        activity.updateHeadPicture("http://img.host.example/" + message, width, height, dialog);
    }
}
