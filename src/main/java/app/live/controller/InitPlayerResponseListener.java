/*
 * Handles the string body of the player's init request: it parses it as JSON, reads the url field
 * and, on success, stamps the owner's start time before handing the url to the owner's
 * sendPlayUrlMessage. An empty body, unparsable JSON or a missing url each end in the same
 * connect-service toast and nothing else.
 */
package app.live.controller;

import android.text.TextUtils;

import com.android.volley.Response;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class InitPlayerResponseListener implements Response.Listener<String> {
    final PlayerLayoutManager owner;

    InitPlayerResponseListener(PlayerLayoutManager manager) {
        owner = manager;
    }

    @Override
    public void onResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            AppLogger.e(PlayerLayoutManager.TAG, "initPlayer response :" + response);
            JSONObject json;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.e(PlayerLayoutManager.TAG, "JSONException; response=" + response);
                ToastUtils.showResShort(owner.context, R.string.error_connect_service);
                return;
            }
            // optString returns an empty string when the key is absent, so a missing url and an
            // empty one both take the toast branch.
            String url = json.optString("url");
            if (TextUtils.isEmpty(url))
                ToastUtils.showResShort(owner.context, R.string.error_connect_service);
            else {
                owner.startTime = System.currentTimeMillis();
                owner.sendPlayUrlMessage(url);
            }
        } else {
            AppLogger.e(PlayerLayoutManager.TAG, "response=" + response);
            ToastUtils.showResShort(owner.context, R.string.error_connect_service);
        }
    }
}
