/*
 * Builds and sends the HTTP requests behind the IM features: friends, blacklists, groups, message
 * history and deletion, push and stranger settings, and user search. Each method fills a TreeMap
 * of parameters and passes it to HttpRequest.get or post against one of the URL constants. Most
 * parameter maps carry the app version from DeviceInfo, and several also carry the nickname from
 * UserPrefs. Most methods hand a ResponseCallback to enqueue, the two delete calls enqueue with
 * none, and a few call send and return the parsed result directly, turning any exception into
 * null. All members are static and no mutable state is shared between calls.
 */
package app.im3;

import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.NetFriendsListBean;
import com.sohu.qianfan.im2.view.bean.NetGetFansList;
import com.sohu.qianfan.im2.view.bean.NetGroupListBean;
import com.sohu.qianfan.im2.view.bean.NetMsgCheckBean;
import com.sohu.qianfan.im2.view.bean.SearchIMUsersBean;

import app.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.runtime.DeviceInfo;
import app.runtime.ResultDeserializer;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.net.Response;

public class ImApi {

    /**
     * Endpoints written as complete literals; the group, friend-list and blacklist endpoints
     * further down are composed from httpPrefix, hostName and imPath instead.
     */
    public static final String friendConfirmUrl = "http://api.example/im/friend/v1/confirm.android";
    public static final String friendRemarkUrl = "http://api.example/im/friend/v1/remark.android";
    public static final String friendDeleteUrl = "http://api.example/im/friend/v1/del.android";
    public static final String messageDeleteUrl = "http://api.example/im/v1/del/msg.android";
    public static final String messageCheckUrl = "http://api.example/im/v1/msg/check.android";
    public static final String anchorFansPageUrl = "http://api.example/user/v4/user/getAnchorFansPage.android";
    public static final String strangerGetUrl = "http://api.example/im/v1/msg/getStranger.android";
    public static final String strangerSetUrl = "http://api.example/im/v1/msg/setStranger.android";
    public static final String pushGetUrl = "http://api.example/im/v1/msg/getPush.android";
    public static final String pushSetUrl = "http://api.example/im/v1/msg/setPush.android";
    public static final String messageCountUrl = "http://api.example/message/getMessageCount.android";
    public static final String pageMessageUrl = "http://api.example/message/pageMessage.android";
    public static final String httpPrefix = "http://";
    public static final String hostName = "api.example";
    public static final String imPath = "/im";
    /**
     * Joins scheme, host and the /im path; most constants below append their own path to it, so
     * changing hostName moves all of them together.
     */
    public static final String imBaseUrl = httpPrefix + hostName + imPath;
    public static final String groupCreateUrl = imBaseUrl + "/group/v1/create.android";
    public static final String groupListUrl = imBaseUrl + "/group/v1/list.android";
    public static final String groupInfoUrl = imBaseUrl + "/group/v1/info.android";
    public static final String groupKickoutUrl = imBaseUrl + "/group/v1/kickout.android";
    public static final String groupInviteUrl = imBaseUrl + "/group/v1/invite.android";
    /**
     * Built from prefix and host but without imPath, so this path sits outside /im.
     */
    public static final String userSearchUrl = httpPrefix + hostName + "/user/search";
    public static final String groupInviteReplyUrl = imBaseUrl + "/group/v1/invite/reply.android";
    public static final String groupQuitUrl = imBaseUrl + "/group/v1/quit.android";
    public static final String groupRenameUrl = imBaseUrl + "/group/v1/rename.android";
    public static final String groupHistoryMsgUrl = imBaseUrl + "/group/v1/his/msg.android";
    public static final String groupInviteesUrl = imBaseUrl + "/group/v1/getInvitees.android";
    public static final String groupDeleteMsgUrl = imBaseUrl + "/group/v1/del/msg.android";
    public static final String friendListUrl = imBaseUrl + "/friend/v1/list.android";
    public static final String friendAddUrl = imBaseUrl + "/friend/v1/add.android";
    public static final String blacklistCheckUrl = imBaseUrl + "/friend/v1/isInBlacklist.android";
    public static final String blacklistAddUrl = imBaseUrl + "/friend/v1/addBlacklist.android";
    public static final String blacklistDeleteUrl = imBaseUrl + "/friend/v1/delBlacklist.android";
    public static final String blacklistUrl = imBaseUrl + "/friend/v1/blacklist.android";
    /**
     * These two live on a separate chat host and are the only endpoints requested with a
     * ResultDeserializer interceptor attached.
     */
    public static final String privateBlacklistListUrl = "http://chat.example/chat/chatPrivate/v1/listPrivateBlacklist.android";
    public static final String privateBlacklistUrl = "http://chat.example/chat/chatPrivate/v1/blacklist.android";

