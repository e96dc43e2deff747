/*
 * Holds the HTTP DNS settings: the first server's address, the query URL format, the probe count
 * per IP, the center host looked up first and the server hosts queried afterwards.
 */
package httpdns.model;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DnsConfig {
    private static final String DEFAULT_SERVER_IP = "203.130.43.40";
    // Points the first query at another server: adb shell setprop debug.qianfan.httpdns IP
    private static final String SERVER_IP_PROPERTY = "debug.qianfan.httpdns";
    private static final String URL_FORMAT = "http://%s/?ws_ret_type=json&";
    /**
     * How many times each returned IP is probed; DnsQuery multiplies the IP count by it.
     */
    private static final int CONCURRENCY = 3;

    private ArrayList<String> serverList = new ArrayList<String>();
    private String centerHost = "center.httpdns.com";

    public String getDefaultUrl() {
        return String.format(URL_FORMAT, getServerIp());
    }

    /**
     * The system property SERVER_IP_PROPERTY when it is set, else DEFAULT_SERVER_IP.
     */
    private static String getServerIp() {
        try {
            // SystemProperties is reached by reflection, and any failure, such as the class being
            // absent, falls back to the default server.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, SERVER_IP_PROPERTY, DEFAULT_SERVER_IP);
        } catch (Exception e) {
            return DEFAULT_SERVER_IP;
        }
    }

    public String buildUrl(String ip) {
        return String.format(URL_FORMAT, ip);
    }

    public int getConcurrency() {
        return CONCURRENCY;
    }

    public void setServerList(ArrayList<String> serverList) {
        this.serverList = serverList;
    }

    public ArrayList<String> getServerList() {
        return serverList;
    }

    public void setCenterHost(String centerHost) {
        this.centerHost = centerHost;
    }

    public String getCenterHost() {
        return centerHost;
    }
}
