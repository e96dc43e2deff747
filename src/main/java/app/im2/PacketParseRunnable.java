/*
 * Parses one queued incoming IM packet on a worker and fans the result out to handlers, the shared
 * outgoing queue and the local message store. run() passes the MessageHandleBean to parsePacket,
 * which switches on packet.cmd. Chat packets (9, 10, 11, 15) are acknowledged, filtered by
 * conversation and relationship, saved and posted. System notices (6) branch on msgType into
 * friend, group, login and payload actions, then are acknowledged. Send results (5) match a stored
 * local message. Each handler message is mirrored to postHandler as what 102 with the original
 * code in arg1. Some notices schedule delayed tasks on handler.
 */
package app.im2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.im2.controller.bean.ConfirmPacket;
import com.sohu.qianfan.im2.controller.bean.ContentPacket;
import com.sohu.qianfan.im2.controller.bean.MessageHandleBean;
import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.controller.bean.ResultPacket;
import com.sohu.qianfan.im2.controller.bean.SystemMessagePacket;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent;
import com.sohu.qianfan.im2.module.bean.MessageJumpBean;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.setting.SettingActivity;

import app.util.ToastUtils;
import app.util.UserPrefs;
import util.ActivityStack;
import util.MainThread;
import app.util2.ClickStatePrefs;
import app.bean.TypedPayload;
import app.stat.StatReporter;
import app.log.qf.Logger;
import app.searchhistory.ImEvents;
import org.greenrobot.eventbus.EventBus;
import app.runtime.DeviceInfo;
import app.im.MessageHandler;
import app.im.RsaUtil;
import app.im.MessageHelper;
import app.im.data.ImDataManager;
import app.im.data.MessageStore;

