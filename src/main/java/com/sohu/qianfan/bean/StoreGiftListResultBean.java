/*
 * Holds a gift-store list response: a status code and a GiftListBean message.
 */
package com.sohu.qianfan.bean;

public class StoreGiftListResultBean {

	public int status;

	public GiftListBean message;

}
