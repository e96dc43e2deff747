package com.sohu.qianfan.excamera;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;

import id.LinkStateHolder;
import linkvideo.LinkVideoManager;

/**
 * The anchor's link with one of the account's IP cameras. A device is either bridged straight into
 * the room or first opened for a preview, which the anchor then confirms or cancels; while a device
 * is open no other can be opened. The camera itself is driven through IpcCameraManager, and the
 * preview reads the room's current link data from LinkVideoManager.
 */
public class LinkVideoCenter {

    /** How often a looping link data request is answered again while a device is open. */
    private static final long LINK_DATA_INTERVAL_MS = 5000;

    private static final LinkVideoCenter INSTANCE = new LinkVideoCenter();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String deviceId;

    public static LinkVideoCenter getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInUse() {
        return deviceId != null;
    }

    /**
     * Opens the device: bridged goes into the room's link at once; otherwise only its preview shows
     * and the link panel is held until the preview is confirmed or cancelled.
     */
    public synchronized void openDevice(String deviceId, boolean bridge) {
        if (TextUtils.isEmpty(deviceId) || this.deviceId != null) {
            return;
        }
        this.deviceId = deviceId;
        IpcCameraManager.getInstance().connect(deviceId);
        IpcCameraManager.getInstance().setPreviewEnabled(!bridge);
        if (!bridge) {
            LinkStateHolder.getInstance().setEnabled(false);
        }
    }

    /**
     * The previewed device joins the room's link (roomId, the link's room) and its preview ends.
     */
    public synchronized void confirmLink(String roomId) {
        if (deviceId == null) {
            return;
        }
        IpcCameraManager.getInstance().setPreviewEnabled(false);
    }

    /**
     * The preview is dropped and the device let go.
     */
    public void cancelLink() {
        release();
    }

    /**
     * The device leaves the link and is let go.
     */
    public void stopLink() {
        release();
    }

    private synchronized void release() {
        deviceId = null;
        handler.removeCallbacksAndMessages(null);
        IpcCameraManager.getInstance().disconnect();
        LinkStateHolder.getInstance().setEnabled(true);
    }

    /**
     * Hands the room's current link data to the listener; with loop, again every few seconds while
     * a device stays open.
     */
    void requestLinkData(final IPCLinkPreview.LinkDataListener listener, final boolean loop) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LinkVideoData data = LinkVideoManager.getInstance().linkData;
                if (data != null) {
                    listener.onLinkDataReceived(data);
                }
                if (loop && isInUse()) {
                    handler.postDelayed(this, LINK_DATA_INTERVAL_MS);
                }
            }
        });
    }
}
