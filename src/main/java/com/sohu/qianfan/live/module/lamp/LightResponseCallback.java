/*
 * Parses the server's reply to a light request and routes it: a "light" object becomes a
 * LightMessage for the progress view, and otherwise a "baodeng" object becomes a broken-light
 * broadcast that is queued on the layout. A reply with neither object causes no change.
 */
package com.sohu.qianfan.live.module.lamp;

import com.android.volley.VolleyError;
import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.LightMessage;
import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONObject;

/**
 * 光点击网络回调
 */
class LightResponseCallback extends ApiRequest.ResultCallback<String> {

    final ExplosionLightLayout layout;

    LightResponseCallback(ExplosionLightLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSuccess(String result) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        JSONObject lightObject = jsonObject.optJSONObject("light");
        if (lightObject != null) {
            LightMessage message = new LightMessage(lightObject);
            // The progress view may be absent, in which case the parsed message is dropped.
            if (layout.progress != null) {
                layout.progress.setMessage(message);
            }
            // The "light" key takes priority: when it is present, any "baodeng" object in the same
            // reply is ignored.
            return;
        }
        JSONObject brokenLightObject = jsonObject.optJSONObject("baodeng");
        if (brokenLightObject != null) {
            CustomRoomBroadcastMessage message = new CustomRoomBroadcastMessage(brokenLightObject);
            // The cast expects the parsed message's object to be a BrokenLightBroadcast; any other
            // type throws ClassCastException out of onSuccess, which is declared to throw.
            CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast = (CustomRoomBroadcastMessage.BrokenLightBroadcast) message.object;
            layout.enqueueBrokenLight(broadcast);
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        super.onVolleyError(error);
        // Both error paths pass null so the progress view, when present, still receives a result.
        if (layout.progress != null) {
            layout.progress.setMessage(null);
        }
    }

    @Override
    public void onServerError(int errorCode, String message) throws Exception {
        super.onServerError(errorCode, message);
        if (layout.progress != null) {
            layout.progress.setMessage(null);
        }
    }
}