import java.util.Stack;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class PacketParseRunnable implements Runnable {

    public static final String TAG = "PacketParseRunnable";
    /**
     * Outgoing queue shared with the sender side; confirm packets with status 3 are put here by
     * sendConfirm.
     */
    public LinkedBlockingQueue<MessageHandleBean> queue;
    public MessageHandleBean handleBean;
    /**
     * Receives what 2 (send result), 3 (message to show) and 6 (status notice), each carrying a
     * MessageHandleBean. It also runs the delayed password, login-conflict and logout tasks.
     */
    public Handler handler;
    /**
     * Receives the what-102 mirrors from notifyHandler, the MessageStore.notifyChanged runnables
     * and the jump-flag updates.
     */
    public MessageHandler postHandler;
    public ImDataManager messageStore;

    public PacketParseRunnable(MessageHandleBean handleBean, LinkedBlockingQueue<MessageHandleBean> queue, Handler handler, MessageHandler postHandler) {
        this.handleBean = handleBean;
        this.queue = queue;
        this.handler = handler;
        this.postHandler = postHandler;
        // Taken from the singleton at construction; several branches null-check it before use.
        messageStore = ImDataManager.getInstance();
    }

    @Override
    public void run() {
        parsePacket(handleBean);
    }

    /**
     * Acts only when the password-logout switch is on. The data is RSA-decrypted into JSON holding
     * uid and time in seconds. Logout happens only if uid is the current user, the change is under
     * 900 seconds old and the app is in the foreground. With time 1000 and now 1600 the age is
     * 600, so logout runs. Any decryption or JSON failure is swallowed and nothing happens.
     */
    public final void handlePasswordChange(String data) {
        if (!QFPreference.get(OtherSwitch.class).isPasswordLogout()) {
            return;
        }
        try {
            String decrpt = RsaUtil.decrypt(data);
            JSONObject jsonObject = new JSONObject(decrpt);
            String uid = jsonObject.getString("uid");
            long chgTime = jsonObject.getLong("time");
            String cuid = UserPrefs.getUserId();
            if (TextUtils.equals(cuid, uid)) {
                if (System.currentTimeMillis() / 1000 - chgTime < 900) {
                    final Context context = BaseApplication.getAppContext();
                    if (!QianFanContext.getInstance().inBackground) {
                        // Runs the UI work on the main thread and blocks this caller until it
                        // finishes.
                        MainThread.runAndWait(new Runnable() {
                            @Override
                            public void run() {
                                StatReporter.report(100071, 100, "");
                                SettingActivity.logout2(context);
                                //清除界面缓存,返回首页

                                HomePageActivity.startHomePage(context, 0);
                                Activity activity = ActivityStack.getInstance().findStackActivity(HomePageActivity.class);
                                Stack<Activity> arrayList = ActivityStack.getActivityStack();

                                // The home activity is recreated only when the stack has more than
                                // one activity and home is the topmost entry.
                                if (arrayList.size() > 1) {
                                    if (arrayList.size() - 1 == arrayList.indexOf(activity)) {
                                        if (activity != null) {
                                            activity.recreate();
                                        }
                                    }
                                }
                                // Relaunches the app's launch activity with
                                // FLAG_ACTIVITY_CLEAR_TASK so the old task is dropped. The toast
                                // is shown only when such an intent exists.
                                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                if (intent != null) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent);
                                    ToastUtils.showToastAlternate("当前账号密码已修改，请重新登录");
                                }
                            }
                        });
                    }

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 这里把各种格式的消息进行解析，并缓存
     */
    public final void parsePacket(MessageHandleBean handleBean) {
        if (handleBean == null) return;
        MessagePacket packet = handleBean.packet;
        if (packet == null) return;

        switch (packet.cmd) {
            case 9:  // 私聊消息
            case 10:  // 客服消息
            case 11:  // 群聊消息
            case 15: // 陌生人消息
                // Built before the body null check, so a packet without a body is dropped after
                // this call.
                MessageBean messageBean = MessageBean.buildMessageBean(packet);
                //装载 接收者消息
                ContentPacket contentPacket = (ContentPacket) packet.body;
                if (contentPacket == null) return;
                // Private and stranger messages trigger a blocking check on the sender before
                // anything else.
                if (packet.cmd == 9 || packet.cmd == 15) {
                    if (messageStore != null && !TextUtils.isEmpty(contentPacket.senderUid)) {
                        messageStore.checkFriendBlocking(contentPacket.senderUid);
                    }
                }
                //发送确认包
                sendConfirm(packet.seq, contentPacket.msgid);
                // Null when no user is logged in, when no peer id can be found, or for unknown
                // commands, which ends handling here.
                String conversationId = buildConversationId(packet.cmd, messageBean);
                String targetId = getTargetId(packet.cmd, messageBean);
                if (TextUtils.isEmpty(conversationId))
                    return;
                if (messageStore == null) {
                    return;
                }
                // Drops group messages for unknown groups and private messages from non-friends;
                // customer-service and stranger messages always pass.
                if (!shouldHandle(packet.cmd, targetId)) {
                    return;
                }
                // For group messages with msgType 4 through 8, the group's data is fetched again
                // before the message is saved.
                if (packet.cmd == 11) {
                    switch (contentPacket.msgType) {
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            messageStore.fetchGroupAsync(contentPacket.receiverUid);
                            break;
                    }
                }
                saveMessage(conversationId, messageBean);
                handleBean.conversationId = conversationId;
                handleBean.bean = messageBean;
                // Handler gets what 3 with the filled handleBean, and postHandler gets the same
                // bean mirrored as what 102.
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = handleBean;
                handler.sendMessage(msg);
                notifyHandler(3, handleBean);
                break;
            case 6: //通知类消息
                SystemMessagePacket message = (SystemMessagePacket) packet.body;
                if (message == null) return;
                // These stay empty or null for notice types that only act, such as 5, 7 or 12, so
                // dispatchMessage at the end posts nothing for them.
                String finalConversationId = "";
                MessageBean finalMessageBean = null;
                boolean needSend = false;
                switch (message.msgType) {
                    // System and about-me notices only update jump flags through
                    // handleJumpMessage; they are not saved here, but are still dispatched as what
                    // 3.
                    case 1: {
                        finalConversationId = "from_system";
                        finalMessageBean = MessageBean.buildMessageBean(packet);
                        handleJumpMessage(finalConversationId, finalMessageBean);
                        break;
                    }
                    case 2: {
                        finalConversationId = "from_about_me";
                        finalMessageBean = MessageBean.buildMessageBean(packet);
                        handleJumpMessage(finalConversationId, finalMessageBean);
                        break;
                    }
                    //处理同意加好友后，自己也变成好友的情况
                    case 4: {
                        // A zero reply returns before sendConfirm, so this notice is never
                        // acknowledged or dispatched.
                        if (message.reply == 0) return;
                        needSend = true;
                        if (messageStore.getFriendCache().get(message.senderUid) == null) {
                            // On a cache miss the caches are reloaded and the friend is looked up
                            // a second time.
                            messageStore.loadCaches();
                        }
                        FriendsBean friendsBean = messageStore.getFriendCache().get(message.senderUid);
                        if (!friendsBean.isFriend()) {
                            friendsBean.isFriend = 1;
                            messageStore.updateFriend(friendsBean);
                        }
                        String privateConversationId = "from_private_" + message.senderUid;
                        MessageBean noticeBean = MessageBean.buildMessageBean(packet);
                        // A local type-102 notice is saved into the private conversation with this
                        // sender and posted on its own handle bean, separate from the packet's.
                        noticeBean.messageType = 102;
                        MessageContent messageContent = new MessageContent.NoticeMessage();
                        noticeBean.content = messageContent;
                        MessageContent.NoticeMessage noticeMessage = (MessageContent.NoticeMessage) messageContent;
                        noticeMessage.msg = "双方已成为好友";
                        saveMessage(privateConversationId, noticeBean);
                        dispatchMessage(new MessageHandleBean(privateConversationId, noticeBean), noticeBean, privateConversationId);
                        // 继续按好友申请处理
                    }
                    case 3: {
                        MessageBean messageBean2 = MessageBean.buildMessageBean(packet);
                        // The application id replaces the sequence on the stored bean.
                        messageBean2.seq = message.apId + "";
                        addConversationMessage("from_friends_apply", messageBean2);
                        finalMessageBean = messageBean2;
                        finalConversationId = "from_friends_apply";
                        break;
                    }
                    //被删除申请
                    case 5:
                        // Deleted-by-friend removes the friend asynchronously; only a status
                        // message (what 6) is sent, with no saved bean.
                        needSend = true;
                        messageStore.removeFriendAsync(message.senderUid);
                        break;
                    case 6:
                        if (!TextUtils.isEmpty(message.senderUid)) {
                            if (messageStore != null) {
                                messageStore.checkFriendBlocking(message.senderUid);
                            }
                            finalConversationId = "from_private_" + message.senderUid;
                            MessageBean messageBean1 = MessageBean.buildMessageBean(packet);
                            finalMessageBean = messageBean1;
                            saveMessage(finalConversationId, finalMessageBean);
                        }
                        break;
                    // Only refreshes the group; nothing is saved or dispatched.
                    case 7:
                        if (!TextUtils.isEmpty(message.groupId)) {
                            messageStore.fetchGroupAsync(message.groupId);

                        }
                        break;
                    case 10:
                        if (!TextUtils.isEmpty(message.groupId)) {
                            if (messageStore != null) {
                                messageStore.fetchGroupAsync(message.groupId);
                            }
                            finalConversationId = "from_group_" + message.groupId;
                            MessageBean messageBean1 = MessageBean.buildMessageBean(packet);
                            // Saved into the group conversation as message type 5 with an empty
                            // notice body.
                            messageBean1.messageType = 5;
                            messageBean1.content = new MessageContent.NoticeMessage();
                            finalMessageBean = messageBean1;
                            saveMessage(finalConversationId, finalMessageBean);
                        }
                        break;
                    case 11:
                        if (!TextUtils.isEmpty(message.groupId)) {
                            if (messageStore != null) {
                                messageStore.fetchGroupAsync(message.groupId);
                            }
                            finalConversationId = "from_group_" + message.groupId;
                            MessageBean messageBean1 = MessageBean.buildMessageBean(packet);
                            // Saved into the group conversation as type 101 with the server's msg
                            // text as the notice body.
                            messageBean1.messageType = 101;
                            MessageContent messageContent = new MessageContent.NoticeMessage();
                            messageBean1.content = messageContent;
                            MessageContent.NoticeMessage noticeMessage = (MessageContent.NoticeMessage) messageContent;
                            noticeMessage.msg = message.msg;
                            finalMessageBean = messageBean1;
                            saveMessage(finalConversationId, finalMessageBean);
                        }
                        break;
                    case 12:
                    case 15:
                    case 16:
                        needSend = true;
                        break;
                    case 13:
                        // The password check runs 5000 ms later on the handler rather than inline.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handlePasswordChange(message.content);
                            }
                        }, 1000 * 5);
                        break;
                    case 14: {
                        // Forwards the raw content on the EventBus as a TypedPayload of kind 2.
                        TypedPayload payload = new TypedPayload();
                        payload.setKind(2);
                        payload.setPayload(message.content);
                        EventBus.getDefault().post(payload);
                        break;
                    }
                    case 17:
                        needSend = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 2000 ms later; the event says whether this device's unid
                                // matches the one in the notice.
                                boolean isLastLoginDevice = TextUtils.equals(message.unid, DeviceInfo.getInstance().getUnid());
                                Logger.log(TAG, "accept im push MSG_APP_MULTI_EQUIPMENT,isLastLoginDevice -->" + isLastLoginDevice);
                                EventBus.getDefault().post(new ImEvents.LoginConflictEvent(isLastLoginDevice));
                            }
                        }, 1000 * 2);
                        break;
                    case 19:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Posts a logout request carrying the notice content, 2000 ms
                                // later.
                                EventBus.getDefault().post(new ImEvents.LogoutRequestEvent(message.content));
                            }
                        }, 1000 * 2);
                        break;
                }
                // Every notice type that reaches here is acknowledged with the packet's seq and
                // the notice's msgid.
                sendConfirm(packet.seq, message.msgid);
                if (needSend) {
                    // Sends the original, unchanged handleBean as what 6 before any what-3
                    // dispatch.
                    sendStatusMessage(handleBean);
                }
                dispatchMessage(handleBean, finalMessageBean, finalConversationId);
                break;
            case 5: // 本地发出的消息的结果
                ResultPacket resultPacket = (ResultPacket) packet.body;
                if (resultPacket == null) return;
                // The sequence is resolved through MessageHelper and written back into the result
                // so the lookup uses the same value.
                long seq = MessageHelper.parseSeq(packet.seq, resultPacket);
                resultPacket.seq = seq;
                MessageBean localBean = MessageStore.findMessageBean(resultPacket.conversationId, seq, 3, resultPacket.msgid);
                // When no stored local message matches, the result is ignored and nothing is
                // posted.
                if (localBean != null) {
                    handleBean.bean = localBean;
                    handleBean.conversationId = resultPacket.conversationId;
                    Message msg1 = handler.obtainMessage();
                    msg1.what = 2;
                    msg1.obj = handleBean;
                    handler.sendMessage(msg1);
                    notifyHandler(2, handleBean);
                }
                break;
        }
    }

    /**
     * Sets the bean's id to 1 and, on postHandler, records the matching click-state flag when
     * jumpType is 2 and type is 1 or 2. It does not save the message.
     */
    public final void handleJumpMessage(final String conversationId, final MessageBean messageBean) {
        messageBean.id = 1L;
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageJumpBean jumpBean = messageBean.jumpBean;
                if (jumpBean != null && jumpBean.jumpType == 2) {
                    switch (jumpBean.type) {
                        case 1:
                            ClickStatePrefs.setVideoInviteMe(true);
                            break;
                        case 2:
                            ClickStatePrefs.setVideoMeAsk(true);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Stores the bean synchronously, then asks postHandler to run MessageStore.notifyChanged so
     * listeners refresh.
     */
    public final void addConversationMessage(String conversationId, MessageBean messageBean) {
        MessageStore.saveMessage(conversationId, messageBean);
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageStore.notifyChanged();
            }
        });
    }

    /**
     * Stores the bean synchronously, then asks postHandler to run MessageStore.notifyChanged so
     * listeners refresh.
     */
    public final void saveMessage(String conversationId, MessageBean messageBean) {
        MessageStore.saveMessage(conversationId, messageBean);
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageStore.notifyChanged();
            }
        });
    }

    /**
     * Posts the handle bean as what 6 to handler and mirrors it to postHandler.
     */
    public final void sendStatusMessage(MessageHandleBean handleBean) {
        Message msg = handler.obtainMessage();
        msg.what = 6;
        msg.obj = handleBean;
        handler.sendMessage(msg);
        notifyHandler(6, handleBean);
    }

    /**
     * Posts only when both an id and a bean are present; it then overwrites the handle bean's
     * conversationId and bean before posting what 3.
     */
    public final void dispatchMessage(MessageHandleBean handleBean, MessageBean finalMessageBean, String finalConversationId) {
        if (!TextUtils.isEmpty(finalConversationId) && finalMessageBean != null) {
            handleBean.conversationId = finalConversationId;
            handleBean.bean = finalMessageBean;
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = handleBean;
            handler.sendMessage(msg);
            notifyHandler(3, handleBean);
        }
    }

    /**
     * Builds a command-3 packet carrying the original seq and the msgid, marked status 3. put
     * blocks while the queue is full; if interrupted, the confirm is dropped without notice.
     */
    public final void sendConfirm(String seq, long msgid) {
        MessagePacket confirmPacket = new MessagePacket(3, seq, new ConfirmPacket(msgid));
        MessageHandleBean bean = new MessageHandleBean();
        bean.packet = confirmPacket;
        bean.status = 3;
        try {
            queue.put(bean);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Customer messages share one fixed id. Private and stranger ids need a logged-in user and add
     * the peer id; group ids add the group id. With current user A and sender B, cmd 9 gives
     * "from_private_B". Any other cmd returns null.
     */
    public final String buildConversationId(int cmd, MessageBean bean) {
        String from = "";
        switch (cmd) {
            case 10:
                return "from_customer";
            case 9:
            case 15:
                String cuid = UserPrefs.getUserId();
                if (TextUtils.isEmpty(cuid)) return null;
                from = "from_private_";

                String targetId = getTargetId(cmd, bean);
                if (!TextUtils.isEmpty(targetId)) {
                    return from + targetId;
                }
                return null;
            case 11:
                from = "from_group_";
                targetId = getTargetId(cmd, bean);
                if (!TextUtils.isEmpty(targetId)) {
                    return from + targetId;
                }
        }
        return null;
    }

    /**
     * For private and stranger messages it returns whichever of sender and target is not the
     * current user. Sender B gives B; sender A with target B gives B. If both equal the current
     * user, or no user is logged in, it returns null. Group messages return targetId, and every
     * other cmd returns null.
     */
    public final String getTargetId(int cmd, MessageBean bean) {

        switch (cmd) {
            case 9:
            case 15:
                String cuid = UserPrefs.getUserId();
                if (TextUtils.isEmpty(cuid))
                    return null;
                if (!TextUtils.equals(cuid, bean.senderUserId))
                    return bean.senderUserId;
                else if (!TextUtils.equals(cuid, bean.targetId))
                    return bean.targetId;
                return null;
            case 11:
                return bean.targetId;
        }
        return null;
    }

    /**
     * 判断接收到的消息是否需要处理
     */
    public final boolean shouldHandle(int cmd, String targetId) {
        if (cmd == 10)
            return true;
        if (cmd == 11 && messageStore.hasGroup(targetId)) {
            return true;
        }
        if (cmd == 15) {
            if (messageStore.isStranger(targetId)) {
                messageStore.checkFriendBlocking(targetId);
            }
            return true;
        }
        if (cmd == 9 && messageStore.isFriend(targetId)) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors a handler event to postHandler as what 102, carrying the original what in arg1 and
     * the same handle bean in obj.
     */
    public final void notifyHandler(int what, @NonNull MessageHandleBean handleBean) {
        Message message = postHandler.obtainMessage(102);
        message.arg1 = what;
        message.obj = handleBean;
        message.sendToTarget();
    }
}
