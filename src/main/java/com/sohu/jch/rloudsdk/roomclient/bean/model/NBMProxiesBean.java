package com.sohu.jch.rloudsdk.roomclient.bean.model;

import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMWSAddress;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The dispatcher's answer: the websocket proxies a client may connect to.
 */
public class NBMProxiesBean {
    private ArrayList<NBMWSAddress> proxies;

    public ArrayList<NBMWSAddress> getProxies() {
        return proxies;
    }

    /**
     * The proxy with the shortest measured ping time (unreached ones sort last); null when there
     * is none.
     */
    public NBMWSAddress getFasterProxy() {
        if (proxies == null || proxies.isEmpty()) {
            return null;
        }
        return Collections.min(proxies);
    }
}
