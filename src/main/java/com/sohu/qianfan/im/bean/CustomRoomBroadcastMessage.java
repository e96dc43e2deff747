/*
 * Turns one room broadcast JSON object into a typed payload. The constructor reads acType, derives
 * socketMsgId from msgId, then switches on acType and stores the result in object: a nested class,
 * a ChatMessage, a Gson-mapped bean or a ChannelChange. Any code the switch does not list,
 * including a missing acType that leaves 0, keeps the raw JSONObject in object, so acType is what
 * tells a reader what object holds. Every nested class except LuckyUser extends UserMessage and
 * copies JSON keys into public fields with opt reads, and several HTML-decode display names. A few
 * nested classes are built from constructor arguments, a Gson JsonObject or a GameProcessInfo
 * instead of through the switch.
 */
package com.sohu.qianfan.im.bean;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sohu.qianfan.live.module.channel.entity.ChannelChange;
import com.sohu.qianfan.live.module.pkgame.bean.GameProcessInfo;
import com.sohu.qianfansdk.live.light.data.BoomBean;
import com.sohu.qianfansdk.live.light.data.CoinsChartsBean;

import java.util.Locale;

import app.log.qf.Logger;

import chat.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 直播间广播消息
 */
public class CustomRoomBroadcastMessage {
    /**
     * acType codes matched by the constructor's switch; the ones used as case labels must stay
     * distinct, because duplicate case labels do not compile.
     */
    public static final int TYPE_LIGHT_COINS_CHARTS = 6;//捧场加热贡献榜
    public static final int TYPE_LIGHT_GIFTS_CHARTS = 7;//点燃加热贡献榜

    public static final int TYPE_DEMAND_STATUS_RC = 9; //点播状态改变
    public static final int TYPE_USER_LEVEL_RISE = 11; //等级提升广播

    public static final int TYPE_GOT_RED_PACKAGE_RC = 15; //得到随机红包
    public static final int TYPE_SEND_RED_PACKAGE_RC = 16; //发随机红包

    public static final int TYPE_BEST_RED_PACKAGE_RC = 19; //最佳红包，最先抢的用户

    public static final int TYPE_AUTHORISE_ADMIN = 26; //管理员授权信息广播
    public static final int TYPE_ADMIN_ACTION = 27; //管理员操作信息广播
    public static final int TYPE_ANCHOR_STATUS_CHANGE = 28; //主播开关麦事件

    public static final int TYPE_PGC_ANCHOR_BATTLE_RC = 30;//PGC开启契战事件广播
    public static final int TYPE_4X_GIFT_SEQUENCEHIT_RC = 32;//连击礼物之x4

    public static final int TYPE_SHARE_AWARD_RC = 47;//分享游戏获奖广播

    public static final int TYPE_BUY_SUPER_FANS_RC = 51;// 成为特级VIP广播

    public static final int TYPE_ANNIVERSARY_VOTE_2017 = 103;// 2017周年庆投票(包含赠送幸运礼物和打call)

    public static final int TYPE_GET_ANNIVERSARY_FREE_RC = 55;//周年庆提示

    public static final int TYPE_ANNIVERSARY_VOTE_RC = 84;//直播周年投票广播

    public static final int TYPE_CELEBRATION_RANK_RC = 85;
    public static final int TYPE_CELEBRATION_POPULARITY_RC = 86;
    public static final int TYPE_LUCK_GIFT_RC = 80;//幸运礼物

    public static final int TYPE_BIRTHDAY_ROOM_BEGIN_END = 89;//周年庆开始或结束
    public static final int TYPE_ROOM_CONFIG_CHANGE = 90;     //房间调整
    public static final int TYPE_USER_FANS = 101;
    public static final int TYPE_CHANNEL_ROOM = 105;     //频道房间更新消息

