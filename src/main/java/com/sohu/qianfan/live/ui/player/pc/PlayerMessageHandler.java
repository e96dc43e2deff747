/*
 * Handler that runs player commands for the layout, chosen by message code. Code 1 calls
 * prepare(). Code 2 sets a new data source when obj holds a non-empty url. Code 3 reports stream
 * stats to the controller. Code 4 sends the player version through onError3. Any other code is
 * ignored.
 */
package com.sohu.qianfan.live.ui.player.pc;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class PlayerMessageHandler extends Handler{
    final ComputerLiveShowPlayerLayout layout;

    PlayerMessageHandler(ComputerLiveShowPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:// stop the player and drop the video view
                layout.prepare();
                break;
            case 2:// play the given url
                String newUrl = (String)msg.obj;
                if (!TextUtils.isEmpty(newUrl))
                    layout.setDataSource(newUrl);
                break;
            case 3:
                if (layout.mediaPlayer != null) {
                    if (layout.controller != null) {//上报码率，缓存
                        // The rate is audio plus video bytes per second joined into a string, so
                        // 16000 and 200000 give "216000". The size is "width*height", and arg1
                        // equal to 1 becomes the boolean flag.
                        layout.controller.onReport(layout.mediaPlayer.GetAudioBytesPerSecond()+
                                        layout.mediaPlayer.GetVideoBytesPerSecond()+""
                                , layout.mediaPlayer.getVideoWidth() + "*" + layout.mediaPlayer.getVideoHeight(), layout.bufferingCount, msg.arg1 == 1, layout.playUrl);
                    }
                    // Resetting here means each report carries only the buffering starts since the
                    // last one. With no media player the count is left as it is.
                    layout.bufferingCount = 0;
                }
                break;
            case 4:// report the player version
                // The version stays null when there is no player, and the controller is still
                // called with that null.
                String reportVersion = null;
                if (layout.mediaPlayer != null)
                    reportVersion = layout.mediaPlayer.getVersion();
                if (layout.controller != null)
                    layout.controller.onError3(reportVersion);
                break;

            default:
                break;
        }
    }
}
