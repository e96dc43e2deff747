/*
 * Reads the kernel's /proc/net/dev table and returns a byte counter from the first interface line
 * that starts with "wlan". It returns -1 if the file cannot be read or no such line exists. Both
 * methods parse in the same way and differ only in which column they take.
 */
package net.dalvebex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class NetDevReader {

    public static long getRxBytes() {
        long rxSum = -1;
        String line;
        try (FileReader fReader = new FileReader("/proc/net/dev");
             BufferedReader bReader = new BufferedReader(fReader, 500)) {
            while ((line = bReader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("wlan")) {
                    // A line looks like "wlan0: 1234 10 0 ...": splitting at ':' and then on
                    // whitespace puts the received-bytes column at index 0.
                    String[] split = line.split(":");
                    String afterLabel = split[1];
                    String[] split1 = afterLabel.trim().split("\\s+");
                    String rx = split1[0];
                    rxSum = Long.parseLong(rx);
                    return rxSum;
                }
            }
        } catch (IOException ignore) {
        }
        return rxSum;
    }

    public static long getTxBytes() {
        long rxSum = -1;
        String line;
        try (FileReader fReader = new FileReader("/proc/net/dev");
             BufferedReader bReader = new BufferedReader(fReader, 500)) {
            while ((line = bReader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("wlan")) {
                    String[] split = line.split(":");
                    String afterLabel = split[1];
                    String[] split1 = afterLabel.trim().split("\\s+");
                    // Index 8 skips the eight receive columns (bytes, packets, errs, drop, fifo,
                    // frame, compressed, multicast) to reach the transmitted-bytes column.
                    String rx = split1[8];
                    rxSum = Long.parseLong(rx);
                    return rxSum;
                }
            }
        } catch (IOException ignore) {
        }
        return rxSum;
    }
}
