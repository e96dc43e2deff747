/*
 * Configures a native face-beauty library from app preferences and an optional JSON string, and
 * renders either an uploaded frame into a GL framebuffer or an NV21 byte array in place. The
 * constructor fixes the starting levels, and resumeEngine loads the model paths and initialises
 * detection. uploadBuffer stores the newest frame under lock for initFilter to render later.
 * Before each render, ensureResources loads or frees the sticker and gesture handles to match the
 * current paths, and applyBeautyParams pushes the current levels to the beauty handle. stop zeroes
 * every level.
 */
package app.beauty;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.sohu.facedetection.SohuFaceDetection;
import com.sohu.qianfan.base.preference.BeautyConfig;
import com.sohu.qianfan.base.preference.SohuFilterConfig;
import com.sohu.qianfan.bean.BeautyParamBean;
import com.sohu.qianfan.preference.QFPreference;

import java.nio.ByteBuffer;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.camera.LiveConfig;
import app.log.qf.Logger;
import app.widget.LogHelper;

/**
 * 搜狐脸部处理过滤器实现
 */

public class SohuBeautyFilter implements BeautyEngine {

    public static final String TAG = "f";
    public Context context;
    /**
     * Native handle of the beauty model; -1 means it is not loaded yet, and applyBeautyParams
     * loads it on first use.
     */
    public int beautyHandle = -1;//脸部处理句柄
    public float blurLevel = 0.5f;//模糊等级
    public float whiteLevel = 0.5f;//美白等级
    public float slimLevel = 0.5f;//瘦脸度
    public float eyeLevel = 0.5f;//大眼放大度
    public float pinkLevel = 0.5f;//粉红等级

    /**
     * Filled by loadResourcePaths; the native loads read cachePath, publicKeyPath and
     * beautyModelPath, so resumeEngine has to run before the first render.
     */
    public String cachePath, faceModelPath, publicKeyPath, beautyModelPath;
    /**
     * Guards frameData and frameCopy between the thread calling uploadBuffer and the GL thread
     * calling initFilter.
     */
    public final Object lock = new Object();

    /**
     * gesturePath is set by setStickerPath and stickerPath by setResourcePath; the current* fields
     * hold the path each loaded handle came from.
     */
    public String gesturePath, stickerPath;
    public int gestureHandle = -1;
    /**
     * One-element array because the native render calls take the sticker handles as an array; slot
     * 0 is -1 when no sticker is loaded.
     */
    public int stickerHandles[] = new int[]{-1};
    public String currentGesturePath, currentStickerPath;

    /**
     * Newest uploaded frame; while it is null, which is the case before any upload and after
     * startEngine, initFilter returns its input texture unchanged.
     */
    public byte[] frameData = null;
    /**
     * Frame counter passed to every native render call and incremented after each; startEngine
     * sets it back to 0.
     */
    public int frameIndex;
    public int[] savedVp = new int[4];

    public boolean mDebugEnable, mIsRender;

    {
        mIsRender = true;
        mDebugEnable = true;
    }

    /**
     * Starts from the BeautyConfig defaults and lets each non-zero value under the JSON "sohu"
     * object replace its default.
     */
    public SohuBeautyFilter(Context context, String json) {
        Logger.log(TAG, "ImgSohuFilter init version is " + SohuFaceDetection.getVersion());
        this.context = context;

        // 默认美颜参数，配置中非0的值优先
        int blurDefault = QFPreference.get(BeautyConfig.class).getBlurDefault();
        int whiteDefault = QFPreference.get(BeautyConfig.class).getWhiteDefault();
        int slimDefault = QFPreference.get(BeautyConfig.class).getSlimDefault();
        int eyeDefault = QFPreference.get(BeautyConfig.class).getEyeDefault();
        BeautyParamBean beautyParam = parseBeautyParams(json);
        if (beautyParam != null) {
            // A zero in the JSON keeps the preference value: with blur 0 in JSON and a preference
            // of 50, 50 is used; with 70 in JSON, 70 is used.
            blurDefault = beautyParam.getBlurDefault() != 0 ? beautyParam.getBlurDefault() : blurDefault;
            whiteDefault = beautyParam.getWhiteDefault() != 0 ? beautyParam.getWhiteDefault() : whiteDefault;
            slimDefault = beautyParam.getSlimDefault() != 0 ? beautyParam.getSlimDefault() : slimDefault;
            eyeDefault = beautyParam.getEyeDefault() != 0 ? beautyParam.getEyeDefault() : eyeDefault;
        }
        // The settings are whole percentages, so 60 becomes 0.6f before LiveConfig maps it to the
        // stored level.
        blurLevel = LiveConfig.getBlur(blurDefault / 100f);
        whiteLevel = LiveConfig.getWhiten(whiteDefault / 100f);
        slimLevel = LiveConfig.getSlim(slimDefault / 100f);
        eyeLevel = LiveConfig.getBigEye(eyeDefault / 100f);
        LogHelper.log(String.format("获取搜狐美颜配置：磨皮%f,美白%f,瘦脸%f,大眼%f", blurLevel, whiteLevel, slimLevel, eyeLevel));
    }

