package com.sohu.qianfan.net;

import java.util.HashMap;

/**
 * Host-to-host table used by ApiRequest.getUrl(). Keys must be exact hosts as URL.getHost() returns
 * them.
 */
final class HostRewriteMap extends HashMap<String, String> {
    HostRewriteMap() {
        put("live.example", "stage.live.example");
        put("wallet.example", "stage.wallet2.example");
    }
}
