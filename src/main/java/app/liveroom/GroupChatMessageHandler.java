/*
 * Turns incoming live-room events into chat entries for the group chat layout. Each callback
 * either parses a JSON string or casts a ready-made bean, then filters by sub-type fields and
 * stamps a numeric display type on a UserMessage before passing it to deliver. Some callbacks also
 * write room totals into the shared RoomInfoManager singleton or post events through Dispatcher on
 * the default EventBus. Messages that need a gift icon are delivered only once Glide finishes
 * loading the image. After unsubscribe clears the layout, deliver drops every message.
 */
package app.liveroom;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.im.bean.AlchemyMessage;
import com.sohu.qianfan.im.bean.CommonNoticeMessage;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.DigMessage;
import com.sohu.qianfan.im.bean.EntryEffectsMsg;
import com.sohu.qianfan.im.bean.Gift;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.HolyTreeSettlement;
import com.sohu.qianfan.im.bean.HolyTreeWaterMessage;
import com.sohu.qianfan.im.bean.LuckyGiftMessage;
import com.sohu.qianfan.im.bean.MonsterComingMessage;
import com.sohu.qianfan.im.bean.SecretLandMessage;
import com.sohu.qianfan.im.bean.StoreGameMessage;
import com.sohu.qianfan.im.bean.UserGuardMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.im.bean.WelcomeMessage;
import com.sohu.qianfan.live.bean.LuckyBag;
import com.sohu.qianfan.live.ui.views.LiveShowGroupChatLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowTopCoverLayout;
import com.sohu.qianfan.live.module.pk.data.PKBlood;
import com.sohu.qianfan.live.module.pk.data.PKBomb;
import com.sohu.qianfan.live.module.pk.data.PKFog;