    /**
     * Loads the beauty handle lazily, then sends all five levels on every call, so level changes
     * take effect on the next rendered frame.
     */
    public final void applyBeautyParams() {
        if (beautyHandle == -1) {
            beautyHandle = SohuFaceDetection.loadResource(beautyModelPath, cachePath, publicKeyPath);
        }
        SohuFaceDetection.setBeautyParam(beautyHandle, "bigeye", eyeLevel);
        SohuFaceDetection.setBeautyParam(beautyHandle, "slimface", slimLevel);
        SohuFaceDetection.setBeautyParam(beautyHandle, "smooth", blurLevel);
        // Whitening is sent at half strength: a whiteLevel of 0.8 reaches the library as 0.4.
        SohuFaceDetection.setBeautyParam(beautyHandle, "white", whiteLevel * 0.5f);
        SohuFaceDetection.setBeautyParam(beautyHandle, "pink", pinkLevel);
    }

    /**
     * Keeps exactly one gesture handle loaded for gesturePath, reloading it only when the path
     * differs from the one it was loaded from.
     */
    public final void updateGestureResource() {
        if (TextUtils.isEmpty(currentGesturePath)) {
            currentGesturePath = gesturePath;
        }
        // Example: loaded from A, gesturePath now B, so the handle is freed and reset to -1, and a
        // new one is loaded from B below.
        if (!currentGesturePath.equals(gesturePath) && gestureHandle != -1) {
            SohuFaceDetection.freeResource(gestureHandle);
            gestureHandle = -1;
        }
        currentGesturePath = gesturePath;
        if (gestureHandle == -1) {
            gestureHandle = SohuFaceDetection.loadResource(currentGesturePath, cachePath, publicKeyPath);
            // The newly loaded handle is also registered with the library as the active gesture.
            SohuFaceDetection.setGesture(gestureHandle);
        }
    }

    /**
     * Same reload-on-path-change logic as updateGestureResource, but for slot 0 of stickerHandles,
     * and without the setGesture registration.
     */
    public final void updateStickerResource() {
        if (TextUtils.isEmpty(currentStickerPath)) {
            currentStickerPath = stickerPath;
        }
        if (!currentStickerPath.equals(stickerPath) && stickerHandles[0] != -1) {
            SohuFaceDetection.freeResource(stickerHandles[0]);
            stickerHandles[0] = -1;
        }
        currentStickerPath = stickerPath;
        if (stickerHandles[0] == -1) {
            stickerHandles[0] = SohuFaceDetection.loadResource(currentStickerPath, cachePath, publicKeyPath);
        }
    }

    /**
     * 加载各资源的文件路径
     */
    public final void loadResourcePaths() {
        // Without a context, cachePath keeps its previous value, which is null on a new instance.
        if (context != null) {
            cachePath = context.getCacheDir().toString();
        }
        faceModelPath = QFPreference.get(SohuFilterConfig.class).getPathFaceModuleV1();
        publicKeyPath = QFPreference.get(SohuFilterConfig.class).getPathPublicKeyV1();
        beautyModelPath = QFPreference.get(SohuFilterConfig.class).getPathBeautyV1();
    }

    @Override
    public void startEngine() {
        // Dropping the frame makes initFilter pass textures through until the next uploadBuffer.
        frameIndex = 0;
        frameData = null;
    }

    @Override
    public void setListener(BeautyCallback callback) {

    }

    @Override
    public List getBeautyItems() {
        return null;
    }

    @Override
    public void setBeautyItems(List list) {

    }

    @Override
    public void setSaturation(float level) {
        // This setter stores the big-eye level; setRedLevel and getContrast use the slim level,
        // and getSharpness returns the big-eye level.
        eyeLevel = level;
    }

    @Override
    public void setSmoothness(float level) {
        blurLevel = level;
    }

    @Override
    public void setRedLevel(float level) {
        slimLevel = level;
    }

    @Override
    public void setWhitening(float level) {
        whiteLevel = level;
    }

    @Override
    public float getWhiteness() {
        return whiteLevel;
    }

    @Override
    public float getContrast() {
        return slimLevel;
    }

    @Override
    public float getSmoothness() {
        return blurLevel;
    }

    @Override
    public float getSharpness() {
        return eyeLevel;
    }

    @Override
    public void setMirror(boolean mirror) {

    }

    @Override
    public void uploadBuffer(ByteBuffer buffer) {
        synchronized (lock) {
            // The array is reallocated only when the frame size changes, so a steady 1280x720 NV21
            // stream reuses one 1,382,400-byte array.
            if (frameData == null || (frameData != null && (frameData.length != buffer.limit()))) {
                frameData = new byte[buffer.limit()];
            }
            // Reads frameData.length bytes from the buffer's position, so the buffer must be
            // positioned at 0; otherwise fewer than limit bytes remain and get throws
            // BufferUnderflowException.
            buffer.get(frameData);
        }
    }

