/*
 * The anchor's push runs on the shared KSYStream: the constructor registers one status listener,
 * startPublish opens the push URL, and stream events come back through that listener. An error
 * while publishing marks the outage once (onReconnecting) and calls retry, which schedules
 * reconnect on the main-thread handler after RETRY_DELAY_MS. A restart the streamer refuses calls
 * retry again, and the open-success event ends the outage. stopPublish and release cancel any
 * pending restart, and after release every stream call is skipped.
 */
package com.sohu.qianfan.live.ui.manager;

import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.kit.KSYStreamer;
import com.sohu.qianfan.live.base.LinkPublishController;
import com.sohu.qianfan.live.base.LinkVideoListener;
import com.sohu.qianfan.live.base.LinkViewListener;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.stream.KSYStream;

import app.camera2.CameraController;
import app.log.qf.Logger;

/**
 * The anchor's normal push (style 4097) of the phone room: the camera stream goes to
 * publishData.pushUrl through KSYStream. A broken stream is restarted up to MAX_RETRY_COUNT times;
 * then the page is asked for a new push address (onReApply).
 */
public class PublishManager implements LinkPublishController {

    private static final String TAG = "PublishManager";
    /**
     * With 5, retry calls one to five each schedule a restart 2 s later, and the sixth call resets
     * the count and calls onReApply instead, so about 10 s of failed restarts pass before a new
     * address is asked for.
     */
    static final int MAX_RETRY_COUNT = 5;
    static final long RETRY_DELAY_MS = 2000;

    protected final PublishData publishData;
    protected LinkVideoListener listener;
    private LinkViewListener view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from startPublish until stopPublish; stream errors outside that span are ignored.
     */
    private boolean publishing;
    /**
     * Set on the first error of an outage and cleared by success, onReApply or stopPublish, so
     * listeners hear onReconnecting once per outage.
     */
    private boolean reconnecting;
    /**
     * Failed attempts since the last successful open; reset to 0 on success, on stop and when the
     * limit is passed, so only consecutive failures count.
     */
    private int retryCount;
    /**
     * Once set it stays set, so release does its work only once.
     */
    private boolean released;

    private final CameraController.StatusListener statusListener = new CameraController.StatusListener() {
        @Override
        public void onInfo(int what, int info1, int info2) {
            if (what != KSYStreamer.KSY_STREAMER_OPEN_STREAM_SUCCESS || released) {
                return;
            }
            retryCount = 0;
            if (reconnecting) {
                reconnecting = false;
                if (listener != null) {
                    listener.onReconnectSuccess();
                }
            } else if (listener != null) {
                listener.onPublishStart();
            }
        }

        @Override
        public void onError(int what, int info1, int info2) {
            Logger.e(TAG, "stream error " + what);
            if (!publishing || released) {
                return;
            }
            if (!reconnecting) {
                reconnecting = true;
                if (listener != null) {
                    listener.onReconnecting();
                }
            }
            retry();
        }
    };

    public PublishManager(PublishData publishData) {
        this.publishData = publishData;
        KSYStream stream = KSYStream.getInstance();
        stream.setStatusListener(statusListener);
        stream.applyDefaultConfig();
    }

    @Override
    public void setListener(LinkVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void startPreview() {
        KSYStream.getInstance().onResume();
    }

    @Override
    public void startPublish() {
        if (released || publishData == null) {
            return;
        }
        publishing = true;
        if (!KSYStream.getInstance().startStream(publishData.pushUrl)) {
            // A URL the streamer refuses is fed through the error path, so it enters the same
            // retry loop as a dropped stream.
            statusListener.onError(KSYStreamer.KSY_STREAMER_ERROR_INVALID_URL, 0, 0);
        } else if (listener != null) {
            // onStart only means the stream was asked to open; onPublishStart follows on the
            // open-success event.
            listener.onStart();
        }
    }

    @Override
    public void stopPublish() {
        // Cancels a reconnect still waiting in the handler, so it cannot reopen the stream after
        // the stop.
        handler.removeCallbacksAndMessages(null);
        reconnecting = false;
        retryCount = 0;
        if (publishing) {
            publishing = false;
            KSYStream.getInstance().stopStream();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    @Override
    public void pause() {
        if (!released) {
            KSYStream.getInstance().onPause();
        }
    }

    @Override
    public void resume() {
        if (!released) {
            KSYStream.getInstance().onResume();
        }
    }

    @Override
    public void onStreamConfigChanged() {
        // LiveConfig holds the settings just fetched; the streamer applies them.
        if (!released) {
            KSYStream.getInstance().applyDefaultConfig();
        }
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        // Runs before released is set, since stopPublish does not check that flag; the listener is
        // then detached so late stream events no longer reach this object.
        stopPublish();
        released = true;
        KSYStream stream = KSYStream.getInstance();
        stream.setStatusListener(null);
        stream.release();
        if (view != null) {
            view.releaseLinkSession();
            view = null;
        }
    }

    @Override
    public void attach(LinkViewListener view) {
        this.view = view;
    }

    /**
     * The channel of a plain push is its stream.
     */
    @Override
    public void requestChannel(LinkManagerCallback callback) {
        if (callback != null && publishData != null) {
            // Answers at once with the stream name; with no publish data the callback is never
            // called.
            callback.onReady(publishData.streamName);
        }
    }

    /**
     * Restarts the stream after a pause; past MAX_RETRY_COUNT the page fetches a new address.
     */
    @Override
    public void retry() {
        // Clears an earlier pending attempt, so at most one reconnect is waiting at a time.
        handler.removeCallbacksAndMessages(null);
        if (++retryCount > MAX_RETRY_COUNT) {
            retryCount = 0;
            reconnecting = false;
            if (listener != null) {
                listener.onReApply();
            }
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnect();
            }
        }, RETRY_DELAY_MS);
    }

    @Override
    public void disconnect() {
        stopPublish();
        if (view != null) {
            view.onNetworkLost();
        }
    }

    @Override
    public void reconnect() {
        if (released || publishData == null) {
            return;
        }
        KSYStream stream = KSYStream.getInstance();
        // Stops first so the restart opens a fresh session; a refused start goes straight to
        // retry, without a second onReconnecting.
        stream.stopStream();
        if (!stream.startStream(publishData.pushUrl)) {
            retry();
        }
    }
}
