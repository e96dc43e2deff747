// Stand-in for the video-call engine's callbacks (liteav's TRTCCloudListener, whose native libraries can't load on this JVM); com.tencent.trtc.TRTCCloud calls them on the main looper.
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int code, String message, Bundle extra) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionRecovery() {
    }
}
