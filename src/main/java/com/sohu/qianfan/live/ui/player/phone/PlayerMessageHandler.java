/*
 * Runs player commands posted as Messages and dispatches on msg.what to the owning layout. Code 1
 * calls prepare(), 2 uses the String in msg.obj as the data source, 3 reports playback statistics,
 * and 4 passes the player version to the manager; other codes are ignored. The no-argument Handler
 * constructor binds to the looper of the constructing thread, so every message runs on that
 * thread.
 */
package com.sohu.qianfan.live.ui.player.phone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class PlayerMessageHandler extends Handler {
    final PhoneLiveShowPlayerLayout layout;

    PlayerMessageHandler(PhoneLiveShowPlayerLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:// 停止播放
                layout.prepare();
                break;
            case 2:// 启动播放
                String url = (String) msg.obj;
                // A null or empty URL is dropped, so a message 2 with no obj leaves the data
                // source unchanged.
                if (!TextUtils.isEmpty(url)) {
                    layout.setDataSource(url);
                }
                break;

            case 3:
                if (layout.player != null) {
                    if (layout.playerLayoutManager != null) {
                        // Bitrate is the sum of audio and video bytes per second, sent as a
                        // string, and resolution is width*height, e.g. "1280*720"; arg1 equal to 1
                        // becomes the boolean flag.
                        layout.playerLayoutManager.onReport("" + (layout.player.GetAudioBytesPerSecond()
                                        + layout.player.GetVideoBytesPerSecond()),
                                layout.player.getVideoWidth() + "*" + layout.player.getVideoHeight(), layout.bufferingCount, msg.arg1 == 1, layout.playUrl);
                    }
                    // The reset happens whenever a player exists, even with no manager, so each
                    // report covers only the buffering starts since the previous one.
                    layout.bufferingCount = 0;
                }

                break;

            case 4:// 获取播放器版本号
                String ver = null;
                if (layout.player != null) {
                    ver = layout.player.getVersion();
                }
                // The manager is notified even without a player, and then receives a null version.
                if (layout.playerLayoutManager != null) {
                    layout.playerLayoutManager.onError3(ver);
                }
                break;
        }
    }
}
