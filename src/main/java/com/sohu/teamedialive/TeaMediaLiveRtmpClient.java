/*
 * Wraps a native RTMP publisher behind static methods: it opens and closes the URL, sends encoded
 * audio and video packets, and reports native results to the callback in TeaMediaLive's live info.
 * Encoded audio from MediaCodec is prefixed with a 7-byte ADTS header before sending. last_err
 * keeps a repeated send error from being reported twice in a row and is reset on each open. The
 * static synchronized methods share the class lock, so closing and writing do not overlap.
 */
package com.sohu.teamedialive;

import android.media.MediaCodec;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class TeaMediaLiveRtmpClient {
    private static final String TAG = "TeaMediaRtmpClient";

    public static final int RTMP_PUBLISH_OPEN_SUCCESS = 1;//推流连接成功
    public static final int RTMP_PUBLISH_OPEN_ERROR = 2;//推流连接失败
    public static final int RTMP_PUBLISH_SEND_AUDIO_ERROR = 3;//推流过程--音频数据发送失败
    public static final int RTMP_PUBLISH_SEND_VIDEO_ERROR = 4;//推流过程--视频数据发送失败
    /**
     * Along with 0 and a few native codes, this result is never reported as a send error.
     */
    public static final int RTMP_PUBLISH_DETAULT_RST = 10001;//发送默认失败 rst
    private static String url;
    private static TeaMediaLiveRtmpClient mInstance = null;
    private static File sdFile = null;
    private static FileOutputStream fos = null;
    /**
     * These type values are passed to sendPacket and select the audio or video message in
     * processNotifyMessage.
     */
    public static final int TYPE_V = 0;
    public static final int TYPE_A = 1;

    /**
     * The last send error reported; openUrl clears it so the first error after reopening is
     * reported.
     */
    private static long last_err=0;

    // 线程安全 单例模式
    public static TeaMediaLiveRtmpClient getInstance() {
        if (mInstance == null) {
            synchronized (TeaMediaLiveRtmpClient.class) {
                if (mInstance == null) {
                    mInstance = new TeaMediaLiveRtmpClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * 加锁，避免同时关闭
     */
    public static synchronized int closeUrl() {
        // Takes the class lock, the same one held by writeSampleData and writeRawData, so close
        // cannot run while a packet is being written.
        return close();
    }

    /**
     * OpenURL
     *
     * @param url url
     */
    public static int openUrl(String url) {
        last_err = 0;
        int rst=open(url);
        // A nonzero open result is reported as RTMP_PUBLISH_OPEN_ERROR together with the code;
        // zero is reported as success.
        if (rst!=0){
            notifyMessage(RTMP_PUBLISH_OPEN_ERROR,rst);
        }else{
            notifyMessage(RTMP_PUBLISH_OPEN_SUCCESS,0);
        }
        return rst;
    }
    
    public static void processNotifyMessage(long type, long rst){
        // Results that are 0, RTMP_PUBLISH_DETAULT_RST, one of the three listed codes, or equal to
        // last_err are dropped; the sequence 5, 5, 6, 5 reports 5, 6 and 5.
        if (rst!=3044 && rst!=3045 && rst!=3043&&rst!=RTMP_PUBLISH_DETAULT_RST&&rst!=0 && last_err!=rst) {
            last_err = rst;
        
            // For a type other than TYPE_A or TYPE_V, last_err is still updated but nothing is
            // sent.
            if (type == TYPE_A){
                notifyMessage(RTMP_PUBLISH_SEND_AUDIO_ERROR,rst);
            }else if(type == TYPE_V){
                notifyMessage(RTMP_PUBLISH_SEND_VIDEO_ERROR,rst);
            }
        }
    }

    /**
     * 推流通知
     * @param type 类型
     * @param rst 返回参数
     */
    public static void notifyMessage(long type, long rst) {
        if (TeaMediaLive.getInstance() != null){
            if (TeaMediaLive.getInstance().getLiveInfo() != null){
                if (TeaMediaLive.getInstance().getLiveInfo().getCallback() != null) {
                    // Both branches make the same call, so any message reaches the callback once
                    // the instance, info and callback are all non-null.
                    if ( (type == RTMP_PUBLISH_SEND_VIDEO_ERROR || type == RTMP_PUBLISH_SEND_AUDIO_ERROR)
                            && TeaMediaLive.getInstance().getIsStartOK()) {
                        TeaMediaLive.getInstance().getLiveInfo().getCallback().onMessageNotify(type,rst);
                    }else{
                        TeaMediaLive.getInstance().getLiveInfo().getCallback().onMessageNotify(type,rst);
                    }
                }
            }
        }
    }

    /**
     * 向服务器发送编码后的音视频数据
     *
     * @param type
     * @param outputBufferIndex
     * @param bufferInfo
     * @return
     */
    public static synchronized int writeSampleData(int type, ByteBuffer outputBufferIndex, MediaCodec.BufferInfo bufferInfo)
            throws Exception {
        if (bufferInfo.offset > 0) {

            Log.e(TAG, String.format("encoded frame %dB, offset=%d pts=%dms",
                    bufferInfo.size, bufferInfo.offset, bufferInfo.presentationTimeUs / 1000));
        }

        byte[] buf;
        // Microseconds are truncated to milliseconds in an int, so 5,000,000 µs becomes 5000.
        int pts = (int) (bufferInfo.presentationTimeUs / 1000);

        if (type == TYPE_A) {
            // The first 7 bytes are reserved for the ADTS header, which is written over them after
            // the payload is copied in.
            int headerAddr = 7;
            buf = new byte[bufferInfo.size + headerAddr];
            outputBufferIndex.get(buf, headerAddr, bufferInfo.size);

            // The length written into the header includes the header, so a 371-byte frame is
            // described as 378 bytes.
            addADTStoPacket(buf, bufferInfo.size + headerAddr);
        } else {
            buf = new byte[bufferInfo.size];
            outputBufferIndex.get(buf, 0, bufferInfo.size);
        }

        // Unlike writeRawData, this returns the result without passing it to processNotifyMessage.
        int rst = sendPacket(buf, 0, buf.length, type, pts);

        return rst;
    }
    
    public static synchronized int writeRawData(byte[] buf,int offset,int len, int type, long pts) {
        int rst = 0;
        rst = sendPacket(buf,offset,len, type, pts);

        processNotifyMessage(type,rst);
        
        return rst;
    }

    /**
     * 为编码的数据加入头部
     *
     * @param packet  要加入头文件的数据包
     * @param packlen 数据包的大小
     */
    public static void addADTStoPacket(byte[] packet, int packlen) {
        // The header fields are fixed constants and are not read from the capture settings.
        int profile = 2; // AAC LC
        int freqIdx = 4; // 44.1KHz
        int chanCfg = 2; // CPE
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // The 13-bit frame length is split across three bytes: 378 gives 0 here, 47 in the next
        // byte, and 2 shifted up plus 0x1F, which is 95, in the one after.
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packlen >> 11));
        packet[4] = (byte) ((packlen & 0x7FF) >> 3);
        packet[5] = (byte) (((packlen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    // open the url
    // return Error code,
    // 0 is success.
    private static native int open(String url);

    // stop the url
    private static native int close();

    // write packet to the stream.
    // return Error code.
    public static native int sendPacket(byte[] data, int offset, int size, int type, long pts);
    public static native void uninit();
    /**
     * Called by TeaMediaLive.stop before the media thread and the native session are stopped.
     */
    public static native void will_close();
}
