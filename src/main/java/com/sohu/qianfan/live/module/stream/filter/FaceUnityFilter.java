/*
 * Applies beauty, colour filter, sticker and makeup effects to camera frames through the faceunity
 * native library, serving both the VideoFilter and StreamFilter interfaces. Callers store settings
 * through setters, and setFrameData supplies the raw frame bytes. Each renderTexture or
 * renderImage call first runs updateItems, which creates, reloads or destroys the native items in
 * itemHandles so they match those settings, and then hands the frame to the library. frameLock
 * guards frameData between the thread that feeds frames and the thread that renders. init sets the
 * library up from an asset bundle, and release destroys every item still held.
 */
package com.sohu.qianfan.live.module.stream.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.faceunity.wrapper.faceunity;
import com.sohu.qf.fuconfig.authpack;
import com.sohu.qianfan.live.fluxbase.manager.LiveStatusManager;

import app.camera.LiveConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import app.log.qf.Logger;

public class FaceUnityFilter implements VideoFilter, StreamFilter {
    private static final String TAG = FaceUnityFilter.class.getSimpleName();
    private static final String FILTER_NATURE = "nature";
    private static final String FILTER_DELTA = "delta";
    private static final String FILTER_ELECTRIC = "electric";
    private static final String FILTER_SLOWLIVED = "slowlived";
    private static final String FILTER_TOKYO = "tokyo";
    private static final String FILTER_WARM = "warm";

    /**
     * The array order defines the index used by setFilterIndex and getFilterIndex: index 0 is
     * "nature" and index 5 is "warm".
     */
    private static final String[] FILTER_NAMES = new String[]{FILTER_NATURE, FILTER_DELTA, FILTER_ELECTRIC,
            FILTER_SLOWLIVED, FILTER_TOKYO, FILTER_WARM};

    public float colorLevel = 0f;
    /**
     * This holds the 0–5 step that loadBeautyItem sends as "blur_level", not the 0–1 value that
     * callers pass to setBlurLevel.
     */
    public int blurLevel = 3;
    public float cheekThinning = 0f;
    public float eyeEnlarging = 0f;

    /**
     * The last* fields remember the path that was last loaded, so a changed path can be detected
     * and the old item destroyed before the new one is created.
     */
    private String stickerPath, lastStickerPath;//贴纸路径
    private String makeupPath, lastMakeupPath;//美妆路径
    private String filterName, lastFilterName;//美肤滤镜名
    private final Object frameLock = new Object();
    /**
     * This is passed to every native render call as the frame id and grows by one per call;
     * onDeviceLost resets it to 0.
     */
    private int frameCounter;//数据帧数，输入数据序列号
    private byte[] frameData = null;//输入数据原始
    private byte[] frameCopy;//输入数据副本
    private int[] savedViewport = new int[4];//原始 viewport 参数

    private Context context;
    private boolean debugLog = true;
    private boolean mirrored = true;
    private boolean renderEnabled = true;
    /**
     * Slot 0 is the sticker item, slot 1 the beauty/filter item and slot 2 the makeup item, and 0
     * means the slot is empty. The whole array is passed to the native render calls.
     */
    private int[] itemHandles = new int[3];

    public FaceUnityFilter(Context context) {
        Logger.log(TAG, TAG + " init " + faceunity.fuGetVersion());
        this.context = context;
        frameCounter = 0;
    }

    @Override
    public String getVersion() {
        return faceunity.fuGetVersion();
    }

    @Override
    public void setRenderEnabled(boolean enabled) {
        this.renderEnabled = enabled;
    }

    @Override
    public void setEffectPath(@Nullable String path) {
        stickerPath = path;
    }

    @Override
    public void setPropPath(String path) {
        makeupPath = path;
    }

    /**
     * Indexes 0–5 select the matching FILTER_NAMES entry. Any other value clears the name, and the
     * next updateItems call then destroys the beauty item.
     */
    public void setFilterIndex(int filterIndex) {
        if (filterIndex <= 5 && filterIndex >= 0) {
            this.filterName = FILTER_NAMES[filterIndex];
        } else {
            this.filterName = null;
        }
    }