    /**
     * This code has no case in the switch, so a broadcast with it falls to default and object
     * stays the raw JSONObject.
     */
    public static final int TYPE_LIGHT_DOWN_TIP = 164;//点燃满足后提示特级用户点回去
    /**
     * Both codes share one case and build DigMessage, which reads acType itself so the two can
     * still be told apart.
     */
    public static final int TYPE_SHOOTER_BROADCAST = 157, TYPE_DIG_ROOM_BROADCAST = 98;//接喷或挖矿广播

    /**
     * A new Gson is created for every message, but it is used only for the two chart types.
     */
    private Gson gson = new Gson();

    /**
     * Hash of the msgId string, or -1 when msgId is missing or empty; see getMsgId.
     */
    public int socketMsgId;
    public int socketTag;
    /**
     * Stays 0 when the acType key is missing or empty.
     */
    public int acType;
    /**
     * Parsed payload chosen by acType; its runtime type changes from case to case, so it must be
     * cast according to acType.
     */
    public Object object;

    public CustomRoomBroadcastMessage(JSONObject data) {
        if (data == null)
            return;

        // optString returns an empty string for a missing key, so acType is parsed only when
        // present; a non-numeric value makes parseInt throw NumberFormatException out of the
        // constructor.
        String type = data.optString("acType");
        if (!TextUtils.isEmpty(type)) {
            acType = Integer.parseInt(type);
        }
        socketMsgId = getMsgId(data);

        // data is known to be non-null here, which is why classes below that skip their own null
        // check still receive a usable object on this path.
        switch (acType) {
            case TYPE_PGC_ANCHOR_BATTLE_RC:
                object = new PgcAnchorBattleBroadcast(data);
                break;
            case TYPE_AUTHORISE_ADMIN:
                object = new AuthoriseAdminBC(data);
                break;
            case TYPE_ADMIN_ACTION:
                object = new AdminActionBC(data);
                break;
            case TYPE_ANCHOR_STATUS_CHANGE:
                object = new AnchorStatusChangeBC(data);
                break;
            // The three red packet codes are not parsed into RedPackageBroadcast; they all become
            // a ChatMessage built from the same JSON.
            case TYPE_GOT_RED_PACKAGE_RC:
            case TYPE_SEND_RED_PACKAGE_RC:
            case TYPE_BEST_RED_PACKAGE_RC:
                object = new ChatMessage(data);
                break;
            case TYPE_4X_GIFT_SEQUENCEHIT_RC:
                object = new GiftSequenceHitBroadcast(data);
                break;
            case TYPE_USER_LEVEL_RISE:
                object = new CustomBroadcastMessage.LevelRiseBroadcast(data);
                break;
            case TYPE_DEMAND_STATUS_RC:
                object = new DemandOrderBroadcast(data);
                break;
            case TYPE_LIGHT_COINS_CHARTS:
                // Gson re-parses the whole broadcast from its string form, so the bean's fields
                // are filled by key name from the top level of data.
                object = gson.fromJson(data.toString(), CoinsChartsBean.class);
                break;
            case TYPE_LIGHT_GIFTS_CHARTS:
                object = gson.fromJson(data.toString(), BoomBean.class);
                break;
            case TYPE_SHARE_AWARD_RC:
                object = new ShareAwardBroadcast(data);
                break;
            // Codes 51 and 101 both produce a SuperFansBroadcast, so object alone does not tell
            // them apart; acType does.
            case TYPE_BUY_SUPER_FANS_RC:
                object = new SuperFansBroadcast(data);
                break;
            case TYPE_ANNIVERSARY_VOTE_2017:
                object = new Anniversary2017Broadcast(data);
                break;
            case TYPE_ANNIVERSARY_VOTE_RC:
                object = new AnniversaryVoteBroadcast(data);
                break;
            case TYPE_GET_ANNIVERSARY_FREE_RC:
                object = new UserGetAnniverVoteBroadcast(data);
                break;
            case TYPE_CELEBRATION_RANK_RC:
                object = new CelebrationRankRc(data);
                break;
            case TYPE_CELEBRATION_POPULARITY_RC:
                object = new CelebrationPopularityRc(data);
                break;
            case TYPE_LUCK_GIFT_RC:
                object = new LuckyGiftRoomBc(data);
                break;
            case TYPE_BIRTHDAY_ROOM_BEGIN_END:
                object = new BirthdayBeginOrEnd(data);
                break;

            case TYPE_ROOM_CONFIG_CHANGE:
                object = new RoomConfRc(data);
                break;
            case TYPE_SHOOTER_BROADCAST:
            case TYPE_DIG_ROOM_BROADCAST:
                object = new DigMessage(data);
                break;
            case TYPE_USER_FANS:
                object = new SuperFansBroadcast(data);
                break;
            // Code 165 is matched as a literal; there is no named constant for it.
            case 165: // 通用公告
                object = new CommonNoticeBroadcast(data);
                break;
            case TYPE_CHANNEL_ROOM:
                object = new ChannelChange(data);
                break;
            // Unlisted codes keep the untouched JSONObject so no data is lost.
            default:
                object = data;
                break;
        }
    }

