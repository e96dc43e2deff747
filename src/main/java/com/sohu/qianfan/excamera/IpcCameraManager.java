package com.sohu.qianfan.excamera;

import android.text.TextUtils;

import app.live.controller.EventCenter;

/**
 * The external (IP) camera the anchor's live show is linked to. The room's link messages drive it:
 * a confirmed link connects a device, an ended one disconnects it. Each change is announced as a
 * global event ("ipc_camera_connect" with the device id, "ipc_camera_disconnect",
 * "ipc_camera_preview" with the new state) for the views that show the camera.
 */
public class IpcCameraManager {

    public static final String EVENT_CONNECT = "ipc_camera_connect";
    public static final String EVENT_DISCONNECT = "ipc_camera_disconnect";
    public static final String EVENT_PREVIEW = "ipc_camera_preview";

    private static final IpcCameraManager INSTANCE = new IpcCameraManager();

    private String deviceId;
    private boolean previewEnabled;

    public static IpcCameraManager getInstance() {
        return INSTANCE;
    }

    public synchronized void connect(String deviceId) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.equals(deviceId, this.deviceId)) {
            return;
        }
        this.deviceId = deviceId;
        previewEnabled = true;
        EventCenter.getInstance().dispatchGlobal(EVENT_CONNECT, deviceId);
    }

    public synchronized void disconnect() {
        if (deviceId == null) {
            return;
        }
        deviceId = null;
        previewEnabled = false;
        EventCenter.getInstance().dispatchGlobal(EVENT_DISCONNECT);
    }

    public synchronized void setPreviewEnabled(boolean enabled) {
        if (previewEnabled == enabled) {
            return;
        }
        previewEnabled = enabled;
        EventCenter.getInstance().dispatchGlobal(EVENT_PREVIEW, enabled);
    }
}
