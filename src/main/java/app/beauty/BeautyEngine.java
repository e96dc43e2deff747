/*
 * Declares what a camera beauty engine must offer: lifecycle calls, processing of raw frames or
 * camera textures, setters and getters for retouch levels, and a list of adjustable items of type
 * T, which must extend BeautyItem. Callers can change levels one at a time through the setters, or
 * all at once through getBeautyItems and setBeautyItems.
 */
package app.beauty;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Description:　美颜接口
 */
public interface BeautyEngine<T extends BeautyItem> {

    // 初始化
    void startEngine();

    // 重置
    void resetDefaults();

    // 设置回调
    void setListener(BeautyCallback callback);

    // 设置包过路径
    void setResourcePath(@Nullable String path);

    void resumeEngine();

    // 停止美颜引擎
    void stop();

    // 释放美颜
    void release();

    // 处理视听
    int processFrame(byte[] data,int pixelFormat, int width, int height);

    int getState();

    // 设置渲染接口
    void setRenderEnabled(boolean isNative);

    // 设置调试
    void setDebugEnabled(boolean isDbugger);

    /**
     * Sets up the filter chain for the given camera texture and returns a texture id;
     * KsyBeautyEngine configures its smooth filter here and returns cameraTexture unchanged.
     */
    int initFilter(boolean frontCamera, int width, int height, int cameraTexture, int textureWidth, int textureHeight);

    // 设置贴纸路径
    void setStickerPath(@Nullable String path);

    // 设置镜像
    void setMirror(boolean isMirror);

    // 设置磨皮
    void setSmoothness(float smoothness);

    // 获取磨皮
    float getSmoothness();

    // 红润
    void setRedLevel(float redLevel);

    /**
     * Stores the whitening level that getWhiteness reads back.
     */
    void setWhitening(float whitening);

    // 设置饱和度
    void setSaturation(float saturation);

    // 获取美白
    float getWhiteness();

    // 锐化
    float getSharpness();

    // 获取对比度
    float getContrast();

    // 输入buffer
    void uploadBuffer(ByteBuffer buffer);

    // 获取滤镜
    int getFilterType();

    // 美颜
    List<T> getBeautyItems();

    // 设置美颜项
    void setBeautyItems(List<T> items);

    // 获取版本号
    String getVersion();

    /**
     * Interface fields are implicitly public static final, so these flags are shared constants
     * visible to every implementer.
     */
    final static int FLAG_ONE = 1;
    final static int FLAG_TWO = 2;

    /**
     * Receives error and event notifications from an engine; KsyBeautyEngine ignores any listener
     * passed to setListener.
     */
    public interface BeautyCallback {
        void onError(final int errorType, final int callTime, final Object userData);
        void onEvent(final int eventId, int errorType, Object userData);
    }
}
