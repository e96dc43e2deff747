/*
 * Loads channel data through ChannelRoomApi and passes each successful result to the attached
 * view. The view is held only through a weak reference, so a result that arrives after detachView,
 * or after the view has been collected, is dropped. Failures go only to the base callback and
 * never reach the view.
 */
package com.sohu.qianfan.live.module.channel.ui;

import androidx.annotation.NonNull;

import com.sohu.qianfan.live.module.channel.entity.AnchorQueueStatus;
import com.sohu.qianfan.live.module.channel.entity.ChannelBean;

import app.channel.ChannelRoomApi;
import app.net.ResponseCallback;

import java.lang.ref.WeakReference;

public class ChannelPresenter implements ChannelContract.Presenter<ChannelContract.View2> {
    public WeakReference<ChannelContract.View2> viewRef;
    public ChannelRoomApi channelModel = new ChannelRoomApi();

    @Override
    public void attachView(ChannelContract.View2 roomView) {
        viewRef = new WeakReference<>(roomView);
    }

    /**
     * Clearing the reference, rather than setting the field to null, makes any callback still in
     * flight see get() return null and skip the view.
     */
    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
        }
    }

    /**
     * attachView must be called first, because viewRef is read without a null check when the
     * response arrives.
     */
    @Override
    public void loadChannels(String roomId) {
        channelModel.fetchQueue(roomId, new ResponseCallback<ChannelBean>() {
            @Override
            public void onSuccess(@NonNull ChannelBean channelEntity) throws Exception {
                if (viewRef.get() != null) {
                    viewRef.get().onChannelsLoaded(channelEntity);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
            }
        });
    }

    @Override
    public void loadAnchorQueue() {
        channelModel.fetchQueueStatus(new ResponseCallback<AnchorQueueStatus>() {
            @Override
            public void onSuccess(@NonNull AnchorQueueStatus queueStatus) throws Exception {
                if (viewRef.get() != null) {
                    viewRef.get().onQueueStatusLoaded(queueStatus);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
            }
        });
    }
}
