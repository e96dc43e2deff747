/*
 * Turns a broadcast JSON object into a typed payload. The constructor reads acType as a string,
 * parses it to an int and picks a parser class, storing the result in object. Each nested class
 * extends UserMessage and first hands the same JSON to its superclass constructor. It then fills
 * its own public fields, mostly with optString, optInt or optBoolean, so missing keys give empty
 * strings, 0 or false rather than errors. object may hold a class nested here or in
 * CustomRoomBroadcastMessage, a ChatMessage, the raw JSONObject, or null, so it must be cast
 * according to acType.
 */
package com.sohu.qianfan.im.bean;

import android.text.Html;
import android.text.TextUtils;

import java.net.URLDecoder;

import chat.ChatMessage;

import org.json.JSONObject;

public class CustomBroadcastMessage {

    /**
     * These acType codes are the ones the constructor's switch matches; any other code goes to the
     * default branch.
     */
    public static final int TYPE_DIG_BROADCAST = 1;

    public static final int TYPE_SHAKE_BIG_GIFT = 26;

    public static final int TYPE_COLOURS_EGG_BC = 32;

    public static final int TYPE_LUCKY_GIFT_BC = 39;

    public static final int TYPE_ANCHOR_BIRTHDAY_ROOM = 42;

    public static final int TYPE_ROOM_CONF_BC = 44;

    public static final int TYPE_VIP_BC = 45;

    public static final int TYPE_STERY_BOX = 46;

    public static final int TYPE_BEST_RED_PACKAGE_BC = 15;

    public static final int TYPE_ROOM_NOTICES_BROADCAST = 5;

    public static final int TYPE_RED_PACKAGE_BC = 11;

    public static final int TYPE_PLATE_BROADCAST = 16;

    public static final int TYPE_WEEK_START_COUNTDOWN = 6;

    public static final int TYPE_WEEK_START_SORT_NEWS = 7;

    public static final int TYPE_DEMAND_STATUS_BC = 10;

    /**
     * Stays 0 when the acType key is absent or empty; 0 matches no case, so the raw JSON ends up
     * in object.
     */
    public int acType;

    /**
     * Stays null when jobj is null, or when a room notice has a non-zero targetType.
     */
    public Object object;


    public CustomBroadcastMessage(JSONObject jobj) {
        if (jobj != null) {
            // acType is read as a string, so a missing key yields an empty string and the field
            // keeps 0; a non-numeric value such as "x" makes parseInt throw NumberFormatException
            // out of the constructor.
            String acType_s = jobj.optString("acType");
            if (!TextUtils.isEmpty(acType_s)) {
                acType = Integer.parseInt(acType_s);
            }
            switch (acType) {
                case CustomBroadcastMessage.TYPE_DIG_BROADCAST:
                    object = new DigCustomBroadcast(jobj);
                    break;
                case CustomBroadcastMessage.TYPE_SHAKE_BIG_GIFT:
                    object = new ShakeGetBigGiftBroadcast(jobj);
                    break;
                case TYPE_COLOURS_EGG_BC:
                    object = new ColoursEggBc(jobj);
                    break;
                case TYPE_LUCKY_GIFT_BC:
                    object = new LuckyGiftBc(jobj);
                    break;
                case TYPE_ANCHOR_BIRTHDAY_ROOM:
                    object = new AnchorBirthdayRoom(jobj);
                    break;
                case TYPE_ROOM_CONF_BC:
                    object = new CustomRoomBroadcastMessage.RoomConfRc(jobj);
                    break;
                case TYPE_VIP_BC:
                    object = new VipBroadcast(jobj);
                    break;
                case TYPE_STERY_BOX:
                    object = new SteryBoxBroadcast(jobj);
                    break;
                // Both red-packet codes, 11 and 15, build a ChatMessage, so only acType tells them
                // apart afterwards.
                case TYPE_RED_PACKAGE_BC:
                case TYPE_BEST_RED_PACKAGE_BC:
                    object = new ChatMessage(jobj);
                    break;
                case TYPE_DEMAND_STATUS_BC:
                    object = new CustomRoomBroadcastMessage.DemandOrderBroadcast(jobj);
                    break;
                case TYPE_PLATE_BROADCAST:
                    object = new PlateCustomBroadcast(jobj);
                    break;
                case TYPE_ROOM_NOTICES_BROADCAST:
                    // Only notices with targetType 0 are kept; for example, targetType "1" leaves
                    // object null while acType is still 5.
                    NoticeBroadcast noticeBroadcast = new NoticeBroadcast(jobj);
                    if (noticeBroadcast.targetType == 0) {
                        object = noticeBroadcast;
                    }
                    break;
                // Codes 6 and 7 both build WeeklyBroadcast, which is given acType because it
                // chooses its keys from it.
                case TYPE_WEEK_START_COUNTDOWN:
                case TYPE_WEEK_START_SORT_NEWS:
                    object = new WeeklyBroadcast(jobj, acType);
                    break;
                // Unknown codes, including 0 from a missing acType, store the JSONObject itself.
                default:
                    object = jobj;
            }
        }
    }

