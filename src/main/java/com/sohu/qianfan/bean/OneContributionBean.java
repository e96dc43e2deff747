package com.sohu.qianfan.bean;

import android.text.Html;
import android.text.TextUtils;

/**
 * A single contributor of the chat-pay ranking. ContributionBean here is the final data class of
 * the newer ranking list, so this bean stands alone; getCoinSumStr, getUser, getImg and
 * getNickName give the row's fields under the names the ranking rows read.
 */
public class OneContributionBean {

	private String uid;
	private String name;
	private String avatar;
	public long coin;
	private int lv;


	public String getUserId() {
		return uid;
	}

	public void setUserId(String userId) {
		this.uid = userId;
	}

	/**
	 * Unescapes HTML and returns the result, leaving name as stored.
	 * "&amp;lt;" becomes "&lt;" on every call.
	 */
	public String getUserName() {
		if (!TextUtils.isEmpty(name)) {
			return Html.fromHtml(name).toString();
		}
		return name;
	}

	public void setUserName(String userName) {
		this.name = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String img) {
		this.avatar = img;
	}

	/**
	 * Values are concatenated unquoted, and a comma stays before the closing brace.
	 */
	@Override
	public String toString() {
		return "{" + "\"uid\":" + uid + "," + "\"name\":" + name + "," + "\"avatar\":" + avatar
				+ "," + "\"coin\":" + coin + "," + "\"lv\":" + lv + "," + "}";
	}

	public String getCoinSumStr() {
		// Plain decimal text of coin, so 1200 becomes "1200".
		return String.valueOf(coin);
	}

	public String getUser() {
		return getUserId();
	}

	public String getImg() {
		return getAvatar();
	}

	public String getNickName() {
		// Goes through getUserName, so it also unescapes the name.
		return getUserName();
	}

	public int getLv() {
		return lv;
	}
}
