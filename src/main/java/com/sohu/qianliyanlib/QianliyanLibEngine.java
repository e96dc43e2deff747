/*
 * Process-wide entry point for the video library, held as one eagerly created instance. init sets
 * up the scaling config and layout constants. It also configures the shared Universal Image Loader
 * singleton, which has to be initialized before any display call. openEditVideoWin and
 * openRecordWin store the caller's CompletionListener in a public field and start the matching
 * activity; each call replaces the previously stored listener. The video bit rate is a plain
 * mutable setting with a default of 1024 * 1000.
 */
package com.sohu.qianliyanlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sneagle.scaleview.ScaleConfig;
import com.sohu.qianliyanlib.activity.RecordActivity;
import com.sohu.qianliyanlib.activity.VideoEditActivity;
import com.sohu.qianliyanlib.constant.LayoutConstant;
import com.sohu.qianliyanlib.util.L;
import com.sohu.uploadsdk.commontool.LogUtils;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class QianliyanLibEngine {
    private static final String TAG = QianliyanLibEngine.class.getSimpleName();
    /**
     * Created when the class loads, so getInstance needs no locking and returns this same object
     * on every call.
     */
    private static final QianliyanLibEngine INSTANCE = new QianliyanLibEngine();
    private int mVideoRateBit = 1024 * 1000;
    private static final int MEMORY_CAHE_SIZE = (1024 * 1024);
    public CompletionListener completionListener;

    /**
     * @brief 私有构造函数
     */
    private QianliyanLibEngine() {
    }

    /**
     * @brief 获得一个 QianliyanLibEngine 类的实例
     */
    public static QianliyanLibEngine getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        ScaleConfig.init(context);
        LayoutConstant.getInstance().init(context);
        initImageLoader(context);
    }

    /**
     * 设置是否自动打印log
     */
    public void setShowLog(boolean isToShowLog) {
        L.setShowLog(isToShowLog);
        LogUtils.setShowLog(isToShowLog);
    }

    /**
     * 打开编辑视频的界面
     *
     * @param videoPath 视频地址
     * @param videoLength 视频长度
     */
    public void openEditVideoWin(Activity activity, String videoPath, int videoLength, CompletionListener completionListener) {
        this.completionListener = completionListener;
        Intent intent = new Intent(activity.getApplicationContext(), VideoEditActivity.class);
        // The extra keys are plain strings, so the receiving activity must read the same
        // "VIDEO_PATH_KEY" and "VIDEO_LENGTH_KEY" names.
        intent.putExtra("VIDEO_PATH_KEY", videoPath);
        intent.putExtra("VIDEO_LENGTH_KEY", videoLength);
        activity.startActivity(intent);
    }

    /**
     * 打开录制视频的界面
     */
    public void openRecordWin(Activity activity, CompletionListener completionListener) {
        this.completionListener = completionListener;
        Intent intent = new Intent(activity.getApplicationContext(), RecordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * init ImageLoader
     */
    private void initImageLoader(Context context) {
        long cacheSize;
        long maxMemory = Runtime.getRuntime().maxMemory();
        L.d(TAG, "Runtime.getRuntime().maxMemory():" + maxMemory);
        // The memory cache is a tenth of the maximum heap with a floor of 1 MiB: a 256 MiB heap
        // gives about 25.6 MiB, while an 8 MiB heap gives 0.8 MiB and is raised to 1 MiB.
        cacheSize = (int) (maxMemory / 10);
        if (cacheSize < MEMORY_CAHE_SIZE)
            cacheSize = MEMORY_CAHE_SIZE;
        L.d(TAG, "cacheSize:" + cacheSize);

        // Defaults for every display: images are cached in memory and on disk and scaled to the
        // target size.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        LRULimitedMemoryCache memoryCache = new LRULimitedMemoryCache((int) cacheSize);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(2)
                .memoryCacheSize((int) cacheSize)
                .memoryCache(memoryCache)
                .diskCacheFileCount(256)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                config);
    }

    /**
     * 编辑完视频的回调接口,在SDK里面作为监听器使用
     */
    public interface CompletionListener {
        public void onCompletion(String videoFilePath, int videoLength);
    }

    public int getVideoRateBit() {
        return mVideoRateBit;
    }

    public void setVideoRateBit(int videoRateBit) {
        this.mVideoRateBit = videoRateBit;
    }
}
