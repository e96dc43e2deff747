package httpdns.model;

import java.util.ArrayList;

public class DnsConfig {
    private static final String DEFAULT_SERVER_IP = "203.130.43.40";
    private static final String URL_FORMAT = "http://%s/?ws_ret_type=json&";
    private static final int CONCURRENCY = 3;

    private ArrayList<String> serverList = new ArrayList<String>();
    private String centerHost = "center.httpdns.com";

    public String getDefaultUrl() {
        return String.format(URL_FORMAT, DEFAULT_SERVER_IP);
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
