/*
 * Parses a headline broadcast about one user sending to another. giftId uses the same special-code
 * mapping as GiftMessage, except that headline types 4 and 5 and empty ids route the raw giftId
 * text into the inherited msg field. amount and price are parsed only when present.
 */
package com.valsaro.qfsdkpomelo.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class HeadLineMessage extends UserMessage{

	public String fuserId;
	public String fuserName;
	public String tuserName;
	public int hlType;
	public int giftId;
	public int amount;
	public String roomId;
	public String giftName;
	public int price;
	
	public HeadLineMessage(JSONObject json) {
		super(json);
		if(json != null){
			fuserId = json.optString("fuserId");
			fuserName = json.optString("fuserName");
			tuserName = json.optString("tuserName");
			hlType = json.optInt("type");
			roomId = json.optString("roomId");
			// Uses a null fallback, so a missing giftName is null rather than an empty string.
			giftName = json.optString("giftName", null);
			
			String str_giftId = json.optString("giftId");
			// The special codes are checked before hlType. So type 4 with giftId "001" still gets
			// -100.
			if(TextUtils.equals(str_giftId,"001")){
				giftId = GiftMessage.QF_START_GIFT_ID;//特殊礼物ID 001/002/003 映射为内部ID
			}else if(TextUtils.equals(str_giftId,"002")){		
				giftId = GiftMessage.QF_FREE_TICKET_ID;
			}else if(TextUtils.equals(str_giftId,"003")){
				giftId = GiftMessage.QF_CHARGE_TICKET_ID;
			}else if (hlType == 5 || hlType == 4 || TextUtils.isEmpty(str_giftId)) {
			    //5,VIP入场通告的相关
			    this.msg = str_giftId;
			} else {
				// Any other non-numeric giftId throws NumberFormatException out of the
				// constructor.
				giftId = Integer.parseInt(str_giftId);
			}
			
			String str_amount = json.optString("amount");
			if(!TextUtils.isEmpty(str_amount)){
				this.amount = Integer.parseInt(str_amount);
			}
			String str_price = json.optString("price");
			if(!TextUtils.isEmpty(str_price)){
				this.price = Integer.parseInt(str_price);
			}
		}
	}

	@Override
	public String toString() {
		return "HeadLineMessage{" +
				"fuserId='" + fuserId + '\'' +
				", fuserName='" + fuserName + '\'' +
				", tuserName='" + tuserName + '\'' +
				", hlType=" + hlType +
				", giftId=" + giftId +
				", amount=" + amount +
				", roomId='" + roomId + '\'' +
				", giftName='" + giftName + '\'' +
				", price=" + price +
				'}';
	}
}
