package com.sohu.qianfan.show.views;

import android.text.TextUtils;

import com.android.volley.Response;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.qf.Logger;

/**
 * The play-address reply: JSON whose "url" is the stream to play. An empty or unreadable reply,
 * or one without a url, shows the connect-service error.
 */
class PlayUrlSuccessListener implements Response.Listener<String> {
    final SohuPlaySurfaceView view;

    PlayUrlSuccessListener(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onResponse(String response) {
        if (view.activity == null) {
            return;
        }
        String url = null;
        if (!TextUtils.isEmpty(response)) {
            Logger.e(SohuPlaySurfaceView.TAG, "play url response :" + response);
            try {
                url = new JSONObject(response).optString("url");
            } catch (JSONException e) {
                Logger.e(SohuPlaySurfaceView.TAG, "JSONException; response=" + response);
            }
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showResShort(view.activity, R.string.error_connect_service);
        } else {
            view.playUrl = url;
            view.startPlayback(false);
        }
    }
}
