/*
 * Lists private conversations with users who are in the friend cache but not marked as friends.
 * loadItems does the work on an io thread. collectStrangers builds "from_private_" keys for
 * non-friend ids and turns them into rows. sortItems attaches each row's latest message, drops
 * rows with no message or stranger record, and orders the rest newest first. The main thread then
 * swaps the rows into strangerItems, which the adapter displays. Incoming messages replace one row
 * through messageCallback. The ignore-unread button reloads with needReload set, which changes
 * stored message statuses on the way.
 */
package com.sohu.qianfan.im2.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent;
import com.sohu.qianfan.im2.view.adapter.MyMessageAdapter;
import com.sohu.qianfan.im2.view.adapter.MyMessageAdapter.MessageItem2;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.im2.view.bean.MsgCheckBean;

import app.im.data.ImDataManager;
import app.im.data.MessageStore;

import app.im.MessageListener;
import app.im.MessageManager2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.util.UserPrefs;

/**
 * Title: StrangerListFragment
 * <p>
 * Description:陌生人消息
 */
public class StrangerListFragment extends IMBaseFragment implements View.OnClickListener {

    public String myUserId; // 用户自己的ID，用户判断消息是谁发的

    public RecyclerView messageRecyclerView;

    /**
     * loadItems' result handler checks this for null before touching the list.
     */
    public MyMessageAdapter adapter;

    // 陌生人私聊会话的key列表
    public ArrayList<String> privateSessionKeys = new ArrayList<>();

    /**
     * This same list instance is given to the adapter, so edits here followed by notify calls
     * change what is shown. It is only changed on the main thread.
     */
    public ArrayList<MessageItem2> strangerItems = new ArrayList<>();

    /**
     * Replaced on each load by loadStrangerIds; null until the first load, which messageCallback
     * checks.
     */
    public HashSet<String> nonFriendIds;

    /**
     * The manager's stranger map keyed by user id; it supplies each row's name and avatar, and
     * rows without an entry are dropped.
     */
    public HashMap<String, MsgCheckBean> strangerCheckMap;

    /**
     * Set by the ignore-unread button and cleared by the next loadStrangerIds, so statuses are
     * rewritten once per press.
     */
    public boolean needReload;

