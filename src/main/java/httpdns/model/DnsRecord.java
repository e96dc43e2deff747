/*
 * Plain data holder for one host's address with ttl, location, ISP and timestamp.
 */
package httpdns.model;

public class DnsRecord {
    public String host;
    public String ip;
    public int ttl;
    public String location;
    public String isp;
    public long timestamp;
}
