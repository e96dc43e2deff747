/*
 * Samples CPU and memory use of the current process from Linux proc files and the Android activity
 * manager. getCpuUsage reads system-wide and per-process tick totals twice, 360 ms apart, and
 * returns the process's share of the system delta as a percentage. getMemoryUsage reports total
 * PSS in megabytes as a string. A failed file read yields 0, and a missing memory report yields
 * "".
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;

public class ProcessStats {

    public static long getProcessCpuTime() {
        String[] cpuInfos = null;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cpuInfos == null) return 0L;
        // Fields 13 to 16 of the zero-indexed stat line are utime, stime, cutime and cstime in
        // clock ticks, so time spent by waited-for children is included in the sum.
        long utime = Long.parseLong(cpuInfos[13]);
        long stime = Long.parseLong(cpuInfos[14]);
        long cutime = Long.parseLong(cpuInfos[15]);
        long cstime = Long.parseLong(cpuInfos[16]);
        return utime + stime + cutime + cstime;
    }

    public static long getSystemCpuTime() {
        String[] cpuInfos = null;
        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cpuInfos == null) return 0L;

        // The first line reads "cpu" followed by two spaces, so splitting on one space leaves an
        // empty token at index 1 and puts the user counter at index 2; only the seven counters at
        // indices 2 to 8 are summed.
        long user = Long.parseLong(cpuInfos[2]);
        long nice = Long.parseLong(cpuInfos[3]);
        long system = Long.parseLong(cpuInfos[4]);
        long idle = Long.parseLong(cpuInfos[5]);
        long ioWait = Long.parseLong(cpuInfos[6]);
        long irq = Long.parseLong(cpuInfos[7]);
        long softIrq = Long.parseLong(cpuInfos[8]);
        return user + nice + system + idle + ioWait + irq + softIrq;
    }

    public static float getCpuUsage() {
        long startSystemTime = getSystemCpuTime();
        if (startSystemTime == 0) return 0;

        long startProcessTime = getProcessCpuTime();
        if (startProcessTime == 0) return 0;

        try {
            // This pause is the sampling window; both totals are read once before and once after
            // it, so the two deltas cover the same interval.
            Thread.sleep(360);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long endSystemTime = getSystemCpuTime();
        if (endSystemTime == 0) return 0;
        long endProcessTime = getProcessCpuTime();
        if (endProcessTime == 0) return 0;

        long systemCpuTotal = endSystemTime - startSystemTime;
        if (systemCpuTotal == 0) return 0;
        long systemCpuUsage = endProcessTime - startProcessTime;
        if (systemCpuUsage == 0) return 0;
        // Both deltas are in ticks across all CPUs, so the result is the share of whole-machine
        // time: 9 process ticks over 120 system ticks gives 7.5.
        double result = systemCpuUsage * 100.0 / systemCpuTotal;
        if (Double.isNaN(result) || Double.isInfinite(result)) return 0;
        BigDecimal decimalResult = new BigDecimal(result);
        // Rounded half-up to two decimals before conversion to float.
        decimalResult = decimalResult.setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimalResult.floatValue();
    }

    public static String getMemoryUsage(Context context) {
        if (context == null) return "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return "";
        try {
            int currentPid = android.os.Process.myPid();
            Debug.MemoryInfo[] memoryInfos = manager.getProcessMemoryInfo(new int[]{currentPid});
            if (memoryInfos.length > 0) {
                // Total PSS is reported in kilobytes, so dividing by 1024 gives megabytes; 153600
                // KB becomes "150.0".
                int totalPss = memoryInfos[0].getTotalPss();
                float result = totalPss / 1024.0f;
                BigDecimal decimalResult = new BigDecimal(result);
                decimalResult = decimalResult.setScale(2, BigDecimal.ROUND_HALF_UP);
                return decimalResult.floatValue() + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