    /**
     * Payload for acType 1; num, total and giftId become 0 and the two flags false when their keys
     * are missing.
     */
    public static class DigCustomBroadcast extends UserMessage {

        public String nickName;
        public String anchorNickname;
        public String giftName;
        public int giftId;
        public int num;
        public int total;
        public boolean isAppShow;
        public boolean isSuperGift;

        public DigCustomBroadcast(JSONObject jobj) {
            super(jobj);
            if (jobj != null) {
                nickName = jobj.optString("nickName");
                giftName = jobj.optString("giftName");
                num = jobj.optInt("num");
                total = jobj.optInt("total");
                giftId = jobj.optInt("giftId");
                isAppShow = jobj.optBoolean("isAppShow");
                isSuperGift = jobj.optBoolean("isSuperGift");
                anchorNickname = jobj.optString("anchorNickname");
            }
        }
    }

    /**
     * Payload for acType 16; giftNum and giftValue come from separate keys and nothing is derived
     * from them.
     */
    public static class PlateCustomBroadcast extends UserMessage {
        public String nickName;
        public String giftName;
        public int giftNum;
        public int giftValue;
        public int giftId;
        public boolean isAppShow;

        public PlateCustomBroadcast(JSONObject jobj) {
            super(jobj);
            if (jobj != null) {
                nickName = jobj.optString("nickName");
                giftName = jobj.optString("giftName");
                giftNum = jobj.optInt("giftNum");
                giftValue = jobj.optInt("giftValue");
                giftId = jobj.optInt("giftId");
                isAppShow = jobj.optBoolean("isAppShow");
            }
        }

    }

    /**
     * Payload for acType 5; its targetType decides in the outer switch whether it is kept at all.
     */
    public static class NoticeBroadcast extends UserMessage {

        public int nType;
        public int targetType;
        public String contentAll;
        public String content;
        public String fontColor;