    //签约主播上麦时广播连麦事件
    public static class PKEventRc extends UserMessage {
        public int pkType;
        public String power;

        /**
         * Passes null to the superclass, so only pkType and power carry values, both taken
         * straight from the arguments.
         */
        public PKEventRc(int pkType, String power) {
            super((JSONObject) null);
            this.pkType = pkType;
            this.power = power;
        }
    }

    public static class RoomConfRc extends UserMessage {
        public String broadcast;//"0/1"直播间沙发
        public String flyScreen;//"0/1" 直播间飞屏
        public String hideCarEffect;//是否开启豪华座驾隐身

        /**
         * The three switches are kept as the received strings, such as "0" or "1"; a missing key
         * gives an empty string, not "0".
         */
        public RoomConfRc(JSONObject data) {
            super(data);
            if (data != null) {
                flyScreen = data.optString("flyScreen");
                broadcast = data.optString("broadcast");
                hideCarEffect = data.optString("hideCarEffect");
            }
        }
    }

    /**
     * A red packet handed out in a room: who sent it (nickName, sendNickName falling back to it,
     * img), the room and packet ids, the message, the coin amount and when it was created.
     */
    public static class RedPackageBroadcast extends UserMessage {
        public String nickName;
        public String sendNickName;
        public String img;
        public String sendRoomId;
        public String sendPacketId;
        public String msg;
        public int auth;
        public int coin;
        public long createtime;

        /**
         * Both nicknames are run through Html.fromHtml before storing, so "A&amp;B" becomes "A&B".
         * sendNickName falls back to the already decoded nickName when its own key is missing or
         * empty.
         */
        public RedPackageBroadcast(JSONObject data) {
            super(data);
            if (data != null) {
                uid = data.optString("uid");
                nickName = data.optString("nickName");
                if (!TextUtils.isEmpty(nickName)) {
                    nickName = Html.fromHtml(nickName).toString();
                }
                sendNickName = data.optString("sendNickName");
                if (!TextUtils.isEmpty(sendNickName)) {
                    sendNickName = Html.fromHtml(sendNickName).toString();
                } else {
                    sendNickName = nickName;
                }
                img = data.optString("img");
                sendRoomId = data.optString("sendRoomId", "");
                sendPacketId = data.optString("sendPacketId");
                msg = data.optString("msg");
                auth = data.optInt("auth");
                coin = data.optInt("coin");
                createtime = data.optLong("createtime");
            }
        }
    }

    public static class CelebrationPopularityRc extends UserMessage {
        public String uid;
        public String nickname;
        public int num;

        public CelebrationPopularityRc(JSONObject data) {
            super(data);
            if (data != null) {
                uid = data.optString("uid");
                nickname = data.optString("nickname");
                num = data.optInt("num");
            }
        }
    }

    public static class CelebrationRankRc extends UserMessage {

        /**
         * rank 排名，rankStr 用户昵称（需要转义）
         */
        public String uid;
        public String rank;
        /**
         * rankStr is stored exactly as received, without the Html.fromHtml step other classes here
         * apply to names.
         */
        public String rankStr;

