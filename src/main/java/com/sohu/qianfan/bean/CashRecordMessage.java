/*
 * Holds a status code and a list of cash records, each with ids, type, status, create and expiry
 * times, an rmb amount as a long, and payment-order fields.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class CashRecordMessage {

	public int status;

	public List<CashRecord> message;

	public static class CashRecord {

		public String id;

		public String userid;

		public int type;

		public int status;

		public String createTime;

		public String expiredTime;

		public long rmb;

		public String payorderid;

		public String ip;

		public String rmbexpid;

		public int linkpay;

		public String rmbid;

	}

}
