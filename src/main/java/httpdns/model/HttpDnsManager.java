/*
 * Process-wide entry point for HTTP DNS: it holds the configuration, the shared list of scored IPs
 * and pinned hosts, and forwards lookups to the binder service. initialize builds the singleton
 * with a config and starts a RefreshThread that fills the results list. getInstance without
 * initialize creates one with the default config and no refresh thread. Every lookup asks
 * HttpDnsConnection for the service at call time and swallows failures. Callers then get null, or
 * the unchanged URL from translateHost, when the service is missing or the call throws.
 */
package httpdns.model;

import com.sohu.qianfan.base.BaseApplication;

import app.httpdns.HttpDnsConnection;

import httpdns.aidl.HttpDnsService;
import httpdns.resolver.RefreshThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpDnsManager {
    private DnsConfig config = new DnsConfig();
    /**
     * The same list object goes to every RefreshThread and is refilled by IpScorer on worker
     * threads; refresh clears it in place rather than replacing it.
     */
    private List<IpResult> results = new ArrayList<IpResult>();
    private RefreshThread refreshThread;
    private static HttpDnsManager instance = null;

    /**
     * Stays -1 until setCurrentIndex is called.
     */
    private int currentIndex = -1;
    private final Map<String, String> fixedHosts = new HashMap<String, String>();

    private HttpDnsManager() {
        bindService();
    }

    private HttpDnsManager(DnsConfig config) {
        this.config = config;
        startRefreshThread();
        bindService();
    }

    private void startRefreshThread() {
        refreshThread = new RefreshThread(results);
        refreshThread.start();
    }

    private void bindService() {
        HttpDnsConnection.connect(BaseApplication.getAppContext());
    }

    public void refresh() {
        results.clear();
        // A refresh still running keeps its thread and only the list is cleared; that thread's
        // later scoring refills the same list.
        if (refreshThread == null || !refreshThread.isAlive()) {
            refreshThread = new RefreshThread(results);
            refreshThread.start();
        }
    }

    public static synchronized void initialize(DnsConfig config) {
        // Replaces any existing instance, including one made by getInstance, and each call starts
        // another refresh thread and binding.
        instance = new HttpDnsManager(config);
    }

    public static synchronized HttpDnsManager getInstance() {
        if (instance == null) {
            instance = new HttpDnsManager();
        }
        return instance;
    }

    public List<IpResult> getResults() {
        return results;
    }

    /**
     * Pins host to ip: resolveHost answers it from here, without asking the service.
     */
    public synchronized void addFixedHost(String host, String ip) {
        fixedHosts.put(host, ip);
    }

    public String resolveHost(String host) {
        // Pins are read under the instance lock, but the binder call runs outside it so a slow
        // service does not block addFixedHost.
        synchronized (this) {
            String fixedIp = fixedHosts.get(host);
            if (fixedIp != null) {
                return fixedIp;
            }
        }
        try {
            HttpDnsService aidlService = HttpDnsConnection.getService();
            if (aidlService != null) {
                return aidlService.resolve(host);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public String resolveHostAlt(String host) {
        try {
            HttpDnsService aidlService = HttpDnsConnection.getService();
            if (aidlService != null) {
                return aidlService.resolveAlt(host);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public String translateHost(String url) {
        try {
            HttpDnsService aidlService = HttpDnsConnection.getService();
            if (aidlService != null) {
                return aidlService.translate(url);
            }
        } catch (Exception e) {
        }
        return url;
    }

    public String lookupHost(String host) {
        try {
            HttpDnsService aidlService = HttpDnsConnection.getService();
            if (aidlService != null) {
                return aidlService.lookup(host);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public DnsConfig getConfig() {
        return config;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