        public CelebrationRankRc(JSONObject data) {
            super(data);

            if (data != null) {
                uid = data.optString("uid");
                rank = data.optString("rank");
                rankStr = data.optString("rankStr");
            }
        }
    }

    public static class AnniversaryVoteBroadcast extends UserMessage {

        public String nickName;
        public int typeVote;
        public String num;
        public String uid;
        public String rank;
        public String ticket;
        public int first;
        public String rawData;


        /**
         * There is no null check, so data must be non-null; the broadcast switch guarantees that.
         * The user and anchor parts are read in separate try blocks, so a missing one leaves only
         * its own fields unset.
         */
        public AnniversaryVoteBroadcast(JSONObject data) {
            super(data);

            try {
                // getJSONObject throws JSONException when "user" is missing or not an object; the
                // exception is only logged, and nickName, typeVote and num stay null or 0.
                JSONObject user = data.getJSONObject("user");
                nickName = user.optString("nickName", "");
                typeVote = user.optInt("type");
                num = user.optString("num", "");
            } catch (JSONException e) {
                Logger.logException(e);
            }

            try {
                JSONObject anchor = data.getJSONObject("anchor");
                uid = anchor.optString("uid", "");
                rank = anchor.optString("rank", "");
                ticket = anchor.optString("ticket", "");
                first = anchor.optInt("first");
            } catch (JSONException e) {
                Logger.logException(e);
            }

            // The full payload is kept as a string even when one of the nested parts failed to
            // parse.
            rawData = data.toString();
        }
    }

    public static class UserGetAnniverVoteBroadcast extends UserMessage {
        public String nickName;
        public String num;

        public UserGetAnniverVoteBroadcast(JSONObject data) {
            super(data);

            // Defaults of "" keep both fields non-null, and decoding runs only on a non-empty
            // name; data itself must be non-null.
            nickName = data.optString("nickName", "");
            num = data.optString("num", "");

            if (!TextUtils.isEmpty(nickName))
                nickName = Html.fromHtml(nickName).toString();
        }
    }

    public static class Anniversary2017Broadcast extends UserMessage {

        public int AnniversaryMessageType;//消息类型 1.幸运礼物 2.打call 3.表态送小奖 4.幸运礼物送小奖
        public String giftId;//礼物id
        public String giftName;//礼物名称
        public String giftNum;//礼物送的个数 如“送出10个幸运星”
        public String giftPic;//礼物图标

        public Anniversary2017Broadcast(JSONObject data) {
            super(data);
            // A missing "type" key gives 0, which matches none of the listed types 1 to 4.
            AnniversaryMessageType = data.optInt("type", 0);
            giftId = data.optString("giftId", "");
            giftName = data.optString("giftName", "");
            giftPic = data.optString("giftPic", "");
            giftNum = data.optString("giftNum", "");
        }
    }

    public static class UserVoiceBroadcast extends UserMessage {
        public int status; //1=开始,2=结束
        public String fileName, uid, nickName, avatar;
        public int voiceTime;

        public UserVoiceBroadcast(JSONObject data) {
            super(data);
            if (data != null) {
                status = data.optInt("status");
                // Only status 2 carries the finished recording, so for status 1 the file, user and
                // duration fields stay null or 0.
                if (status == 2) {
                    fileName = data.optString("fileName");
                    uid = data.optString("uid");
                    nickName = data.optString("nickName");
                    avatar = data.optString("avatar");
                    voiceTime = data.optInt("voiceTime");
                }
            }
        }
    }

    public static class LuckyGiftRoomBc extends UserMessage {
        public String uid, awardType, nickName, giftId, giftName, giftNum, awardName;
        public int big; //倍率
        public int sendCoin;

        public LuckyGiftRoomBc(JSONObject data) {
            super(data);
            if (data != null) {
                uid = data.optString("uid");
                // awardType is read from the "type" key, not from a key of the same name.
                awardType = data.optString("type");
                nickName = data.optString("nickName");
                giftId = data.optString("giftId");
                giftName = data.optString("giftName");
                giftNum = data.optString("giftNum");
                awardName = data.optString("awardName");
                big = data.optInt("big");
                sendCoin = data.optInt("sendCoin");
            }
        }
    }