    /**
     * This returns -1 both when no name is set and when setStyle stored a name that is not in
     * FILTER_NAMES.
     */
    public int getFilterIndex() {
        if (TextUtils.isEmpty(filterName)) {
            return -1;
        }
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            if (TextUtils.equals(filterName, FILTER_NAMES[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public float getColorLevel() {
        return colorLevel;
    }

    @Override
    public void setColorLevel(float value) {
        this.colorLevel = value;
    }

    @Override
    public void setBlurLevel(float value) {
        // Values outside 0–1 are ignored, so the current step is kept.
        if (value > 1 || value < 0) {
            return;
        }
        // The value is mapped to six steps. Up to 0.10 gives 0, above 0.90 gives 5, and in between
        // each 0.20 band adds one. For example, 0.5 gives level 50, and (50-10)/20+1 = 3.
        int level = (int) (value * 100f);
        int blurLevel = -1;
        if (level <= 10) {
            blurLevel = 0;
        } else if (level > 90) {
            blurLevel = 5;
        } else if (level > 10 && level <= 90) {
            blurLevel = (level - 10) / 20 + 1;
        }
        if (blurLevel < 0) return;
        this.blurLevel = blurLevel;
    }

    @Override
    public float getBlurLevel() {
        // The step is converted back at 0.2 per step, so the round trip is not exact:
        // setBlurLevel(0.5) stores step 3, which reads back as 0.6.
        return 20 * blurLevel / 100f;
    }

    @Override
    public float getCheekThinning() {
        return this.cheekThinning;
    }

    @Override
    public float getEyeEnlarging() {
        return this.eyeEnlarging;
    }

    @Override
    public void setCheekThinning(float value) {
        this.cheekThinning = value;
    }

    @Override
    public void setEyeEnlarging(float value) {
        this.eyeEnlarging = value;
    }

    private void loadBeautyBundle() {
        try {
            // The whole asset is read into one array sized by available() and passed to fuSetup
            // together with the authpack data. If an IOException occurs, it is only logged and
            // fuSetup is not called.
            InputStream is = context.getAssets().open("Faceunity/v3.mp3");
            byte[] v3data = new byte[is.available()];
            is.read(v3data);
            is.close();
            faceunity.fuSetup(v3data, null, authpack.A());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        }
    }

    @Override
    public void init() {
        loadBeautyBundle();
    }

    @Override
    public void setEnabled(boolean enable) {

    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int renderTexture(boolean set, int width, int height, int inFUTexId, int outFUTexId, int outBuffer) {
        if (debugLog) {
            Log.i(TAG, "onFrameAvailable");
        }
        // When no frame has arrived yet, or onDeviceLost has cleared it, the input texture is
        // passed through unchanged.
        if (frameData == null) return inFUTexId;//没有数据就直接跳过
        //更新句柄
        boolean check = updateItems();

        //是否启用 faceunity 特效
        boolean hasFU = itemHandles[0] != 0 || itemHandles[1] != 0 || itemHandles[2] != 0;
        // When no item is loaded at all, the input texture is returned and no GL state is touched.
        if (!hasFU) return inFUTexId;
        // The caller's viewport is saved here so it can be restored after rendering at the frame
        // size.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);//保存原始视口
        GLES20.glViewport(0, 0, width, height);

        //绑定 fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outBuffer);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The value 32 is added only when mirrored is false. For example, setFlip(true) sets
        // mirrored to false, which gives flags 0x10|32.
        int flags = 0x10 | (mirrored ? 0 : 32);
        // The lock keeps setFrameData from resizing or overwriting frameData while the native call
        // reads it.
        synchronized (frameLock) {
            // The I420 path runs only when a sticker or makeup path is set and rendering is
            // enabled. A beauty filter on its own, or a paused filter, goes through
            // fuDualInputToTexture instead.
            if (check && renderEnabled) {
                //faceunity I420
                if (frameCopy == null || frameCopy.length != frameData.length) {
                    frameCopy = new byte[frameData.length];
                }
                System.arraycopy(frameData, 0, frameCopy, 0, frameData.length);
                inFUTexId = faceunity.fuRenderToI420Image(frameCopy, width, height, frameCounter++, itemHandles, 32);
            } else {
                inFUTexId = faceunity.fuDualInputToTexture(frameData, inFUTexId, flags, width, height, frameCounter++, itemHandles);
            }
        }
        // Framebuffer 0 and the saved viewport are restored, and alpha blending is switched on,
        // before control returns to the caller's GL drawing.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);// 恢复 fbo 设置
        GLES20.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);// 恢复 viewport 设置
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        return inFUTexId;
    }

    @Override
    public int renderImage(byte[] data, int format, int width, int height) {
        updateItems();
        // This renders the buffer it is given rather than frameData, so no lock is taken.
        return faceunity.fuRenderToI420Image(data, width, height, frameCounter++, itemHandles, 0);
    }

    /**
     * Each slot is brought in line with its setting: a non-empty path or name loads or reloads its
     * item, and an empty one destroys the existing item. The method returns true only when a
     * sticker or makeup path is set, because the beauty item does not count toward the result.
     */
    private boolean updateItems() {
        //是否启用 faceunity 特效
        boolean itemShow = false;
        if (!TextUtils.isEmpty(stickerPath)) {
            itemShow = true;
            loadStickerItem();
        } else {
            if (itemHandles[0] != 0) {
                faceunity.fuDestroyItem(itemHandles[0]);
                itemHandles[0] = 0;
            }
        }

        if (!TextUtils.isEmpty(filterName)) {
            loadBeautyItem();
        } else {
            if (itemHandles[1] != 0) {//美肤句柄，滤镜
                faceunity.fuDestroyItem(itemHandles[1]);
                itemHandles[1] = 0;
            }
        }

        if (!TextUtils.isEmpty(makeupPath)) {
            itemShow = true;
            loadMakeupItem();
        } else {
            if (itemHandles[2] != 0) {//美妆句柄
                faceunity.fuDestroyItem(itemHandles[2]);
                itemHandles[2] = 0;
            }
        }
        return itemShow;
    }

    @Override
    public void release() {
        // Every slot is zeroed, so a later render call creates the items again if their settings
        // are still set.
        for (int i = 0; i < itemHandles.length; i++) {
            if (itemHandles[i] != 0) {
                faceunity.fuDestroyItem(itemHandles[i]);
                itemHandles[i] = 0;
            }
        }
    }

    @Override
    public void onDeviceLost() {
        // Clearing frameData makes renderTexture pass frames through until setFrameData supplies a
        // new frame; itemHandles is left unchanged.
        faceunity.fuOnDeviceLost();
        frameCounter = 0;
        frameData = null;
    }

    @Override
    public void setFrameData(ByteBuffer buffer) {
        synchronized (frameLock) {
            // The array is reused while the buffer's limit stays the same. buffer.get copies
            // array-length bytes from the buffer's current position and advances it, so the
            // position is expected to be 0 for a whole frame.
            if (frameData == null || (frameData != null && frameData.length != buffer.limit())) {
                frameData = new byte[buffer.limit()];
            }
            buffer.get(frameData);
        }
    }

    private void loadStickerItem() {
        // On first use, the stored path is seeded with the current one, so the comparison below
        // finds no change.
        if (TextUtils.isEmpty(lastStickerPath)) {
            lastStickerPath = stickerPath;
        }
        // A changed path destroys the old item, so the block below loads the new file.
        if (!lastStickerPath.equals(stickerPath)) {
            if (itemHandles[0] != 0) {
                faceunity.fuDestroyItem(itemHandles[0]);//先销毁原句柄
                itemHandles[0] = 0;
            }
        }
        lastStickerPath = stickerPath;
        // The orientation parameter is set only when the item is created, so a later orientation
        // change reaches the item only after the item is reloaded.
        if (itemHandles[0] == 0) {
            try {
                FileInputStream fis = new FileInputStream(lastStickerPath);
                byte[] item_data = new byte[fis.available()];
                fis.read(item_data);
                fis.close();
                itemHandles[0] = faceunity.fuCreateItemFromPackage(item_data);
                faceunity.fuItemSetParam(itemHandles[0], "isAndroid", 0.0);
                if (LiveStatusManager.getInstance().isLandscape()) {
                    faceunity.fuItemSetParam(itemHandles[0], "isLandScape", 1.0);
                } else {
                    faceunity.fuItemSetParam(itemHandles[0], "isLandScape", 0.0);
                }
                faceunity.fuItemSetParam(itemHandles[0], "rotationAngle", 0.0);
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e);
            }
        }
    }

    private void loadMakeupItem() {
        // This uses the same change detection as loadStickerItem, but on slot 2, and sets no item
        // parameters after creation.
        if (TextUtils.isEmpty(lastMakeupPath)) {
            lastMakeupPath = makeupPath;
        }
        if (!lastMakeupPath.equals(makeupPath)) {
            if (itemHandles[2] != 0) {
                faceunity.fuDestroyItem(itemHandles[2]);//先销毁原句柄
                itemHandles[2] = 0;
            }
        }
        lastMakeupPath = makeupPath;
        if (itemHandles[2] == 0) {
            try {
                FileInputStream fis = new FileInputStream(lastMakeupPath);
                byte[] item_data = new byte[fis.available()];
                fis.read(item_data);
                fis.close();
                itemHandles[2] = faceunity.fuCreateItemFromPackage(item_data);
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e);
            }
        }
    }

    private void loadBeautyItem() {
        // The beauty package is loaded from assets once and kept for as long as filterName stays
        // non-empty.
        if (itemHandles[1] == 0) {//美肤句柄，滤镜
            try {
                InputStream is = context.getAssets().open("Faceunity/face_beautification.mp3");
                byte[] beauty_data = new byte[is.available()];
                is.read(beauty_data);
                is.close();
                itemHandles[1] = faceunity.fuCreateItemFromPackage(beauty_data);
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e);
            }
        }

        // The parameters are pushed again on every frame, so a setter change takes effect on the
        // next render without reloading the item.
        lastFilterName = filterName;
        faceunity.fuItemSetParam(itemHandles[1], "filter_name", lastFilterName);
        faceunity.fuItemSetParam(itemHandles[1], "blur_level", blurLevel);
        faceunity.fuItemSetParam(itemHandles[1], "color_level", colorLevel);
        faceunity.fuItemSetParam(itemHandles[1], "cheek_thinning", cheekThinning);
        faceunity.fuItemSetParam(itemHandles[1], "eye_enlarging", eyeEnlarging);
    }

    @Override
    public void setLandscapeFlag(boolean isLandscape) {
        // setLandscapeFlag, setFrontFacing, setMirrorEnabled and setFlip all write the same field,
        // so whichever one is called last decides the render flags.
        this.mirrored = isLandscape;
    }

    @Override
    public void resetToDefault() {
        // The defaults are filter 0 ("nature") plus the blur and whiten values from LiveConfig. A
        // blur value outside 0–1 leaves the current step unchanged.
        setFilterIndex(0);
        setBlurLevel(LiveConfig.getBlur());
        setColorLevel(LiveConfig.getWhiten());
        setCheekThinning(0f);
        setEyeEnlarging(0f);
    }

    @Override
    public void clearParams() {
        // Filter 0 is still selected here, so the beauty item stays loaded, now with zero levels
        // and blur step 0.
        setFilterIndex(0);
        setBlurLevel(0);
        setColorLevel(0);
        setCheekThinning(0f);
        setEyeEnlarging(0f);
    }

    // ---- StreamFilter: the KSY stream's use of this filter ----

    /**
     * Front-camera pictures come mirrored: the flip bit of the render flags is left off for them.
     */
    @Override
    public void setFrontFacing(boolean front) {
        this.mirrored = front;
    }

    @Override
    public void setMirrorEnabled(boolean enabled) {
        this.mirrored = enabled;
    }

    @Override
    public void setFlip(boolean flip) {
        // The flag is inverted: flip true sets mirrored to false, which adds 32 to the flags.
        this.mirrored = !flip;
    }

    /**
     * The effect is the sticker item.
     */
    @Override
    public void setEffect(@Nullable String type) {
        setEffectPath(type);
    }

    /**
     * The style is the beauty filter by its name (one of FILTER_NAMES).
     */
    @Override
    public void setStyle(@Nullable String styleId) {
        // The name is stored unchecked. A name outside FILTER_NAMES is still sent to the item as
        // "filter_name", and getFilterIndex returns -1 for it.
        this.filterName = styleId;
    }

    @Override
    public void pause() {
        // Pausing only turns off the I420 path. While paused, renderTexture still renders through
        // fuDualInputToTexture whenever an item is loaded.
        setRenderEnabled(false);
    }

    @Override
    public void resume() {
        setRenderEnabled(true);
    }
}
