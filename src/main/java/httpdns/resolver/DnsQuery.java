/*
 * Sends one HTTP DNS request for one or more domains, then probes every returned IP. sendRequest
 * waits on a Volley future for the JSON reply. When retCode is 0 it builds getConcurrency()
 * IpProbe tasks per IP for each domain, all feeding one IpCollector, and runs them on a
 * three-thread pool. After the last probe reports, the collector scores either into results or,
 * when results is null, passes an IP to callback.
 */
package httpdns.resolver;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.sohu.qianfan.net.SessionManager;

import httpdns.model.DnsConfig;
import httpdns.model.HttpDnsManager;
import httpdns.model.IpResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class DnsQuery {
    private String baseUrl;
    /**
     * Null for the center-host query, which makes IpCollector report through callback instead of
     * filling a list.
     */
    List<IpResult> results;
    RefreshThread.ResultCallback callback;
    /**
     * Holds the ttl of the last domain read from the reply; IpCollector passes it on when it
     * reports.
     */
    int ttl;

    DnsQuery(List<IpResult> results, String baseUrl, RefreshThread.ResultCallback callback) {
        this.results  = results;
        this.baseUrl  = baseUrl;
        this.callback = callback;
    }

    public void queryDomain(String domain) {
        String url = baseUrl + "ws_domain=" + domain;
        sendRequest(url);
    }

    public void queryDomains(ArrayList<String> domains) {
        String url = baseUrl + "ws_domain=";

        for (String domain: domains) {
            url += domain + ";";
        }

        // Drops the trailing ';', so the list [a, b] gives ws_domain=a;b.
        url = url.substring(0, url.length() - 1);
        sendRequest(url);
    }

    private void sendRequest(String url) {
        DnsConfig config = HttpDnsManager.getInstance().getConfig();

        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(url, future, future);
        SessionManager.getInstance().add(request);

        try {
            // Blocks this thread until the response arrives; any network or JSON failure lands in
            // the empty catch, and then no probe or callback runs.
            String jsonString = future.get();

            JSONObject json = new JSONObject(jsonString);
            if (0 == json.optInt("retCode")) {
                JSONObject data = json.optJSONObject("data");
                Iterator<?> iter = data.keys();
                RefreshThread.ProgressListener listener = createCollector();

                ExecutorService pool = Executors.newFixedThreadPool(3);
                List<IpProbe> probes = new ArrayList<>();

                while (iter.hasNext()) {
                    String domain = (String)iter.next();
                    JSONObject result = data.optJSONObject(domain);
                    JSONArray ipArray = result.optJSONArray("ips");
                    ttl = result.optInt("ttl");

                    // All expected counts are added before any probe starts, so the collector's
                    // pending count cannot reach zero early; two IPs with concurrency 3 add 6.
                    listener.addExpected(ipArray.length() * config.getConcurrency());
                    for (int i = 0; i < ipArray.length(); ++i) {
                        String ip = ipArray.optString(i);
                        for (int j = 0; j < config.getConcurrency(); ++j) {
                            probes.add(new IpProbe(ip, domain, listener));
                        }
                    }
                }
                for (IpProbe probe : probes) {
                    pool.execute(probe);
                }
                pool.shutdown();
            }
        } catch (Exception e) {
        }
    }

    private RefreshThread.ProgressListener createCollector() {
        return new IpCollector(this);
    }
}
