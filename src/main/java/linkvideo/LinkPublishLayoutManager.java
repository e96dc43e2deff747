/*
 * Adapts PublishLayoutManager's publish lifecycle to a TRTC link-video publish layout and forwards
 * show, hide, stop and camera calls to it. Most calls are skipped when no layout was given. The
 * layout starts when the manager's layout is shown and stops when it is hidden or stopped. It is
 * destroyed when the bus is unregistered.
 */
package linkvideo;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.linkvideo.publish.TRTCLinkVideoPublishLayout;

import app.beauty.BeautyEngine;
import app.liveroom.PublishLayoutManager;
import app.widget.LogHelper;

public class LinkPublishLayoutManager extends PublishLayoutManager {
    public TRTCLinkVideoPublishLayout layout2;

    public LinkPublishLayoutManager(PublishData publishData, TRTCLinkVideoPublishLayout layout,
                                    @NonNull Handler handler) {
        super(publishData, handler);
        this.layout2 = layout;
    }

    @Override
    public void unregisterBus() {
        super.unregisterBus();
        LogHelper.log("link video manager  LinkPublishLayoutManager -- clear");
        // super.unregisterBus runs first, so its cleanup is done even if destroy throws; any
        // exception from destroy is discarded.
        if (layout2 != null) {
            try {
                layout2.destroy();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void stopPublish() {
        if (layout2 != null) {
            layout2.stop();
        }
    }

    /**
     * Does nothing here; layout2.start() runs from onLayoutShown instead.
     */
    @Override
    public void startPublish() {
    }

    @Override
    public void pausePublish() {
        if (layout2 != null) {
            requestRtmpUrl(new RtmpUrlCallback() {
                @Override
                public void onUrl(String url) {
                    layout2.resume(url);
                }
            });
        }
    }

    @Override
    public void resumePublish() {
    }

    /**
     * Called when the layout becomes visible. LinkVideoManager.closeOldPublish calls the
     * counterpart onLayoutHidden, which stops the layout again.
     */
    @Override
    public void onLayoutShown() {
        LogHelper.log("link video manager  LinkPublishLayoutManager -- startPublish");
        if (layout2 != null) {
            layout2.start();
        }
    }

    @Override
    public void onLayoutHidden() {
        LogHelper.log("link video manager  LinkPublishLayoutManager -- stopPublish");
        if (layout2 != null) {
            layout2.stop();
        }
    }

    public boolean isPublishing() {
        if (layout2 != null) {
            return layout2.isFrontCamera();
        }
        return false;
    }

    public void toggleCamera() {
        if (layout2 != null) {
            layout2.rotateCamera();
        }
    }

    public void setMirror(boolean b) {
        if (layout2 != null) {
            layout2.setMirror(b);
        }
    }

    public void setVideoMuted(boolean muted) {
        if (layout2 != null) {
            layout2.switchBeauty(muted);
        }
    }

    public BeautyEngine getFilter() {
        return layout2.getFilter();
    }

}
