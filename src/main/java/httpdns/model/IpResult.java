/*
 * Mutable probe or scoring result for one IP of a host.
 */
package httpdns.model;

public class IpResult {
    public String ip;
    public String host;
    public int location;
    public int score;
}