import app.util.UserPrefs;
import app.util2.DensityUtil;
import app.util2.UserBadgeBuilder;
import app.torvelio.GiftTaskLauncher;
import app.live2.EventKeys;
import app.live2.RoomInfoManager;
import app.notify.PcarMessageNotifier;
import app.event.Dispatcher;
import org.greenrobot.eventbus.EventBus;
import util.ContextHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatMessageHandler extends BaseLiveEventListener {

    /**
     * Not final: unsubscribe sets it to null, and deliver checks it before every use.
     */
    public LiveShowGroupChatLayout layout;

    /**
     * Always returns the process-wide singleton, so coin, guard and sunshine updates made here are
     * shared with every other user of RoomInfoManager.
     */
    public final RoomInfoManager getRoomState() {
        return RoomInfoManager.getInstance();
    }

    public GroupChatMessageHandler(LiveShowGroupChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onUserEntrance(Object data) {
        super.onUserEntrance(data);
        if (data instanceof UserMessage) {
            UserMessage userMessage = (UserMessage) data;
            // Only live (non-history) entrances of type 3 are filtered out, and only when they
            // have an entrance animation, level 12 or higher, or a nonzero pcarId. For example, a
            // type-3 entrance at level 12 is suppressed, while level 11 with an empty entranceSvga
            // and pcarId 0 is delivered. Other types and history entries are always delivered.
            boolean hasSvgaOrSpecialLevel = (userMessage.type == 3 && !userMessage.isHistory)
                    && (!TextUtils.isEmpty(userMessage.entranceSvga) || userMessage.getLevel() >= 12||userMessage.pcarId != 0);
            if (hasSvgaOrSpecialLevel) {
                return;
            } else {
                deliver(userMessage);
            }
        }
    }

    @Override
    public void onMicChanged(Object data, boolean stompCount) {
        // Only delivers when the boolean flag is false. Non-UserMessage data is ignored.
        if ((!stompCount) && (data instanceof UserMessage)) {
            UserMessage userMessage = (UserMessage) data;
            deliver(userMessage);
        }
    }

    @Override
    public void onFansChanged(Object data) {
        // The cast is unchecked, so anything other than a JSONObject throws here. A missing acType
        // reads as 0, which matches no case, so nothing is delivered.
        JSONObject obj = (JSONObject) data;
        int acType = obj.optInt("acType");
        switch (acType) {
            case 3:
                String power = obj.optString("power");
                // acType 3 carries the power string and acType 5 carries null. Both become display
                // type 65 with the sender's nickname and level.
                CustomRoomBroadcastMessage.PKEventRc msg1 = new CustomRoomBroadcastMessage.PKEventRc(acType,power);
                msg1.userName = obj.optString("nickname");
                msg1.setLevel(obj.optInt("level"));
                msg1.type = 65;
                deliver(msg1);
                break;

            case 5:
                CustomRoomBroadcastMessage.PKEventRc msg2 = new CustomRoomBroadcastMessage.PKEventRc(acType,null);
                msg2.userName = obj.optString("nickname");
                msg2.setLevel(obj.optInt("level"));
                msg2.type = 65;
                deliver(msg2);
                break;
        }
    }
    
    /*
    * 购买商店游戏道具中奖消息
    * */
    @Override
    public void onStoreGame(Object data) {
        new StringBuilder().append( "onReceiveStoreGameGift = ").append(data);
        JSONObject jsonObject;
        try {
            // Data must be a JSON String. A parse failure is caught and printed, but a
            // ClassCastException from non-String data propagates.
            jsonObject = new JSONObject((String)data);
            StoreGameMessage storeGameMessage=new StoreGameMessage(jsonObject);
            // Only super wins are shown, as display type 136. Every other parse result is
            // discarded.
            if (storeGameMessage.isSuper()==1){
                storeGameMessage.type= 136;
                deliver(storeGameMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGuardChanged(Object data) {
        if (data != null && (data instanceof UserGuardMessage)) {
            UserGuardMessage message = (UserGuardMessage) data;

            // isChat controls only the chat entry, whose target name is filled with the anchor's
            // name. The guard count and room totals below are updated either way.
            if (message.isChat == 1) {
                message.tUserName = getRoomState().getAnchorName();
                deliver(message);
            }
            if (message.isInr == 1) {
                // Reads the count through getProtectNum and writes it back, plus one, through
                // setProtectNum2.
                getRoomState().setProtectNum2(getRoomState().getProtectNum() + 1);
            }

            // These three totals are overwritten with the message's values on every guard event,
            // not accumulated.
            getRoomState().setBeanSum(message.bean);
            getRoomState().setCoin3(message.coin);
            getRoomState().setSevenDayCoin2(message.coin7day);
        }
    }

    @Override
    public void onReconnect() {
        super.onReconnect();
        // After a reconnect, gift data may be stale, so a refresh event is posted for the top
        // cover layout to reload its gift list.
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveShowTopCoverLayout.RefreshGiftListEvent());
    }


    @Override
    public void onPayloadSync(Object data) {
        if (data instanceof CustomRoomBroadcastMessage) {
            CustomRoomBroadcastMessage message = (CustomRoomBroadcastMessage) data;
            // Each acType is cast to a fixed subclass and given a display type, for example 26 to
            // 103, 80 to 56 and 165 to 55. Only cases 51 and 86 check the object's class first; in
            // every other case an object of the wrong class throws ClassCastException.
            switch (message.acType) {
                case 11: {
                    UserMessage bc = (CustomBroadcastMessage.LevelRiseBroadcast) message.object;
                    bc.type = 15;
                    deliver(bc);
                }
                break;
                case 9: {
                    UserMessage bc = (CustomRoomBroadcastMessage.DemandOrderBroadcast) message.object;
                    bc.type = 25;
                    deliver(bc);
                }
                break;
                case 101: {
                    UserMessage bc = (CustomRoomBroadcastMessage.SuperFansBroadcast) message.object;
                    bc.type = 16;
                    deliver(bc);
                }
                break;
                case 26: {
                    UserMessage bc = (CustomRoomBroadcastMessage.AuthoriseAdminBC) message.object;
                    bc.type = 103;
                    bc.tUserName = getRoomState().getAnchorName();
                    deliver(bc);
                }
                break;
                case 27: {
                    UserMessage bc = (CustomRoomBroadcastMessage.AdminActionBC) message.object;
                    bc.type = 104;
                    deliver(bc);
                }
                break;
                case 98: {
                    UserMessage bc = (DigMessage) message.object;
                    bc.type = 98;
                    deliver(bc);
                }
                break;
                case 51:
                    // A missing or mismatched payload ends the whole callback. The message gets
                    // the anchor's name and uid as its target.
                    if (message.object == null || !(message.object instanceof CustomRoomBroadcastMessage.SuperFansBroadcast)) {
                        return;
                    }
                    UserMessage msg = (CustomRoomBroadcastMessage.SuperFansBroadcast) message.object;
                    msg.type = 51;
                    msg.tUserName = getRoomState().getAnchorName();
                    msg.tUserId = getRoomState().getAnchorUid();
                    deliver(msg);
                    break;
                case 47://分享获奖
                    CustomRoomBroadcastMessage.ShareAwardBroadcast bc2 = (CustomRoomBroadcastMessage.ShareAwardBroadcast) message.object;
                    bc2.type = 47;
                    // Side effects apply only when the broadcast nickname equals the local user's
                    // nickname. Award 2 adds awardNum to the coin count, for example 100 plus 20
                    // gives 120, and award 1 posts SHARED_ADD_STAR. The chat entry is delivered
                    // for every user.
                    if (TextUtils.equals(bc2.nickname, UserPrefs.getNickname())) {
                        if (bc2.award == 2) {
                            getRoomState().setCoinCount(getRoomState().getCoinCount() + bc2.awardNum);
                        } else if (bc2.award == 1) {
                            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.MessageEvent("SHARED_ADD_STAR", Boolean.TRUE));
                        }
                    }
                    deliver(bc2);
                    break;
                case 55://送出礼物获取投票权
                    CustomRoomBroadcastMessage.UserGetAnniverVoteBroadcast bc4 = (CustomRoomBroadcastMessage.UserGetAnniverVoteBroadcast) message.object;
                    bc4.type = 55;
                    // Entries with an empty nickname are dropped.
                    if (!TextUtils.isEmpty(bc4.nickName))
                        deliver(bc4);
                    break;
                case 84:
                    CustomRoomBroadcastMessage.AnniversaryVoteBroadcast bc3 = (CustomRoomBroadcastMessage.AnniversaryVoteBroadcast) message.object;
                    bc3.type = 84;
                    // Delivered only when the nickname and uid are non-empty and the uid is the
                    // current anchor's, so votes for other anchors are hidden.
                    if (!TextUtils.isEmpty(bc3.nickName) && !TextUtils.isEmpty(bc3.uid) && bc3.uid.equals(getRoomState().getAnchorUid()))
                        deliver(bc3);
                    break;
                case 80:
                    UserMessage bc5 = (CustomRoomBroadcastMessage.LuckyGiftRoomBc) message.object;
                    bc5.type = 56;
                    deliver(bc5);
                    break;
                case 103:
                    CustomRoomBroadcastMessage.Anniversary2017Broadcast vip7Broadcast = (CustomRoomBroadcastMessage.Anniversary2017Broadcast) message.object;
                    vip7Broadcast.type = 106;
                    // An empty userName suppresses the entry.
                    if (!TextUtils.isEmpty(vip7Broadcast.userName)) {
                        deliver(vip7Broadcast);
                    }
                    break;
                case 165:
                    UserMessage bc6 = (CustomRoomBroadcastMessage.CommonNoticeBroadcast) message.object;
                    bc6.type = 55;
                    deliver(bc6);
                    break;
                case 86:
                    // Same guard as acType 51: a missing or mismatched payload returns without
                    // delivering.
                    if (message.object == null || !(message.object instanceof CustomRoomBroadcastMessage.CelebrationPopularityRc)){
                        return;
                    }
                    UserMessage celePopularity = (CustomRoomBroadcastMessage.CelebrationPopularityRc)message.object;
                    celePopularity.type=86;
                    deliver(celePopularity);
                    break;
            }
        }
    }

    @Override
    public void onFollowChanged(Object data) {

    }

    @Override
    public void onBanned(Object data) {
        // Data must be a Gson JsonObject. Fields are read with get(...).getAsX(), so each field
        // named below must be present in the matching branch.
        if (data instanceof JsonObject) {
            JsonObject object = (JsonObject) data;
            int bcType = object.get("bcType").getAsInt();
            if (bcType == 1) {
                // bcType 1 becomes a fan-level change entry with display type 109. bcType values
                // other than 1 and 3 are ignored.
                UserMessage bc = new CustomRoomBroadcastMessage.FanLevelChangeBc(object);
                bc.type = 109;
                deliver(bc);
            } else if (bcType == 3) {
                // bcType 3 builds a gift chat entry, display type 4, from the JSON fields rather
                // than from a parsed gift bean.
                GiftMessage bc = new GiftMessage(null);
                bc.type = 4;
                bc.amount = object.get("amount").getAsInt();
                bc.uid = object.get("uid").getAsString();
                bc.userName = object.get("uName").getAsString();
                bc.giftName = object.get("giftName").getAsString();
                // The familiarity suffix is added only while the limit is not reached. For
                // example, addFamiliar 5 formats the suffix with +5.
                if (!object.get("familiarUpperLimit").getAsBoolean()) {
                    bc.extraText = String.format("，亲密度值+%d", object.get("addFamiliar").getAsInt());
                }

                String icon = object.get("giftIcon").getAsString();
                // Without an icon, the entry is delivered at once. With one, delivery happens only
                // inside onResourceReady, so a load that never succeeds delivers nothing.
                if (TextUtils.isEmpty(icon)) {
                    deliver(bc);
                } else {
                    Glide.with(layout.getContext()).load(icon).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Bounds must be set on the drawable for it to show inline. The square
                            // side is the badge icon width, so the gift icon matches badge size.
                            int size = UserBadgeBuilder.getInstance().getIconWidth();
                            resource.setBounds(new Rect(0, 0, size, size));
                            bc.giftDrawable = resource;
                            deliver(bc);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onSeatChanged(Object o) {
        // Unchecked cast. Null returns early.
        PKBlood blood = (PKBlood) o;
        if (blood == null) {
            return;
        }
        int msgType = blood.getMsgType();
        String roomMsg = "";
        switch (msgType) {
            case 301:
                // For msgType 301, getType 1 selects the small-bottle text and any other value the
                // large-bottle text.
                if (blood.getType() == 1) {
                    roomMsg = "用户" + blood.getName() + "使用了小血瓶道具，30s内pk能量值额外增加10%";
                } else {
                    roomMsg = "用户" + blood.getName() + "使用了大血瓶道具，30s内pk能量值额外增加30%";
                }
                break;
            case 302:
                // 302 produces no chat entry. All other msgTypes reach the display type 130 entry
                // below.
                return;
            default:
                break;
        }
        UserMessage bc = new UserMessage(null);
        bc.type = 130;
        bc.msg = roomMsg;
        deliver(bc);
    }

    @Override
    public void onLuckyGift(Object data) {
        new StringBuilder().append( "onReceiveLuckyGift = ").append(data);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject((String)data);
            LuckyGiftMessage message=new LuckyGiftMessage(jsonObject);
            // The type field first holds the parsed sub-type. Only 1, 2 and 4 are kept, and then
            // the same field is overwritten with display type 137.
            if (message.type==1||message.type==2||message.type==4){
                message.type= 137;
                deliver(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSpeakerChanged(Object o) {
        PKBomb bomb = (PKBomb) o;
        if (bomb == null) {
            return;
        }
        String roomMsg;
        // Each PK bomb msgType maps to a fixed text, delivered as display type 130. 106 produces
        // no entry.
        switch (bomb.getMsgType()) {
            case 101:
                roomMsg = "5s\u540e\u5c06\u5f00\u542f\u70b8\u5f39\u62a2\u593a\uff0c20s\u5185\u4ea7\u751f\u80fd\u91cf\u6700\u9ad8\u8005\u83b7\u5f97\u70b8\u5f39\u9053\u5177\u3002";
                break;
            case 102:
                roomMsg = "\u5f00\u59cb\u62a2\u70b8\u5f39";
                break;
            case 103:
                roomMsg = "\u606d\u559c\u7528" + bomb.getName() + "\u62a2\u5230\u4e86\u70b8\u5f39\u9053\u5177";
                break;
            case 104:
                roomMsg = "\u5f88\u9057\u61be\uff0c\u672c\u8f6e\u70b8\u5f39\u65e0\u4eba\u62a2\u593a";
                break;
            case 105:
                // 105 is shown only to the user whose id equals the winner uid. Everyone else gets
                // no entry.
                if (!UserPrefs.getUserId().equals(bomb.getWinUid())) {
                    return;
                }
                roomMsg = "\u70b8\u5f39\u91ca\u653e\u6210\u529f\uff0c30s\u5185\u83b7\u5f9710%\u7684\u7968\u6570\u52a0\u6210";
                break;
            case 106:
                return;
            default:
                roomMsg = "";
                break;
        }
        UserMessage bc = new UserMessage(null);
        bc.type = 130;
        bc.msg = roomMsg;
        deliver(bc);
    }

    @Override
    public void onVipBroadcast(Object o) {
        // Unchecked cast. Null returns early. 201 produces the fog text, 202 produces no entry,
        // and any other msgType is delivered with empty text.
        PKFog fog = (PKFog) o;
        if (fog == null) {
            return;
        }
        int msgType = fog.getMsgType();
        String roomMsg = "";
        switch (msgType) {
            case 201:
                roomMsg = "用户" + fog.getName() + "使用了迷雾道具，pk能量值隐藏15s";
                break;
            case 202:
                return;
            default:
                break;
        }
        UserMessage bc = new UserMessage(null);
        bc.type = 130;
        bc.msg = roomMsg;
        deliver(bc);
    }

    @Override
    public void onMonsterComing(Object data) {
        //处理怪兽来袭信息
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject((String) data);
            MonsterComingMessage bcBean = new MonsterComingMessage(jsonObject);
            // Only msgType "3" with a non-null first gift is shown, as display type 134.
            if (TextUtils.equals(bcBean.msgType, "3") && bcBean.getGift1() != null) {
                bcBean.type = 134;
                deliver(bcBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrizeChanged(Object data) {
        if (data instanceof WelcomeMessage) {
            WelcomeMessage welcomeMessage = (WelcomeMessage) data;
            // The welcome bean is copied into a fresh display type 2 entry. Both tuserName and
            // tUserName are set, because they are separate fields, and isFirst is carried in
            // drive.
            UserMessage msg = new UserMessage(null);
            msg.type = 2;
            msg.msg = welcomeMessage.content;
            msg.uid = welcomeMessage.uid;
            msg.tUserId = welcomeMessage.toUid;
            msg.userName = welcomeMessage.nickname;
            msg.tuserName = msg.tUserName = welcomeMessage.toNickname;
            msg.drive = welcomeMessage.isFirst;
            deliver(msg);
        }
    }

    @Override
    public void onAlchemy(Object data) {
        //点石成金
        try {
            JSONObject obj = new JSONObject((String) data);
            AlchemyMessage bc = new AlchemyMessage(obj);
            bc.type = 110;
            // msgType "1", or bcType 1, is delivered immediately. For msgType "2", the list array
            // is read, and getJSONArray throws JSONException, caught below, when the array is
            // absent.
            if (TextUtils.equals(bc.msgType, "1") || bc.getBcType()==1) {
                deliver(bc);
            } else if (TextUtils.equals(bc.msgType, "2")) {
                JSONArray array = obj.getJSONArray("list");
                List<Gift> list = new Gson().fromJson(array.toString(), new TypeToken<List<Gift>>() {
                }.getType());
                for (Gift gift : list) {
                    // Each gift with bcType 1 starts its own image load. When a load finishes, the
                    // gift gets a 20dp icon, is set on the shared bc, and bc is delivered. With
                    // two such gifts, the same bc instance is delivered twice, each time carrying
                    // the gift whose image arrived last.
                    if (gift.getBcType()==1) {
                        final Gift gifts=gift;
                        Glide.with(ContextHolder.getContext()).load(gift.getGiftAppImg()).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                int s = DensityUtil.dp(20.0F);
                                resource.setBounds(new Rect(0, 0, s, s));
                                gifts.setGiftDrawable(resource);
                                bc.setGift(gifts);
                                deliver(bc);
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLineChanged(Object o) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject((String) o);
            int type = jsonObject.optInt("type");
            // Only type 3 (HolyTreeWaterMessage, display 132) and type 4 (HolyTreeSettlement,
            // display 133) are delivered. Other types are ignored.
            if (3 == type) {
                UserMessage bcBean = new HolyTreeWaterMessage(jsonObject);
                bcBean.type = 132;
                deliver(bcBean);
            } else if (4 == type) {
                UserMessage bcBean = new HolyTreeSettlement(jsonObject);
                bcBean.type = 133;
                deliver(bcBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOnlineChanged(Object o) {

        new StringBuilder().append( "onReceiveCommonNotice = ").append(o);
        JSONObject jsonObject;
        try {
            // Catches every Exception, so bad JSON and non-String input are both swallowed. Each
            // parsed notice is delivered as display type 138.
            jsonObject = new JSONObject((String)o);
            UserMessage message=new CommonNoticeMessage(jsonObject);
            message.type=138;
            deliver(message);

            new StringBuilder().append( "onReceiveCommonNotice message= ").append(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSecretLand(Object o) {
        try {
            JSONObject jsonObject = new JSONObject((String) o);
            UserMessage msg = new SecretLandMessage(jsonObject);
            // The parsed message's own type must be 2. It is then relabelled as display type 131.
            if (msg.type == 2) {
                msg.type = 131;
                deliver(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExtraMessage(Object o) {
        new StringBuilder().append("onReceiveEntryEffectsMsg = ").append( o);
        // Entry effects never reach the chat. They are forwarded as an EntryEffectsEvent for the
        // top cover layout to play.
        if(o != null && o instanceof EntryEffectsMsg){
            EntryEffectsMsg mountsMsg = (EntryEffectsMsg)o;
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveShowTopCoverLayout.EntryEffectsEvent(mountsMsg));
        }
    }

    @Override
    public void onRedPacket(Object o) {
    }

    @Override
    public void onLotteryChanged(Object data) {
        if(data != null && data instanceof GiftMessage) {
            GiftMessage message = (GiftMessage) data;
            // Room coin totals are overwritten from every gift message, including history and
            // special gifts.
            getRoomState().setCoin3(message.coin);
            getRoomState().setSevenDayCoin2(message.coin7day);
            // The pcar notifier fires only for a live, non-special gift whose sender uid equals
            // getUid2, and only while the room is flagged as a birthday.
            if(TextUtils.equals(message.uid, getRoomState().getUid2()) && !GiftMessage.isSpecialGiftId(message.giftId) && !message.isHistory) {
                if (getRoomState().isBirthday()) {
                    PcarMessageNotifier.getInstance().sendPcarMessage();
                }
            }
            // The chat entry is delivered before the play event is posted. dispatchGift also
            // rewrites giftName, so the GiftPlayEvent carries the resolved name.
            dispatchGift(message);
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveShowTopCoverLayout.GiftPlayEvent(message));
        }
    }

    /**
     * Resolves the display name for a gift from the play cache, updates the sunshine total for the
     * star gift, then delivers the message. Called from onLotteryChanged. An empty cache first
     * triggers a sync before the lookup.
     */
    public final void dispatchGift(GiftMessage msg) {
        final GiftMessage giftMessage = msg;
        if (getRoomState().getGifPlayCache() == null || getRoomState().getGifPlayCache().size() < 1) {
            GiftTaskLauncher.INSTANCE.syncData();
        }
        GifPlayBean bean = getRoomState().getGifPlayCache().get(giftMessage.giftId);
        String giftName;
        // A non-empty cached name wins over the name in the message. Otherwise the message's name
        // is used and, when a bean exists, written back into it and reported through sendGift, so
        // later lookups find it.
        if (bean != null && !TextUtils.isEmpty(bean.name)) {
            giftName = bean.name;
        } else {
            giftName = giftMessage.giftName;
            if (bean != null) {
                bean.name = giftName;
                GiftTaskLauncher.INSTANCE.sendGift(giftName, giftMessage.giftId);
            }
        }

        if (giftMessage.giftId == -100) {// built-in star gift
            // Adds the gift amount to the sunshine total, for example 10 plus 3 gives 13, and
            // replaces the name with a fixed label.
            getRoomState().setSunshine2(getRoomState().getSunshine2() + giftMessage.amount);
            giftName = "闪光币";
        }
        giftMessage.giftName = giftName;
        deliver(giftMessage);
    }


    @Override
    public void onCustomBroadcast(Object data) {
        // Null returns. Any other non-CustomBroadcastMessage throws ClassCastException on the cast
        // below.
        if (data == null) {
            return;
        }
        CustomBroadcastMessage message = (CustomBroadcastMessage) data;
        switch (message.acType) {
            case 5:
                UserMessage bc1 = (CustomBroadcastMessage.NoticeBroadcast) message.object;
                // acType 5 needs a non-null notice with non-null content. acTypes 6 and 7 need a
                // non-null weekly broadcast. Both become display type 14.
                if (bc1 == null) {
                    return;
                }
                if (((CustomBroadcastMessage.NoticeBroadcast) bc1).content == null) {
                    return;
                }
                bc1.type = 14;
                deliver(bc1);

                break;
            case 6:
            case 7:
                UserMessage bc = (CustomBroadcastMessage.WeeklyBroadcast) message.object;
                if (bc == null) {
                    return;
                }
                bc.type = 14;
                deliver(bc);
                break;

            case 46:
                UserMessage bc2 = (CustomBroadcastMessage.SteryBoxBroadcast) message.object;
                // Only mystery-box broadcasts whose own type is 2 are shown, relabelled as display
                // type 111.
                if (bc2.type != 2) {
                    return;
                }
                bc2.type = 111;
                deliver(bc2);
                break;
        }
    }

    @Override
    public void onLuckyBag(Object o) {
        if (o instanceof LuckyBag) {
            LuckyBag data = (LuckyBag) o;
            // Only lucky bags of type 18 are shown. The converted GiftMessage is delivered
            // directly, bypassing dispatchGift, so no name lookup or sunshine update happens.
            if (data.getType() != 18) {
                return;
            }
            GiftMessage res = data.exchange2GiftMessage();
            deliver(res);
        }
    }


    public void deliver(UserMessage message) {
        // Reads the field once into a local, so the null check and the call use the same reference
        // even if unsubscribe clears the field in between.
        LiveShowGroupChatLayout chatLayout = layout;
        if (chatLayout == null) {
            return;
        }
        // Every handler funnels here. The first argument is always null.
        chatLayout.handleIncomingMessage(null, message);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // Cleared after the parent unsubscribes. Glide callbacks that finish later then reach
        // deliver with a null layout and drop their message.
        layout = null;
    }
}
