/*
 * Takes the center host's IP and ttl, queries the configured server list at that IP into the
 * shared results, then schedules the next refresh.
 */
package httpdns.resolver;

import httpdns.model.DnsConfig;

import java.util.Timer;

class ScheduleCallback implements RefreshThread.ResultCallback {
    final RefreshThread refresher;
    final DnsConfig config;
    ScheduleCallback(RefreshThread refresher, DnsConfig config) {
        this.refresher = refresher;
        this.config    = config;
    }

    public void onResolved(String ip, int ttl) {
        if (ip != null) {
            // The null callback is never reached: with a results list, IpCollector scores into the
            // list instead.
            DnsQuery query = new DnsQuery(refresher.results, config.buildUrl(ip), null);
            query.queryDomains(config.getServerList());
        }

        // Schedule next refresh.
        if (0 == ttl) {
            ttl = 300;
        }

        // ttl is in seconds, and 0 becomes 300, so the next refresh runs 300000 ms later on a new
        // Timer.
        ttl *= 1000;
        Timer t = new Timer();
        RefreshTimerTask task = new RefreshTimerTask(this);
        t.schedule(task, ttl);
    }
}
