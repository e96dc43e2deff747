/*
 * Runs a repeating two-stage lookup. First the center host is resolved through the default url to
 * a single ip. Then the server list is queried through that ip, and the ranked results fill nodes
 * and the stored ip table. Each cycle saves its time and ttl and schedules the next one on a new
 * Timer.
 */
package net.zalrorix.resolve;

import android.content.Context;

import app.httpdns2.IpDao;
import app.prefs.PrefsStore;
import httpdns.model.DnsConfig;
import httpdns.model.DnsRecord;
import httpdns.model.HttpDnsManager;
import httpdns.model.IpResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * DNS 解析线程
 */
public class DnsRefreshThread extends Thread {
    public List<DnsRecord> nodes;
    public Context context;
    public boolean forceClear;

    public DnsRefreshThread(Context context, List<DnsRecord> nodes, boolean forceClear) {
        this.context = context;
        this.nodes = nodes;
        this.forceClear = forceClear;
    }

    /**
     * Resolves the configured domain, queries config.getServerList() through the best ip, then
     * schedules itself again after ttl.
     */
    public final void refreshDns() {
        final DnsConfig config = HttpDnsManager.getInstance().getConfig();
        String domain = config.getCenterHost();
        // A fixed host-to-ip mapping is pinned before any lookup is sent.
        HttpDnsManager.getInstance().addFixedHost("httpdns.wangsucloud.com", "118.184.178.244");
        HttpDnsResolver resolver = new HttpDnsResolver(context, null, config.getDefaultUrl(), new DnsRefreshCallback() {
            @Override
            public void onResult(final String ip, int ttl) {
                HttpDnsManager.getInstance().addFixedHost(config.getCenterHost(), ip);
                // This resolver gets nodes and no callback, so its results go into nodes and
                // storage rather than back here.
                HttpDnsResolver resolver = new HttpDnsResolver(context, nodes, config.buildUrl(ip), null);
                resolver.queryDomains(config.getServerList());
                // A ttl of 0 falls back to 300. The value is then treated as seconds, so 60
                // becomes 60000 ms for both the stored ttl and the timer delay.
                if (ttl == 0) {
                    ttl = 300;
                }
                ttl = ttl * 1000;
                PrefsStore.put("http_dns", "http_dns_create_time", System.currentTimeMillis());
                PrefsStore.put("http_dns", "http_dns_ttl", ttl);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        refreshDns();
                    }
                }, ttl);
            }
        });
        resolver.queryDomain(domain);
    }

    @Override
    public void run() {
        super.run();
        // With forceClear set, the stored table is emptied before the first refresh.
        if (forceClear) {
            clearCache();
        }
        refreshDns();
    }

    public void clearCache() {
        IpDao.clearTable(context);
    }

    public interface DnsResultCollector {
        void onCount(int count);

        void onRecord(IpResult record);
    }

    /**
     * onResult receives the chosen ip in its first argument, along with the ttl from the response.
     */
    public interface DnsRefreshCallback {
        void onResult(String host, int ttl);
    }
}
