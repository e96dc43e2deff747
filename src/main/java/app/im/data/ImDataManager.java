/*
 * Keeps in-memory friend and group caches that mirror the content provider and brings them in line
 * with the server. getInstance builds the manager, loads both caches from the database, then
 * queues a friend sync and a group sync on a dedicated HandlerThread. MessageHandler runs the
 * network calls and provider writes for syncing, checking and removing friends and for fetching
 * group details. The blocking variants close the shared ConditionVariable, post a message and wait
 * for the handler to open it. Sync messages swap in freshly loaded cache maps, while the other
 * methods write one row through the ContentResolver and put the bean in the matching cache.
 */
package app.im.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.im3.ImApi;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.im2.module.provider.ProviderContract;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.GroupMemberBean;
import com.sohu.qianfan.im2.view.bean.MsgCheckBean;
import com.sohu.qianfan.im2.view.bean.NetFriendsListBean;
import com.sohu.qianfan.im2.view.bean.NetGroupListBean;
import com.sohu.qianfan.im2.view.bean.NetMsgCheckBean;

import java.util.ArrayList;
import java.util.HashMap;

import app.net.Response;

public class ImDataManager {

    /**
     * Keyed by groupId and friendId. A sync on the handler thread swaps in a fully loaded map, so a
     * thread reading the one it got keeps a whole map.
     */
    public volatile HashMap<String, GroupInfoBean> groupCache = new HashMap<>();
    /**
     * Rows whose isFriend is 0 also stay in this map, so isFriend must check the flag and not only
     * whether the key is present.
     */
    public volatile HashMap<String, FriendsBean> friendCache = new HashMap<>();
    public ContactSyncer contactSyncer;
    /**
     * Holds the raw server list from the last successful group sync and is never reloaded from the
     * database. It can therefore differ from groupCache, whose entries carry members read from the
     * member table.
     */
    public ArrayList<GroupInfoBean> groups;
    /**
     * All background work goes through this one looper, so messages run one at a time in the order
     * they were sent.
     */
    public MessageHandler handler;
    public HandlerThread handlerThread;
    public ContentResolver contentResolver;

    public static final boolean DEBUG = false;
    public static ImDataManager instance;
    /**
     * The handler opens this at the end of MSG_CHECK_FRIEND, MSG_SYNC_FRIENDS and MSG_SYNC_GROUPS,
     * whether or not the network call succeeded. The blocking methods are synchronized on this
     * manager, so only one of them closes it and waits at a time.
     */
    public ConditionVariable lock = new ConditionVariable();
    /**
     * MSG_REMOVE_FRIEND and MSG_FETCH_GROUP never open lock, so neither has a blocking variant.
     */
    public static final int MSG_SYNC_GROUPS = 1;
    public static final int MSG_SYNC_FRIENDS = 2;
    public static final int MSG_REMOVE_FRIEND = 3;
    public static final int MSG_FETCH_GROUP = 4;
    public static final int MSG_CHECK_FRIEND = 5;


    public static final String TAG_DATA_MANAGER = "IMDataManager";
    public static final String TAG_MESSAGE_DATA = "InstanceMessageData";
    /**
     * Plain holders filled by the setters. Sync leaves them alone, except currentGroup, which
     * saveGroup and MSG_FETCH_GROUP replace.
     */
    public FriendsBean friendsBean;
    public GroupInfoBean currentGroup;
    public GroupMemberBean memberBean;
    public MsgCheckBean msgCheck;

    public ImDataManager() {
        //Handler thread section
        handlerThread = new HandlerThread(TAG_DATA_MANAGER);
        handlerThread.start();
        // getLooper waits until the started thread has prepared its looper, so the handler is
        // bound to that background thread.
        handler = new MessageHandler(handlerThread.getLooper());
    }

    /**
     * Quits the thread and clears the singleton. The next getInstance builds a new manager with a
     * new thread and reloads both caches from the database.
     */
    public static void release() {
        if (instance != null) {
            instance.quitHandler();
        }
        instance = null;
    }

