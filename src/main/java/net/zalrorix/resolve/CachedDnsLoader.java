/*
 * Loads cached host-to-ip rows into the shared nodes list on its own thread, but only while the
 * saved timestamp plus ttl, both in milliseconds, has not yet passed.
 */
package net.zalrorix.resolve;

import android.content.Context;

import app.httpdns2.IpDao;
import app.prefs.PrefsStore;
import httpdns.model.DnsRecord;

import java.util.List;

/**
 * 缓存解析的节点
 */
public class CachedDnsLoader extends Thread {
    public Context context;
    public List<DnsRecord> nodes;

    public CachedDnsLoader(Context context, List<DnsRecord> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    @Override
    public void run() {
        super.run();
        List<DnsRecord> cachedNodes = IpDao.queryAll(context);
        if (cachedNodes == null || cachedNodes.isEmpty()) {
            return;
        }
        // An unset time reads as 0, so the age exceeds any stored ttl and the cache is skipped.
        long createTime = PrefsStore.get("http_dns", "http_dns_create_time", 0L);
        int ttl = PrefsStore.get("http_dns", "http_dns_ttl", 0);
        if (System.currentTimeMillis() - createTime > ttl) {
            return;
        }
        // The list is refilled in place so every holder of it sees the cached rows.
        nodes.clear();
        nodes.addAll(cachedNodes);
    }
}
