/*
 * Holds a connection target: token, an optional ip, websocket settings and an ordered list of host
 * and port entries. getPriorityDomain picks an entry by position, and addDefaultHost appends a
 * fallback after the existing ones.
 */
package com.sohu.qianfan.im.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.sohu.qianfan.base.BaseApplication;

import java.util.List;

@Keep
public class DynamicDomain {

    public String token;
    private String ip;
    public int isWs;
    public String ws;
    public String roomId;
    public List<Domain> domain;

    /**
     * Appends at the end, so the added host is tried after the listed ones; when domain is null
     * nothing is added.
     */
    public void addDefaultHost(String host, int port) {
        if (domain != null) {
            Domain d = new Domain();
            d.host = host;
            d.port = port;
            domain.add(d);
        }
    }

    public String getIp() {
        // An empty or null ip falls back to the application-wide address from BaseApplication.
        if (TextUtils.isEmpty(ip)) {
            return BaseApplication.getIp();
        }
        return ip;
    }

    /**
     * order is a zero-based index: with two entries, 0 and 1 return them and 2 returns null.
     */
    public Domain getPriorityDomain(int order) {
        if (domain != null && domain.size() > order) {
            return domain.get(order);
        }
        return null;
    }

    @Override
    public String toString() {
        return "token=" + token + ",ip=" + ip + ",isWs=" + isWs + ",ws=" + ws + ",roomId=" + roomId + ",list=" + domain;
    }

    public class Domain {
        public String host;
        public int port;
    }
}
