/*
 * Looks up ro.build.version.emui in build.prop under the system root directory and keeps the value
 * in a static field, so later calls return it without reading the file again.
 */
package app.graphics;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Reads the EMUI version from the system build.prop and caches it.
 */
public class DeviceProps  {
    private static String emuiVersion;

    public static String getEmuiVersion() {
        // The cache only counts once a non-empty value is stored; if the key is absent, each call
        // re-reads the file and returns null.
        if (!TextUtils.isEmpty(emuiVersion)) {
            return emuiVersion;
        }
        Properties properties = new Properties();
        File file = new File(Environment.getRootDirectory(), "build.prop");
        if (file.exists()) {
            FileInputStream inStream = null;
            try {
                inStream = new FileInputStream(file);
                properties.load(inStream);
                // On success the stream is closed here. Any Exception is logged and the stream is
                // closed in the catch, which leaves properties empty or partly loaded instead of
                // failing the call.
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                throw th;
            }
        }
        if (properties.containsKey("ro.build.version.emui")) {
            emuiVersion = properties.getProperty("ro.build.version.emui");
        }
        return emuiVersion;
    }
}