    public static class AnchorPublishedAnswers extends UserMessage {

        public String askId;
        public int askType; // 问题类型, 1-选择题, 2-问答题,
        public int right; //正确答案， A=1，B=2，C=3，D=4
        public int seq; // 序号
        public JSONObject object;

        public AnchorPublishedAnswers(JSONObject data) {
            super(data);
            if (data != null) {
                // The whole payload is kept next to the extracted fields so other keys can still
                // be read later.
                object = data;
                askId = data.optString("askId");
                askType = data.optInt("askType");
                seq = data.optInt("seq");
                right = data.optInt("right");
            }
        }
    }

    public static class LuckyUser {
        public String name; // 中奖人
        public String coin; // 赠送幸运飞屏金币数值
        public String rewardName; // 奖励名称

        /**
         * rewardName is not set here and stays null until assigned separately.
         */
        public LuckyUser(String name, String coin) {
            this.coin = coin;
            this.name = name;
        }
    }


    public static class AnchorStatusChangeBC extends UserMessage {
        public int type; //1 = 网络音频,2 = 网络视频，3 = 移动视频直播
        public String pushType;// 本次直播推流类型, rtmp和webrtc
        public int direction;//横屏0或竖屏1
        public String st;// 当直播流类型为0时, ”webrtc”
        public String tmInfo;//获取视频token地址
        public String audio;//音频推流地址
        public String rUrl;//视频推流地址
        public int ifCharge; // 0 不收费,1收费
        public int ifGame;//智乐 0关闭 1开播
        public int wide;
        public int hdType;

        public AnchorStatusChangeBC(JSONObject data) {
            super(data);
            if (data != null) {
                pushType = data.optString("pushType");
                tmInfo = data.optString("tmInfo");
                audio = data.optString("audio");
                rUrl = data.optString("rUrl");
                ifCharge = data.optInt("ifCharge");
                st = data.optString("st");
                type = data.optInt("type");
                hdType = data.optInt("hdType");
                wide = data.optInt("wide");
                ifGame = data.optInt("ifGame");
                direction = data.optInt("direction");
            }
        }

        /**
         * Builds an instance with every field at its default, since null data skips all reads.
         */
        public AnchorStatusChangeBC() {
            this(null);
        }

        @Override
        public String toString() {
            // Formats with the device locale; wide and hdType are not part of the string.
            return String.format(Locale.getDefault()
                    , "type : %d,pushType : %s,direction : %d,st : %s,tmInfo : %s,audio : %s,rUrl : %s,ifCharge : %d,ifGame : %d;"
                    , type, pushType
                    , direction, st, tmInfo, audio, rUrl, ifCharge, ifGame);
        }
    }

    public static class AdminActionBC extends UserMessage {
        /*
    type: 2,	//1为禁言广播，2为踢人广播,
    uid: 1,     //被操作者uid
    userName: '',	//被操作者昵称
    auserId: '',	//管理员uid
    auserName: '',	//管理员名字
    opType: 1,	//1为开启对应操作，2为解除对应操作,3为被其它管理员解除
    opTime: 10	//禁言时间，禁言按此秒数去操作，其它不起效果，建议非禁言时置为固定秒数
         */
        public int handleType; // 1 禁言，2 踢人,
        public int opType;  //1开启操作，2解除操作
        public int opTime;  //禁言时间，按此秒数操作开手机或禁言

        public AdminActionBC(JSONObject data) {
            super(data);
            if (data != null) {
                handleType = data.optInt("type");
                opType = data.optInt("opType");
                opTime = data.optInt("opTime");
                // uid and userName take the auserId and auserName values, which the block comment
                // above describes as the admin's; the "uid" key is not read.
                uid = data.optString("auserId");
                userName = data.optString("auserName");
            }
        }
    }

