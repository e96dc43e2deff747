/*
 * Turns live-room messages, delivered through the BaseLiveEventListener callbacks, into UI work on
 * the attached CommonChatFragment, updates to the RoomInfoManager singleton, or events posted
 * through Dispatcher on the default EventBus. Many handlers first test the payload's runtime type
 * and drop anything else. String payloads are parsed as JSON, and parse errors are only printed.
 * The fragment is the state the handlers share: the constructor sets it, unsubscribe() clears it,
 * and isEnabled() then reports false. The two dialog fields are built on first use and reused on
 * later calls.
 */
package app.liveroom;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.CheckShieldMessage;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.MonsterComingMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.bean.RoomConfInfo;
import com.sohu.qianfan.live.bean.RoomIntimacyBean;
import com.sohu.qianfan.live.fluxbase.ui.fragment.CommonChatFragment;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveMobileVideoLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowBottomMenuLayout;
import com.sohu.qianfan.live.module.anchorShow.AnchorShowEntryFragment;
import com.sohu.qianfan.live.module.profess.Love2022EventBean;
import com.sohu.qianfan.live.module.redpack.RedPackDialog;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.live.ui.dialog.LiveShowAudienceDialog;
import com.sohu.qianfan.ui.dialog.LiveRoomFobiddenDialog;
import com.sohu.qianfan.ui.dialog.ViolationDialog;

import app.live2.EventKeys;
import app.live2.LiveChatController;
import app.live2.RoomInfoManager;
import app.roomconfig.RoomConfigStore;
import app.widget.DebugLogHelper;
import app.util.ToastUtils;
import app.util.UserPrefs;
import com.sohu.qianfan.utils.TextWidthUtils;
import app.event.Dispatcher;
import org.greenrobot.eventbus.EventBus;
import level.LevelRiseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :直播间消息处理类
 */
public class LiveRoomMessageHandler extends BaseLiveEventListener {

    /**
     * Target of all UI work in this handler; it is public and is nulled by unsubscribe().
     */
    public CommonChatFragment chatFragment;
    /**
     * Created lazily by onRefresh() and then reused, so its hint text and button listener are set
     * only once.
     */
    public LiveRoomFobiddenDialog forbiddenDialog;
    /**
     * Created lazily by onMicChanged() with the activity current at that moment, then reused for
     * later violation messages.
     */
    public ViolationDialog violationDialog;