    /**
     * Not thread safe: concurrent first calls may create more than one instance, and the later one replaces the
     * earlier.
     */
    public static ImDataManager getInstance() {
        if (instance == null) {
            // contentResolver must be set before loadCaches, because both loaders return empty
            // maps while it is null. contactSyncer must exist before requestInitialSync queues
            // messages that use it.
            instance = new ImDataManager();
            //Data section.
            Context c = BaseApplication.getAppContext();
            instance.contentResolver = c.getContentResolver();
            //Syncer for contacts
            instance.contactSyncer = new ContactSyncer();
            //First to load from database.
            instance.loadCaches();
            //Async request results will come after call returns.
            instance.requestInitialSync();
        }

        return instance;
    }

    public HashMap<String, MsgCheckBean> getStrangers() {
        // Reads straight from the provider rather than from friendCache, so it reflects rows with
        // isFriend "0" even before a sync reloads the cache. The result is empty when the resolver
        // or the cursor is null.
        HashMap<String, MsgCheckBean> strangers = new HashMap<>();
        if (contentResolver != null) {
            Cursor c = contentResolver.query(ProviderContract.FriendsTable.CONTENT_URI, null,
                    "isFriend=?", new String[]{"0"}, null);
            if (c != null) {
                while (c.moveToNext()) {
                    MsgCheckBean checkBean = new FriendsBean(c);
                    strangers.put(checkBean.friendId, checkBean);
                }
                c.close();
            }
        }
        return strangers;
    }

    public final void loadCaches() {

        // putAll merges into the maps the fields were initialized with; only the sync messages
        // replace the maps outright.
        friendCache.putAll(loadFriendsFromDb());

        groupCache.putAll(loadGroupsFromDb());

    }

    /**
     * Queues a friend sync and then a group sync on the handler thread.
     */
    public final void requestInitialSync() {
        // Both messages land on the same looper, so the friend sync finishes before the group sync
        // starts.
        handler.sendEmptyMessage(MSG_SYNC_FRIENDS);
        handler.sendEmptyMessage(MSG_SYNC_GROUPS);
    }