    /**
     * Its text equals the composed value of friendAddUrl.
     */
    public static final String friendAddAltUrl = "http://api.example/im/friend/v1/add.android";

    public static final String friendCheckUrl = "http://api.example/im/friend/v1/check.android";

    /**
     * Posts a friend request carrying the target id, the caller's nickname read from UserPrefs at
     * call time, and the app version; the server's reply reaches cb as a String.
     */
    public static void addFriend(String friendId, ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("friendId", friendId);
        treeMap.put("nickname", UserPrefs.getNickname());

        HttpRequest.post(friendAddUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Sends the caller's map unchanged as a GET to the add endpoint; no version or nickname is
     * added here, so the caller must supply every parameter.
     */
    public static void addFriendWithParams(TreeMap<String, String> params, ResponseCallback<String> cb) {
        HttpRequest.get(friendAddUrl, params)
                .enqueue(cb);
    }

    /**
     * Posts the blacklist id with the version; removeFromBlacklist posts the same key to the
     * delete endpoint.
     */
    public static void addToBlacklist(String blacklistId, ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("blacklistId", blacklistId);

        HttpRequest.post(blacklistAddUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * GET with friendId and version; the raw String result goes to cb for the caller to interpret.
     */
    public static void checkFriend(String friendId, ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("friendId", friendId);

        HttpRequest.get(friendCheckUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Callback form of checkMessageSync: same parameters and endpoint, with the result parsed as
     * NetMsgCheckBean.
     */
    public static void checkMessage(String userId, ResponseCallback<NetMsgCheckBean> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("userId", userId);

        HttpRequest.post(messageCheckUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Blocking variant: send returns the parsed response directly, so this method waits for it.
     * Any exception is printed and the method returns null, as it also does when send yields no
     * response, so callers must check for null.
     */
    public static NetMsgCheckBean checkMessageSync(String userId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("userId", userId);

        Response<NetMsgCheckBean> resp = null;
        try {
            resp = HttpRequest.post(messageCheckUrl, treeMap)
                    .send(NetMsgCheckBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp != null ? resp.getData() : null;
    }

    /**
     * Accepts a friend request: reply is always sent as 1, so this path never declines. It is the
     * only call in this class that turns off redirect following before enqueueing.
     */
    public static void confirmFriendRequest(String friendId, String applyRecordId,
            ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("friendId", friendId);
        treeMap.put("applyRecordId", applyRecordId);
        treeMap.put("reply", "1");
        treeMap.put("nickname", UserPrefs.getNickname());
        HttpRequest.post(friendConfirmUrl, treeMap)
                .setFollowRedirects(false)
                .enqueue(cb);
    }

    public static void deleteFriend(String friendId, ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("friendId", friendId);
        HttpRequest.post(friendDeleteUrl, treeMap).enqueue(cb);
    }

    /**
     * No callback is given to enqueue, so the caller learns nothing of success or failure; msgId
     * becomes text through string concatenation.
     */
    public static void deleteGroupMessage(long msgId, String groupId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("msgid", msgId + "");
        treeMap.put("groupId", groupId);
        HttpRequest.get(groupDeleteMsgUrl, treeMap).enqueue();
    }

    /**
     * Same pattern as deleteGroupMessage, keyed by the other user's id under otherUid instead of a
     * group id.
     */
    public static void deleteMessage(long msgId, String otherId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("msgid", msgId + "");
        treeMap.put("otherUid", otherId);

        HttpRequest.get(messageDeleteUrl, treeMap)
                .enqueue();
    }

    /**
     * Page size is fixed at 30 and page is sent verbatim as currentPage; the numbering base is not
     * set here.
     */
    public static void getAnchorFans(int page, ResponseCallback<NetGetFansList> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("pageSize", "30");
        treeMap.put("currentPage", page + "");
        HttpRequest.get(anchorFansPageUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Blacklist from the IM friend service, parsed straight into a list of FriendsBean.
     */
    public static void getBlacklist(ResponseCallback<List<FriendsBean>> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        HttpRequest.get(blacklistUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Private-chat blacklist on the chat host; the ResultDeserializer interceptor is set before
     * enqueue, so this response passes through it, unlike getBlacklist.
     */
    public static void getPrivateBlacklist(ResponseCallback<List<FriendsBean>> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());

        HttpRequest.get(privateBlacklistListUrl, treeMap)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(cb);
    }

    /**
     * Chooses the source: true reads the private-chat list, false the IM friend blacklist; both
     * deliver the same List<FriendsBean> type to cb, so callers can switch without changing their
     * callback.
     */
    public static void getBlacklistFiltered(boolean filtered, ResponseCallback<List<FriendsBean>> cb) {
        if (filtered) {
            getPrivateBlacklist(cb);
        } else {
            getBlacklist(cb);
        }
    }

    /**
     * Reads the stranger-message setting as a raw String; setStrangerStatus writes it, and both
     * use GET.
     */
    public static void getStrangerStatus(ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        HttpRequest.get(strangerGetUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Push-setting counterpart of getStrangerStatus, with the same shape.
     */
    public static void getPushStatus(ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        HttpRequest.get(pushGetUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * status is passed through as text without checking; the accepted values are not defined in
     * this class.
     */
    public static void setStrangerStatus(String status, ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("status", status);
        HttpRequest.get(strangerSetUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Same as setStrangerStatus but against the push endpoint; status is not checked here either.
     */
    public static void setPushStatus(String status, ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("status", status);
        HttpRequest.get(pushSetUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Blocking fetch of the friend list; returns the parsed data, or null when send throws or
     * yields no response.
     */
    public static NetFriendsListBean getFriendList() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        Response<NetFriendsListBean> resp = null;
        try {
            resp = HttpRequest.get(friendListUrl, treeMap)
                    .send(NetFriendsListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp != null ? resp.getData() : null;
    }

    /**
     * Requests one page of 20 messages for the group given as sessionId, with isDesc set to 1.
     * start is the message id to page from: start 500 sends start=500 with count=20, while -1
     * leaves start out entirely.
     */
    public static void getGroupHistoryMessages(long start, String sessionId,
            ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("groupId", sessionId);
        long endMsgId = start;
        int peaksInOnePage = 20;
        treeMap.put("count", peaksInOnePage + "");
        treeMap.put("isDesc", "1");
        // -1 means no start message, i.e. load from the newest
        if (endMsgId != -1) {
            treeMap.put("start", endMsgId + "");
        }
        HttpRequest.get(groupHistoryMsgUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Unlike the other blocking calls this returns the whole Response rather than its data, so the
     * caller can inspect it; it is null when send throws.
     */
    public static Response<GroupInfoBean> getGroupInfo(String groupId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("groupId", groupId);
        Response<GroupInfoBean> resp = null;
        try {
            resp = HttpRequest.get(groupInfoUrl, treeMap)
                    .send(GroupInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Blocking fetch of the group list; returns the parsed data, or null when send throws or
     * yields no response.
     */
    public static NetGroupListBean getGroupList() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        Response<NetGroupListBean> resp = null;
        try {
            resp = HttpRequest.get(groupListUrl, treeMap)
                    .send(NetGroupListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp != null ? resp.getData() : null;
    }

    /**
     * Invitees for a group, delivered as an ArrayList rather than the List type the blacklist
     * calls use.
     */
    public static void getGroupInvitees(String groupId, ResponseCallback<ArrayList<FriendsBean>> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("groupId", groupId);

        HttpRequest.get(groupInviteesUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Sends no version parameter; uid is read from UserPrefs, and the three ints are converted
     * with string concatenation.
     */
    public static void getPageMessages(int subType, int pageNo, int pageSize,
            ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("pageNo", pageNo + "");
        treeMap.put("pageSize", pageSize + "");
        treeMap.put("subType", subType + "");
        treeMap.put("uid", UserPrefs.getUserId());
        HttpRequest.get(pageMessageUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * lbs puts longitude first: lat 1.5 and lng 2.5 give "2.5,1.5". The doubles print through
     * Java's default conversion, so 2 becomes "2.0".
     */
    public static void createGroup(String name, double lat, double lng, ResponseCallback<GroupInfoBean> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("nickname", UserPrefs.getNickname());
        treeMap.put("groupName", name);
        treeMap.put("lbs", lng + "," + lat);

        HttpRequest.post(groupCreateUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Joins members with commas and no trailing comma: {"a","b","c"} becomes "a,b,c", a single id
     * stays as it is, and an empty array yields an empty string. A null array throws before any
     * request is built.
     */
    public static void inviteGroupMembers(String groupId, String[] members,
            ResponseCallback<String> cb) {
        String memberText = "";
        for (int i = 0; i < members.length; i++) {
            memberText = memberText + members[i];
            if (i != members.length - 1) {
                memberText = memberText + ",";
            }
        }
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("nickname", UserPrefs.getNickname());
        treeMap.put("members", memberText);
        treeMap.put("groupId", groupId);
        HttpRequest.get(groupInviteUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Same comma join as inviteGroupMembers, but the list is sent under the key memberId rather
     * than members.
     */
    public static void kickGroupMembers(String groupId, String[] members,
            ResponseCallback<String> cb) {
        String memberText = "";
        for (int i = 0; i < members.length; i++) {
            memberText = memberText + members[i];
            if (i != members.length - 1) {
                memberText = memberText + ",";
            }
        }
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("nickname", UserPrefs.getNickname());
        treeMap.put("memberId", memberText);
        treeMap.put("groupId", groupId);
        HttpRequest.get(groupKickoutUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * Accepts a group invitation: applicant is sent under the key inviter and reply is always 1,
     * so only acceptance is ever sent.
     */
    public static void replyGroupInvite(String groupId, String applicant, String applyRecordId,
            ResponseCallback<GroupInfoBean> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("nickname", UserPrefs.getNickname());
        treeMap.put("groupId", groupId);
        treeMap.put("inviter", applicant);
        treeMap.put("applyRecordId", applyRecordId);
        treeMap.put("reply", "1");

        HttpRequest.post(groupInviteReplyUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * GET with nickname and group id; the nickname is read from UserPrefs at call time.
     */
    public static void quitGroup(String groupId, ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("nickname", UserPrefs.getNickname());
        treeMap.put("groupId", groupId);

        HttpRequest.get(groupQuitUrl, treeMap)
                .enqueue(cb);
    }

    public static void removeFromBlacklist(final String userId, final ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("blacklistId", userId);
        HttpRequest.post(blacklistDeleteUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * mask is sent under the key maskName alongside the friend id and version.
     */
    public static void remarkFriend(String friendId, String mask, ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("friendId", friendId);
        treeMap.put("maskName", mask);

        HttpRequest.post(friendRemarkUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * The argument order is newName then groupId, the reverse of the other group calls, which take
     * groupId first.
     */
    public static void renameGroup(String newName, String groupId, ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("nickname", UserPrefs.getNickname());
        treeMap.put("groupId", groupId);
        treeMap.put("newName", newName);
        HttpRequest.post(groupRenameUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * All four values are sent as given and no version is added; uid comes from the caller rather
     * than from UserPrefs.
     */
    public static void searchUsers(String uid, String key, String page, String pageSize,
            ResponseCallback<SearchIMUsersBean> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        treeMap.put("key", key);
        treeMap.put("page", page);
        treeMap.put("pageSize", pageSize);

        HttpRequest.get(userSearchUrl, treeMap)
                .enqueue(cb);
    }

    /**
     * op is sent as its decimal text, with no version parameter; its meanings are not set in this
     * class.
     */
    public static void setPrivateBlacklist(String blackUid, int op, ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("blackUid", blackUid);
        treeMap.put("op", op + "");

        HttpRequest.post(privateBlacklistUrl, treeMap)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(cb);
    }

    /**
     * Asks whether targetId is on the blacklist; the answer arrives as a raw String.
     */
    public static void isInBlacklist(String targetId, ResponseCallback<String> cb) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("ver", DeviceInfo.getInstance().getVersion());
        treeMap.put("targetId", targetId);

        HttpRequest.get(blacklistCheckUrl, treeMap)
                .enqueue(cb);
    }

}