    public static class GiftSequenceHitBroadcast extends UserMessage {
        /*{
            hitCount: 当前连击数
            giftId: 送出礼物id
            bCount: 礼物盒子里包含的礼物个数
        }*/
        public String userId, nickname, avatar, giftId, bCount, hitCount, giftType;
        public int amount;

        public GiftSequenceHitBroadcast(JSONObject data) {
            super(data);
            if (data != null) {
                userId = data.optString("userId");
                nickname = data.optString("nickname");
                avatar = data.optString("avatar");
                giftId = data.optString("giftId");
                bCount = data.optString("bCount");
                hitCount = data.optString("hitCount");
                giftType = data.optString("giftType");
                if (!TextUtils.isEmpty(nickname))
                    nickname = Html.fromHtml(nickname).toString();
                try {
                    // amount stays 0 when the key is missing or not a number.
                    amount = data.optInt("amount", 0);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public String toString() {
            return "userId : " + userId + " nickname : " + nickname + " avatar : " + avatar + " giftId : " + giftId + " bCount : " + bCount + " hitCount : " + hitCount + " giftType : " + giftType;
        }
    }

    public static class AuthoriseAdminBC extends UserMessage {
        /*
        type: 1,		//1为获得授权，2为解除授权
         */
        public int opType;

        public AuthoriseAdminBC(JSONObject data) {
            super(data);
            if (data != null) {
                opType = data.optInt("type");
            }
        }
    }

    public static class FanLevelChangeBc extends UserMessage {
        public int uLevel = 0;

        /**
         * Reads from a Gson JsonObject instead of org.json. All of uid, uName and uLevel must be
         * present: a missing key makes get return null and the chained call throws
         * NullPointerException.
         */
        public FanLevelChangeBc(JsonObject data) {
            super((JSONObject) null);
            uid = data.get("uid").getAsString();
            userName = data.get("uName").getAsString();
            uLevel = data.get("uLevel").getAsInt();
        }
    }

    public static class PgcAnchorBattleBroadcast extends UserMessage {
        public String anchorId;
        public int userTicket; // 用户票数
        public String rank; // 当前排名
        public String ticket; // 在PK平台支持的主播总票数，改为总票数和排名单独推
        public int type; // 1=票,2=轻聊
        public String ts;

        public PgcAnchorBattleBroadcast(JSONObject data) {
            super(data);
            if (data != null) {
                anchorId = data.optString("anchorId");
                userName = data.optString("userName"); // 用来做变动的用户名的展示
                if (!TextUtils.isEmpty(userName))
                    userName = Html.fromHtml(userName).toString();
                rank = data.optString("rank");
                ticket = data.optString("ticket");
                try {
                    userTicket = data.optInt("userTicket");
                    type = data.optInt("type");
                } catch (Exception e) {
                }
            }
        }
    }

    public static class DemandOrderBroadcast extends UserMessage {
        /*{
           "userUid": 12,
           "anchorUid": 12,
           "title":"点播123456",
           "coin":100,
           "showType": 1,
           "anchorName"："<转码后的anchorName>"，
            ”userName"："<转码后的userName>"，
           "status":1,
           "showId": 12345,
           "giftId": 12345,
            “anchorBean”:20，
            “orderId”:20718
        }*/
        public int status;//1创建,2准备完毕，3开始,4结束,5取消,6支付
        public String anchorUid;
        public String userUid;
        public String anchorName;
        public String userName;
        public String title;
        public String roomId;
        public int coin;
        public int showId;
        public int showType;//点播订单类型 1实时点播 2演出活动 3公开课
        public int giftId;
        public int anchorBean;
        public int orderId;

        public DemandOrderBroadcast(JSONObject data) {
            super(data);
            if (data != null) {
                userUid = data.optString("userUid");
                anchorUid = data.optString("anchorUid");
                title = data.optString("title");
                // roomId defaults to an empty string when the key is missing.
                roomId = data.optString("roomId", "");
                anchorName = data.optString("anchorName");
                userName = data.optString("userName");
                if (!TextUtils.isEmpty(anchorName))
                    anchorName = Html.fromHtml(anchorName).toString();
                if (!TextUtils.isEmpty(userName))
                    userName = Html.fromHtml(userName).toString();
                try {
                    coin = data.optInt("coin");
                    // The order type is read from the "showType" key.
                    showType = data.optInt("showType");
                    status = data.optInt("status");
                    showId = data.optInt("showId");
                    giftId = data.optInt("giftId");
                    anchorBean = data.optInt("anchorBean");
                    orderId = data.optInt("orderId");
                } catch (Exception e) {
                }
            }
        }
    }

    public static class BirthdayBeginOrEnd extends UserMessage {
        public BirthdayBeginOrEnd(JSONObject data) {
            // Passes null to the superclass and fills the inherited uid and type fields itself
            // from data.
            super((JSONObject) null);
            if (data != null) {
                uid = data.optString("uid");
                type = data.optInt("type");
            }
        }
    }

    public static class SuperFansBroadcast extends UserMessage {
        public String uid;
        public String nickName;
        public int minutes;

        public SuperFansBroadcast(JSONObject data) {
            super(data);
            if (data != null) {
                uid = data.optString("uid");
                nickName = data.optString("nickName");
                if (!TextUtils.isEmpty(nickName))
                    nickName = Html.fromHtml(nickName).toString();
                try {
                    minutes = data.optInt("minutes");
                } catch (Exception e) {
                }
            }
        }
    }

    public static class CommonNoticeBroadcast extends UserMessage {
        public String content;

        public CommonNoticeBroadcast(JSONObject data) {
            super(data);
            if (data != null) {
                content = data.optString("content");
            }
        }
    }

    public static class ShareAwardBroadcast extends UserMessage {
        public String nickname;
        public String content;
        public int award;
        public int awardNum;
        public int hot;
        public int index;

        public ShareAwardBroadcast(JSONObject data) {
            super(data);
            if (data != null) {
                nickname = data.optString("nickname");
                if (!TextUtils.isEmpty(nickname))
                    nickname = Html.fromHtml(nickname).toString();
                try {
                    award = data.optInt("award");
                    awardNum = data.optInt("awardNum");
                    hot = data.optInt("hot");
                    index = data.optInt("index");
                    content = data.optString("content");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Reduces the string msgId to an int with String.hashCode, so "a" gives 97; distinct ids can
     * collide, and a missing or empty msgId gives -1.
     */
    private int getMsgId(JSONObject data) {
        if (data != null) {
            String msgId = data.optString("msgId");
            if (!TextUtils.isEmpty(msgId)) {
                return msgId.hashCode();
            }
        }
        return -1;
    }

    /**
     * 彩蛋倒计时缩短：eggId 为彩蛋序号，reainTime 为剩余时间的文字
     */
    public static class ColourEggReduceRc extends UserMessage {
        public long eggId;
        public String reainTime;

        public ColourEggReduceRc(JSONObject data) {
            super(data);
            if (data != null) {
                eggId = data.optLong("eggId");
                reainTime = data.optString("reainTime");
            }
        }
    }

    /**
     * 游戏直播间状态：status 为 1 时游戏进行中
     */
    public static class GameRoomInfo extends UserMessage {
        public String gameTitle;
        public int status;

        public GameRoomInfo(JSONObject data) {
            super(data);
            if (data != null) {
                gameTitle = data.optString("gameTitle");
                status = data.optInt("status");
            }
        }
    }

    /**
     * PK 游戏中的一次交互（reqType 1 发起挑战，3 结束），tUserName 为对方主播的昵称
     */
    public static class PKGameEventRc extends UserMessage {
        public int reqType;

        /**
         * When fromSelf is true, tUserName is the other side's name (toNickName), otherwise the
         * sender's (fromNickName); info must be non-null.
         */
        public PKGameEventRc(GameProcessInfo info, boolean fromSelf) {
            super((JSONObject) null);
            reqType = info.reqType;
            tUserName = fromSelf ? info.toNickName : info.fromNickName;
        }
    }
}
