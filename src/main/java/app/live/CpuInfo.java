/*
 * Reads /proc/cpuinfo once per process and keeps the parsed architecture, processor count,
 * BogoMIPS, feature bits, hardware name and CPU name for later queries. getInstance lazily builds
 * the single instance under the class lock. The private constructor does all the parsing: it
 * matches each line against regexes in a fixed priority and passes model and feature text to
 * parseModelName and parseFeatures. The getters only read fields filled during that one pass, so
 * their values never change after construction.
 */
package app.live;

import com.sohu.player.DLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuInfo {
    public static final int ARCH_ARM = 1;
    public static final int ARCH_OTHER = 2;

    private static final int ARM_VERSION_6 = 6;
    private static final int ARM_VERSION_7 = 7;
    private static final int ARM_VERSION_8 = 8;

    /**
     * Feature bit masks, one per flag name; parseFeatures ORs them into featureFlags.
     */
    private static final int FEATURE_SWP = 0x0001;
    private static final int FEATURE_HALF = 0x0002;
    private static final int FEATURE_THUMB = 0x0004;
    private static final int FEATURE_FASTMULT = 0x0008;
    private static final int FEATURE_VFP = 0x0010;
    private static final int FEATURE_EDSP = 0x0020;

    private static final int FEATURE_VFPV3 = 0x0040;
    private static final int FEATURE_VFPV3D16 = 0x0080;
    private static final int FEATURE_VFPV3D32 = 0x0100;
    private static final int FEATURE_NEON = 0x0200;
    private static final int FEATURE_JAVA = 0x0400;

    private static CpuInfo instance = null;

    private String modelName = null;
    /**
     * Set to ARCH_ARM only when a model line contains "ARM". Otherwise it stays 0, which is
     * neither ARCH_ARM nor ARCH_OTHER, so the ARMv6 and ARMv7 checks return false.
     */
    private int arch;
    private int processorCount = 0;
    private String bogoMips;
    private int archVersion = 0;
    private int featureFlags = 0;
    private String hardware = null;
    private String cpuName = null;
    private boolean parsed = false;

    private CpuInfo() {
        File fCpu = new File("/proc/cpuinfo");
        FileInputStream fis = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(fCpu);
            inputStreamReader = new InputStreamReader(fis);
            br = new BufferedReader(inputStreamReader);
            String text;

            Pattern pCPUArch0 = Pattern.compile("Processor\\s*:\\s*(.*)");
            Pattern pModelName = Pattern.compile("model name\\s*:\\s*(.*)");
            Pattern pCPUCount = Pattern.compile("processor\\s*:\\s*\\d*");
            Pattern pBogoMips = Pattern.compile("BogoMIPS\\s*:\\s*(.*)");
            Pattern pFeature = Pattern.compile("Features\\s*:\\s*(.*)");
            Pattern pCPUArch1 = Pattern.compile("CPU architecture\\s*:\\s*(\\d)");
            Pattern pCPUArch2 = Pattern.compile("CPU architecture\\s*:\\s*(.*)");
            Pattern pHardware = Pattern.compile("Hardware\\s*:\\s*(.*)");
            // Branch order matters because the patterns use find() and are case-sensitive. A
            // "Processor : ..." line is taken as a model name, while lowercase "processor : 0"
            // lines are counted as cores. The single-digit pattern runs before the general one, so
            // "CPU architecture: 7" sets version 7, while "CPU architecture: AArch64" falls
            // through to the else branch.
            while ((text = br.readLine()) != null) {
                Matcher m;
                if ((m = pCPUArch0.matcher(text)).find()) {
                    modelName = m.group(1);
                    parseModelName(modelName);
                } else if ((m = pModelName.matcher(text)).find()) {
                    modelName = m.group(1);
                    parseModelName(modelName);
                } else if (pCPUCount.matcher(text).find()) {
                    processorCount++;
                } else if ((m = pBogoMips.matcher(text)).find()) {
                    bogoMips = m.group(1);
                } else if ((m = pFeature.matcher(text)).find()) {
                    parseFeatures(m.group(1));
                } else if ((m = pCPUArch1.matcher(text)).find()) {
                    String str = m.group(1);
                    try {
                        archVersion = Integer.valueOf(str);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    DLog.v("CPUInfo:pCPUArch1");
                    // Only the AArch64 text is recognised here, and it maps to ARMv8; any other
                    // non-numeric value leaves archVersion unchanged.
                    if ((m = pCPUArch2.matcher(text)).find()) {
                        String str = m.group(1);
                        try {
                            DLog.v("CPUInfo", "str:" + str);
                            if (str.equalsIgnoreCase("AArch64")) {
                                archVersion = ARM_VERSION_8;
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if ((m = pHardware.matcher(text)).find()) {
                        hardware = m.group(1);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
                inputStreamReader.close();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The synchronized modifier stops two threads from both running the file parse on first use.
     */
    public synchronized static CpuInfo getInstance() {
        if (instance == null) {
            instance = new CpuInfo();
        }
        return instance;
    }

    public int getArch() {
        return arch;
    }

    public int getProcessorCount() {
        return processorCount;
    }

    public int getArchVersion() {
        return archVersion;
    }

    public String getBogoMips() {
        return bogoMips;
    }

    public boolean isArmV6Plus() {
        return arch == ARCH_ARM && archVersion >= ARM_VERSION_6;
    }

    public boolean isArmV7Plus() {
        return arch == ARCH_ARM && archVersion >= ARM_VERSION_7;
    }

    /**
     * Unlike the v6 and v7 checks, this does not require arch to be ARM, so an AArch64 line alone
     * makes it true.
     */
    public boolean isArmV8Plus() {
        return archVersion >= ARM_VERSION_8;
    }

    public boolean hasNeon() {
        return (featureFlags & FEATURE_NEON) != 0;
    }

    /**
     * Tests the VFPv3 bit, not the plain VFP bit.
     */
    public boolean hasVfp() {
        return (featureFlags & FEATURE_VFPV3) != 0;
    }

    public String getHardware() {
        return hardware;
    }

    /**
     * Joins the CPU name, the decimal feature mask and the hardware name with underscores. For
     * example, cpuName "ARMv7" with features "swp half thumb neon" (1+2+4+512) and no hardware
     * gives "ARMv7_519_".
     */
    public String getCpuSignature() {
        return nullToEmpty(cpuName) + "_" + nullToEmpty(String.valueOf(featureFlags)) + "_" + nullToEmpty(hardware);
    }

    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    // model name
    private void parseModelName(String model) {
        // cpuName is the text before the first space, e.g. "ARMv7" from "ARMv7 Processor rev 3
        // (v7l)"; a string with no space, or one starting with a space, is kept whole.
        if (model != null) {
            int index = model.indexOf(" ");
            if (index > 0) {
                cpuName = model.substring(0, index);
            } else {
                cpuName = model;
            }
        }
        if (model.contains("ARM")) {
            arch = ARCH_ARM;
        }
    }

    // features
    private void parseFeatures(String src) {
        // Matching is by substring, so one token can set several bits: "vfpv3d16" sets VFP, VFPV3
        // and VFPV3D16.
        if (src.contains("swp")) {
            featureFlags |= FEATURE_SWP;
        }
        if (src.contains("half")) {
            featureFlags |= FEATURE_HALF;
        }
        if (src.contains("thumb")) {
            featureFlags |= FEATURE_THUMB;
        }
        if (src.contains("fastmult")) {
            featureFlags |= FEATURE_FASTMULT;
        }
        if (src.contains("vfp")) {
            featureFlags |= FEATURE_VFP;
        }
        if (src.contains("edsp")) {
            featureFlags |= FEATURE_EDSP;
        }
        if (src.contains("vfpv3")) {
            featureFlags |= FEATURE_VFPV3;
        }
        if (src.contains("vfpv3d16")) {
            featureFlags |= FEATURE_VFPV3D16;
        }
        if (src.contains("vfpv3d32")) {
            featureFlags |= FEATURE_VFPV3D32;
        }
        if (src.contains("neon")) {
            featureFlags |= FEATURE_NEON;
        }
        if (src.contains("java")) {
            featureFlags |= FEATURE_JAVA;
        }
        DLog.v("CPUInfo", "mFeatures:" + featureFlags);
    }
}
