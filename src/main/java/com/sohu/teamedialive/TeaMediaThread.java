/*
 * Drains a FIFO of TeaMediaLiveMessage objects on a single consumer thread, passing type 1 to the
 * native PCM handler and type 2 to the camera's YUV handler. Producers call sendData from other
 * threads, and mSync guards the list. The consumer removes one message while holding the lock and
 * processes it outside the lock, so producers are not blocked while encoding runs. When the queue
 * is empty it polls every 10 ms, and stopSend clears the queue and ends the loop.
 */
package com.sohu.teamedialive;

import android.util.Log;

import java.util.ArrayList;

public class TeaMediaThread extends Thread {
    private static final String TAG = "TeaMediaThread";
    /**
     * Read and written only while holding mSync.
     */
    ArrayList<Object> msgQuene = new ArrayList<Object>();
    private final Object mSync = new Object();
    private int audioTimes = 0;
    private int videoTimes = 0;
    /**
     * Stays at 0 in this class, so getUnEncodeVideoCount returns 0.
     */
    private int videoMsgCnt = 0;
    private long encodeVideoStartTime = 0;
    private long encodeVideoEndTime = 0;
    private long encodeUseTime = 0;//编码花费时间
    private long clearTimes = 0;
    private long processingVideoPts = 0;
    private long processingAudioPts = 0;
    private boolean isRunning = true;

    @Override
    public void run() {
        while (isRunning) {
            TeaMediaLiveMessage msg = null;
            synchronized (mSync) {
                if (msgQuene.size() > 0) {
                    // Taking from index 0 keeps arrival order; ArrayList shifts the remaining
                    // elements on each removal.
                    msg = (TeaMediaLiveMessage) msgQuene.remove(0);
                }
            }
            if (msg != null) {
                if (msg.type == 1) {//音频
                    processingAudioPts = msg.pts;
                    TeaMediaAudioRecord.OnPcmData(msg.buffer, msg.len, msg.pts);
                } else if (msg.type == 2) {//视频
                    encodeVideoStartTime = System.currentTimeMillis();
                    processingVideoPts = msg.pts;
                    TeaMediaCamera.OnYuvData(msg.buffer, msg.len, msg.pts);
                    encodeVideoEndTime = System.currentTimeMillis();
                    encodeUseTime = encodeVideoEndTime-encodeVideoStartTime;
                    // A slow video frame drops every queued audio and video message: a frame that
                    // takes 620 ms clears the queue, while one that takes 500 ms does not.
                    if (encodeUseTime>500){//硬编视频如果处理超过500ms则清空队列
                        synchronized(mSync){
                            msgQuene.clear();
                            clearTimes++;
                            Log.e(TAG,"process video use time > 500ms, clean quene times:"+clearTimes);
                        }
                    }

                    // Drops the reference to the frame bytes once they have been handed to the
                    // camera.
                    msg.buffer = null;
                }
            } else {
                try {
                    // An interrupt only cuts the sleep short; the loop ends only when isRunning
                    // becomes false.
                    sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getUnEncodeVideoCount(){
        return videoMsgCnt;
    }
    
    public boolean sendData(TeaMediaLiveMessage msg){
        return sendData1(msg);
    }

    /**
     * After stopSend, messages are refused and false is returned. The size is logged at each
     * multiple of 10 above 5, and above 1000 the whole queue is cleared, including the message
     * just added, yet true is still returned.
     */
    private boolean sendData1(TeaMediaLiveMessage msg) {
        if (!isRunning) {
            synchronized (mSync) {
                msgQuene.clear();
                Log.e(TAG, "notRunning msgQuene.size:" + msgQuene.size());
                return false;
            }
        } else {
            synchronized (mSync) {
                msgQuene.add(msg);

                int s = msgQuene.size();
                if (s > 5) {
                    if (s%10 == 0) {
                        Log.e(TAG, "msgQuene.size:" + s);
                    }
                    if (s>1000){
                        msgQuene.clear();
                    }
                }
                return true;
            }
        }
    }

    private boolean sendData2(TeaMediaLiveMessage msg) {
        
        if (!isRunning) {
            synchronized (mSync) {
                msgQuene.clear();
                return false;
            }
        } else {
        
            synchronized (mSync) {
                // Video is accepted only if its pts is less than 2000 ahead of the frame being
                // processed: with 10000 in process, 11999 is queued and 12000 is dropped.
                if (msg.type==2){//视频的已经编码了。太晚的没用了。时间差太多 音视频就对不上了
                    if (processingVideoPts==0){
                        msgQuene.add(msg);
                    }else{
                        if (msg.pts - processingVideoPts < 2000) msgQuene.add(msg);
                    }
                }else{
                    msgQuene.add(msg);
                }

                int s = msgQuene.size();
                if (s > 5) {
                    Log.e(TAG, "msgQuene.size:" + s);
                }
                
                return true;
            }
        }
    }

    public void stopSend() {
        Log.e(TAG, "stopSend start");
        // The run loop exits after its current message; this method does not wait for it.
        isRunning = false;//停止向消息队列中添加消息
        synchronized (mSync) {
            msgQuene.clear();//清空消息队列
        }
        Log.e(TAG, "stopSend end");
    }
}
