/*
 * Runs one IpLocator measurement for an IP and domain and hands the result to its listener.
 */
package httpdns.resolver;

import httpdns.model.IpResult;
import httpdns.probe.IpLocator;

class IpProbe extends Thread {
    private String ip;
    private String domain;
    private RefreshThread.ProgressListener listener;

    IpProbe(String ip, String domain, RefreshThread.ProgressListener listener) {
        this.ip     = ip;
        this.domain = domain;
        this.listener = listener;
    }

    public void run() {
        super.run();

        IpResult result = new IpResult();
        result.ip       = ip;
        result.host     = domain;
        IpLocator locator = new IpLocator();
        result.location = locator.locate(ip);

        // Deliver results to the listener one at a time.
        synchronized (IpProbe.class) {
            listener.onResult(result);
        }
    }
}