        public NoticeBroadcast(JSONObject jobj) {
            super(jobj);
            if (jobj != null) {
                // targetType_s is reused as a scratch string for three keys in turn: targetType,
                // type and contentAll.
                String targetType_s = jobj.optString("targetType");
                if (!TextUtils.isEmpty(targetType_s)) {
                    targetType = Integer.parseInt(targetType_s);
                }
                // The JSON key "type" goes into nType; as with targetType, an empty value leaves 0
                // and a non-numeric one throws, since this parse is outside the try blocks.
                targetType_s = jobj.optString("type");
                if (!TextUtils.isEmpty(targetType_s)) {
                    nType = Integer.parseInt(targetType_s);
                }
                try {
                    // content is URL-decoded as UTF-8 and then stripped of HTML by Html.fromHtml,
                    // so "%3Cb%3EHi%3C%2Fb%3E" becomes "<b>Hi</b>" and then "Hi". If decoding
                    // throws, the catch leaves both content and fontColor null, because fontColor
                    // is assigned after the decode.
                    content = Html.fromHtml(URLDecoder.decode(jobj.optString("content"),"utf-8")).toString();
                    fontColor = jobj.optString("fontColor");
                } catch (Exception e) {
                }
                try {
                    targetType_s = jobj.optString("contentAll");
                    // contentAll is only URL-decoded, with no HTML stripping; an empty value is
                    // stored as is without decoding, and a decode failure leaves the field null.
                    contentAll = !TextUtils.isEmpty(targetType_s) ? URLDecoder.decode(targetType_s, "utf-8") : targetType_s;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Payload for acType 6 and 7; which fields are filled depends on acType and, for 7, on
     * newsType, and the rest stay null or 0.
     */
    public static class WeeklyBroadcast extends UserMessage {

        public int countDownInMinute;
        public String firstNickname;
        public String firstRoomid;
        public String secondNickname;
        public String secondRoomid;
        public String giftName;
        public int newsType;
        public String newTopName;
        public String newTopRoomid;
        public String oldTopName;
        public String oldTopRoomid;

        public WeeklyBroadcast(JSONObject jobj, int acType) {
            super(jobj);
            if (jobj != null) {
                // Countdown messages (6) carry only countDownInMinute; any other acType passed in
                // takes the ranking-news branch.
                if (acType == TYPE_WEEK_START_COUNTDOWN) {
                    countDownInMinute = jobj.optInt("countDownInMinute");
                } else {
                    giftName = jobj.optString("giftName");
                    String newsType_s = jobj.optString("newsType");
                    if (!TextUtils.isEmpty(newsType_s)) {
                        newsType = Integer.parseInt(newsType_s);
                    }
                    // newsType 1 fills the new and old top fields, and newsType 2 fills the first
                    // and second fields; any other value, including 0 from a missing key, leaves
                    // only giftName set.
                    if (newsType == 1) {
                        newTopName = jobj.optString("newTopName");
                        newTopRoomid = jobj.optString("newTopRoomid");
                        oldTopName = jobj.optString("oldTopName");
                        oldTopRoomid = jobj.optString("oldTopRoomid");
                    } else if (newsType == 2) {
                        firstNickname = jobj.optString("firstNickname");
                        firstRoomid = jobj.optString("firstRoomid");
                        secondNickname = jobj.optString("secondNickname");
                        secondRoomid = jobj.optString("secondRoomid");
                    }
                }
            }
        }
    }

    /**
     * Payload for acType 26; every field is a string, num included.
     */
    public static class ShakeGetBigGiftBroadcast extends UserMessage {
        public String name;
        public String nickname;
        public String roomid;
        public String num;    //数量

        public ShakeGetBigGiftBroadcast(JSONObject jobj) {
            super(jobj);
            if (jobj != null) {
                // uid is inherited from UserMessage and is set here from the same JSON. The
                // explicit defaults make missing keys empty, except num, which defaults to "1".
                uid = jobj.optString("uid", "");
                name = jobj.optString("name", "");
                roomid = jobj.optString("roomid", "");
                nickname = jobj.optString("nickname", "");
                num = jobj.optString("num", "1");
            }
        }
    }

    /**
     * Payload for acType 32; type is read with optInt and is 0 when absent.
     */
    public static class ColoursEggBc extends UserMessage {
        public int type;
        public String roomId;
        public String nickName;
        public String anchorName;

        public ColoursEggBc(JSONObject obj) {
            super(obj);
            if (obj != null) {
                uid = obj.optString("uid");
                roomId = obj.optString("roomId");
                nickName = obj.optString("nickName");
                anchorName = obj.optString("anchorName");
                type = obj.optInt("type");
            }
        }
    }

    /**
     * Payload for acType 42, holding the room and nickname from the JSON plus the inherited uid.
     */
    public static class AnchorBirthdayRoom extends UserMessage {

        public String roomId;
        public String nickname;

        public AnchorBirthdayRoom(JSONObject obj) {
            super(obj);
            if (obj != null) {
                uid = obj.optString("uid");
                roomId = obj.optString("roomId");
                nickname = obj.optString("nickname");

            }

        }
    }

    /**
     * Payload for acType 39; the JSON key "type" is kept as the string awardType, and giftId is a
     * string here, unlike the int giftId of other classes in this file.
     */
    public static class LuckyGiftBc extends UserMessage {
        public String roomId;
        public String giftId;
        public String awardType;
        public String nickName;
        public String anchorName;
        public String awardName;
        public String giftName;

        public LuckyGiftBc(JSONObject obj) {
            super(obj);
            if (obj != null) {
                awardType = obj.optString("type");
                roomId = obj.optString("roomId");
                anchorName = obj.optString("anchorName");
                nickName = obj.optString("nickName");
                giftId = obj.optString("giftId");
                giftName = obj.optString("giftName");
                awardName = obj.optString("awardName");

            }

        }
    }

    /**
     * Payload for acType 45, holding two plain strings.
     */
    public static class VipBroadcast extends UserMessage {
        public String nickname;
        public String dataTxt;

        public VipBroadcast(JSONObject obj) {
            super(obj);
            if (obj != null) {
                nickname = obj.optString("nickname");
                dataTxt = obj.optString("dataTxt");
            }
        }
    }

    /**
     * Payload for acType 46; giftCoin, giftId and giftNum are 0 when their keys are missing.
     */
    public static class SteryBoxBroadcast extends UserMessage {
        public int giftCoin;
        public int giftId;
        public String giftImg;
        public String giftName;
        public int giftNum;

        public SteryBoxBroadcast(JSONObject obj) {
            super(obj);
            if (obj != null) {
                // type and userName are inherited from UserMessage; userName is filled from the
                // "nickname" key rather than a key of its own name.
                type = obj.optInt("type");
                giftCoin = obj.optInt("giftCoin");
                giftId = obj.optInt("giftId");
                giftImg = obj.optString("giftImg");
                giftName = obj.optString("giftName");
                giftNum = obj.optInt("giftNum");
                userName = obj.optString("nickname");
            }
        }
    }

    /**
     * Level-up broadcast with old and new level numbers and names; the acType switch above never
     * builds it.
     */
    public static class LevelRiseBroadcast extends UserMessage {

        public String levelNewName;
        public String levelOldName;
        public int levelNew;
        public int levelOld;

        public LevelRiseBroadcast(JSONObject jobj) {
            super(jobj);
            if (jobj != null) {
                uid = jobj.optString("uid");
                levelOldName = jobj.optString("levelOldName");
                levelNewName = jobj.optString("levelNewName");
                levelOld = jobj.optInt("levelOld");
                levelNew = jobj.optInt("levelNew");
            }
        }

    }

    /**
     * 流星雨预告：广告主与图标、持续秒数 during；ifGame / ifCharge 标明游戏或付费场次
     */
    public static class MeteorForecastBc extends UserMessage {
        /**
         * None of these fields is built by the acType switch above; every value is read straight
         * from its own key of the same name.
         */
        public String advertiser;
        public String logo;
        public String photo;
        public String meteorDetailId;
        public String audio;
        public String receive;
        public String pushType;
        public int during;
        public int ifGame;
        public int ifCharge;
        public int level;

        public MeteorForecastBc(JSONObject data) {
            super(data);
            if (data != null) {
                advertiser = data.optString("advertiser");
                logo = data.optString("logo");
                photo = data.optString("photo");
                meteorDetailId = data.optString("meteorDetailId");
                audio = data.optString("audio");
                receive = data.optString("receive");
                pushType = data.optString("pushType");
                // during, ifGame, ifCharge and level go through optInt, so a missing or
                // non-numeric value reads as 0.
                during = data.optInt("during");
                ifGame = data.optInt("ifGame");
                ifCharge = data.optInt("ifCharge");
                level = data.optInt("level");
            }
        }
    }
}
