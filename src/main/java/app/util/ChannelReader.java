/*
 * Finds the install channel by opening the app's own APK as a zip and scanning the entry names for
 * a channel marker. The channel name is the text after the first underscore of the matching
 * entry's name. It falls back to DEFAULT_CHANNEL when no entry matches, when reading fails or when
 * there is no underscore.
 */
package app.util;

import android.content.Context;

import app.log.qf.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号获取工具
 */
public class ChannelReader {
    public static final String DEFAULT_CHANNEL = "qianfan";

    public static String getChannelName(Context context) {
        ZipFile appZipFile = null;
        String entryName = DEFAULT_CHANNEL;
        try {

            String sourceDir = context.getApplicationInfo().sourceDir;
            appZipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = appZipFile.entries();
            while (entries.hasMoreElements()) {
                entryName = ((ZipEntry) entries.nextElement()).getName();
                // The scan stops at the first matching entry. Every non-matching entry resets the
                // name, so a miss on the last entry never leaks through.
                if (entryName.contains("valsaroChannel")) {
                    break;
                } else {
                    entryName = DEFAULT_CHANNEL;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            entryName = DEFAULT_CHANNEL;
        } finally {
            if (null != appZipFile) {
                try {
                    // Closes the zip in every case, and any failure to close is ignored.
                    appZipFile.close();
                } catch (IOException e) {
                }
            }
        }

        // split drops trailing empty strings, so a name like "x_" yields one part and falls back
        // to the default.
        String[] channelArray = entryName.split("_");
        String channelName = null;
        if (channelArray.length >= 2) {
            // Example: "<marker>_store_a" gives "store_a", because every later underscore stays
            // part of the name.
            channelName = entryName.substring(channelArray[0].length() + 1);    //第一个_之后的字符串都为渠道名
        } else {
            channelName = DEFAULT_CHANNEL;
        }

        return channelName;
    }
}
