package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.mvp.ChatContract;
import app.im.MessageListener;
import app.im.MessageManager2;
import app.im.data.ImDataManager;
import app.im.data.MessageStore;
import app.log.qf.Logger;
import app.message.MessagePresenter;
import app.message2.MessageStatReporter;
import app.runtime.SwitchConfig;
import app.util.ToastUtils;
import app.util.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent.NoticeMessage;
import com.sohu.qianfan.im2.module.bean.MessageContent.SystemMessage;
import com.sohu.qianfan.im2.module.bean.MessageContent.TextMessage;
import com.sohu.qianfan.im2.module.bean.MessageList;
import com.sohu.qianfan.im2.view.adapter.MyMessageAdapter;
import com.sohu.qianfan.im2.view.adapter.MyMessageAdapter.MessageItem2;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.GroupMemberBean;
import com.sohu.qianfan.im2.view.pcmessage.FriendsApplyListFragment;
import com.sohu.qianfan.im2.view.video.BaseMsgFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

public class MyMessageFragment extends IMBaseFragment implements ChatContract.ChatView, View.OnClickListener {
    /**
     * Holds a bare uid or group id, without the from_private_ or from_group_ prefix.
     */
    public static final String KEY_OPEN_UID = "uid_open"; // 指定openUid
    public static final String STRANGER_ITEM = "StrangerItem";
    public String logTag = "MyMessageFragment";

    public final String aboutMePrefix = "[与我相关]";

    public Context context7;
    public RecyclerView recyclerView;

    public HashSet<String> strangerIds;

    public ArrayList<String> conversationIds = new ArrayList<>();
    public ArrayList<MessageItem2> conversationItems = new ArrayList<>();
    public MyMessageAdapter adapter;
    public ChatContract.ChatPresenter presenter;

    public String currentUserId;
    public MessageManager2 messageManager;
    public HashMap<String, FriendsBean> friendsMap;
    public HashMap<String, GroupInfoBean> groupInfoMap;

    public MessageList messageList;
    public String openUid;
    public MessageItem2 pendingItem;

