/*
 * Routes live-room events that arrive through the BaseLiveEventListener callbacks. Each handler
 * casts its untyped payload to a concrete message type and sends it to one of three places: the
 * entrance layout for on-screen UI, the LinkVideoManager singleton to start or stop audio and
 * video links, or the default EventBus through Dispatcher. The entrance layout is the only
 * per-instance state, and unsubscribe clears it, so handlers that need it return early once it is
 * null. Room and user identifiers come from the RoomInfoManager singleton. Several link handlers
 * drop every message while the screen is in landscape.
 */
package app.liveroom;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util2.QianfanApi;
import org.greenrobot.eventbus.EventBus;
import app.live.pager.VerticalPagerAdapter;
import app.live2.EventKeys;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.dradanor.DradaNorHandler;
import linkvideo.LinkStatusHandler;
import linkvideo.LinkVideoManager;
import app.linkvideo2.TaskScheduler;
import app.prefs.PrefsStore;
import app.util.ToastUtils;
import app.util.UserPrefs;
import util.Md5Util;
import app.event.Dispatcher;
import app.log.qf.Logger;
import app.widget.DebugLogHelper;
import app.widget.LogHelper;
import vallarex.ChannelManager;
import chat.ChatMessage;
import app.net.ResponseCallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomPersonBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.LinkAudioAuMessage;
import com.sohu.qianfan.im.bean.LinkAudioMessage;
import com.sohu.qianfan.im.bean.LinkVideoAuMessage;
import com.sohu.qianfan.im.bean.LinkVideoMessage;
import com.sohu.qianfan.im.websocket.OpenH5Page;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowModuleEntranceLayout;
import com.sohu.qianfan.live.module.envelope.ColoursEggBean;
import com.sohu.qianfan.live.module.headline.ui.fragment.LiveHeadLineDialog;
import com.sohu.qianfan.live.module.headline.ui.fragment.LiveHeadLineFragment;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.live.module.linkvideo.player.AppResources;
import com.sohu.qianfan.live.module.pk.Props.PropManager;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkMeta;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 直播间业务数据处理统一处理器
 */

public class LiveMessageHandler extends BaseLiveEventListener {

    /**
     * UI target for most messages. It is public and set to null by unsubscribe, so every handler
     * that touches it checks for null first and becomes a no-op after unsubscribing.
     */
    public LiveShowModuleEntranceLayout entranceLayout;

    public LiveMessageHandler(LiveShowModuleEntranceLayout entranceLayout) {
        this.entranceLayout = entranceLayout;
    }

    /**
     * Returns the process-wide RoomInfoManager singleton, so room data is shared with the rest of
     * the app rather than held per handler.
     */
    public final RoomInfoManager getRoomInfo() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Static accessor used from the anonymous callback in startAudioLink, where it is called as
     * roomOf(LiveMessageHandler.this).
     */
    public static RoomInfoManager roomOf(LiveMessageHandler handler) {
        return handler.getRoomInfo();
    }