    public boolean hasLabeledGroup(String groupId) {//是否标签过的某一个群
        // Uses the server list in groups, so this returns false until a group sync has succeeded,
        // even for groups already in groupCache.
        if (getGroups() == null) return false;
        for (GroupInfoBean bean : getGroups()) {
            if (bean.groupId.equals(groupId) && bean.label == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isFriend(String key) {
        // An id missing from the cache gives false, so isStranger is true both for unknown ids and
        // for cached non-friends.
        FriendsBean bean = friendCache.get(key);
        return bean != null && bean.isFriend();
    }

    /**
     * 判断是否是陌生人
     */
    public boolean isStranger(String uid) {
        return !isFriend(uid);
    }

    public void removeFriendAsync(String friendId) {
        Message msg = handler.obtainMessage(MSG_REMOVE_FRIEND, friendId);
        handler.sendMessage(msg);
    }

    public void updateFriend(FriendsBean bean) {
        // The write runs on the caller's thread and addresses the row by appending friendId to the
        // table URI. The bean's own isFriend value is written back.
        if (contentResolver != null) {
            Uri uri = Uri.withAppendedPath(ProviderContract.FriendsTable.CONTENT_URI, bean.friendId);
            contentResolver.update(uri, bean.generalContentValues(bean.isFriend), null, null);
        }
        if (friendCache != null) {
            friendCache.put(bean.friendId, bean);
        }
    }

    /**
     * Blocks until the friends are synced between server and client.
     */
    synchronized public void syncFriendsBlocking() {
        // Closing before sending matters: if the handler opened the variable before this close,
        // the close would reset it and block would then wait forever.
        lock.close();
        Message msg = handler.obtainMessage(MSG_SYNC_FRIENDS);
        handler.sendMessage(msg);
        lock.block();
        return;
    }

    public void setCurrentFriend(FriendsBean friendBean) {
        friendsBean = friendBean;
    }

    public void updateGroup(GroupInfoBean bean, boolean syncDo) {
        if (contentResolver != null) {
            Uri uri = Uri.withAppendedPath(ProviderContract.GroupsTable.CONTENT_URI, bean.groupId);
            contentResolver.update(uri, bean.generalContentValues(), null, null);
            // The member sync runs only when a resolver exists; the cache is updated either way.
            if (syncDo) {
                contactSyncer.syncGroupMembers(bean);//与上面对应
            }
        }
        if (groupCache != null) {
            groupCache.put(bean.groupId, bean);
        }
    }

    public void setCurrentGroup(GroupInfoBean groupBean) {
        currentGroup = groupBean;
    }

    public void setCurrentMember(GroupMemberBean bean) {
        memberBean = bean;
    }

    public void setCurrentMsgCheck(MsgCheckBean msgBean) {
        msgCheck = msgBean;
    }

    public HashMap<String, FriendsBean> getFriendCache() {
        return friendCache;
    }

    public FriendsBean getCurrentFriend() {
        return friendsBean;
    }

    public HashMap<String, GroupInfoBean> getGroupCache() {
        return groupCache;
    }

    public GroupInfoBean getCurrentGroup() {
        return currentGroup;
    }

    public GroupMemberBean getCurrentMember() {
        return memberBean;
    }

    public MsgCheckBean getCurrentMsgCheck() {
        return msgCheck;
    }

    public final void fetchFriendInfo(String friendId) {
        // Makes a synchronous network call on the calling thread, so it is meant for the handler
        // thread. Whether the id is already in friendCache decides between insert and update. Both
        // paths write generalContentValues(0), and an insert also creates the "from_private_"
        // message table.
        NetMsgCheckBean bean = ImApi.checkMessageSync(friendId);
        if (bean != null && bean.userInfo != null) {
            String id = bean.userInfo.friendId;
            FriendsBean oldFriend = friendCache.get(id);
            FriendsBean newFriend = new FriendsBean(bean.userInfo);
            if (oldFriend == null) {//new friend
                contentResolver.insert(ProviderContract.FriendsTable.CONTENT_URI, newFriend.generalContentValues(0));
                MessageStore.createTable("from_private_" + newFriend.friendId);
            } else {
                Uri uri = Uri.withAppendedPath(ProviderContract.FriendsTable.CONTENT_URI, newFriend.friendId);
                contentResolver.update(uri, newFriend.generalContentValues(0), null, null);
            }
            friendCache.put(newFriend.friendId, newFriend);
        }
    }

    public void checkFriendAsync(String friendId) {
        Message msg = handler.obtainMessage(MSG_CHECK_FRIEND, friendId);
        handler.sendMessage(msg);
    }

    /**
     * Blocking wait until operation completed.
     */
    synchronized public void checkFriendBlocking(String friendId) {
        // Uses the same close, send and block order as syncFriendsBlocking. The handler opens lock
        // even when friendId is empty or the resolver is null, so this always returns once the
        // message is handled.
        lock.close();
        Message msg = handler.obtainMessage(MSG_CHECK_FRIEND, friendId);
        handler.sendMessage(msg);
        lock.block();
    }


    public void saveGroup(GroupInfoBean groupInfo) {
        if (groupInfo == null) return;
        //old cache and current cache.
        currentGroup = groupInfo;
        // The choice between insert and update rests on groupCache, not on the database. Only the
        // insert path creates the group's message table. syncGroupMembers then reads the stored
        // members for this groupId and diffs them against groupInfo.members.
        GroupInfoBean old = groupCache.get(groupInfo.groupId);
        if (old == null) {//New group.
            contentResolver.insert(ProviderContract.GroupsTable.CONTENT_URI,
                    currentGroup.generalContentValues());
            MessageStore.createTable("from_group_" + currentGroup.groupId);
        } else {
            Uri uri = Uri.withAppendedPath(ProviderContract.GroupsTable.CONTENT_URI, groupInfo.groupId);
            contentResolver.update(uri,
                    currentGroup.generalContentValues(), null, null);
        }
        groupCache.put(groupInfo.groupId, currentGroup);
        //save members.
        contactSyncer.syncGroupMembers(groupInfo);
    }

    public final void quitHandler() {
        if (handlerThread != null) {
            // quitSafely lets messages that are already due finish and drops later ones. A
            // blocking call made after this would wait on lock indefinitely, because no handler
            // will open it.
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    public void removeGroup(String groupId) {//删除群组
        // Nothing is deleted from the provider unless the group was in the cache. In that case the
        // member rows for the groupId, the group row and the group's message table are all
        // removed.
        GroupInfoBean bean = groupCache.remove(groupId);
        if (bean != null) {
            for (GroupMemberBean member : bean.members) {
                contentResolver.delete(ProviderContract.GroupMembersTable.CONTENT_URI,
                        "groupId=?", new String[]{bean.groupId});
            }
            contentResolver.delete(ProviderContract.GroupsTable.CONTENT_URI,
                    "groupId=?", new String[]{bean.groupId});
            MessageStore.deleteTable("from_group_" + groupId);
        }
    }

    @NonNull
    public HashMap<String, FriendsBean> loadFriendsFromDb() {
        // Returns a new map keyed by friendId. If two rows share an id, the later row wins. The
        // map is empty when the resolver or cursor is null.
        HashMap<String, FriendsBean> cache = new HashMap<>();
        if (contentResolver != null) {
            Cursor c = contentResolver.query(ProviderContract.FriendsTable.CONTENT_URI,
                    null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    FriendsBean f = new FriendsBean(c);
                    cache.put(f.friendId, f);
                }
                c.close();
            }
        }
        return cache;
    }

    public void fetchGroupAsync(String groupId) {
        Message msg = handler.obtainMessage(MSG_FETCH_GROUP, groupId);
        handler.sendMessage(msg);
    }

    /**
     * Runs one member query per group row. When that member cursor is null, the bean keeps
     * whatever members its cursor constructor set.
     */
    public final HashMap<String, GroupInfoBean> loadGroupsFromDb() {
        HashMap<String, GroupInfoBean> groupsCache = new HashMap<>();

        if (contentResolver != null) {
            Cursor c = contentResolver.query(ProviderContract.GroupsTable.CONTENT_URI,
                    null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    GroupInfoBean bean = new GroupInfoBean(c);
                    Cursor csMember = contentResolver.query(ProviderContract.GroupMembersTable.CONTENT_URI,
                            null, "groupId=?", new String[]{bean.groupId}, null);
                    if (csMember != null) {
                        bean.members = new ArrayList<>();
                        while (csMember.moveToNext()) {
                            GroupMemberBean mem = new GroupMemberBean(csMember);
                            bean.members.add(mem);
                        }
                        csMember.close();
                    }
                    groupsCache.put(bean.groupId, bean);
                }
                c.close();
            }

        }
        return groupsCache;
    }


    /**
     * Returns the data blocking between network and local database
     */
    synchronized public HashMap<String, GroupInfoBean> syncGroupsBlocking() {
        // The returned map is groupCache itself, which the next group sync replaces.
        lock.close();
        Message msg = handler.obtainMessage(MSG_SYNC_GROUPS);
        handler.sendMessage(msg);
        lock.block();
        return groupCache;
    }


    /**
     * Interface to show the instance's group data.
     *
     * @return null until a group sync has succeeded.
     */
    public ArrayList<GroupInfoBean> getGroups() {
        return groups;
    }

    public boolean hasGroup(String groupId) {
        // Groups marked status 0 are still in the cache, so they count here.
        if (groupCache.get(groupId) != null) {
            return true;
        }
        return false;
    }

    public final boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public final class MessageHandler extends Handler {

        public MessageHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_FRIEND:
                    // A row matching the uid column means the friend is already stored and no
                    // network call is made. Otherwise the private message table is created first
                    // and fetchFriendInfo inserts or updates the row.
                    String friendId = (String) msg.obj;
                    if (!TextUtils.isEmpty(friendId) && contentResolver != null) {
                        Cursor c = contentResolver.query(ProviderContract.FriendsTable.CONTENT_URI,
                                null, "uid=?", new String[]{friendId}, null);
                        boolean needNetwork = true;
                        if (c != null && c.moveToNext()) {
                            needNetwork = false;
                        }
                        if (needNetwork) {
                            MessageStore.createTable("from_private_" + friendId);
                            fetchFriendInfo(friendId);
                        }
                        if (c != null) {
                            c.close();
                        }
                    }
                    lock.open();

                    break;
                case MSG_SYNC_FRIENDS:
                    // When the request fails or returns no list, the cache stays as it was and
                    // lock is still opened, so syncFriendsBlocking returns in both cases.
                    NetFriendsListBean friendsNet = ImApi.getFriendList();
                    if (friendsNet != null && friendsNet.friends != null) {
                        //do sync db here..
                        contactSyncer.syncFriends(friendCache, friendsNet.friends);
                        // syncFriends changed cached beans in place. Reloading makes the cache
                        // mirror the rows just written.
                        //load again.
                        friendCache = loadFriendsFromDb();

                    }
                    lock.open();
                    break;
                case MSG_SYNC_GROUPS:
                    NetGroupListBean rst = ImApi.getGroupList();
                    if (rst != null && rst.groups != null) {
                        // syncGroups diffs against the cache that existed before this reload, and
                        // it can set status to 0 on those cached beans in place.
                        contactSyncer.syncGroups(groupCache, rst.groups);
                        groups = rst.groups;
                        //load again.
                        groupCache = loadGroupsFromDb();
                        //Request the info of every synced group.
                        for (GroupInfoBean bean : rst.groups) {
                            // These fetches are queued behind the current message, so
                            // syncGroupsBlocking returns before any group's members have been
                            // refreshed from the server.
                            fetchGroupAsync(bean.groupId);
                        }
                    }
                    lock.open();

                    break;
                case MSG_REMOVE_FRIEND:
                    String delId = (String) msg.obj;
                    if (!TextUtils.isEmpty(delId)) {
                        if (TextUtils.isEmpty(delId)) {
                            break;
                        }
                        // Worked trace: the entry is removed from the cache, then its row and
                        // message table are deleted. fetchFriendInfo then finds no cached entry
                        // and takes the insert path. As a result, a user the server still knows
                        // comes back as a row written with 0, with a fresh message table.
                        FriendsBean bean = friendCache.remove(delId);
                        if (bean != null) {
                            Uri uri = Uri.withAppendedPath(ProviderContract.FriendsTable.CONTENT_URI, delId);
                            contentResolver.delete(uri, null, null);
                            MessageStore.deleteTable("from_private_" + delId);
                        }
                        fetchFriendInfo(delId);
                    }
                    break;
                case MSG_FETCH_GROUP:
                    String groupId = (String) msg.obj;
                    // Returning here and breaking have the same effect, because nothing follows
                    // the switch and this case never opens lock.
                    if (TextUtils.isEmpty(groupId)) return;
                    Response<GroupInfoBean> network = ImApi.getGroupInfo(groupId);
                    if (network != null) {
                        int code = network.getCode();
                        // On 200 the group row is only updated, never inserted. The members are
                        // diffed, then the cache entry and a matching currentGroup are replaced
                        // with the fetched bean.
                        if (code == 200) {
                            GroupInfoBean groupInfoBean = network.getData();
                            if (groupInfoBean == null || groupInfoBean.members == null) {
                                return;
                            }
                            //1.update base info.
                            Uri uri = Uri.withAppendedPath(ProviderContract.GroupsTable.CONTENT_URI, groupId);
                            contentResolver.update(uri, groupInfoBean.generalContentValues(),
                                    null, null);
                            //2.update members.
                            contactSyncer.syncGroupMembers(groupInfoBean);
                            //3.after cache
                            groupCache.put(groupId, groupInfoBean);
                            if (currentGroup != null && TextUtils.equals(currentGroup.groupId,
                                    groupInfoBean.groupId)) {
                                currentGroup = groupInfoBean;
                            }
                        } else if (code == 103 ||
                                code == 104) {
                            // When the server answers 103 or 104, a cached group has its status
                            // set to 0, and only that one column is written to its row.
                            if (groupCache != null) {
                                GroupInfoBean old = groupCache.get(groupId);
                                if (old != null) {
                                    old.status = 0;
                                    //update db.
                                    ContentValues val = new ContentValues();
                                    val.put("status", old.status);
                                    Uri uri = Uri.withAppendedPath(ProviderContract.GroupsTable.CONTENT_URI, groupId);
                                    contentResolver.update(uri, val, null, null);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

}
