package net.zalrorix.resolve;

import httpdns.model.DnsRecord;
import net.zalrorix.probe.IpProber;

/**
 * 测试节点
 */
public class IpProbeThread extends Thread {
    public DnsRefreshThread.DnsResultCollector collector;
    public String domain;
    public String ip;

    public IpProbeThread(String ip, String domain, DnsRefreshThread.DnsResultCollector collector) {
        this.ip = ip;
        this.domain = domain;
        this.collector = collector;
    }

    /**
     * Submitted to the resolver's pool, so run executes on a pool thread rather than a started
     * Thread.
     */
    @Override
    public void run() {
        super.run();
        DnsRecord record = new DnsRecord();
        record.ip = ip;
        record.domain = domain;
        record.probeResult = new IpProber().probe(ip);
        // The class lock serializes onRecord across all probes, because the collector's list is a
        // plain ArrayList.
        synchronized (IpProbeThread.class) {
            collector.onRecord(record);
        }
    }
}
