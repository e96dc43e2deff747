package com.sohu.qianfansdk.idiom.bean;

import org.json.g_2;

public class IdiomBaseBroadcastBean {
    public String gameId;

    public IdiomBaseBroadcastBean(g_2 payload) {
        // A null payload leaves gameId null instead of throwing.
        if(payload != null){
            gameId = payload.r("gameId");
        }
    }
}