    /**
     * 将最近上传的帧数据渲染到指定帧缓冲，没有帧数据时原样返回纹理
     */
    @Override
    public int initFilter(boolean isOes, int width, int height, int textureId, int mTextureOut, int mFramebuffer) {
        // Resources and levels are refreshed only when a frame is present, so they are not pushed
        // to the library before the first upload.
        if (frameData != null) {
            ensureResources();
            applyBeautyParams();

            // 渲染
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedVp, 0);

            // The viewport read just above is restored after the native render, which draws into
            // mFramebuffer at the full frame size.
            GLES20.glViewport(0, 0, width, height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            SohuFaceDetection.setTextureType(isOes ? SohuFaceDetection.TEXTURE_OES : SohuFaceDetection.TEXTURE_2D);
            synchronized (lock) {
                // The library is given a separate copy that uploadBuffer never writes to, and the
                // lock is held for the whole render.
                if (frameCopy == null || frameCopy.length != frameData.length) {
                    frameCopy = new byte[frameData.length];
                }
                System.arraycopy(frameData, 0, frameCopy, 0, frameData.length);
                // The texture id returned by the library replaces the input id and becomes this
                // method's result.
                textureId = SohuFaceDetection.renderPicture(stickerHandles, frameCopy, textureId, width, height, frameIndex++);
            }

            // 恢复原帧缓冲和视口
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Binding 0 returns to the default framebuffer, whatever was bound before, while the
            // viewport comes back from savedVp.
            GLES20.glViewport(savedVp[0], savedVp[1], savedVp[2], savedVp[3]);
            // Alpha blending is left enabled for whatever the caller draws next.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            return textureId;
        }
        return textureId;
    }

    @Override
    public int getFilterType() {
        return 0;
    }

    @Override
    public void resetDefaults() {
        setSaturation(eyeLevel);
        setRedLevel(slimLevel);
        setPinkLevel(pinkLevel);
        setSmoothness(blurLevel);
        setWhitening(whiteLevel);
    }

    /**
     * Reused render copy of frameData; it is only resized when the frame length changes.
     */
    public byte[] frameCopy;

    /**
     * 直接对NV21数据进行美颜处理
     */
    @Override
    public int processFrame(byte[] input, int width, int height, int config) {
        // Works directly on the caller's NV21 array with no GL state, lock or uploaded frame, but
        // advances the same frameIndex as initFilter.
        ensureResources();
        applyBeautyParams();
        return SohuFaceDetection.renderToNV21(stickerHandles, input, width, height, config, frameIndex++);
    }

    @Override
    public void stop() {
        // The zeros reach the library on the next applyBeautyParams; loaded sticker, gesture and
        // beauty handles stay loaded.
        setSmoothness(0);
        setWhitening(0);
        setSaturation(0);
        setRedLevel(0);
        setPinkLevel(0);
    }

    @Override
    public void setResourcePath(@Nullable String path) {
        // Sets the sticker path; ensureResources loads it, or frees the sticker when this is null
        // or empty.
        stickerPath = path;
    }

    @Override
    public void resumeEngine() {
        // Paths are read fresh from preferences each time; an initialisation exception is printed
        // and not rethrown, so the caller is not told of the failure.
        loadResourcePaths();
        try {
            SohuFaceDetection.initSohuFaceDetection(faceModelPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public void setRenderEnabled(boolean render) {
        mIsRender = render;
    }

    @Override
    public void setStickerPath(@Nullable String path) {
        // Sets the gesture path that ensureResources applies.
        gesturePath = path;
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        mDebugEnable = enabled;
    }

    @Override
    public String getVersion() {
        return SohuFaceDetection.getVersion();
    }


    @Override
    public void release() {
        // Shuts down the library's detection; the beauty, sticker and gesture handle fields keep
        // their values.
        SohuFaceDetection.uninitSohuFaceDetection();
    }


    /**
     * 解析美颜参数
     */
    public final BeautyParamBean parseBeautyParams(String params) {
        // An empty or null string yields null, so the constructor keeps the preference defaults.
        if (TextUtils.isEmpty(params)) return null;
        BeautyParamBean beautyParamBean = null;
        try {
            // A missing "sohu" key or malformed JSON throws JSONException, which is caught below
            // and leaves the result null.
            String beauty = new JSONObject(params).getJSONObject("sohu").toString();
            beautyParamBean = new Gson().fromJson(beauty, BeautyParamBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beautyParamBean;
    }

    /**
     * Makes the loaded handles follow the current paths: a non-empty path loads or swaps its
     * resource, and an empty one frees any handle and marks it -1.
     */
    public final void ensureResources() {
        if (!TextUtils.isEmpty(stickerPath)) {
            updateStickerResource();
        } else {
            if (stickerHandles[0] != -1) {
                SohuFaceDetection.freeResource(stickerHandles[0]);
                stickerHandles[0] = -1;
            }
        }

        if (!TextUtils.isEmpty(gesturePath)) {
            updateGestureResource();
        } else {
            if (gestureHandle != -1) {
                SohuFaceDetection.freeResource(gestureHandle);
                gestureHandle = -1;
            }
        }
    }

    public float getPinkLevel() {
        return pinkLevel;
    }

    public void setPinkLevel(float pinkLevel) {
        this.pinkLevel = pinkLevel;
    }
}
