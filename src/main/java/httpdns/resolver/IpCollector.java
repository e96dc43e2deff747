/*
 * Gathers probe results for one DnsQuery and scores them when the last expected result arrives.
 * addExpected raises a pending counter. Each onResult records a new host and IP pair once and
 * decrements the counter, and the call that brings it to zero runs finish.
 */
package httpdns.resolver;

import httpdns.model.IpResult;
import httpdns.model.IpStat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class IpCollector implements RefreshThread.ProgressListener {
    final DnsQuery query;
    private AtomicInteger pending;
    private List<IpStat> records;
    IpCollector(DnsQuery query) {
        this.query = query;
        pending = new AtomicInteger();
        records = new ArrayList<IpStat>();
    }

    public void addExpected(int count) {
        pending.addAndGet(count);
    }

    public void onResult(IpResult result) {
        // Check if the request is dup.
        int dup = 0;
        // dup counts records that differ in host or IP, so it equals the size only when no record
        // matches; repeat probes of one pair keep the first probe's value.
        for (IpStat r: records) {
            if (!r.host.equals(result.host) || !r.ip.equals(result.ip)) {
                ++dup;
            }
        }

        // No record for this ip and host yet, so create one.
        if (dup == records.size()) {
            IpStat r = new IpStat();
            r.ip = result.ip;
            r.host = result.host;
            r.speed = result.location;
            records.add(r);
        }
        
        if (pending.decrementAndGet() == 0) {
            synchronized (this) {
                finish();
            }
        }
    }

    private void finish() {
        if (query.results == null) {
            IpScorer scorer = new IpScorer(records);
            List<IpResult> results = scorer.score();
            if (results.size() > 0) {
                // scored keeps record order, so this is the first scored IP, not necessarily the
                // one with the highest score.
                query.callback.onResolved(results.get(0).ip, query.ttl);
            } else {
                query.callback.onResolved(null, query.ttl);
            }
        } else {
            IpScorer scorer = new IpScorer(records, query.results);
            scorer.score();
        }
    }
}
