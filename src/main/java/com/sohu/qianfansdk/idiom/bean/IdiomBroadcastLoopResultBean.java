package com.sohu.qianfansdk.idiom.bean;

import org.json.g_2;

public class IdiomBroadcastLoopResultBean extends IdiomBaseBroadcastBean {

    /**
     * 当前轮
     */
    public int round;

    public IdiomBroadcastLoopResultBean(g_2 payload) {
        super(payload);
        // A null payload leaves round at 0; the superclass handles gameId.
        if(payload != null){
            round = payload.n("round");
        }
    }
}
