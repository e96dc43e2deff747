package httpdns.model;

/**
 * What the probes measured for one ip of a host: connect latency in ms (speed, 0 when unreachable),
 * and the stability, jitter and traffic figures the scorer weighs.
 */
public class IpStat {
    public String ip;
    public String host;
    public int speed;
    public int stability;
    public int jitter;
    public int traffic;
}
