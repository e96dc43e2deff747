/*
 * Parses one gift-sent broadcast into gift fields on top of UserMessage. Gift ids "001", "002" and
 * "003" become negative special ids, and the others are parsed as numbers. Display flags come from
 * a nested appShowType object whose values are the strings "1" or "0". An optional SVGA key is
 * mapped with Gson.
 */
package com.sohu.qianfan.im.bean;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sohu.qianfan.im.websocket.SvgaKey;

import org.json.JSONObject;

/**
 * <p/>
 * 直播间送出的礼物信息
 */
public class GiftMessage extends UserMessage {

    public SvgaKey svgaKey;

    public String giftName;
    public Drawable giftDrawable;
    public int price;   //礼物单价 右下角
    public int amount;  //礼物数量;
    public int giftType; // 礼物类型 0普通礼物 1盲盒礼物 右下角

    public String beanSum; //总价值

    public String extraText;  //附加内容

    public int giftId;

    public String roomId;//打赏那个房间的roomid

    public boolean isOneYuanPick;
    public boolean isAppHit;        //是否为整两个以及两个以上数量的直播间礼物
    public boolean isAppLuxury;     //是否为在直播间展示超酷炫的礼物
    public boolean isAppCombine;    //是否为可以飞屏封顶的奢华礼物
    public boolean animatable;      //是否包含动态图标

    //
    // 以下为礼物盒子送出代人领礼物的专用广播
    //
    public static final int QF_START_GIFT_ID = -100;//上古神炮
    public static final int QF_FREE_TICKET_ID = -200;//免费投票
    public static final int QF_CHARGE_TICKET_ID = -300;//收费投票
    public static final int QF_BATTLE_TICKET_ID = -400;//PK投票
    public static final int QF_LUCKY_PAG_MAX_NUM = 188;
    public static final int QF_LUCKY_PAG_ID = -500;// 转盘banner
    /**
     * Not final, so it can be reassigned at runtime; it starts equal to QF_LUCKY_PAG_ID.
     */
    public static int QF_TAKE_LUCKY_GIFT_ID = -500;// 幸运礼物
    public static final int QF_TAKE_RISKS_ID = 10003327;// 接喷
    public static final int QF_MONSTER_COMING_ID = 9999; // 神龙降临, 捎带邮票

    public GiftMessage(JSONObject data) {
        super(data);
        if (data != null) {
            // An empty or non-numeric giftId, other than the three special codes, makes parseInt
            // throw NumberFormatException.
            compatGiftId(data.optString("giftId"));
            String priceStr = data.optString("price");
            if (!TextUtils.isEmpty(priceStr)) {
                price = Integer.parseInt(priceStr);
            }
            // amount has no emptiness check: a missing key gives an empty string and parseInt
            // throws NumberFormatException.
            amount = Integer.parseInt(data.optString("amount"));
            beanSum = data.optString("bean");
            giftName = data.optString("giftName");
            roomId = data.optString("roomId");
            giftType = data.optInt("giftType");
            JSONObject appShowType = data.optJSONObject("appShowType");
            // Each flag is true only for the string "1"; a missing key defaults to "0", and a
            // missing appShowType leaves all four false.
            if (appShowType != null) {
                isAppHit = TextUtils.equals(appShowType.optString("appHit", "0"), "1");
                isAppLuxury = TextUtils.equals(appShowType.optString("appLuxury", "0"), "1");
                isAppCombine = TextUtils.equals(appShowType.optString("appCombine", "0"), "1");
                isOneYuanPick = TextUtils.equals(appShowType.optString("appFlirt", "0"), "1");
            }
            animatable = TextUtils.equals(data.optString("animatable","0"), "1");
            String skString = data.optString("svgaKey");
            // The literal string "null" is skipped as well as an empty one, so Gson is never asked
            // to map it.
            if (!TextUtils.isEmpty(skString) && !skString.equals("null")){
                Gson gson = new Gson();
                svgaKey = gson.fromJson(skString, SvgaKey.class);
            }
        }
    }

    public void compatGiftId(String id) {
        if (TextUtils.equals(id, "001")) {
            giftId = QF_START_GIFT_ID;
        } else if (TextUtils.equals(id, "002")) {
            giftId = QF_FREE_TICKET_ID;
        } else if (TextUtils.equals(id, "003")) {
            giftId = QF_CHARGE_TICKET_ID;
        } else {
            giftId = Integer.parseInt(id);
        }
    }

    public static boolean isSpecialGiftId(int giftId) {
        // Covers the four ticket and gift specials; -500 and the positive special ids return
        // false, so isSpecialGiftId(-400) is true and isSpecialGiftId(-500) is false.
        return giftId == QF_START_GIFT_ID || giftId == QF_FREE_TICKET_ID || giftId == QF_CHARGE_TICKET_ID || giftId == QF_BATTLE_TICKET_ID;
    }
}
