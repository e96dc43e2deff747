package app.im.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.im2.module.provider.ProviderContract;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.GroupMemberBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes friend, group and group member changes to the content provider.
 */
public class ContactSyncer {

    /**
     * Taken from the application context once per syncer; syncFriends and syncGroups skip all
     * their database writes while it is null.
     */
    public ContentResolver contentResolver;

    public ContactSyncer() {
        contentResolver = BaseApplication.getAppContext().getContentResolver();
    }

    /**
     * Writes the difference between the cached friends and the incoming list to the database.
     *
     * @param old      Cached entries keyed by friend id.
     * @param incoming List of new entries from the network.
     */
    public void syncFriends(@NonNull Map<String, FriendsBean> old, @NonNull List<FriendsBean> incoming) {
        List<FriendsBean> deleted = new ArrayList<>();//kept in the table, only marked as not a friend
        List<FriendsBean> update = new ArrayList<>();
        List<FriendsBean> nochange = new ArrayList<>();
        List<FriendsBean> insert = new ArrayList<>();
        //1. New list.
        for (FriendsBean newFriend : incoming) {
            // Every incoming entry is marked as a friend (isFriend 1) and sorted by what the cache
            // holds for its id: no entry goes to insert, a non-friend entry to update, and a
            // friend entry to nochange.
            FriendsBean oldFriend = old.get(newFriend.friendId);
            if (oldFriend == null) {//new came
                newFriend.isFriend = 1;
                insert.add(newFriend);
            } else if (!oldFriend.isFriend()) {//add again
                newFriend.isFriend = 1;
                update.add(newFriend);
            } else {
                newFriend.isFriend = 1;
                nochange.add(newFriend);
            }
        }
        //2. deleted friends.
        Set<String> keys = old.keySet();
        for (String key : keys) {
            FriendsBean bean = old.get(key);
            // contains uses FriendsBean.equals, so a cached friend counts as removed unless equals
            // matches it with an incoming bean. The cached bean itself is set to 0, which changes
            // the value in the caller's map.
            if (bean.isFriend() && !incoming.contains(bean)) {
                bean.isFriend = 0;
                deleted.add(bean);
            }
        }
        //3. Create table
        ArrayList<String> creatLst = new ArrayList<>();
        for (FriendsBean bean : insert) {
            // Only newly inserted friends get a message table here. Each table is named
            // from_private_ plus the friend id.
            creatLst.add("from_private_" + bean.friendId);
        }
        MessageStore.createTables(creatLst);
        //4. Write to database
        if (contentResolver != null) {
            // Deleted, re-added and unchanged rows are all written by update under their friend
            // id, each with the isFriend value set above (0 for deleted, 1 otherwise). Unchanged
            // rows are rewritten too, so their other fields follow the server.
            ArrayList<FriendsBean> updateLst = new ArrayList<>();
            updateLst.addAll(deleted);
            updateLst.addAll(update);
            updateLst.addAll(nochange);
            for (FriendsBean bean : updateLst) {
                Uri uri = Uri.withAppendedPath(ProviderContract.FriendsTable.CONTENT_URI, bean.friendId);
                contentResolver.update(uri, bean.generalContentValues(bean.isFriend), null, null);
            }
            for (FriendsBean bean : insert) {
                Uri uri = ProviderContract.FriendsTable.CONTENT_URI;
                contentResolver.insert(uri, bean.generalContentValues(1));
            }
        }
    }

