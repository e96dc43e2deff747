/*
 * Parses a gift broadcast into giftId, price, amount, name, room and three display flags. Three
 * special gift codes are mapped to fixed negative ids, and isSpecialGiftId lets callers tell those
 * ids apart from ordinary numeric ones.
 */
package com.valsaro.qfsdkpomelo.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class GiftMessage extends UserMessage{
	public static final int QF_START_GIFT_ID = -100;//火箭
	public static final int QF_FREE_TICKET_ID = -200;//免费礼物
	public static final int QF_CHARGE_TICKET_ID = -300;//包月礼物
	public static final int QF_BATTLE_TICKET_ID = -400;//PK机会卡 礼物

	/**
	 * Also accepts QF_BATTLE_TICKET_ID, which this constructor never assigns.
	 */
	public static boolean isSpecialGiftId(int giftId) {
		return giftId == QF_START_GIFT_ID || giftId == QF_FREE_TICKET_ID
				|| giftId == QF_CHARGE_TICKET_ID || giftId == QF_BATTLE_TICKET_ID;
	}

	public int giftId;
	public int price;
	public int amount;
	public String giftName;
	public String roomId;
	
	public boolean isAppHit;
	public boolean isAppLuxury;
	public boolean isAppCombine;
	
	public GiftMessage(JSONObject json) {
		super(json);
		if(json != null){
			String giftIdStr = json.optString("giftId");
			// The special codes are matched as exact text before any parsing. So "001" becomes
			// -100, while "1" parses to the plain id 1.
			if(TextUtils.equals(giftIdStr,"001")){
				giftId = QF_START_GIFT_ID;//特殊礼物ID 001/002/003 映射为内部ID
			}else if(TextUtils.equals(giftIdStr,"002")){
				giftId = QF_FREE_TICKET_ID;
			}else if(TextUtils.equals(giftIdStr,"003")){
				giftId = QF_CHARGE_TICKET_ID;
			}else{
				// A missing giftId gives "", so parseInt throws NumberFormatException out of the
				// constructor.
				this.giftId = Integer.parseInt(giftIdStr);
			}
			
			String priceStr = json.optString("price");
			if(!TextUtils.isEmpty(priceStr)){
				price = Integer.parseInt(priceStr);
			}
			// Unlike price, amount has no empty check, so a missing or empty "amount" throws
			// NumberFormatException.
			this.amount = Integer.parseInt(json.optString("amount"));
			this.giftName = json.optString("giftName");
			this.roomId = json.optString("roomId");

			JSONObject appShowType = json.optJSONObject("appShowType");
			if (appShowType != null) {
				// Each flag is true only when the value is the text "1". If appShowType is absent,
				// all three stay false.
				isAppHit = TextUtils.equals(appShowType.optString("appHit", "0"), "1");//	连乘 适用APP(0、1)  1表示全屏连乘
				isAppLuxury = TextUtils.equals(appShowType.optString("appLuxury", "0"), "1");//	至尊连乘 适用APP(0、1)  1表示至尊连乘
				isAppCombine = TextUtils.equals(appShowType.optString("appCombine", "0"), "1");//	接龙连乘 适用APP(0、1)  1表示接龙连乘
			}
		}
	}

	@Override
	public String toString() {
		return "GiftMessage{" +
				"giftId=" + giftId +
				", giftName='" + giftName + '\'' +
				", amount=" + amount +
				", roomId='" + roomId + '\'' +
				", price=" + price +
				", isAppHit=" + isAppHit +
				", isAppLuxury=" + isAppLuxury +
				", isAppCombine=" + isAppCombine +
				'}';
	}
}
