/*
 * Adds the round number to the base broadcast bean; a missing key gives 0 through optInt, and a
 * null payload leaves both fields unset.
 */
package com.sohu.qianfansdk.idiom.bean;

import org.json.JSONObject;

public class IdiomBroadcastLoopResultBean extends IdiomBaseBroadcastBean {

    /**
     * 当前轮
     */
    public int round;

    public IdiomBroadcastLoopResultBean(JSONObject payload) {
        super(payload);
        if(payload != null){
            round = payload.optInt("round");
        }
    }
}
