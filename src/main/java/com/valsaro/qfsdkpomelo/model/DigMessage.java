/*
 * Turns a gift-carrying broadcast JSON object into public fields after super(json) has run.
 * giftId, acType and giftType are read as text and parsed only when non-empty. A missing key
 * leaves 0, but a non-numeric value throws NumberFormatException out of the constructor. num,
 * total and timelevel stay as raw strings.
 */
package com.valsaro.qfsdkpomelo.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class DigMessage extends UserMessage{
	
	public int   giftId;
	public int   acType;
	public int   giftType;

	public String giftName;
	public String num;
	public String total;
	public String timelevel;
	public String nickName;

	public DigMessage(JSONObject json) {
		super(json);
		if (null != json) {
			String str_giftId = json.optString("giftId");
			if (!TextUtils.isEmpty(str_giftId)) {
				this.giftId = Integer.parseInt(str_giftId);
			}
			this.giftName = json.optString("giftName");
			this.num = json.optString("num");
			this.total = json.optString("total");
			this.timelevel = json.optString("timelevel");
			this.nickName = json.optString("nickName");
			String str_acType = json.optString("acType");
			if (!TextUtils.isEmpty(str_acType)) {
				this.acType = Integer.parseInt(str_acType);
			}
			String str_giftType = json.optString("giftType");
			if(!TextUtils.isEmpty(str_giftType)){
				this.giftType = Integer.parseInt(str_giftType);
			}
		}
	}
}
