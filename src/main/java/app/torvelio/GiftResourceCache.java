/*
 * Caches a text payload per resource type in a file under the storage root's cache directory and
 * treats it as valid for five minutes after the file was last written. saveCache overwrites the
 * file, which refreshes its modification time. loadCache returns the contents only while that time
 * is within CACHE_EXPIRE_MILLIS, and null otherwise; deleteCache removes the file. getCachePath
 * picks the file name from the type, giving four types fixed names and the rest a name built from
 * the number.
 */
package app.torvelio;

import app.util2.IoUtil;
import app.util2.StoragePaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 礼物模块资源文件缓存
 */
public class GiftResourceCache {

    /**
     * 缓存过期时间为5分钟
     */
    public static final long CACHE_EXPIRE_MILLIS = 300000;

    public static final String CACHE_DIR = "cache";
    public static final String PC_CACHE_FILE = "giftPCResource.cache";
    public static final String PHONE_CACHE_FILE = "giftPhoneResource.cache";
    public static final String VIP_CACHE_FILE = "giftVipResource.cache";
    public static final String BIRTH_CACHE_FILE = "giftBirthResource.cache";

    public static final int TYPE_PC = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_VIP = 3;
    public static final int TYPE_BIRTH = -41;

    /**
     * 获取缓存信息, 过期或不存在时返回 null
     *
     * @param type 资源类型: 1-PC, 2-手机, 3-VIP, -41-生日, 其他-按类型号命名
     */
    public static String loadCache(int type) {
        try {
            String filePath = getCachePath(type);
            File file = new File(filePath);
            if (!file.exists()) return null;

            long time = file.lastModified();
            // Age is measured from the file's last write; e.g. for a file written at T, a read at
            // T+300000 still returns the text, while a read at T+300001 gets null.
            if (System.currentTimeMillis() - time > CACHE_EXPIRE_MILLIS) {
                return null;
            }
            StringBuffer sb = new StringBuffer();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line = null;
                while ((line = br.readLine()) != null) {
                    // readLine drops line terminators and none are put back, so a saved "a\nb"
                    // loads as "ab".
                    sb.append(line);
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception ex) {
                    }
                }
            }
            return sb.toString();
        } catch (Exception ex) {
        }
        // Any exception while checking or reading the file yields null, the same as a missing or
        // expired file.
        return null;
    }

    /**
     * 写入缓存信息
     */
    public static void saveCache(String text, int type) {
        try {
            String filePath = getCachePath(type);
            File file = new File(filePath);
            // Missing parent directories are created first. FileWriter then truncates any existing
            // file, so each save replaces the old text and restarts the expiry window.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            StringBuilder sb = new StringBuilder(text);
            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new FileWriter(file));
                bw.write(sb.toString());
                bw.flush();
            } finally {
                IoUtil.closeQuietly(bw);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 删除缓存
     *
     * @param type 资源类型
     */
    public static void deleteCache(int type) {
        String filePath = getCachePath(type);
        File file = new File(filePath);
        if (!file.exists()) return;
        file.delete();
    }

    public static String pcCachePath() {
        return StoragePaths.getRootDir() + CACHE_DIR + "/" + PC_CACHE_FILE;
    }

    public static String phoneCachePath() {
        return StoragePaths.getRootDir() + CACHE_DIR + "/" + PHONE_CACHE_FILE;
    }

    public static String vipCachePath() {
        return StoragePaths.getRootDir() + CACHE_DIR + "/" + VIP_CACHE_FILE;
    }

    public static String birthCachePath() {
        return StoragePaths.getRootDir() + CACHE_DIR + "/" + BIRTH_CACHE_FILE;
    }

    public static String genericCachePath(int type) {
        // Used for any type without a fixed name, e.g. type 7 gives gift7Resource.cache and -5
        // gives gift-5Resource.cache; the StoragePaths root is joined to "cache" with no separator
        // added.
        return StoragePaths.getRootDir() + CACHE_DIR + "/" + "gift" + type + "Resource.cache";
    }

    public static String getCachePath(int type) {
        String filePath;
        switch (type) {
            case TYPE_PC:
                filePath = pcCachePath();
                break;
            case TYPE_PHONE:
                filePath = phoneCachePath();
                break;
            case TYPE_VIP:
                filePath = vipCachePath();
                break;
            case TYPE_BIRTH:
                filePath = birthCachePath();
                break;
            default:
                filePath = genericCachePath(type);
                break;
        }
        return filePath;
    }
}
