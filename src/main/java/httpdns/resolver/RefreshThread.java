/*
 * Starts a refresh cycle. It looks up the center host at the default server, and ScheduleCallback
 * then queries the server list and schedules the next cycle.
 */
package httpdns.resolver;

import httpdns.model.DnsConfig;
import httpdns.model.HttpDnsManager;
import httpdns.model.IpResult;

import java.util.List;

public class RefreshThread extends Thread {
    interface ProgressListener {
        void addExpected(int count);
        void onResult(IpResult result);
    }

    interface ResultCallback {
        void onResolved(String ip, int ttl);
    }

    List<IpResult> results;
    public RefreshThread(List<IpResult> results) {
        this.results = results;
    }

    public void run() {
        super.run();
        refresh();
    }

    /**
     * RefreshTimerTask also calls this directly, so later cycles run on the timer's thread rather
     * than this one.
     */
    final void refresh() {
        DnsConfig config = HttpDnsManager.getInstance().getConfig();
        String centerHost = config.getCenterHost();
        DnsQuery query = new DnsQuery(null, config.getDefaultUrl(), new ScheduleCallback(this, config));
        query.queryDomain(centerHost);
    }
}
