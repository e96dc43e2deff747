package linkvideo;

import android.os.Handler;

import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.linkvideo.publish.LinkVideoPublishLayout;

import publish.LinkVideoPublisher;

/**
 * The anchor's push of a link (style 4098) in the phone room; it works as a viewer's link push.
 */
public class LinkVideoPublishManager extends LinkVideoPublisher {

    public LinkVideoPublishManager(PublishData publishData, LinkVideoPublishLayout layout, Handler handler) {
        super(publishData, layout, handler);
    }
}
