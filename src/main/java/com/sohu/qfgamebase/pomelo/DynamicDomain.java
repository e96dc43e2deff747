/*
 * Holds a list of host/port domains, a token and an ip. Callers pick a domain by priority index,
 * and the ip falls back to the application default when unset.
 */
package com.sohu.qfgamebase.pomelo;

import android.text.TextUtils;

import com.sohu.qianfan.base.BaseApplication;

import java.util.List;

public class DynamicDomain {

    public List<Domain> domain;
    public String token;
    private String ip;

    public Domain getPriorityDomain(int priority) {
        // Returns null when the list is null or too short; with two domains, priority 2 gives
        // null. priority must not be negative.
        return domain != null && domain.size() > priority ? domain.get(priority) : null;
    }

    public String getIp() {
        // A null or empty ip falls back to BaseApplication.getDefaultIp().
        return TextUtils.isEmpty(ip) ? BaseApplication.getDefaultIp() : ip;
    }

    @Override
    public String toString() {
        return "token=" + token + ",ip=" + ip + ",list=" + domain;
    }

    public class Domain {
        public String host;
        public int port;
    }
}
