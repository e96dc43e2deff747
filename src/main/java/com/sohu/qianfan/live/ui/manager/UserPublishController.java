package com.sohu.qianfan.live.ui.manager;

import com.sohu.qianfan.live.bean.PublishData;

/**
 * A viewer's push in the phone room while waiting to link with the anchor (publish state 4097):
 * the viewer's camera goes out to the pre-publish address (PublishData from UserPrePublishData),
 * the same way the anchor's normal push does.
 */
public class UserPublishController extends PublishManager {

    public UserPublishController(PublishData publishData) {
        super(publishData);
    }
}
