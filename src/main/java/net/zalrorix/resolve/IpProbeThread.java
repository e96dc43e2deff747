/*
 * Probes one ip for one domain, stores the IpLocator result in location, and reports it to the
 * collector.
 */
package net.zalrorix.resolve;

import httpdns.model.IpResult;
import httpdns.probe.IpLocator;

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

    @Override
    public void run() {
        super.run();
        IpResult record = new IpResult();
        record.ip = ip;
        record.host = domain;
        record.location = new IpLocator().locate(ip);
        // The class-wide lock serializes every onRecord call across pool threads, which keeps the
        // collector's plain list consistent.
        synchronized (IpProbeThread.class) {
            collector.onRecord(record);
        }
    }
}
