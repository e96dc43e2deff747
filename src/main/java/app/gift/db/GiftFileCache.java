/*
 * Keeps one text payload per gift type as a file under the storage root's cache directory. A file
 * is served back only while its modification time is within two hours. save overwrites the file,
 * and load returns null when the file is missing, expired or unreadable. Type values other than
 * the three constants fall back to the phone file.
 */
package app.gift.db;

import com.sohu.qianfan.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class GiftFileCache {

    public static final int TYPE_PHONE = 2;
    public static final int TYPE_PC = 1;
    public static final int TYPE_VIP = 3;

    public static final String CACHE_DIR = "cache";

    public static final String GIFT_PHONE_FILE = "giftPhoneResource.cache";
    public static final String GIFT_PC_FILE = "giftPCResource.cache";
    public static final String GIFT_VIP_FILE = "giftVipResource.cache";

    // cached content expires after two hours
    private static final long CACHE_EXPIRE_MS = 2 * 60 * 60 * 1000L;

    /**
     * Parent directories and the file are created first. Every error, including a null content
     * rejected by StringBuilder, is swallowed, so the caller cannot tell whether the write
     * succeeded.
     */
    public static void save(String content, int type) {
        try {
            String path = getPath(type);
            File f = new File(path);
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            BufferedWriter writer = null;
            StringBuilder data = new StringBuilder(content);
            try {
                writer = new BufferedWriter(new FileWriter(f));
                writer.write(data.toString());
                writer.flush();
            } catch (Exception e) {

            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * readLine strips line terminators, so saved content of a\nb loads back as ab. On age: a file
     * written 90 minutes ago loads, one written 121 minutes ago returns null but stays on disk,
     * and a modification time in the future counts as fresh.
     */
    public static String load(int type) {
        String responseContent = null;
        try {
            String path = getPath(type);
            File f = new File(path);
            if (f.exists()) {
                long createTimeStamp = f.lastModified();
                if (System.currentTimeMillis() - createTimeStamp <= CACHE_EXPIRE_MS) {
                    StringBuffer content = new StringBuffer();
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new FileReader(f));
                        String temp;
                        while ((temp = br.readLine()) != null) {
                            content.append(temp);
                        }
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                    responseContent = content.toString();
                }
            }
        } catch (Exception e) {

        }
        return responseContent;
    }

    /**
     * Not wrapped in a try, so storage exceptions reach the caller; the result of File.delete is
     * ignored.
     */
    public static void delete(int type) {
        String path = getPath(type);
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    private static String getPath(int type) {
        String path;
        // For example, type 0 or 4 resolves to the phone cache file.
        switch (type) {
            case TYPE_PHONE:
                path = getPhonePath();
                break;
            case TYPE_PC:
                path = getPcPath();
                break;
            case TYPE_VIP:
                path = getVipPath();
                break;
            default:
                path = getPhonePath();
                break;
        }
        return path;
    }

    /**
     * The root path is joined directly to "cache", so it must end with a separator for the file to
     * land inside the cache directory.
     */
    private static String getPcPath() {
        return StoragePaths.getRootPath() + CACHE_DIR + "/" + GIFT_PC_FILE;
    }

    private static String getPhonePath() {
        return StoragePaths.getRootPath() + CACHE_DIR + "/" + GIFT_PHONE_FILE;
    }

    private static String getVipPath() {
        return StoragePaths.getRootPath() + CACHE_DIR + "/" + GIFT_VIP_FILE;
    }

}
