package com.sohu.jch.rloud.util.https;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings hosts with the system's ping on a small pool of threads, one ping run per host, each
 * waiting at most outTime seconds for an answer. The listener hears every output line, the
 * statistics line, the average round-trip time in milliseconds (-1 when no ping was answered) and
 * any error.
 */
public class AddressPinger {

    private static final Pattern AVG = Pattern.compile("=\\s*[\\d.]+/([\\d.]+)/");

    private final ThreadPoolExecutor pool;
    private final int outTime;

    private AddressPinger(int threadCount, int outTime) {
        int threads = Math.max(1, threadCount);
        // Idle threads end after a second, so a pinger left behind holds no thread.
        this.pool = new ThreadPoolExecutor(threads, threads, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        this.pool.allowCoreThreadTimeOut(true);
        this.outTime = Math.max(1, outTime);
    }

    public static AddressPinger create(int threadCount, int outTime) {
        return new AddressPinger(threadCount, outTime);
    }

    public void ping(String host, PingUtil.PingListener listener, int count) {
        pool.execute(() -> runPing(host, listener, Math.max(1, count)));
    }

    private void runPing(String host, PingUtil.PingListener listener, int count) {
        float avg = -1f;
        try {
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(count), "-W", String.valueOf(outTime), host)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                listener.pingMsg(line);
                if (line.contains("packets transmitted")) {
                    listener.pingResult(line);
                }
                Matcher matcher = AVG.matcher(line);
                if (line.contains("min/avg/max") && matcher.find()) {
                    avg = Float.parseFloat(matcher.group(1));
                }
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            listener.pingError(host + " : " + e.getMessage());
        }
        listener.pingAvgTime(avg);
    }
}
