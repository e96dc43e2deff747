package com.sohu.jch.rloud.util.https;

/**
 * Pinging a host; a PingListener hears its output lines, its result, its average round-trip time
 * (-1 when the host answered no ping) and its errors.
 */
public class PingUtil {

    public interface PingListener {
        void pingMsg(String msg);

        void pingResult(String msg);

        void pingAvgTime(float avg);

        void pingError(String err);
    }
}
