/*
 * Sends an HTTP DNS query, parses each returned domain's ip list and probes every ip
 * getConcurrency() times on a three-thread pool. A collector counts the expected results and ranks
 * them with DnsRanker once the last one arrives. Without nodes, it passes the first scored ip and
 * the ttl to callback. With nodes, it refills nodes with the best ip per domain and rewrites the
 * stored table.
 */
package net.zalrorix.resolve;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.httpdns2.IpDao;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import httpdns.model.DnsConfig;
import httpdns.model.DnsRecord;
import httpdns.model.HttpDnsManager;
import httpdns.model.IpResult;
import httpdns.model.IpStat;

/**
 * 通过 HTTP DNS 接口解析域名并探测返回的节点
 */
public class HttpDnsResolver {
    public String baseUrl;
    public DnsRefreshThread.DnsRefreshCallback callback;
    public Context context;
    public List<DnsRecord> nodes;
    /**
     * This is set from each domain's ttl while parsing, so it ends up holding the last domain's
     * value, which finish passes to callback.
     */
    public int ttl;

    public HttpDnsResolver(Context context, List<DnsRecord> nodes, String baseUrl, DnsRefreshThread.DnsRefreshCallback callback) {
        this.context = context;
        this.nodes = nodes;
        this.baseUrl = baseUrl;
        this.callback = callback;
    }

    public void queryDomain(String domain) {
        String url = "ws_domain=" + domain;
        requestDns(baseUrl + url);
    }

    /**
     * Domains are joined with ';' and the trailing separator is cut, so a and b give
     * "ws_domain=a;b". With an empty list, the '=' is cut instead.
     */
    public void queryDomains(ArrayList<String> domains) {
        Iterator<String> it = domains.iterator();
        String lines = "ws_domain=";
        while (it.hasNext()) {
            lines += it.next() + ";";
        }
        requestDns(baseUrl + lines.substring(0, lines.length() - 1));
    }

    public final void requestDns(final String url) {
        HttpRequest.get(url).setFollowRedirects(false).setSilent(true).enqueue(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                final DnsConfig dnsConfig = HttpDnsManager.getInstance().getConfig();
                JSONObject jsonObject = new JSONObject(response);
                int retCode = jsonObject.getInt("retCode");
                // A nonzero retCode ends handling, so no probes run and neither callback nor nodes
                // change.
                if (retCode != 0) {
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("data");
                Iterator<String> keys = data.keys();
                DnsRefreshThread.DnsResultCollector collector = createCollector();
                // IpProbeThread objects are run here as plain Runnables, so at most three probes
                // run at once.
                ExecutorService executor = Executors.newFixedThreadPool(3);
                List<IpProbeThread> probes = new ArrayList<>();
                while (keys.hasNext()) {
                    String domain = keys.next();
                    JSONObject entity = data.getJSONObject(domain);
                    JSONArray ips = entity.getJSONArray("ips");
                    ttl = entity.getInt("ttl");
                    // Every domain's count is added before any probe is queued, so the pending
                    // total cannot reach zero early. One ip at concurrency 2 adds 2.
                    collector.onCount(ips.length() * dnsConfig.getConcurrency());
                    for (int i = 0; i < ips.length(); i++) {
                        String ip = ips.getString(i);
                        for (int j = 0; j < dnsConfig.getConcurrency(); j++) {
                            probes.add(new IpProbeThread(ip, domain, collector));
                        }
                    }
                }
                for (IpProbeThread probe : probes) {
                    executor.execute(probe);
                }
                // shutdown lets queued probes finish but accepts no new tasks. If the data holds
                // no ips, nothing is counted and finish never runs.
                executor.shutdown();
            }
        });
    }

    /**
     * Keeps one IpStat per domain and ip pair. When the pending count reaches zero, finish ranks
     * them.
     */
    public final DnsRefreshThread.DnsResultCollector createCollector() {
        return new DnsRefreshThread.DnsResultCollector() {
            // This holds the number of pending results, and each onRecord call takes one off.
            public AtomicInteger req = new AtomicInteger();
            public List<IpStat> records = new ArrayList();

            @Override
            public void onCount(int count) {
                req.addAndGet(count);
            }

            @Override
            public void onRecord(IpResult record) {
                // exist counts the records whose host or ip differ. It equals the size only when
                // the pair is new, so repeated probes of one ip keep the first speed.
                int exist = 0;
                for (IpStat item : records) {
                    if (!(item.host.equals(record.host) && item.ip.equals(record.ip))) {
                        exist++;
                    }
                }
                if (exist == records.size()) {
                    IpStat stat = new IpStat();
                    stat.ip = record.ip;
                    stat.host = record.host;
                    stat.speed = record.location;
                    records.add(stat);
                }
                // Only the call that brings the count to zero runs finish.
                if (req.decrementAndGet() == 0) {
                    synchronized (this) {
                        finish();
                    }
                }
            }

            public final void finish() {
                if (nodes == null) {
                    DnsRanker ranker = new DnsRanker(records);
                    List<IpResult> list = ranker.run();
                    if (list.size() > 0) {
                        // The list keeps record order and is not sorted by score, so this is the
                        // first ip that scored above zero.
                        callback.onResult(list.get(0).ip, ttl);
                    }
                    return;
                }
                List<IpResult> ranked = new ArrayList<>();
                DnsRanker ranker = new DnsRanker(records, ranked);
                ranker.run();
                // nodes is refilled in place with the ranked ips, in the form IpDao stores.
                nodes.clear();
                for (IpResult result : ranked) {
                    DnsRecord node = new DnsRecord();
                    node.host = result.host;
                    node.ip = result.ip;
                    nodes.add(node);
                }
                // The table is cleared and then rewritten, so it matches nodes after each refresh.
                IpDao.clearTable(context);
                IpDao.insertAll(context, nodes);
            }
        };
    }
}
