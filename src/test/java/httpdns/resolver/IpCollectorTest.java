package httpdns.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import httpdns.model.IpResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The HTTP-DNS probes' results, which answer in the order their connections end: once every expected
 * probe has answered, the first reachable ip goes to the callback with the reply's ttl, or each host's
 * best ip into the kept results.
 */
public class IpCollectorTest {

    private static IpResult probe(String host, String ip, int ms) {
        IpResult r = new IpResult();
        r.host = host;
        r.ip = ip;
        r.location = ms;
        return r;
    }

    @Test
    public void theFirstReachableIpIsResolvedOnceEveryProbeHasAnswered() {
        List<String> resolved = new ArrayList<>();
        DnsQuery query = new DnsQuery(null, "http://127.0.0.1/?", (ip, ttl) -> resolved.add(ip + " " + ttl));
        query.ttl = 60;
        IpCollector collector = new IpCollector(query);
        collector.addExpected(4);
        collector.onResult(probe("center", "10.0.0.9", 0));
        collector.onResult(probe("center", "10.0.0.2", 20));
        collector.onResult(probe("center", "10.0.0.1", 30));
        assertTrue(resolved.isEmpty());
        collector.onResult(probe("center", "10.0.0.3", 40));
        assertEquals(List.of("10.0.0.2 60"), resolved);
    }

    @Test
    public void eachHostKeepsItsBestIpInTheResults() {
        List<IpResult> kept = new ArrayList<>();
        kept.add(probe("stale", "10.9.9.9", 1));
        IpCollector collector = new IpCollector(new DnsQuery(kept, "http://127.0.0.1/?", null));
        collector.addExpected(3);
        collector.onResult(probe("a.example", "10.0.0.1", 50));
        collector.onResult(probe("a.example", "10.0.0.2", 10));
        collector.onResult(probe("b.example", "10.0.1.1", 0));
        assertEquals(1, kept.size());
        assertEquals("a.example 10.0.0.2", kept.get(0).host + " " + kept.get(0).ip);
    }
}
