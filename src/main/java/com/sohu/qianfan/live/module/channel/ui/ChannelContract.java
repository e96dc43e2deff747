/*
 * Defines how the channel screen and its presenter talk: a view receives the loaded channel and
 * the queue status, and a presenter takes an attached view before it loads.
 */
package com.sohu.qianfan.live.module.channel.ui;

import com.sohu.qianfan.live.module.channel.entity.AnchorQueueStatus;
import com.sohu.qianfan.live.module.channel.entity.ChannelBean;

public interface ChannelContract {

    /**
     * 获取频道房间信息
     */
    interface View2 {
        void onChannelsLoaded(ChannelBean channelEntity);

        void onQueueStatusLoaded(AnchorQueueStatus queueStatus);
    }

    interface Presenter<V> {
        void attachView(V channelModel);

        void detachView();

        void loadChannels(String roomId);

        void loadAnchorQueue();

    }
}