    public LiveRoomMessageHandler(CommonChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public boolean isEnabled() {
        // Both the fragment and its getActivity() must be present; unsubscribe() makes this false
        // by clearing the fragment.
        return chatFragment != null && chatFragment.getActivity() != null;
    }

    @Override
    public void unsubscribe() {
        // Only the fragment reference is dropped here; the dialog fields keep any instances
        // already built.
        chatFragment = null;
    }

    /**
     * Expects a JSON string payload and posts TextCount only when its anchor uid equals the room's
     * anchor uid from RoomInfoManager, so messages for other anchors are dropped.
     */
    @Override
    public void onShieldCheck(Object payload) {
        try {
            JSONObject object=new JSONObject((String)payload);
            CheckShieldMessage message = new CheckShieldMessage(object);
            if (TextUtils.equals(getChatManager().getAnchorUid(), message.getAnchorUid())) {
                postEvent(new CommonChatFragment.TextCount(message.getAnchorUid(), message.getShieldType()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //2022情人节
    @Override
    public void onRoomClosed(Object payload) {
        if (payload instanceof Love2022EventBean) {
            Love2022EventBean bean = (Love2022EventBean) payload;
            postEvent(new LiveChatController.Love2022Event(bean));
        }
    }

    /**
     * Reads "anchorUid" and "tip" from a Gson object and posts the pair only when the uid matches
     * getUid2().
     */
    @Override
    public void onLiveEnded(Object payload) {
        if (payload instanceof JsonObject) {
            JsonObject json = (JsonObject) payload;
            // Both keys must be present as JSON primitives, because getAsString() is called on
            // each result directly.
            String anchorUid = json.get("anchorUid").getAsString();
            String tip = json.get("tip").getAsString();
            if (TextUtils.equals(getChatManager().getUid2(), anchorUid)) {
                postEvent(new CommonChatFragment.StringPair(anchorUid, tip));
            }
        }
    }

    //违规提示，踢出直播间
    @Override
    public void onMicChanged(Object payload, boolean notUseless) {
        // Nothing is shown once the fragment is detached or unsubscribed.
        if (chatFragment == null || chatFragment.getActivity() == null) {
            return;
        }
        if (payload != null && payload instanceof String) {
            String msg=(String)payload;
            // Later calls reuse the same dialog and only replace the anchor name and message text.
            if (violationDialog == null) {
                violationDialog = new ViolationDialog(chatFragment.getActivity());
            }
            violationDialog.setAnchorName(getChatManager().getAnchorName());
            violationDialog.setMsgContent(msg);
            violationDialog.show();
            // When the flag is set, the dialog's button closes the activity and streaming stops at
            // once. When it is false, the dialog is shown but no listener is attached here.
            if (notUseless) {
                violationDialog.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        violationDialog.dismiss();
                        chatFragment.getActivity().finish();
                    }
                });
                QFInstanceStreamer.getInstance().stopStream();
            }
        } else if (payload instanceof UserMessage){
            if (notUseless) {
                // The toast appears now and finishAfterToast closes the activity 1000 ms later.
                finishAfterToast(1000, "你被踢出直播间");
            }
        }
    }

    //是否为坐骑进场
    @Override
    public void onUserEntrance(Object payload) {
        if (payload instanceof UserMessage) {
            UserMessage message = (UserMessage) payload;
            // The vehicle animation needs all of these: type 3, not a history message, drive not
            // equal to 1, and a non-zero pcarId. For example, type 3, isHistory false, drive 0 and
            // pcarId 5 shows it, while the same message with pcarId 0 does not.
            boolean tempUser = message.type == 3 && !message.isHistory;
            if(tempUser&&message.drive!=1&&message.pcarId!=0&&chatFragment!=null&& chatFragment.getVerCoverLayout()!=null){
                chatFragment.getVerCoverLayout().showVehicle(message);
            }
        }
    }

    @Override
    public void onNoticeChanged(Object payload) {
        if (payload != null && payload instanceof UserMessage) {
            // Delegates to onUserEntrance, so the same vehicle conditions apply. The instanceof
            // test already rejects null.
            onUserEntrance(payload);
        }
    }

    @Override
    public void onVoteChanged(Object payload) {
        if (payload instanceof UserMessage) {
            UserMessage aMessage=(UserMessage)payload;
            if (chatFragment.getVerCoverLayout()!=null) {
                // The message goes to the cover layout only when one exists; otherwise it is
                // dropped.
                chatFragment.getVerCoverLayout().showUserMessage(aMessage);
            }
        }
    }

    @Override
    public void onRoomInfo(Object payload) {
        // A missing cover layout ends the call before the payload is examined.
        View verticalRoom = chatFragment.getVerCoverLayout();
        if (verticalRoom == null) {
            return;
        }
        if (payload instanceof UserMessage) {
            UserMessage message = (UserMessage) payload;
            chatFragment.getVerCoverLayout().showUserMessage(message);
        }

    }

    /**
     * Handles room broadcasts by acType. Each known case casts ibc.object to the bean for that
     * type, and any other acType is checked only for the AnchorShow channel.
     */
    @Override
    public void onPayloadSync(Object payload) {
        if (payload instanceof CustomRoomBroadcastMessage) {
            CustomRoomBroadcastMessage ibc = (CustomRoomBroadcastMessage) payload;
            switch (ibc.acType) {
                case 11://升级等级
                    CustomBroadcastMessage.LevelRiseBroadcast object = (CustomBroadcastMessage.LevelRiseBroadcast) ibc.object;
                    // The type field is overwritten with 15 before the object is used.
                    object.type = 15;
                    // Level, icon and dialog update only for the logged-in user. The icon and
                    // dialog update only when getVerCoverLayout() is non-null.
                    if (TextUtils.equals(object.uid, UserPrefs.getUserId())) {
                        // The new level is saved even when no cover layout exists; only the icon
                        // refresh and the dialog depend on the layout.
                        UserPrefs.saveLevel(object.levelNew);
                        if (chatFragment.getVerCoverLayout() != null) {
                            LiveShowBottomMenuLayout menuLayout = chatFragment.getVerCoverLayout().findViewById(R.id.ll_live_show_bottom_menu);
                            if (menuLayout != null) {
                                menuLayout.updateGameIcon();
                            }
                            // A fresh dialog is built for each level-up broadcast.
                            LevelRiseDialog levelRiseDialog = new LevelRiseDialog(chatFragment.getVerCoverLayout());
                            levelRiseDialog.showLevel(object.levelNew);
                        }
                    }
                    break;
                case 27:
                    CustomRoomBroadcastMessage.AdminActionBC adminObj = (CustomRoomBroadcastMessage.AdminActionBC) ibc.object;
                    // The type is set to 104, and only handleType 2 is passed to the layout.
                    adminObj.type = 104;
                    if (adminObj.handleType == 2) {
                        if (chatFragment.getVerCoverLayout() != null) {
                            chatFragment.getVerCoverLayout().onAdminAction(adminObj);
                        }
                    }
                    break;
                case 32:
                    if (chatFragment.getVerCoverLayout() != null) {
                        chatFragment.getVerCoverLayout().onGiftSequenceHit(ibc);
                    }
                    break;
                case 28:
                    // When isInitializedFlag() is true, the anchor status broadcast is ignored and
                    // the method returns.
                    if (getChatManager().isInitializedFlag()) return;
                    CustomRoomBroadcastMessage.AnchorStatusChangeBC obj = (CustomRoomBroadcastMessage.AnchorStatusChangeBC) ibc.object;
                    DebugLogHelper.log("ANCHOR_STATUS_CHANGE:" + obj.toString());
                    //房间信息状态改变
                    if (!TextUtils.isEmpty(obj.pushType)) {
                        // pushType is applied only when non-empty and is parsed with
                        // Integer.valueOf, so it must hold a decimal integer.
                        getChatManager().setPush2(Integer.valueOf(obj.pushType));
                    }
                    // The setters run before the event is posted and before
                    // handleAnchorStatusChange, so code reading RoomInfoManager during either call
                    // sees the new state.
                    getChatManager().setLive2(obj.type);
                    getChatManager().setDirection2(obj.direction);
                    getChatManager().setHd2(obj.hdType);
                    getChatManager().setWide2(obj.wide);
                    postEvent(new LiveMobileVideoLayout.AnchorStatusEvent(obj));
                    chatFragment.handleAnchorStatusChange(obj);
                    break;
                case 90:
                    CustomRoomBroadcastMessage.RoomConfRc confRc = (CustomRoomBroadcastMessage.RoomConfRc) ibc.object;
                    if (confRc != null) {
                        //处理房间信息变更
                        RoomConfInfo roomConfInfo = getChatManager().getRoomConfInfo();
                        if (roomConfInfo != null) {
                            // A field is merged only when it is non-empty, so null or "" keeps the
                            // current value. For example, flyScreen "1" with broadcast "" changes
                            // only flyScreen. The State event is posted only when a RoomConfInfo
                            // exists.
                            if (!TextUtils.isEmpty(confRc.flyScreen)) {
                                roomConfInfo.setFlyScreen(confRc.flyScreen);
                            }
                            if (!TextUtils.isEmpty(confRc.broadcast)) {
                                roomConfInfo.setBroadcast(confRc.broadcast);
                            }
                            if (!TextUtils.isEmpty(confRc.hideCarEffect)) {
                                roomConfInfo.setHideCarEffect(confRc.hideCarEffect);
                            }

                            postEvent(new RoomConfigStore.State());
                        }
                    }
                    break;
                default:
                    if (ibc.object instanceof JSONObject) {
                        JSONObject obj1 = (JSONObject) ibc.object;
                        // optString returns "" for a missing key, so a message without "chan"
                        // simply fails this test.
                        if (obj1.optString("chan").equals("AnchorShow")) {
                            AnchorShowEntryFragment.Companion.handleAnchorShowMessage(chatFragment, obj1);
                        }
                    }
            }
        }
    }

    @Override
    public void onGiftCountChanged(Object object) {
        // Shows a fly-screen message only for a UserMessage payload and an existing cover layout.
        if (chatFragment.getVerCoverLayout() != null && object instanceof UserMessage) {
            chatFragment.getVerCoverLayout().showFlyScreenMessage((UserMessage) object);
        }
    }

    //怪兽降临
    @Override
    public void onMonsterComing(Object payload) {
        try {
            JSONObject obj = new JSONObject((String) payload);
            MonsterComingMessage message = new MonsterComingMessage(obj);
            // The type is set to 134. Only msgType "4" is shown, and it passes the fixed value
            // 9999 where onZoneChanged passes the message's giftId.
            message.type = 134;
            if (TextUtils.equals(message.msgType, "4") && chatFragment.getVerCoverLayout() != null) {
                chatFragment.getVerCoverLayout().showMonsterHit(message, 9999);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //怪兽信息处理
    @Override
    public void onZoneChanged(Object payload) {
        try {
            JSONObject obj = new JSONObject((String) payload);
            MonsterComingMessage message = new MonsterComingMessage(obj);
            // The type is set to 135. optInt gives 0 when "giftId" is absent.
            message.type = 135;
            if (chatFragment.getVerCoverLayout() != null) {
                chatFragment.getVerCoverLayout().showMonsterHit(message, obj.optInt("giftId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // The anchor of this room never sees the invalid-room dialog.
        if (getChatManager().isSelfAnchor()) {
            return;
        }
        if (forbiddenDialog == null) {
            forbiddenDialog = new LiveRoomFobiddenDialog(chatFragment.getActivity(), R.string.sure);
            // The dialog cannot be cancelled by back or an outside touch, so its single button,
            // which finishes the activity, is the only way out.
            forbiddenDialog.setCancelable(false);
            forbiddenDialog.setCanceledOnTouchOutside(false);
            forbiddenDialog.setOneButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forbiddenDialog.dismiss();
                    chatFragment.getActivity().finish();
                }
            });
            forbiddenDialog.setHintText("该直播间已失效");
        }
        forbiddenDialog.show();
    }

    @Override
    public void onProgress(Object msgObject, int messageTag) {
        // Only tag 2 is handled, and its String payload is stored as the bean sum. Other tags and
        // payload types are ignored.
        if (messageTag == 2) {
            if (msgObject != null && msgObject instanceof String) {
                getChatManager().setBeanSum((String)msgObject);
            }
        }
    }

    /**
     * Applies intimacy updates by bcType. Types 1 and 4 change the RoomIntimacyBean only when the
     * broadcast uid is the logged-in user's, type 2 disables the intimacy page of a visible
     * audience dialog, and any other type does nothing.
     */
    @Override
    public void onBanned(Object payload) {
        if (payload instanceof JsonObject) {
            JsonObject bcData = (JsonObject) payload;
            RoomIntimacyBean intimacyBean = getChatManager().getRoomIntimacy();
            JsonElement uidJson = bcData.get("uid");
            // "bcType" must be present and numeric, because getAsInt() is called on it directly.
            int bcType = bcData.get("bcType").getAsInt();
            switch (bcType) {
                case 1:
                    if (intimacyBean != null && uidJson != null) {
                        String uid = uidJson.getAsString();
                        if (TextUtils.equals(UserPrefs.getUserId(), uid)) {
                            int uLevel = bcData.get("uLevel").getAsInt();
                            intimacyBean.setFamiliar_uid(uLevel);
                        }
                    }
                    break;
                case 2:
                    // This case needs neither the uid nor the intimacy bean.
                    final FragmentManager fragmentManager = chatFragment.getFragmentManager();
                    if (fragmentManager != null) {
                        Fragment fragmentManagerFragment = fragmentManager.findFragmentByTag("LiveShowAudienceDialog");
                        // The dialog is touched only when it is found by tag and isVisible() is true.
                        if (fragmentManagerFragment != null && fragmentManagerFragment.isVisible()) {
                            LiveShowAudienceDialog audienceDialog = (LiveShowAudienceDialog) fragmentManagerFragment;
                            audienceDialog.disableIntimacyFragment();
                        }
                    }
                    break;
                case 4:
                    if (intimacyBean != null && uidJson != null) {
                        String uid = uidJson.getAsString();
                        if (TextUtils.equals(UserPrefs.getUserId(), uid)) {
                            String medal = bcData.get("medal").getAsString();
                            intimacyBean.setMedal(medal);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onMedal(Object payload) {
        // The fan count is set only when the payload is a non-empty numeric string; otherwise the
        // call changes nothing.
        String fan = (String) payload;
        if (!TextUtils.isEmpty(fan) && TextWidthUtils.isNumeric(fan)) {
            getChatManager().setFan2(Integer.parseInt(fan));
        }
    }

    @Override
    public void onCustomBroadcast(Object payload) {
        // A null payload returns early; any other payload is cast to CustomBroadcastMessage.
        if (payload == null) return;
        CustomBroadcastMessage obj = (CustomBroadcastMessage) payload;
        switch (obj.acType) {
            case 31:
                // For case 31, the frame stays null unless the broadcast's roomid equals this
                // room's id, so a broadcast for another room clears the stored frame. For example,
                // a matching roomid stores its "cardFrame", and any other roomid stores null.
                String headLineFrame = null;
                if (obj.object != null && obj.object instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj.object;
                    String roomId = json.optString("roomid");
                    if (roomId != null && TextUtils.equals(getChatManager().getRoomId2(), roomId)) {
                        headLineFrame = json.optString("cardFrame");
                    }
                    getChatManager().setHeadLineFrame2(headLineFrame);
                }
                break;
            case 44:
                // Same partial merge as acType 90 in onPayloadSync: empty fields keep the current
                // RoomConfInfo values.
                CustomRoomBroadcastMessage.RoomConfRc confRc = (CustomRoomBroadcastMessage.RoomConfRc) obj.object;
                if (confRc != null) {
                    //处理房间信息变更
                    RoomConfInfo roomConfInfo = getChatManager().getRoomConfInfo();
                    if (roomConfInfo != null) {
                        if (!TextUtils.isEmpty(confRc.flyScreen)) {
                            roomConfInfo.setFlyScreen(confRc.flyScreen);
                        }
                        if (!TextUtils.isEmpty(confRc.broadcast)) {
                            roomConfInfo.setBroadcast(confRc.broadcast);
                        }
                        if (!TextUtils.isEmpty(confRc.hideCarEffect)) {
                            roomConfInfo.setHideCarEffect(confRc.hideCarEffect);
                        }

                        postEvent(new RoomConfigStore.State());
                    }
                }
                break;
            default:
                if (obj.object instanceof JSONObject) {
                    JSONObject obj1 = (JSONObject) obj.object;
                    // A JSON object on the "RedRain" channel opens the red-rain dialog on the
                    // fragment's manager; other channels are ignored.
                    if (obj1.optString("chan").equals("RedRain")) {
                        RedPackDialog.Companion.showRedRain(obj1, chatFragment.getFragmentManager());
                    }
                }
        }
    }

    @Override
    public void onLinkVideo(Object hundredVideo) {
        // Wraps the payload in a StateEvent tagged "hot" and posts it the same way postEvent does.
        RoomInfoManager.StateEvent event = new RoomInfoManager.StateEvent("hot");
        event.data = hundredVideo;
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(event);
    }

    @Override
    public void onTopicChanged(Object payload) {
        // Ignores the payload and posts only a signal.
        postEvent(new EventKeys.BubbleEvent());
    }

    public final RoomInfoManager getChatManager() {
        // The singleton is looked up on every call instead of being cached in a field.
        return RoomInfoManager.getInstance();
    }

    public final void postEvent(Object object) {
        // Every event this handler sends goes through the Dispatcher bound to the default
        // EventBus.
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(object);
    }

    public final void finishAfterToast(final long delayMillis, String content) {
        // If the fragment, its view or its activity is missing, neither the toast nor the finish
        // happens.
        if (chatFragment == null || chatFragment.getView() == null || chatFragment.getActivity() == null) {
            return;
        }
        ToastUtils.showToastDefault(content);
        // The fragment is held in a local so that a later unsubscribe() cannot stop the scheduled
        // finish. The activity is checked again when the delay ends.
        final CommonChatFragment fragment = chatFragment;
        fragment.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
            }
        }, delayMillis);
    }

}