    /**
     * Forwards the payload unchanged, wrapped in a PropData keyed "pk_prop". This handler and the
     * next three differ only in the key, so subscribers must tell the events apart by key.
     */
    @Override
    public void onFollowChanged(Object data) {
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new PropManager.PropData("pk_prop", data));
    }

    @Override
    public void onSpeakerChanged(Object data) {
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new PropManager.PropData("pk_bomb", data));
    }

    @Override
    public void onSeatChanged(Object data) {
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new PropManager.PropData("pk_blood", data));
    }

    /**
     * Uses an empty key, so subscribers cannot match this event by a named key.
     */
    @Override
    public void onVipBroadcast(Object data) {
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new PropManager.PropData("", data));
    }

    @Override
    public void onMessageReceived(Object object) {
        // Audio-link confirmations are discarded entirely in landscape; nothing is queued for a
        // later orientation change.
        if (OrientationManager.getInstance().isLandscape()) {
            return;
        }
        if (object != null && object instanceof LinkAudioAuMessage) {
            Logger.log("xx", "观众端确认 onReceiveAuLinkAudio --");
            LinkAudioAuMessage linkAuMessage = (LinkAudioAuMessage) object;
            // Only LinkAudioAuMessage payloads reach this switch, and any reqType outside 1 to 6
            // is ignored.
            switch (linkAuMessage.reqType) {
                case 1://同意连麦
                    // Starting here is asynchronous: the link begins only after the pre-publish
                    // request succeeds.
                    startAudioLink(linkAuMessage);
                    break;
                case 2:
                    // Cancels the scheduled task registered under id 80 before the link is started
                    // directly.
                    TaskScheduler.getInstance().cancelTask(80);
                    ToastUtils.showToastDefault("");
                    LinkVideoManager.getInstance().setMuted(false);
                    LinkVideoData linkVideoData = LinkVideoManager.getInstance().getLinkData();
                    linkVideoData.mLinkType = 1;
                    // Unlike startAudioLink, both the join and the self room ids are set to the
                    // room id, and no tencentToken is copied onto the link data.
                    linkVideoData.mJoinRoomId = getRoomInfo().getRoomId2();
                    linkVideoData.mSelfRoomId = getRoomInfo().getRoomId2();
                    linkVideoData.type = 2;
                    linkVideoData.mHandler = new DradaNorHandler();
                    LinkVideoManager.getInstance().startLink(linkVideoData);
                    break;
                case 3:
                    Logger.log("xx", "");
                    break;
                case 4:
                    LinkVideoManager.getInstance().stopLinkVideo();
                    ToastUtils.showToastDefault("");
                    break;
                case 5:
                    LinkVideoManager.getInstance().stopLinkVideo();
                    ToastUtils.showToastDefault("");
                    break;
                case 6://主播拒绝连麦申请
                    ToastUtils.showToastDefault("主播拒绝连麦");
                    // Publishes the stop-publish event before stopping the link, so subscribers
                    // hear about it while link state still exists.
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LinkVideoManager.UserLinkEvent("user_link_stop_publish"));
                    LinkVideoManager.getInstance().stopLinkVideo();
                    ToastUtils.showToastDefault("");
                    break;
            }
        }
    }

    /**
     * Fetches pre-publish data for the current user and the anchor. The link is then configured
     * and started only from onSuccess, so a failed request starts nothing here. The token is read
     * from the message captured at call time.
     */
    public final void startAudioLink(LinkAudioAuMessage linkAuMessage) {
        QianfanApi.getPrePublishData(getRoomInfo().getUid2(), getRoomInfo().getAnchorUid(), new ResponseCallback<UserPrePublishData>() {
            @Override
            public void onSuccess(@NonNull UserPrePublishData data) throws Exception {
                // Publish data is refreshed only when the manager already holds a publish object;
                // otherwise the manager's publish state is left as it is.
                if (data != null && LinkVideoManager.getInstance().getPublishData() != null) {
                    LinkVideoManager.getInstance().getPublishData().refreshData(data);
                }
                // The fields below are written onto the object returned by getLinkData before that
                // same object is passed to startLink.
                LinkVideoData linkVideoData = LinkVideoManager.getInstance().getLinkData();
                linkVideoData.mLinkType = 1; //连麦类型 语音连麦
                linkVideoData.mJoinRoomId = roomOf(LiveMessageHandler.this).getRoomId2(); //被连主播的房间号
                // The self room id here is the user's uid, whereas the join room id is the
                // anchor's room.
                linkVideoData.mSelfRoomId = roomOf(LiveMessageHandler.this).getUid2(); //用户房间号
                linkVideoData.type = 2;
                linkVideoData.mHandler = new DradaNorHandler(); //推流消息处理器
                linkVideoData.tencentToken = linkAuMessage.tencentToken;
                LinkVideoManager.getInstance().startLink(linkVideoData);
            }
        });

    }

    @Override
    public void onFloatingChanged(Object object) {
        // Audio-link state changes are ignored in landscape, just like the confirmations in
        // onMessageReceived.
        if (OrientationManager.getInstance().isLandscape())
            return;
        if (object != null && object instanceof LinkAudioMessage) {
            Logger.log("xx", "onReceiveLinkAudio --");
            LinkAudioMessage linkAudioMessage = (LinkAudioMessage) object;
            switch (linkAudioMessage.reqType) {
                case 3:
                    Logger.log("xx", "TYPE_CLOSE_UL onReceiveLinkAudio = " + linkAudioMessage.toString());
                    // Close case: resets link state to 0, announces that the user left using a
                    // meta that carries only the userId, and asks the publisher to stop.
                    AppResources.getInstance().notifyLinkState(0);
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.UserLinkEvent(new UserLinkMeta(linkAudioMessage.userId, null, null, 0, 0), false));
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LinkVideoManager.UserLinkEvent("user_link_stop_publish"));
                    break;
                case 2:
                    Logger.log("xx", "TYPE_OPEN_UL onReceiveLinkAudio = " + linkAudioMessage.toString());
                    AppResources.getInstance().notifyLinkState(1);
                    break;
                // Cases 4 and 6 announce that the user left but, unlike case 3, neither reset the
                // link state nor stop publishing.
                case 4:
                case 6:
                    Logger.log("xx", "TYPE_ANCHOR_DELETE_UL onReceiveLinkAudio = " + linkAudioMessage.toString());
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.UserLinkEvent(new UserLinkMeta(linkAudioMessage.userId, null, null, 0, 0), false));
                    break;
                case 1:
                    // Join case: unlike the leave cases, the meta carries the nickname, avatar and
                    // level so the UI can show the joining user.
                    UserLinkMeta userLinkMeta = new UserLinkMeta(linkAudioMessage.userId, linkAudioMessage.nickName, linkAudioMessage.avatar, linkAudioMessage.level, 0);
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.UserLinkEvent(userLinkMeta, true));
                    break;
            }
        }
    }

    @Override
    public void onTaskUpdated(Object data) {
        // The payload is passed through untouched; only the layout's presence is checked.
        if (entranceLayout == null) {
            return;
        }
        entranceLayout.onLightMessage(data);
    }

    @Override
    public void onCustomBroadcast(Object customObject) {
        // The payload is cast without a type check, so anything other than a
        // CustomBroadcastMessage throws ClassCastException. Only acType 11 and 31 are handled.
        if (entranceLayout != null) {
            if (customObject != null) {
                CustomBroadcastMessage customMessage = (CustomBroadcastMessage) customObject;
                switch (customMessage.acType) {
                    case 11:
                        entranceLayout.onBroadcast(customMessage);
                        break;
                    case 31:
                        // Headline data is forwarded only when the payload object is a JSONObject.
                        // It goes to both the fragment and, if it is showing, the dialog.
                        if (customMessage.object instanceof JSONObject) {
                            LiveHeadLineFragment.dispatchBroadcast(entranceLayout.getContext(), customMessage.acType, (JSONObject) customMessage.object);
                            LiveHeadLineDialog.sendDataIfShowing(entranceLayout.getContext(), customMessage.acType, (JSONObject) customMessage.object);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onRedPacket(Object redPacketObject) {
        if (entranceLayout != null && redPacketObject != null) {
            // The payload is cast without a type check. Only acType 2, shown as a personal
            // broadcast, and acType 132, sent to ChannelManager, are handled.
            CustomPersonBroadcastMessage personalMessage = (CustomPersonBroadcastMessage) redPacketObject;
            switch (personalMessage.acType) {
                case 2:
                    entranceLayout.onPersonalBroadcast(personalMessage);
                    break;
                case 132:
                    ChannelManager.getInstance().handleBroadcast(entranceLayout.getContext(), personalMessage.object);
                    break;
            }
        }
    }

    @Override
    public void unsubscribe() {
        // Runs the base unsubscribe first, then drops the layout reference so later events that
        // need the layout are ignored.
        super.unsubscribe();
        entranceLayout = null;
    }

    @Override
    public void onPayloadSync(Object data) {
        if (entranceLayout == null) {
            return;
        }
        // Unlike onCustomBroadcast, the type is checked here, so other payloads are silently
        // skipped.
        if (data instanceof CustomRoomBroadcastMessage) {
            CustomRoomBroadcastMessage customMessage = (CustomRoomBroadcastMessage) data;
            switch (customMessage.acType) {
                case 6:
                case 7:
                case 164:
                    entranceLayout.onRoomBroadcast(customMessage);
                    break;
                case 16:
                    // The chat message's type is overwritten with 22 before it is handed on, so
                    // the layout treats it as a red-envelope entry whatever type it arrived with.
                    ChatMessage chatMessage = (ChatMessage) customMessage.object;
                    chatMessage.type = 22;
                    entranceLayout.handleRedEnvelope(chatMessage);
                    break;
                case 80:
                    CustomRoomBroadcastMessage.LuckyGiftRoomBc bc = (CustomRoomBroadcastMessage.LuckyGiftRoomBc) customMessage.object;
                    // The lucky-gift payload's type is likewise forced to 56 before display.
                    bc.type = 56;
                    entranceLayout.showLuckyGift(bc);
                    break;
                case 89:
                    CustomRoomBroadcastMessage.BirthdayBeginOrEnd birthdayBeforeOrEnd = (CustomRoomBroadcastMessage.BirthdayBeginOrEnd) customMessage.object;
                    // Applies only when the birthday event is about this room's anchor. The stored
                    // flag is 1 for type 1 and 0 for anything else, for example type 2 gives 0.
                    if (TextUtils.equals(getRoomInfo().getAnchorUid(), birthdayBeforeOrEnd.uid))
                        getRoomInfo().setIfBirth(birthdayBeforeOrEnd.type == 1 ? 1 : 0);
                    break;
                case 105:
                    ChannelManager.getInstance().handleBroadcast(entranceLayout.getContext(), customMessage.object);
                    break;
                case 106:
                    if (customMessage.object instanceof JSONObject) {
                        // Same headline forwarding as acType 31 in onCustomBroadcast, but tagged
                        // with acType 106.
                        LiveHeadLineFragment.dispatchBroadcast(entranceLayout.getContext(), customMessage.acType, (JSONObject) customMessage.object);
                        LiveHeadLineDialog.sendDataIfShowing(entranceLayout.getContext(), customMessage.acType, (JSONObject) customMessage.object);
                    }
                    break;
            }

        }
    }

    @Override
    public void onShare(Object object) {
        if (object == null)
            return;
        LinkVideoAuMessage linkAuMessage = (LinkVideoAuMessage) object;
        Logger.log("xxxx", "onReceiveAuLinkVideo  linkAuMessage = " + linkAuMessage.toString());
        // The link status from the message is passed straight through to AppResources without
        // mapping.
        AppResources.getInstance().notifyLinkState(linkAuMessage.linkStatus);
    }

    @Override
    public void onSubscribed(Object data) {
        if (entranceLayout == null) {
            return;
        }
        // Opens an H5 page, limited to once per triggerLimit seconds for each combination of url,
        // anchor room and user.
        OpenH5Page h5Page = (OpenH5Page) data;
        String acUrl = h5Page.getUrl();
        // The preference key is the MD5 of url + anchor room id + user id, so the same page in
        // another room or for another user has its own timer.
        String h5Identity = Md5Util.md5String(h5Page.getUrl() + getRoomInfo().getAnchorRoomId() + UserPrefs.getUserId());
        int triggerLimit = h5Page.getTriggerLimit();
        // A triggerLimit of 0 or less turns the limit off. A missing stored time reads as 0, so
        // the elapsed time is large and the page opens.
        if (triggerLimit > 0) {
            long triggerTime = (long) PrefsStore.get("", h5Identity, 0L);
            DebugLogHelper.log(String.format("key:%s time:%d limitTime:%d", h5Identity, (System.currentTimeMillis() - triggerTime) / 1000, triggerLimit));
            // Elapsed milliseconds are divided down to whole seconds. For example, with a limit of
            // 60 and a last open 30,000 ms ago, 30 < 60 and the page is skipped.
            if ((System.currentTimeMillis() - triggerTime) / 1000 < triggerLimit) {
                return;
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("useruid", RoomInfoManager.getInstance().getUid2());//用户 uid
        map.put("anchoruid", RoomInfoManager.getInstance().getAnchorUid());//主播 uid
        map.put("roomid", RoomInfoManager.getInstance().getAnchorRoomId());//房间 id
        map.put("data", h5Page.getData());
        QFWebViewActivity.openPresetWebView(entranceLayout.getContext(), acUrl, map, h5Page.getWindow());
        // The open time is recorded after every open, including when no limit applies, so a later
        // message with a limit is measured from this open.
        PrefsStore.put("", h5Identity, System.currentTimeMillis());
    }

    @Override
    public void onSticker(Object object) {
        // Drops video-link messages in landscape, before room data is initialized, after
        // unsubscribe, or when the payload is not a LinkVideoMessage.
        if (OrientationManager.getInstance().isLandscape())
            return;
        if (!getRoomInfo().isInitializedFlag() || entranceLayout == null)
            return;
        if (object == null || !(object instanceof LinkVideoMessage))
            return;
        Logger.log("xx", "onReceiveLinkVideo --");
        LinkVideoMessage linkVideoMessage = (LinkVideoMessage) object;
        switch (linkVideoMessage.reqType) {
            case 1:
                Logger.log("xx", "REQ_TYPE_APPLY --");
                // Message types 7 and 8 switch the manager into PK mode; any other type selects
                // ordinary link mode. The mode is set before the UI is shown.
                if (linkVideoMessage.type == 7
                        || linkVideoMessage.type == 8) {
                    LinkVideoManager.getInstance().setTypePk();
                } else {
                    LinkVideoManager.getInstance().setTypeLink();
                }
                if (OrientationManager.getInstance().isLandscape())
                    return;
                entranceLayout.showLinkVideo(linkVideoMessage);
                LinkVideoManager.getInstance().setLinkVideoMessage(linkVideoMessage);
                break;
            case 2:
                Logger.log("xx", "REQ_TYPE_ANSWER --" + linkVideoMessage.resp);
                // A rejection mutes first, then updates the UI and stores the message.
                LinkVideoManager.getInstance().setMuted(true);
                entranceLayout.onLinkRejected(linkVideoMessage);
                LinkVideoManager.getInstance().setLinkVideoMessage(linkVideoMessage);
                break;
            case 3:
                Logger.log("xx", "REQ_TYPE_BEGIN --");

                LinkVideoManager.getInstance().setMuted(false);
                LinkVideoData linkVideoData = LinkVideoManager.getInstance().getLinkData();
                // Joins the room named in the message from the current room, and copies the
                // message's hId and type onto the shared link data.
                linkVideoData.mJoinRoomId = linkVideoMessage.roomId;
                linkVideoData.mSelfRoomId = getRoomInfo().getRoomId2();
                linkVideoData.hId = linkVideoMessage.hId;
                linkVideoData.type = linkVideoMessage.type;
                linkVideoData.mHandler = new LinkStatusHandler();
                LinkVideoManager.getInstance().startLink(linkVideoData);
                break;
            case 4:
                Logger.log("xx", "REQ_TYPE_END --");
                LinkVideoManager.getInstance().stopLinkVideo();
                // isPk is read after stopLinkVideo, so which toast appears depends on the mode
                // that stopLinkVideo leaves in place.
                if (LinkVideoManager.getInstance().isPk()) {
                    ToastUtils.showToastDefault("");
                } else {
                    ToastUtils.showToastDefault("");
                }
                // Reports the end together with the anchor id carried in the message.
                LinkVideoManager.getInstance().onLinkEnd(linkVideoMessage.anchorId);
                break;
            case 5:
                Logger.log("xx", "REQ_TYPE_CANCEL --");
                if (LinkVideoManager.getInstance().isPk()) {
                    ToastUtils.showToastDefault("");
                } else {
                    ToastUtils.showToastDefault("主播取消连麦");
                }
                // Cancel only stops the pending link animation; unlike case 4, stopLinkVideo is
                // not called.
                entranceLayout.stopLinkVideoAnimation();
                break;
        }
    }

    @Override
    public void onAnchorChanged(Object data) {
        // The colour-egg bean is built only from a JSONObject payload; other types are ignored.
        if (entranceLayout != null && data instanceof JSONObject) {
            ColoursEggBean coloursEggBean = new ColoursEggBean((JSONObject) data);
            entranceLayout.showColoursEgg(coloursEggBean);
        }
    }

    @Override
    public void onRankChanged(Object data) {
        // Does not need the layout: the string is posted as a background event even after
        // unsubscribe.
        if (data instanceof String) {
            String backgroundJson = data.toString();
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new VerticalPagerAdapter.BackgroundEvent(backgroundJson));
        }
    }

    @Override
    public void onFansChanged(Object data) {
        if (entranceLayout != null) {
            // The payload is cast without a type check. optInt returns 0 when acType is missing,
            // and that 0 is passed on to the layout.
            JSONObject object = (JSONObject) data;
            int acType = object.optInt("acType");
            entranceLayout.loadEntranceData(acType, object);
        }
    }

    @Override
    public void onUserChannel(Object userObject) {
        if (OrientationManager.getInstance().isLandscape()) {
            return;
        }
        if (!getRoomInfo().isInitializedFlag() || entranceLayout == null) {
            return;
        }
        // The base handler runs only after the orientation, initialization and layout checks pass.
        super.onUserChannel(userObject);
        // 用户信道广播
        if (userObject instanceof JsonObject) {
            JsonObject userInfo = (JsonObject) userObject;
            JsonElement acTypeElement = userInfo.get("acType");
            if (acTypeElement == null) {
                return;
            }
            // Only acType 5, the PK-stop exchange, is handled; any other acType is ignored.
            switch (acTypeElement.getAsInt()) {
                case 5:
                    // A missing reqType defaults to -1, which matches neither case.
                    int reqType = -1;
                    if (userInfo.get("reqType") != null) {
                        reqType = userInfo.get("reqType").getAsInt();
                    }
                    /** 应答类型
                     * 5：申请停止pk
                     * 6：应答停止pk
                     */
                    switch (reqType) {
                        case 6: {
                            /** 应答方式
                             *  0 不同意
                             */
                            int answer = -1;
                            // A missing answer defaults to -1, so only an explicit 0 shows the
                            // refusal toast.
                            if (userInfo.get("answer") != null) {
                                answer = userInfo.get("answer").getAsInt();
                            }
                            LogHelper.log(String.format("other anchor answer stop pk result -> answer = %d", answer));
                            if (answer == 0) {
                                ToastUtils.showToastRes(R.string.link_toast_answer_pkstop_refuse);
                            }
                        }
                        break;
                        case 5: {
                            // 对方申请结束PK
                            LogHelper.log(String.format("other anchor apply to stop pk"));
                            // The case has no break, so it falls into default, which just breaks.
                            LinkVideoManager.getInstance().showPkStopDialog(entranceLayout.getContext());
                        }
                        default:
                            break;
                    }
                    break;
            }
        }
    }
}