    /**
     * Makes the stored members of one group match newGroupInfo.members, matching rows by userId.
     * Unmatched stored rows are deleted, unmatched incoming members are inserted, and matched ones
     * are updated under the stored row id. members must be non-null, since it is copied below.
     */
    public void syncGroupMembers(GroupInfoBean newGroupInfo) {
        if (newGroupInfo == null) return;
        ArrayList<GroupMemberBean> oldMembers = new ArrayList<>();//All data read from databease
        ArrayList<GroupMemberBean> update = new ArrayList<>();
        Cursor c = contentResolver.query(ProviderContract.GroupMembersTable.CONTENT_URI,
                null, "groupId=?", new String[]{newGroupInfo.groupId},
                null);
        if(c != null) {
            while (c.moveToNext()) {
                GroupMemberBean oldMember = new GroupMemberBean(c);
                oldMembers.add(oldMember);
            }
            c.close();
        }

        //Build a new list by copying the new to prevent from modifying the original.
        ArrayList<GroupMemberBean> insert = new ArrayList<>(newGroupInfo.members);
        //Members with the same userId keep the stored id and are updated.
        for (GroupMemberBean oldMember : oldMembers) {
            // A member that matches several stored rows is added to update once per match and
            // keeps the id of the last one. Only the list was copied, so the id is written into
            // the caller's beans.
            for (GroupMemberBean newMember : insert) {
                if (TextUtils.equals(oldMember.userId, newMember.userId)) {
                    newMember.id = oldMember.id;
                    update.add(newMember);
                }
            }
        }
        //Delete the obsoletes before anything further.
        oldMembers.removeAll(update);
        for (GroupMemberBean delete : oldMembers) {
            contentResolver.delete(ContentUris.withAppendedId(ProviderContract.GroupMembersTable.CONTENT_URI, delete.id),
                    null, null);
        }
        //Insert new members
        insert.removeAll(update);
        for (GroupMemberBean aNew : insert) {
            contentResolver.insert(ProviderContract.GroupMembersTable.CONTENT_URI, aNew.getContentValues());
        }
        //Update
        for (GroupMemberBean ud : update) {
            contentResolver.update(ContentUris.withAppendedId(ProviderContract.GroupMembersTable.CONTENT_URI, ud.id),
                    ud.getContentValues(), null, null);
        }
    }

    /**
     * Same scheme as syncFriends, keyed by groupId and using status instead of isFriend. Incoming
     * beans are written with whatever status they carry; only removed cached groups are set to 0 here.
     */
    public void syncGroups(@NonNull Map<String, GroupInfoBean> old, @NonNull List<GroupInfoBean> incoming) {
        ArrayList<GroupInfoBean> deleted = new ArrayList<>();
        ArrayList<GroupInfoBean> update = new ArrayList<>();
        ArrayList<GroupInfoBean> nochange = new ArrayList<>();
        ArrayList<GroupInfoBean> insert = new ArrayList<>();
        //1. New list.
        for (GroupInfoBean newGroup : incoming) {
            GroupInfoBean oldGroup = old.get(newGroup.groupId);
            if (oldGroup == null) {//new came
                insert.add(newGroup);
            } else if (oldGroup.status != 1) {//add again
                update.add(newGroup);
            } else {
                nochange.add(newGroup);
            }
        }
        //2. deleted groups.
        Set<String> keys = old.keySet();
        for (String key : keys) {
            GroupInfoBean bean = old.get(key);
            // contains uses GroupInfoBean.equals to decide whether a cached group is still
            // present.
            if (bean.status == 1 && !incoming.contains(bean)) {
                bean.status = 0;
                deleted.add(bean);
            }
        }
        //3. Create table
        ArrayList<String> creatLst = new ArrayList<>();
        for (GroupInfoBean bean : insert) {
            // Group message tables are named from_group_ plus the group id.
            creatLst.add("from_group_" + bean.groupId);
        }
        MessageStore.createTables(creatLst);
        //4. Write to database
        if (contentResolver != null) {
            ArrayList<GroupInfoBean> updateLst = new ArrayList<>();
            updateLst.addAll(deleted);
            updateLst.addAll(update);
            updateLst.addAll(nochange);
            for (GroupInfoBean bean : updateLst) {
                Uri uri = Uri.withAppendedPath(ProviderContract.GroupsTable.CONTENT_URI, bean.groupId);
                contentResolver.update(uri, bean.generalContentValues(), null, null);
            }
            for (GroupInfoBean bean : insert) {
                Uri uri = ProviderContract.GroupsTable.CONTENT_URI;
                contentResolver.insert(uri, bean.generalContentValues());
            }
        }

    }
}
