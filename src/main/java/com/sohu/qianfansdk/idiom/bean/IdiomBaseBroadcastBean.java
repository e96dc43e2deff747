/*
 * Base of the broadcast beans: it reads gameId from a JSON payload and leaves it null when the
 * payload is null.
 */
package com.sohu.qianfansdk.idiom.bean;

import org.json.JSONObject;

public class IdiomBaseBroadcastBean {
    public String gameId;

    public IdiomBaseBroadcastBean(JSONObject payload) {
        if(payload != null){
            gameId = payload.optString("gameId");
        }
    }
}
