/*
 * Reacts to link status reports. Once the room info is initialized, status 1 stops the link
 * through the API, and status 0 confirms it and then stops the local link video. Before that,
 * status 0 or 4 sends a link report instead. Every path that reaches finishLinking ends in
 * LinkVideoManager.stopLinkVideo through stopLinkService.
 */
package app.dradanor;

import android.os.Message;

import androidx.annotation.NonNull;

import app.util2.QianfanApi;
import app.live2.RoomInfoManager;
import app.log.qf.Logger;
import app.net.ResponseCallback;

import linkvideo.LinkStatusHandler;
import linkvideo.LinkVideoManager;

public class DradaNorHandler extends LinkStatusHandler {


    @Override
    public void reportStatus(int status, int errorCode, String errorMsg) {
        if (RoomInfoManager.getInstance().isInitializedFlag()) {
            handleState(status);
        } else if (status == 0 || status == 4) {
            reportLink();
        }
    }

    public final void handleState(int status) {
        // Statuses other than 0 and 1 do nothing here.
        if (status == 1) {
            QianfanApi.stopLink();
        } else if (status == 0) {
            QianfanApi.confirmLink(new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String responseString) throws Exception {
                    // Only a successful confirm stops the local link video on this path.
                    finishLinking(DradaNorHandler.this);
                }
            });
        }
    }


    public void reportLink() {
        QianfanApi.reportForLink(RoomInfoManager.getInstance().getUid2(),
                RoomInfoManager.getInstance().getAnchorUid(),
                new ResponseCallback<String>() {
                    // Set on success so that onFinish, when it runs after onSuccess, does not stop
                    // the link a second time.
                    public boolean succeeded = false;

                    @Override
                    public void onSuccess(@NonNull String responseString) throws Exception {
                        Logger.info("xx", "reportForLink : " + responseString);
                        succeeded = true;
                        finishLinking(DradaNorHandler.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Logger.info("xx", "reportForLink : " + succeeded);
                        // Without a success the link is still stopped, so a failed report does not
                        // leave the video running.
                        if (!succeeded) {
                            finishLinking(DradaNorHandler.this);
                        }
                    }
                });
    }

    public static void finishLinking(DradaNorHandler instance) {
        instance.stopLinkService();
    }

    public final void stopLinkService() {
        LinkVideoManager.getInstance().stopLinkVideo();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

}
