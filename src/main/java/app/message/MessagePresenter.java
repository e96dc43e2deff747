/*
 * Presenter for the message page. start requests the message list, turns each entry of its top and
 * rank lists into an adapter row and hands the filled list to the view, or null on failure.
 * release asks the server to clear messages and shows the empty state once that succeeds. The
 * constructor registers itself with the view, so the view holds the presenter from creation.
 */
package app.message;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.module.bean.MessageItem;
import com.sohu.qianfan.im2.module.bean.MessageList;
import com.sohu.qianfan.im2.view.adapter.MyMessageAdapter;

import java.util.TreeMap;

import app.log.qf.Logger;

import app.net.HttpRequest;
import app.net.ResponseCallback;

import app.chat.mvp.ChatContract;

/***  消息页
 */
public class MessagePresenter implements ChatContract.ChatPresenter {

    public static final String logTag = "b";
    public static final String messageListUrl = "https://api.service.example/message/getMessageList.android";
    public static final String clearMessageUrl = "https://api.service.example/message/clearMessage.android";

    /**
     * Given by the constructor; every callback reports back to it.
     */
    public ChatContract.ChatView view;

    public MessagePresenter(ChatContract.ChatView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Both requests send an empty parameter map.
        TreeMap<String, String> map = new TreeMap<>();
        HttpRequest.get(messageListUrl, map).enqueue(new ResponseCallback<MessageList>() {
            @Override
            public void onSuccess(@NonNull MessageList messageList) throws Exception {
                // A null or empty top list adds no rows, and the rank list below is handled the
                // same way, so a response with neither still reaches showMessages.
                if (messageList.topList != null && !messageList.topList.isEmpty()) {
                    for (MessageItem item : messageList.topList) {
                        MyMessageAdapter.MessageItem2 item2 = new MyMessageAdapter.MessageItem2(
                                item.title, item.content,
                                getMessageIcon(item.type), "from_video_type_" + item.type);
                        item2.showRedDot = item.notReadNum > 0;
                        item2.unreadCount = item.notReadNum;
                        // createTime is multiplied by 1000, so a value of 90 becomes 90000. The
                        // long literal keeps the product in long arithmetic.
                        item2.timestamp = item.createTime * 1000L;
                        // Rows built here cannot be swiped.
                        item2.swipeDisabled = true;
                        messageList.topConversationList.add(item2);
                    }
                }
                if (messageList.rankList != null && !messageList.rankList.isEmpty()) {
                    for (MessageItem item : messageList.rankList) {
                        MyMessageAdapter.MessageItem2 item2 = new MyMessageAdapter.MessageItem2(
                                item.title, item.content,
                                getMessageIcon(item.type), "from_video_type_" + item.type);
                        item2.showRedDot = item.notReadNum > 0;
                        item2.unreadCount = item.notReadNum;
                        item2.timestamp = item.createTime * 1000L;
                        item2.swipeDisabled = true;
                        messageList.rankConversationList.add(item2);
                    }
                }
                view.showMessages(messageList);
            }

            @Override
            public void onErrorOrFail() {
                // The view receives null rather than a partial list.
                view.showMessages(null);
                Logger.log(logTag, "get message failed");
            }
        });
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {
        TreeMap<String, String> map = new TreeMap<>();
        HttpRequest.get(clearMessageUrl, map).enqueue(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                view.showEmpty();
            }

            @Override
            public void onErrorOrFail() {
                Logger.log(logTag, "clear message failed");
            }

        });
    }

    /**
     * Maps types 1 to 5 to their own drawable; any other value, such as 0 or 6, gets the default
     * system icon.
     */
    public final int getMessageIcon(int type) {
        int iconResource;
        switch (type) {
            case 1:
                iconResource = R.drawable.ic_sys_notice;
                break;
            case 2:
                iconResource = R.drawable.ic_fans;
                break;
            case 3:
                iconResource = R.drawable.ic_dianzan;
                break;
            case 4:
                iconResource = R.drawable.ic_comment;
                break;
            case 5:
                iconResource = R.drawable.ic_video;
                break;
            default:
                iconResource = R.drawable.my_news_system;
        }
        return iconResource;
    }
}
