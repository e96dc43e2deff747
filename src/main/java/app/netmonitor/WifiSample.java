package app.netmonitor;

/**
 * Attribute of wifi detect
 */
public class WifiSample {
    /**
     * Public mutable fields; rxBytes and txBytes hold received and sent byte counts.
     */
    public String ssid;
    public String bssid;
    public long timestamp;
    public long rxBytes;
    public long txBytes;
}
