package com.sohu.teamedialive;

/**
 * AAC编码器
 * <P>
 * 提供AAC编码服务
 */

public class VoAACEncoder {
    static {
        // Loaded when the class is first used. If the library is missing, the class cannot be
        // initialised and no encoder methods can be called.
        System.loadLibrary("VoAACEncoder");
    }

    /**
     * 初始化AAC编码参数
     * <P>
     * 对编码器内部参数进行设置
     * @param sampleRate 采样率
     * @param channel 声道
     * @param quality 质量
     * @param channelConfig 声道配置
     * @return 设置结果
     */
    public native int Init(int sampleRate, int channel, short quality, short channelConfig);

    /**
     * 编码AAC数据
     * <P>
     * 对传入的字节进行AAC编码
     * @param data 待AAC编码的字节数据
     * @return AAC编码后的字节数据
     */
    public native byte[] Enc(byte[] data);

    /**
     * uninit encoder, release the native state.
     */
    public native int Uninit();
}
