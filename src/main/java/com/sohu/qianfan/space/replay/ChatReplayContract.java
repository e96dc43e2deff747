/*
 * Pairs a presenter that loads a stream's chat history within a time range and a user's room
 * header with a view that receives the messages, the header data and a viewer count.
 */
package com.sohu.qianfan.space.replay;

import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.im.bean.UserMessage;

import app.util2.MvpView;

import java.util.List;

/**
 * 回放拉取弹幕
 */
public interface ChatReplayContract {

    interface Presenter {

        void loadChatHistory(String streamName, long start, long end);

        void loadSpaceHead(String mUserId);

    }


    interface View extends MvpView<ChatReplayContract.Presenter> {

        void showChatHistory(List<UserMessage> messages);

        void showSpaceHead(SpaceHeadBean spaceHeadBean);

        void showViewerCount(long viewerCount);

    }


}
