/*
 * Parses one headline broadcast into sender, gift and price fields. Gift ids are mapped like
 * GiftMessage.compatGiftId, except that for headline types 4 and 5, or an empty id, the raw giftId
 * text is stored in msg instead. getGiftName can fill an empty giftName from a room-level cache
 * keyed by message id.
 */
package com.sohu.qianfan.im.bean;

import android.text.TextUtils;

import com.sohu.qianfan.bean.GifPlayBean;

import org.json.JSONObject;

import app.live2.RoomInfoManager;

/**
 * <p/>
 * 直播间头条消息
 */
public class HeadLineMessage extends UserMessage {

    public String giftName;
    public String fAvatar;
    public String fuserId;
    public String fuserName;
    public int price;
    public int hlType;
    public int amount;
    public int giftId;
    public String roomId;
    public String tAvatar;

    public HeadLineMessage(JSONObject data) {
        super(data);
        if (data == null)
            return;
        fAvatar = data.optString("fAvatar");
        fuserId = data.optString("fuserId");
        fuserName = data.optString("fuserName");
        hlType = data.optInt("type");
        roomId = data.optString("roomId");
        giftName = data.optString("giftName");
        tAvatar = data.optString("tAvatar");
        String giftIdStr = data.optString("giftId");
        if (TextUtils.equals(giftIdStr, "001")){
            giftId = GiftMessage.QF_START_GIFT_ID;
        } else if (TextUtils.equals(giftIdStr, "002")){
            giftId = GiftMessage.QF_FREE_TICKET_ID;
        } else if (TextUtils.equals(giftIdStr, "003")){
            giftId = GiftMessage.QF_CHARGE_TICKET_ID;
        } else if(hlType != 5 && hlType != 4 && !TextUtils.isEmpty(giftIdStr)){
            giftId = Integer.parseInt(giftIdStr);
        }else{
            this.msg = giftIdStr;
        }

        String amountStr = data.optString("amount");
        if (!TextUtils.isEmpty(amountStr)) {
            amount = Integer.parseInt(amountStr);
        }
        // This local price hides the field, which is why the assignment below goes through
        // this.price.
        String price = data.optString("price");
        if (!TextUtils.isEmpty(price)) {
            this.price = Integer.parseInt(price);
        }
    }

    public String getGiftName(int msgId) {
        // The cache is consulted only when giftName is empty and a cache exists; otherwise
        // giftName is returned as is, which can be empty.
        if (RoomInfoManager.getInstance().getGifPlayCache() != null && TextUtils.isEmpty(giftName)) {
            GifPlayBean ge = RoomInfoManager.getInstance().getGifPlayCache().get(msgId);
            if (ge != null) {
                return ge.name;
            }
        }
        return giftName;
    }

    @Override
    public String toString() {
        return "HeadLineMessage{" +
                "fuserId='" + fuserId + '\'' +
                ", fuserName='" + fuserName + '\'' +
                ", hlType=" + hlType +
                ", giftId=" + giftId +
                ", amount=" + amount +
                ", roomId='" + roomId + '\'' +
                ", giftName='" + giftName + '\'' +
                ", price=" + price +
                '}';
    }
}
