package app.util2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.sohu.qianfan.base.BaseApplication;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Builds absolute path strings only; nothing here creates the directories. Paths under the root
 * directory end with "/", so file names can be appended directly.
 */
public class StoragePaths {

    // 根目录下，存放图片目录的文件夹名
    public static final String ROOT_DIR_NAME = "/QianFan/";

    /**
     * Subfolders of the root directory. They have no leading slash because the root already ends
     * with one.
     */
    public static final String GIFT_DIR = "gift/";
    public static final String RIDE_DIR = "ride/";
    public static final String SCREENSHOT_DIR = "screenshot/";
    public static final String VOICE_DIR = "voice/";
    public static final String CACHE_DIR = "cache/";
    public static final String CHAT_BG_DIR = "chat_bg/";
    public static final String USER_LEVEL_DIR = "user_level/";



    /**
     * These have a leading slash because they are appended to the files or cache directory, whose
     * absolute path has no trailing slash.
     */
    public static final String BANNER_DIR = "/banner/";
    public static final String UPDATE_DIR = "/update/";

    /**
     * Log files live under the cache directory, so the system may delete them.
     */
    public static final String VIDEO_LOG_FILE = "/log/video_log.txt";
    public static final String PLAY_LOG_FILE = "/log/play_log.txt";
    public static final String PUBLISH_LOG_PREFIX = "/log/publish_log_";
    public static final String BIND_LOG_FILE = "/log/bind_log.txt";
    public static final String VIDEO_RECORD_LOG_FILE = "/log/video_record_log.txt";

    /**
     * @return App自带外部files文件夹，不可用时为内部files文件夹
     */
    public static String getAppFilesDir() {
        // Returns null when shared storage is unavailable, so the internal files directory is used
        // instead.
        File publicDir = BaseApplication.getContext().getExternalFilesDir(null);
        return publicDir == null ? BaseApplication.getContext().getFilesDir().getAbsolutePath()
                : publicDir.getAbsolutePath();
    }

    public static String getAppCacheDir() {
        // Same fallback as above, using the internal cache directory.
        File publicDir = BaseApplication.getContext().getExternalCacheDir();
        return publicDir == null ? BaseApplication.getContext().getCacheDir().getAbsolutePath()
                : publicDir.getAbsolutePath();
    }

    /**
     * 文件根目录，可能为外部存储根目录下的 QianFan/
     * 或 App自带files目录下的 QianFan/
     *
     * @return The directory of QianFan related files.
     */
    public static String getRootDir() {
        // 是否有写入权限
        boolean hasPermission = ContextCompat.checkSelfPermission(BaseApplication.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // The shared storage root is used only when write permission is granted and the device
        // runs below Android Q. Otherwise the app's own files directory is used, so the result can
        // change when permission changes.
        if (hasPermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + ROOT_DIR_NAME;
        } else {
            return getAppFilesDir() + ROOT_DIR_NAME;
        }
    }

    /**
     * @return The directory (ending in "/") for temporary recording files, made when missing.
     */
    public static String getTempDir() {
        File dir = new File(getAppCacheDir(), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * @return The path of banner file.
     */
    public static String getBannerPath() {
        // For example, "<files>/banner/banner". This is a file path, not a directory.
        return getAppFilesDir() + BANNER_DIR + "banner";
    }

    /**
     * @return The path of bind log file.
     */
    public static String getBindLogPath() {
        return getAppCacheDir() + BIND_LOG_FILE;
    }


    public static String getCachePath() {
        return getRootDir() + CACHE_DIR;
    }

    /**
     * @return The directory of chat background files.
     */
    public static String getChatBgPath() {
        return getRootDir() + CHAT_BG_DIR;
    }


    /**
     * @return The path of gift image.
     */
    public static String getGiftImagePath() {
        // Dot-prefixed subfolder of the gift directory, for example "<root>gift/.img/".
        return getGiftPath() + ".img/";
    }

    /**
     * @return The directory of gift.
     */
    public static String getGiftPath() {
        return getRootDir() + GIFT_DIR;

    }


    /**
     * @return The directory of  level file.
     */

    public static String getUserLevelPath() {
        return getRootDir() + USER_LEVEL_DIR;

    }

    /**
     * @return The path of publish log.
     */
    public static String getPublishLogPath(int index) {
        // The index becomes part of the name; for example, index 3 gives
        // "<cache>/log/publish_log_3.txt".
        return getAppCacheDir() + PUBLISH_LOG_PREFIX + index + ".txt";
    }

    /**
     * @return The path of play log.
     */
    public static String getPlayLogPath() {
        return getAppCacheDir() + PLAY_LOG_FILE;
    }

    /**
     * @return The path of praise cache file.
     */
    public static String getPraiseCachePath() {
        return getCachePath() + "praise.cache";
    }

    /**
     * @return The directory of praise files.
     */
    public static String getPraisePath() {
        // Stored inside the gift directory, so it moves with the root directory.
        return getGiftPath() + ".praise/";

    }

    /**
     * @return The path of ride  image.
     */
    public static String getRideImagePath() {
        return getRidePath() + ".img/";
    }

    /**
     * @return The path of ride  file.
     */
    public static String getRidePath() {
        return getRootDir() + RIDE_DIR;
    }

    /**
     * @return The path of screen shot files.
     */
    public static String getScreenshotPath() {
        return getRootDir() + SCREENSHOT_DIR;
    }

    /**
     * @return The directory of update files.
     */
    public static String getUpdatePath() {
        return getAppFilesDir() + UPDATE_DIR;
    }

    /**
     * @return The path of video log.
     */
    public static String getVideoLogPath() {
        return getAppCacheDir() + VIDEO_LOG_FILE;
    }

    /**
     * @return The path of video record log.
     */
    public static String getVideoRecordLogPath() {
        return getAppCacheDir() + VIDEO_RECORD_LOG_FILE;
    }

    /**
     * @return The directory of voice file.
     */
    public static String getVoicePath() {
        return getRootDir() + VOICE_DIR;
    }
}