    /**
     * Marks every conversation read instead of deleting it. The store update runs on the io
     * scheduler; the adapter and counters are updated on the main thread.
     */
    @Override
    public void showEmpty() {
        //点击忽略后，并非删除所有消息，而是将所有的消息状态都设为已读并且刷新列表
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> observableEmitter) throws Exception {
                List list = new ArrayList<>();
                for (MessageItem2 one : conversationItems) {
                    // Red dots are cleared on every row, including the video and divider rows
                    // skipped below.
                    one.showRedDot = false;
                    //小视频和分割线不处理
                    if (one.key.startsWith("from_video_type_") || TextUtils.equals(one.key,
                            "from_divider")) {
                        continue;
                    }
                    //如果是忽略陌生人的，那么要将列表所有陌生人的消息status都一块设为已读
                    if (one.key.equals(STRANGER_ITEM) && strangerIds != null) {
                        for (String id : strangerIds) {
                            list.add("from_private_" + id);
                        }
                    } else {
                        list.add(one.key);
                    }
                }
                MessageStore.updateStatus(list, 4, 5);
                // The same conversationItems list is emitted and handed back to the adapter, so no
                // row is removed.
                observableEmitter.onNext(conversationItems);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(ArrayList arrayList) {
                        if (adapter != null) {
                            adapter.setMessages(conversationItems);
                        }
                        ToastUtils.showToastRes(R.string.clear_unread_message);
                        //全部忽略后，首页未读消息数清零
                        UserPrefs.saveMessageCount(0);
                        UserPrefs.saveVideoMessageCount(0);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showToastDefault("标记未读失败，请重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void addConversationItem(String conversationId, ArrayList<MessageItem2> to) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        if (TextUtils.equals(conversationId, "from_friends_apply")) {
            addSystemItem("好友申请", R.drawable.icon_new_friend, conversationId, to);
        } else if (TextUtils.equals(conversationId, "from_customer")) {
            MessageItem2 customerItem = addSystemItem("千帆客服",
                    R.drawable.ic_qf_service, conversationId, to);
            //千帆客服侧滑不显示
            customerItem.swipeDisabled = true;
        } else if (conversationId.startsWith("from_private_")) {
            String uid = conversationId.substring("from_private_".length());
            if (friendsMap != null) {
                FriendsBean friendsBean = friendsMap.get(uid);
                if (friendsBean != null) {
                    if (friendsBean.isFriend()) {
                        addFriendItem(friendsBean, conversationId, to);
                    } else {
                        // Non-friends get no row of their own; they are folded into the single
                        // stranger row.
                        addStrangerItem(to);
                    }
                }
            }
            conversationId = uid;
        } else if (conversationId.startsWith("from_group_")) {
            String groupId = conversationId.substring("from_group_".length());
            if (groupInfoMap != null) {
                GroupInfoBean info = groupInfoMap.get(groupId);
                if (info != null) {
                    addGroupItem(info, conversationId, to);
                }
            }
            conversationId = groupId;
        } else if (TextUtils.equals(conversationId, STRANGER_ITEM)) {
            addStrangerItem(to);
        }

        // openUid is compared with the bare uid or group id, since the prefix was stripped from
        // conversationId above. The row taken is whatever is last in `to` at this point.
        if (!TextUtils.isEmpty(openUid) && TextUtils.equals(openUid, conversationId)) {
            pendingItem = to.get(to.size() - 1);
        }
    }

    public final void addFriendItem(FriendsBean friendsBean, String conversationId, ArrayList<MessageItem2> to) {
        // The name falls back from maskName to nickname, then to an empty string.
        String name = !TextUtils.isEmpty(friendsBean.maskName) ? friendsBean.maskName :
                (!TextUtils.isEmpty(friendsBean.nickname) ? friendsBean.nickname : "");
        MessageItem2 friendItem = new MessageItem2(name, friendsBean.avatar, conversationId,
                friendsBean.friendId);
        to.add(friendItem);
    }

    /**
     * Only real friends get their own conversation ids. Non-friends are shown through the stranger
     * row.
     */
    public final void collectFriends(ImDataManager dataManager) {
        friendsMap = dataManager.getFriendCache();
        Set<String> keySet = friendsMap.keySet();
        for (String uid : keySet) {
            if (TextUtils.isEmpty(uid)) {
                continue;
            }
            FriendsBean friendsBean = friendsMap.get(uid);
            if (friendsBean.isFriend()) {
                conversationIds.add("from_private_" + uid);
            }
        }
    }

    @Override
    public void showMessages(MessageList data) {
        // A null result only reports the current list. Otherwise the list is rebuilt and reported
        // once after the reload.
        if (data == null) {
            MessageStatReporter.reportMessageList(conversationItems);
            return;
        }
        messageList = data;
        needsRefresh = true;
        loadConversations();
    }

    /**
     * Every group with a non-empty id gets a conversation id.
     */
    public final void collectGroups(ImDataManager dataManager) {
        groupInfoMap = dataManager.getGroupCache();
        Set<String> keySet = groupInfoMap.keySet();
        for (String gid : keySet) {
            if (TextUtils.isEmpty(gid)) {
                continue;
            }
            conversationIds.add("from_group_" + gid);
        }
    }

    public final void addGroupItem(GroupInfoBean infoBean, String conversationId, ArrayList<MessageItem2> to) {
        MessageItem2 groupItem = new MessageItem2(infoBean.name, "",
                conversationId, infoBean.groupId);
        List<String> avatars = new ArrayList<>();
        for (GroupMemberBean memberBean : infoBean.members) {
            avatars.add(memberBean.avatar);
        }
        groupItem.groupAvatars = avatars;
        to.add(groupItem);
    }

    public final MessageItem2 addSystemItem(String name, int avatar, String conversationId, ArrayList<MessageItem2> to) {
        MessageItem2 customerItem = new MessageItem2(name, "", avatar,
                conversationId);
        // System rows are inserted at the front. Their final place is decided by the sort in
        // loadConversations.
        to.add(0, customerItem);
        return customerItem;
    }

    public final void addStrangerItem(ArrayList<MessageItem2> to) {
        MessageItem2 strangerItem = new MessageItem2(STRANGER_ITEM, "");
        // At most one stranger row is added per list. This check relies on MessageItem2 equality.
        if (!to.contains(strangerItem)) {
            addSystemItem("陌生人消息", R.drawable.icon_stranger, STRANGER_ITEM, to);
        }
    }

    /**
     * Saved to the store so later loads find it as an ordinary message. Status 5 keeps its red dot
     * off.
     */
    public final MessageBean createCustomerWelcomeMessage() {
        MessageBean messageBean = new MessageBean();
        messageBean.id = 1;
        messageBean.messageStatus = 5;
        messageBean.messageId = -1;
        messageBean.messageType = 1;
        TextMessage textMessage = new TextMessage("Hi，您有什么直播问题或建议都可以在这里跟我们说哦~");
        messageBean.content = textMessage;
        messageBean.sentTime = System.currentTimeMillis();
        MessageStore.saveMessage("from_customer", messageBean);
        return messageBean;
    }

    /**
     * Types 0, 3 and unknown types give an empty preview. Notice types 4 to 8, 101 and 102 are
     * formatted by NoticeMessage with the current user id.
     */
    public final String getMessagePreview(MessageBean message) {
        if (message == null) {
            return "";
        }
        String content = "";
        switch (message.messageType) {
            case 0:
            case 3:
                break;
            case 1:
                content = message.content.toString();
                break;
            case 2:
                content = "[图片]";
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                NoticeMessage noticeMessage = (NoticeMessage) message.content;
                content = noticeMessage.toString(message.messageType, currentUserId);
                break;
            case 100:
                SystemMessage systemMessage = (SystemMessage) message.content;
                switch (systemMessage.msgType) {
                    case 3:
                        content = "@" + systemMessage.nickname + " 请求加为好友";
                        break;
                    case 4:
                        content = systemMessage.nickname + "已通过您的好友请求";
                        break;
                    case 6:
                        content = "[邀请]" + "邀请你加入群聊";
                        break;
                    default:
                        break;
                }
                break;
            case 101:
            case 102:
                NoticeMessage messageFragmentLive = (NoticeMessage) message.content;
                content = messageFragmentLive.toString(message.messageType, currentUserId);
                break;
            default:
                break;
        }
        return content;
    }

    public final void loadContactMaps() {
        ImDataManager dataManager = ImDataManager.getInstance();
        if (dataManager == null) {
            return;
        }
        collectFriends(dataManager);
        collectGroups(dataManager);
    }

    /**
     * Rebuilds strangerIds from every non-friend in friendsMap, so friendsMap must already be
     * loaded. Returns the newest stranger message by sentTime, or null when there are no
     * strangers, which drops the stranger row.
     */
    public final MessageBean findLatestStrangerMessage() {
        if (strangerIds == null) {
            strangerIds = new HashSet<>();
        } else {
            strangerIds.clear();
        }
        Set<String> friendsKeys = friendsMap.keySet();
        for (String key : friendsKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            FriendsBean bean = friendsMap.get(key);
            if (!bean.isFriend()) {
                strangerIds.add(key);
            }
        }

        if (strangerIds == null || strangerIds.size() == 0) {
            return null;
        }

        ArrayList<MessageItem2> items = new ArrayList<>();
        for (String friendId : strangerIds) {
            String userKey = "from_private_" + friendId;
            MessageItem2 item = new MessageItem2(userKey, friendId);
            items.add(item);
        }

        MessageStore.loadLatestMessages(items);

        boolean first = true;
        MessageBean latestMessage = null;

        for (MessageItem2 item : items) {
            MessageBean messageBean = item.messageBean;
            if (messageBean == null) {
                continue;
            }
            if (messageBean.messageStatus == 4 && first) {
                first = false;
            }
            if (latestMessage == null || messageBean.sentTime > latestMessage.sentTime) {
                latestMessage = messageBean;
            }
        }

        // If any stranger conversation's latest message has status 4, the returned message is set
        // to status 4. The combined row then shows a red dot even when its newest message was
        // already read.
        if (!first && latestMessage != null) {
            latestMessage.messageStatus = 4;
        }

        return latestMessage;
    }

    // 取与我相关和系统消息中较新的一条
    public final MessageBean findLatestAboutMeOrSystemMessage() {
        List<MessageBean> allAbout = MessageStore.queryMessages("from_about_me", 1, 0);
        MessageBean aboutMe = null;
        if (allAbout != null && allAbout.size() > 0) {
            aboutMe = allAbout.get(0);
            TextMessage message = (TextMessage) aboutMe.content;
            // The prefix is written into the message object itself, so the preview reads "[与我相关]"
            // plus the text. The cast expects about-me messages to be TextMessage.
            message.content = aboutMePrefix + message.content;
        }
        List<MessageBean> allSystem = MessageStore.queryMessages("from_system", 1, 0);
        MessageBean systemMessage = null;
        if (allSystem != null && allSystem.size() > 0) {
            systemMessage = allSystem.get(0);
        }
        if (aboutMe == null && systemMessage == null) {
            return null;
        } else if (aboutMe != null && systemMessage != null) {
            // On equal sentTime the about-me message wins.
            if (aboutMe.sentTime >= systemMessage.sentTime) {
                return aboutMe;
            } else {
                return systemMessage;
            }
        } else if (aboutMe != null) {
            return aboutMe;
        } else {
            return systemMessage;
        }
    }

    public class ConversationComparator implements Comparator<MessageItem2> {
        @Override
        public int compare(MessageItem2 messageBeanA, MessageItem2 messageBeanB) {
            // The customer row always sorts first. All other rows are ordered newest timestamp
            // first, and equal timestamps compare as 0.
            if (TextUtils.equals(messageBeanA.key, "from_customer")) {
                return -1;
            }
            if (TextUtils.equals(messageBeanB.key, "from_customer")) {
                return 1;
            }
            if (messageBeanA.timestamp < messageBeanB.timestamp) {
                return 1;
            } else if (messageBeanA.timestamp == messageBeanB.timestamp) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    public ConversationComparator conversationComparator = new ConversationComparator();

    public final void openConversation(MessageItem2 link) {
        if (link == null) return;
        if (TextUtils.equals(link.key, STRANGER_ITEM)) {
            Bundle bundle = new Bundle();
            bundle.putInt("tab", 19);
            toolbarListener.onViewCreated(new StrangerListFragment(), bundle);
        } else if (TextUtils.equals(link.key, "from_friends_apply")) {
            Bundle bundle = new Bundle();
            bundle.putInt("tab", 18);
            toolbarListener.onViewCreated(new FriendsApplyListFragment(), bundle);
        } else if (TextUtils.equals(link.key, "from_customer")) {
            Bundle from = getArguments();
            Bundle bundlea = new Bundle();
            // popSelf is carried over from this fragment's own arguments, and only for the
            // customer chat.
            if (from.containsKey("popSelf")) {
                bundlea.putBoolean("popSelf", true);
            }

            ImDataManager.getInstance().setCurrentFriend(
                    new FriendsBean("千帆客服",
                            R.drawable.ic_qf_service, "from_customer"));
            bundlea.putInt("tab", 2);
            toolbarListener.onViewCreated(new InstanceMessageFragment(), bundlea);
        } else if (link.key.startsWith("from_private_")) {
            // For private rows, extra holds the uid, which addFriendItem sets from friendId.
            FriendsBean bean = friendsMap.get(link.extra);
            ImDataManager.getInstance().setCurrentFriend(bean);
            Bundle bundle = new Bundle();
            bundle.putInt("tab", 2);
            toolbarListener.onViewCreated(new InstanceMessageFragment(), bundle);
        } else if (link.key.startsWith("from_group_")) {
            if (TextUtils.isEmpty(link.extra)) return;
            if (groupInfoMap == null) return;
            GroupInfoBean groupBean = groupInfoMap.get(link.extra);
            if (groupBean == null) return;
            ImDataManager.getInstance().setCurrentGroup(groupBean);
            Bundle bundle = new Bundle();
            bundle.putInt("tab", 4);
            toolbarListener.onViewCreated(new InstanceMessageFragment(), bundle);
        } else if (link.key.startsWith("from_video_type_")) {
            // Video keys end in the type number, e.g. "from_video_type_3" gives 3. A non-number or
            // 0 leaves videoType 0, and then nothing opens.
            String[] strings = TextUtils.split(link.key, "_");
            if (strings == null || strings.length <= 0) {
                return;
            }
            int videoType = 0;
            try {
                videoType = Integer.valueOf(strings[strings.length - 1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (videoType != 0) {
                link.showRedDot = false;
                BaseMsgFragment.openMsgTab(toolbarListener, videoType);
                // The stored video unread count drops by this row's unreadCount.
                UserPrefs.saveVideoMessageCount(UserPrefs.getVideoMessageCount() - link.unreadCount);
            }
        }
    }

    //会话列表刷新后是否需要上报
    public boolean needsRefresh = false;

    public final boolean hasConversation(String conversationId) {
        for (MessageItem2 item : conversationItems) {
            if (TextUtils.equals(conversationId, item.key)) return true;
        }
        return false;
    }

    public final void initAdapter() {
        new MessagePresenter(this);
        // presenter is assigned only through setPresenter, so it must have been called by this
        // point.
        presenter.start();
        currentUserId = UserPrefs.getUserId();
        // Every received message reloads the whole list.
        messageManager = new MessageManager2(context7, messageListener);
        // Runs before adapter is created. The result arrives later on the main thread.
        loadConversations();

        adapter = new MyMessageAdapter(context7);
        recyclerView.setAdapter(adapter);
        setRightClickListener(this);

        adapter.setOnContentClickListener(itemClickListener);
        adapter.setOnDeleteClickListener(ignoreClickListener);
    }

    /**
     * 设置布局
     */
    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView_my_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context7);
        recyclerView.setLayoutManager(layoutManager);
        if (isLive) {
            setRightIcon(R.drawable.icon_ignore); //正在直播页面 短信页面忽略按键
        } else {
            setRightIcon(R.drawable.icon_ignore); //其他短信页面忽略按键
        }
        selectTab(true);
    }

    public View.OnClickListener ignoreClickListener = new View.OnClickListener() {
        //点击忽略，即删除该项
        @Override
        public void onClick(View view) {
            adapter.refreshLayouts();
            Object tag = view.getTag();
            if (tag == null) {
                return;
            }
            if (tag instanceof MessageItem2) {
                MessageItem2 link = (MessageItem2) tag;
                // A tag that is not in the list is ignored. The row is removed from the list and
                // the adapter by index before its stored conversation is deleted.
                if (!conversationItems.contains(link)) return;
                int index = conversationItems.indexOf(link);
                conversationItems.remove(index);
                adapter.notifyItemRemoved(index);
                if (TextUtils.equals(link.key, STRANGER_ITEM)) {
                    // The stranger row deletes every stranger conversation gathered at the last
                    // refresh.
                    for (String sid : strangerIds) {
                        MessageStore.deleteConversation("from_private_" + sid);
                    }
                } else {
                    MessageStore.deleteConversation(link.key);
                }
            }
        }
    };

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While any swipe menu is open, a tap only closes it and opens nothing.
            if (adapter.getOpenPositions().size() != 0) {
                adapter.refreshLayouts();
                return;
            }
            adapter.refreshLayouts();
            Object tag = view.getTag();
            if (tag == null) {
                return;
            }
            if (tag instanceof MessageItem2) {
                MessageItem2 link = (MessageItem2) tag;
                openConversation(link);
                MessageStatReporter.reportMessageItem(link, false);
            }
        }
    };

    public final void loadConversations() {
        // Builds the whole list on the io thread and hands it to the adapter on the main thread.
        // Every reload starts from an empty list.
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> observableEmitter) throws Exception {
                ArrayList<MessageItem2> whole = new ArrayList<>();
                buildConversationList(whole);// 列表
                refreshConversationDetails(whole);
                int top = 0;
                if (messageList != null) {
                    whole.addAll(messageList.rankConversationList);
                    // Sorting happens before the top list is prepended, so top conversations keep
                    // their given order and stay above all sorted rows.
                    Collections.sort(whole, conversationComparator);
                    whole.addAll(0, messageList.topConversationList);
                    top = messageList.topConversationList.size();
                } else {
                    Collections.sort(whole, conversationComparator);
                }

                // 千帆客服有单独预留的一个位置
                if (SwitchConfig.customerService) {
                    top++;
                }

                // The divider goes right after the pinned block, which is the top list plus the
                // customer row. For example, two top conversations with customer service on give
                // top = 3, so the divider sits at index 3.
                if (top > 0) {
                    MessageItem2 divider = new MessageItem2("", "", -1,
                            "from_divider");
                    whole.add(top, divider);
                }

                // 会话列表数据刷新完成后，上报接口
                if (needsRefresh) {
                    // Cleared here so the list is reported once per showMessages call, not on
                    // every reload.
                    needsRefresh = false;
                    MessageStatReporter.reportMessageList(whole);
                }

                observableEmitter.onNext(whole);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(ArrayList arrayList) {
                        // While adapter is still null the result is dropped and conversationItems
                        // keeps its old content.
                        if (adapter != null) {
                            conversationItems.clear();
                            conversationItems.addAll(arrayList);
                            adapter.setMessages(conversationItems);
                        }

                        // The deep-link target is opened once, after the list is shown. Clearing
                        // openUid stops later reloads from opening it again.
                        if (pendingItem != null) {
                            openConversation(pendingItem);
                            pendingItem = null;
                            openUid = null;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fixed ids come first: customer (if enabled), friends apply and stranger, followed by friends
     * and groups from loadContactMaps. conversationIds is cleared each time, so reloads do not
     * duplicate ids.
     */
    public final void buildConversationList(ArrayList<MessageItem2> whole) {
        if (conversationIds == null) {
            conversationIds = new ArrayList<>();
        } else {
            conversationIds.clear();
        }

        if (SwitchConfig.customerService) {
            conversationIds.add("from_customer"); // 千帆客服
        }
        conversationIds.add("from_friends_apply"); // 好友申请
        conversationIds.add(STRANGER_ITEM); // 陌生人消息item

        loadContactMaps();

        for (String conversationId : conversationIds) {
            addConversationItem(conversationId, whole);
        }
    }

    public final boolean refreshItemDetails(MessageItem2 one) {
        String log = "updateDetailsAndTime conversationId is ";
        String conversationId = one.key;
        log += conversationId;

        MessageBean firstMessage = null;

        if (TextUtils.equals(conversationId, "from_about_me") || TextUtils.equals
                (conversationId, "from_system")) {
            // Both keys resolve to the newer of the latest about-me and latest system message.
            firstMessage = findLatestAboutMeOrSystemMessage();
        } else if (TextUtils.equals(conversationId, STRANGER_ITEM)) {
            firstMessage = findLatestStrangerMessage();
            // The blue dot is set only when some stranger message exists.
            if (firstMessage != null) one.showBlueDot = true;
        } else {
            firstMessage = one.messageBean;
            // Customer service always has a message, because a welcome text is created and stored
            // when none exists. So its row is never dropped.
            if (firstMessage == null && TextUtils.equals(conversationId, "from_customer")) {
                firstMessage = createCustomerWelcomeMessage();
            }
        }

        if (firstMessage != null) {
            if (TextUtils.equals(conversationId, "from_customer")) {
                one.details = "点击咨询在千帆直播碰到的任何问题";
            } else {
                one.details = getMessagePreview(firstMessage);
            }
            if (conversationId.startsWith("from_group_") || TextUtils.equals
                    (conversationId, STRANGER_ITEM)) {
                // In group and stranger rows, text (1) and image (2) previews are prefixed with
                // the sender's nickname, e.g. "nickname:[图片]".
                if (firstMessage.messageType == 1 || firstMessage.messageType == 2) {
                    one.details = firstMessage.senderNickname + ":" + one.details;
                }
            }
            one.timestamp = firstMessage.sentTime;
            // Status 4 drives the red dot here and in the stranger row.
            one.showRedDot = firstMessage.messageStatus == 4;
            // messageBean is cleared once used. The next refresh gets it again from
            // MessageStore.loadLatestMessages.
            one.messageBean = null;
        } else {
            return false;
        }
        return true;
    }

    public final void refreshConversationDetails(ArrayList<MessageItem2> whole) {
        if (whole == null) return;
        MessageStore.loadLatestMessages(whole);
        Logger.log(logTag, "updateRed list size is " + whole.size());
        // Rows without any message are dropped. Stepping i back after a removal keeps the next
        // element from being skipped.
        for (int i = 0; i < whole.size(); i++) {
            // 没有消息的会话从列表中移除
            boolean success = refreshItemDetails(whole.get(i));
            if (!success) {
                whole.remove(i);
                i--;
            }
        }
        Logger.log(logTag, "updateRed after updateDetailsAndTime list size is " + whole.size());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_right_toolbar) { //短信界面点击忽略
            presenter.release();
            MessageStatReporter.reportGuideStat(9);
        } else if (id == R.id.tv_title_two) { //短信界面点击好友
            Bundle bundle = new Bundle();
            bundle.putInt("tab", 3);
            bundle.putBoolean("popSelf", true);
            toolbarListener.onViewCreated(new FriendsListFragment(), bundle);
            // 埋点 点击好友
            MessageStatReporter.reportGuideStat(1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered before the views exist. A sticky jump that was already posted is delivered at
        // this point.
        EventBus.getDefault().register(this);
        context7 = getContext();
        openUid = getArguments().getString(KEY_OPEN_UID);
        initViews(view);
        initAdapter();
        return view;
    }

    @Override
    public void reapplyHeight(Bundle from) {
        super.reapplyHeight(from);
        // 刷新会话列表
        loadConversations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing sticky events keeps a handled jump from being delivered again when a fragment
        // registers later.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        if (messageManager != null) {
            messageManager.release();
        }
    }

    @Override
    public void setPresenter(MessagePresenter presenter) {
        this.presenter = presenter;
    }

    //收到新消息
    public MessageListener messageListener = new MessageListener() {
        @Override
        public void onReceive(String conversationId, MessageBean messageBean) {
            loadConversations();
        }
    };

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessagePageNativeJump(MessageItem2 link) { //直播, 直播间跳转
        openConversation(link);
    }
}
