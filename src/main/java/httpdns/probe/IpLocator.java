package httpdns.probe;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Probes an ip: the time a TCP connection to its http port takes, in ms.
 */
public class IpLocator {
    private static final int PORT = 80;
    private static final int TIMEOUT_MS = 3000;

    /** Connect latency in ms (at least 1), or 0 when the ip cannot be reached in time. */
    public int locate(String ip) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, PORT), TIMEOUT_MS);
            return (int) Math.max(1, (System.nanoTime() - start) / 1000000L);
        } catch (Exception e) {
            return 0;
        }
    }
}