    /**
     * Created with messageCallback in initAdapter and released in onDestroyView.
     */
    public MessageManager2 messageSubscriber;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_message;
    }

    /**
     * While any row is held open, a tap only closes it through refreshLayouts and does nothing
     * else. Otherwise a private row opens the chat with its stranger record as current, and the
     * friend and member records cleared.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter.getOpenPositions().size() != 0) {
                adapter.refreshLayouts();
                return;
            } else {
                adapter.refreshLayouts();
            }

            Object o = v.getTag();
            if (o == null) {
                return;
            }

            if (o instanceof MessageItem2) {
                MessageItem2 m = (MessageItem2) o;
                if (m.key.startsWith("from_private_")) {
                    String userId = m.extra;
                    MsgCheckBean u = strangerCheckMap.get(userId);
                    ImDataManager.getInstance().setCurrentFriend(null);
                    ImDataManager.getInstance().setCurrentMember(null);
                    ImDataManager.getInstance().setCurrentMsgCheck(u);

                    Bundle args = new Bundle();
                    args.putInt("tab", 2);
                    toolbarListener.onViewCreated(new InstanceMessageFragment(), args);
                }
            }
        }
    };

    /**
     * Rows no longer in the list are ignored. Otherwise the row is removed at its index, the
     * adapter is told that index, and the stored conversation for its key is deleted.
     */
    public View.OnClickListener itemDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            adapter.refreshLayouts();

            Object o = v.getTag();
            if (o == null) {
                return;
            }

            if (o instanceof MessageItem2)
            {
                MessageItem2 m = (MessageItem2) o;
                if (!strangerItems.contains(m)) {
                    return;
                }
                int position = strangerItems.indexOf(m);
                strangerItems.remove(position);
                adapter.notifyItemRemoved(position);
                MessageStore.deleteConversation(m.key);
            }
        }
    };

    /**
     * "from_private_" is 13 characters long, so substring(13) yields the user id;
     * "from_private_42" gives "42". Keys without the prefix add nothing.
     */
    public final void addPrivateItem(String key, ArrayList<MessageItem2> list) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (key.startsWith("from_private_")) {
            String userId = key.substring(13);
            addItem(userId, key, list);
        }
    }

    /**
     * The id goes into the row's extra field, which click and fill code later use as the stranger
     * map key. No duplicate check is made.
     */
    public final void addItem(String uniqueId, String key, ArrayList<MessageItem2> list) {
        list.add(new MessageItem2(key, uniqueId));
    }


    /**
     * Returns "" for null or for unlisted types. Type 1 is plain text and 2 an image label. Types
     * 4–8, 101 and 102 delegate to the notice's own text using myUserId. Type 100 covers only
     * system subtypes 3, 4 and 6.
     */
    public final String getMessagePreview(MessageBean messageBean) {
        String details = "";
        if (messageBean == null) {
            return details;
        }

        switch (messageBean.messageType) {
            case 1:
                details = messageBean.content.toString();
                break;
            case 2:
                details = "[图片]";
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 101:
            case 102:
                MessageContent.NoticeMessage notice = (MessageContent.NoticeMessage) messageBean.content;
                details = notice.toString(messageBean.messageType, myUserId);
                break;
            case 100:
                MessageContent.SystemMessage system = (MessageContent.SystemMessage) messageBean.content;
                switch (system.msgType) {
                    case 3:
                        details = system.nickname + "请求加您为好友";
                        break;
                    case 4:
                        details = system.nickname + "已通过您的好友请求";
                        break;
                    case 6:
                        details = "[邀请]邀请你加入群聊";
                        break;
                }
                break;
        }
        return details;
    }

    // 收集所有非好友的私聊会话
    public final void loadStrangerIds() {
        // A missing manager returns early, leaving nonFriendIds and the keys unchanged.
        ImDataManager dm = ImDataManager.getInstance();
        if (dm == null) {
            return;
        }

        HashSet<String> ids = new HashSet<>();
        HashMap<String, FriendsBean> friends = dm.getFriendCache();
        for (String id : friends.keySet()) {
            FriendsBean f = friends.get(id);
            if (!f.isFriend()) {
                ids.add(id);
            }
        }
        nonFriendIds = ids;


        // Keys are appended to the list collectStrangers just cleared. With needReload set, each
        // conversation's status 4 is moved to 5; 4 is the status fillItem shows as a red dot.
        for (String id : ids) {
            if (!TextUtils.isEmpty(id)) {
                String item = "from_private_" + id;
                privateSessionKeys.add(item);
                if (needReload) {
                    MessageStore.updateStatus(item, 4, 5);
                }
            }
        }
        if (needReload) {
            needReload = false;
        }
    }

    /**
     * Must run after initRecyclerView, which creates the view the adapter is set on.
     * strangerCheckMap is assigned before loadItems because fillItem reads it on the background
     * thread.
     */
    public final void initAdapter() {

        myUserId = UserPrefs.getUserId();
        messageSubscriber = new MessageManager2(context, messageCallback);

        adapter = new MyMessageAdapter(context);
        messageRecyclerView.setAdapter(adapter);
        strangerCheckMap = ImDataManager.getInstance().getStrangers();

        adapter.setOnContentClickListener(itemClickListener);
        adapter.setOnDeleteClickListener(itemDeleteListener);

        loadItems();
    }


    /**
     * Also fills the toolbar: the title and the ignore-unread button, whose clicks go to this
     * fragment's onClick.
     */
    public final void initRecyclerView(View view) {
        messageRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_my_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        messageRecyclerView.setLayoutManager(layoutManager);
        titleView.setText("陌生人消息");
        rightText.setText("忽略未读");
        rightText.setOnClickListener(this);
        rightText.setVisibility(View.VISIBLE);
    }

    // 不在好友列表中，就是陌生人
    public final synchronized void collectStrangers(ArrayList<MessageItem2> list) {
        if (privateSessionKeys == null) {
            privateSessionKeys = new ArrayList<>();
        } else {
            privateSessionKeys.clear();
        }
        loadStrangerIds();
        for (String sessionKey : privateSessionKeys) {
            addPrivateItem(sessionKey, list);
        }
    }

    /**
     * fillItem drops any row whose messageBean is null, so rows re-sorted by messageCallback stay
     * only if loadLatestMessages gives them a message again.
     */
    public final void sortItems(ArrayList<MessageItem2> list) {
        MessageStore.loadLatestMessages(list);

        for (int i = 0; i < list.size(); i++) {
            MessageItem2 item = list.get(i);
            // item中都没有信息，就剔除
            if (!fillItem(item)) {
                // Stepping i back keeps the element that shifted into slot i from being skipped.
                list.remove(i);
                i--;
            }
        }

        // Each pass swaps adjacent rows with an older one first, so the oldest sinks to the end.
        // For example, timestamps [5, 9] become [9, 5], newest first.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - i - 1; j++) {
                MessageItem2 left = list.get(j);
                MessageItem2 right = list.get(j + 1);
                if (left.timestamp < right.timestamp) {
                    list.remove(j + 1);
                    list.remove(j);
                    list.add(j, right);
                    list.add(j + 1, left);
                }
            }
        }
    }

    // 在后台线程整理列表，在主线程刷新界面
    public final void loadItems() {
        // The subscription is not kept and errors are ignored. The rows are copied into
        // strangerItems rather than replacing the field, so the adapter keeps the same list.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> e) throws Exception {
                ArrayList<MessageItem2> items = new ArrayList<>();

                collectStrangers(items);
                sortItems(items);

                e.onNext(items);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList list) {
                        if (adapter != null) {
                            strangerItems.clear();
                            strangerItems.addAll(list);
                            adapter.setMessages(strangerItems);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 用陌生人信息和最新消息填充列表项
    public final boolean fillItem(MessageItem2 item) {
        // Once its data is copied, messageBean is cleared, so rows keep only display fields. The
        // red dot shows only for status 4.
        MessageBean messageBean = item.messageBean; // 新消息
        MsgCheckBean u = strangerCheckMap.get(item.extra);
        if (messageBean == null || u == null) // 没有消息或找不到对应的陌生人
        {
            return false;
        }

        item.title = u.nickname;
        item.iconUrl = u.avatar;
        item.details = getMessagePreview(messageBean);
        item.timestamp = messageBean.sentTime;
        item.showRedDot = messageBean.messageStatus == 4;
        item.messageBean = null;
        return true;
    }


    /**
     * Work moves to the main thread, so here sortItems, including the message store read, runs
     * there.
     */
    public MessageListener messageCallback = new MessageListener() {
        @Override
        @SuppressLint("CheckResult")
        public void onReceive(final String from, MessageBean message) {
            Observable.just(from)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String from) throws Exception {
                            // from is the conversation key, "from_private_" plus the sender id.
                            HashSet<String> ids = nonFriendIds;
                            // Ignores everything until the first load has set nonFriendIds, and
                            // ignores keys that are not private or whose sender is not a known
                            // non-friend.
                            if (ids == null || !from.startsWith("from_private_") || !ids.contains(from.substring(13))) {
                              return;
                            }
                            // The sender's earlier row is replaced, not repeated.
                            for (int i = strangerItems.size() - 1; i >= 0; i--) {
                                if (TextUtils.equals(strangerItems.get(i).key, from)) {
                                    strangerItems.remove(i);
                                }
                            }
                            // The new row is rebuilt and the whole list re-sorted, so the adapter
                            // is refreshed in full rather than at one index.
                            addPrivateItem(from, strangerItems);
                            sortItems(strangerItems);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    };


    @Override
    public void onClick(View v) {
        // loadStrangerIds rewrites the statuses before sortItems reads the latest messages, so the
        // red dots clear in this same reload.
        if (v.getId() == R.id.tv_right_toolbar) {
            needReload = true;
            loadItems();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The recycler view must exist before initAdapter sets its adapter.
        initRecyclerView(view);
        initAdapter();
        return view;
    }

    @Override
    public void reapplyHeight(Bundle args) {
        super.reapplyHeight(args);
        // Each call rebuilds the list from the caches and the message store.
        loadItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (messageSubscriber != null) {
            messageSubscriber.release();
        }
    }
}
