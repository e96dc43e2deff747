/*
 * Groups the MVP contracts for a chat screen: presenters have start, stop and release lifecycle
 * calls, and the chat view takes a MessagePresenter and shows either an empty state or a
 * MessageList.
 */
package app.chat.mvp;

import com.sohu.qianfan.im2.module.bean.MessageList;

import app.message.MessagePresenter;

public interface ChatContract {

    interface BasePresenter {
        void start();

        void stop();
    }

    public interface BaseView<T> {

        void setPresenter(T presenter);

    }

    interface ChatView extends BaseView<MessagePresenter> {

        void showEmpty();

        void showMessages(MessageList messageList);
    }

    interface ChatPresenter extends BasePresenter {

        void release();

    }
}
