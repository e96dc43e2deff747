/*
 * Turns one room-wide broadcast JSON object into a typed payload. The constructor reads acType,
 * logs the raw JSON and uses a switch on that number to pick one nested class. That class's
 * constructor reads its own keys from the same JSONObject, and the result is stored in object,
 * which callers cast after checking acType. Each class chosen by the switch extends UserMessage
 * and calls super(jsonObject) before reading its own fields. LuckyUser, ChartBean and the two vote
 * info classes are plain holders filled while those payloads are parsed.
 */
package com.valsaro.qfsdkpomelo.model;

import android.text.Html;
import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomRoomBroadcastMessage {
	
	public static final int TYPE_EDU_SDK_STATUS_CHANGE = 1;
	public static final int TYPE_BURST_LIGHT_COINS_CHARTS = 6;  //财神爆灯金币榜
	public static final int TYPE_BURST_LIGHT_GIFTS_CHARTS = 7;  //财神爆灯礼物榜
	public static final int TYPE_DEMAND_STATUS_RC = 9;

	/**
	 *     //一般红包
	  */
	public static final int TYPE_SEND_RED_PACKET_ALL_RC=11;
	/**
	 *     //红包抢到
	  */
	public static final int TYPE_GOT_RED_PACKET_RC=15;
	public static final int TYPE_SEND_RED_PACKET_ROOM_RC = 16;
	/**
	 * //最佳手气红包
	  */
	public static final int TYPE_BEST_RED_PACKET_RC = 19;
	public static final int TYPE_PC_GIFT_SEQUENCEHIT_RC = 23;
	public static final int TYPE_APP_GIFT_SEQUENCEHIT_RC = 32;
	//授权管理员消息
	public static final int TYPE_AUTHORISE_ADMIN = 26;
	//管理员操作消息
	public static final int TYPE_ADMIN_ACTION = 27;
	public static final int TYPE_ANCHOR_STATUS_CHANGE = 28;
	public static final int TYPE_FIRST_SHARE_BONUS_RC = 47;
	public static final int TYPE_BANNER_ACTION=53;
	public static final int TYPE_GAME_FA_ANCHOR_START_TO_ASK = 70; //主播发起提问
	public static final int TYPE_GAME_FA_ANCHOR_PUBLIC_ANSWER = 71; //主播公布答案
	public static final int TYPE_GAME_FA_ANCHOR_END_ANSWER = 72;  //主播结束答题
	public static final int TYPE_EGGS_TIME_REDUCE = 64; // 砸蛋减时
	public static final int TYPE_EGGS_LOOT_RESULT = 65; // 抢蛋结果
	public static final int TYPE_EGGS_SEND = 66; // 发蛋广播

	/**
	 * Parsed from the "acType" text. It stays 0 when the key is missing or empty, and then no case
	 * in the switch matches.
	 */
	public int acType;
	/**
	 * The payload built for acType. It is null when the input is null or when acType has no case
	 * below. Its runtime class follows acType; for example, acType 16 gives a RedPackageBroadcast.
	 */
	public Object object;
	
	public CustomRoomBroadcastMessage(JSONObject jsonObject) {
		if (null != jsonObject) {
			// Read as text and then parsed, so both 16 and "16" work. A non-numeric value such as
			// "x" throws NumberFormatException out of the constructor before object is set.
			String type = jsonObject.optString("acType");
			if(!TextUtils.isEmpty(type)){
				this.acType = Integer.parseInt(type);
			}
			LogUtils.d("RoomBroadcastMessage", "sys337 acType=" + acType + "; json=" + jsonObject.toString());		
			switch(acType){
			case TYPE_EDU_SDK_STATUS_CHANGE:
				object = new EduLiveStatusBroadcast(jsonObject);
				break;
			case TYPE_BURST_LIGHT_COINS_CHARTS:
				object = new CoinsChartsBroadcast(jsonObject);
				break;
			case TYPE_BURST_LIGHT_GIFTS_CHARTS:
				object = new BrokenLightBroadcast(jsonObject);
				break;
			case TYPE_DEMAND_STATUS_RC:
				object = new DemandOrderBroadcast(jsonObject);
				break;
			// Four red-packet codes share one parser. RedPackageBroadcast reads no acType key
			// itself, so callers tell the four apart by this class's acType.
			case TYPE_SEND_RED_PACKET_ALL_RC:
			case TYPE_GOT_RED_PACKET_RC:
			case TYPE_SEND_RED_PACKET_ROOM_RC:
			case TYPE_BEST_RED_PACKET_RC:
				LogUtils.trace("RoomBroadcastMessage", "RedPacket RC TYPE 11 15 16 19, acType=" + acType);
				object = new RedPackageBroadcast(jsonObject);
				break;
			case TYPE_APP_GIFT_SEQUENCEHIT_RC:
				object = new GiftSequenceHitBroadcast(jsonObject);
				break;
			case TYPE_ANCHOR_STATUS_CHANGE:
				object = new AnchorStatusChangeBC(jsonObject);
				break;
			case TYPE_ADMIN_ACTION:
				object = new AdminActionBC(jsonObject);
				break;
			case TYPE_AUTHORISE_ADMIN:
				object = new AuthoriseAdminBC(jsonObject);
				break;
			case TYPE_FIRST_SHARE_BONUS_RC:
				LogUtils.trace("RoomBroadcastMessage","katrina TYPE_FIRST_SHARE_BONUS json = " + jsonObject);
				object = new FirstShareBonusBC(jsonObject);
				break;
			case TYPE_BANNER_ACTION:
				object = new BannerFreeVoteBC(jsonObject);
				break;
			case TYPE_GAME_FA_ANCHOR_START_TO_ASK:
				object = new FaAnchorAskBroadcast(jsonObject);
				break;
			case TYPE_GAME_FA_ANCHOR_PUBLIC_ANSWER:
				object = new FaAnchorPublicAnswerBroadcast(jsonObject);
				break;
			case TYPE_GAME_FA_ANCHOR_END_ANSWER:
				object = new FaAnchorEndAnswerBroadcast(jsonObject);
				break;
			case TYPE_EGGS_TIME_REDUCE:
				object = new EggsReduceTimeBroadcast(jsonObject);
				break;
			case TYPE_EGGS_SEND:
				object = new EggsRedPacketSendBroadcast(jsonObject);
				break;
			}
		
		}
	}
	
	public static class EduLiveStatusBroadcast extends UserMessage {

		/**
		 * 直播状态 (0:未开始 1:进行中 2:已结束)
		 */
		public int live;
		/**
		 * 直播的stream Id
		 */
		public String streamId;
		/**
		 * 是否收取消息:1-接收消息
		 */
		public String receive;
		
		public EduLiveStatusBroadcast(JSONObject jsonObject) {
			super(jsonObject);
			if (null != jsonObject) {
				// optInt gives 0 when "live" is missing, which is the same value as the
				// not-started state.
				live = jsonObject.optInt("live");
				streamId = jsonObject.optString("streamId");
				receive = jsonObject.optString("receive");
			}

		}

	}
	
	public static class AuthoriseAdminBC extends UserMessage{
		/**
		 * 授权1 管理员权限1 1-授权
		 */
		public int opType;

		public AuthoriseAdminBC(JSONObject jsonObject) {
			super(jsonObject);
			if (jsonObject !=null) {
				// The server sends this under the "type" key, but it is stored as opType.
				opType = jsonObject.optInt("type");
			}
		}
	}
	
	public static class AdminActionBC extends UserMessage{
		/**
		 * 授权1 取消授权2 禁言3 取消禁言4 踢出5 取消踢出
		 */
		public int handleType;
		/**
		 * 本次操作人的权限 0：用户1：主播2：管理员3：司仪
		 */
		public int opType;
		/**
		 * 被操作时间.(仅针对禁言/取消禁言)
		 */
		public int opTime;

		
		public AdminActionBC(JSONObject jsonObject) {
			super(jsonObject);
			if (jsonObject != null) {
				// Here "type" fills handleType, while opType comes from its own "opType" key.
				handleType = jsonObject.optInt("type");
				opType = jsonObject.optInt("opType");
				opTime = jsonObject.optInt("opTime");
				//执行动作的管理员的信息
				uid = jsonObject.optString("auserId");
				userName = jsonObject.optString("auserName");
				
			}
		}
	}
	
	public static class AnchorStatusChangeBC extends UserMessage{
		/**欸等待　a／开播　b／断播　c*/
		public String pushType;
		/**时间戳*/
		public String tmInfo;
		/**主播语音禁言状态　0／允许说话　１／禁止说话  */
		public String audio;
		/**否收提醒消息　0／不接受　1／接受*/
		public String receive;
		
		/** d直播状态　0／未开始　１／进行中　２／已结束 **/
		public String st;

		/** 0-下播,1-开播*/
		public int type;

		public AnchorStatusChangeBC(JSONObject jsonObject) {
			super(jsonObject);
			if (jsonObject != null){
				pushType = jsonObject.optString("pushType");
				tmInfo = jsonObject.optString("tmInfo");
				audio = jsonObject.optString("audio");
				receive = jsonObject.optString("receive");
				st = jsonObject.optString("st");
				// type is the only int in this class. pushType, audio, receive and st stay
				// strings, so compare them as text, for example "1", not as numbers.
				type = jsonObject.optInt("type");
			}
		}
	}
	
	public static class FirstShareBonusBC extends UserMessage{
		/**　无福利　*/
		public static final int AWARD_NOTHING = 0;
		/**　送金币　*/
		public static final int AWARD_QF_COIN = 2;
		/**　送钻石　*/
		public static final int AWARD_QF_SUN = 1;
		/** 用户ID */
		public String uid;
		/** 用户昵称 */
		public String nickname;
		/** 奖品是否给发送 0-无奖品 1-钻石 2-金豆 */
		public int award;
		/** 奖品数量 */
		public int awardNum;
		/** 热度值 */
		public int hot;
		/** 用户在此次分享活动中的位置 */
		public int index;

		public FirstShareBonusBC(JSONObject jsonObject) {
			super(jsonObject);
			if( jsonObject != null){
				uid = jsonObject.optString("uid");
				nickname = jsonObject.optString("nickname");
				// Missing or non-numeric values give 0, which matches AWARD_NOTHING. A value of 1
				// matches AWARD_QF_SUN and 2 matches AWARD_QF_COIN.
				award = jsonObject.optInt("award");
				awardNum = jsonObject.optInt("awardNum");
				hot = jsonObject.optInt("hot");
				index = jsonObject.optInt("index");
			}
		}

		@Override
		public String toString() {
			return "FirstShareBonusBC{" +
					"uid='" + uid + '\'' +
					", nickname='" + nickname + '\'' +
					", award=" + award +
					", awardNum=" + awardNum +
					", hot=" + hot +
					", index=" + index +
					'}';
		}
	}

	public static class BannerFreeVoteBC extends UserMessage{
		
		/**
		 * 当前轮数
		 */
		public int round;
		
		/**
		 * 主播信息
		 */
		public VoteAnchorInfo anchor;
		
		/**
		 * 用户信息
		 */
		public VoteUserInfo user;

		/**
		 * The full raw text of the broadcast. It is saved first in the try block, so it survives
		 * any later parse failure, and toString appends it.
		 */
		public String jsonString;


		public BannerFreeVoteBC(JSONObject jsonObject) {
			super(jsonObject);

			if (jsonObject != null) {
				// Any exception is swallowed, leaving whatever was set before it. If "anchor" is
				// missing, optJSONObject returns null and the first anchorObject call throws.
				// anchor is then an empty VoteAnchorInfo and user stays null.
				try {

					jsonString = jsonObject.toString();

					round = jsonObject.optInt("round");

					anchor = new VoteAnchorInfo();
					JSONObject anchorObject = jsonObject.optJSONObject("anchor");
					anchor.setUid(anchorObject.optString("uid"));
					anchor.setTicket(anchorObject.optInt("ticket"));
					anchor.setFirst(anchorObject.optInt("first"));
					anchor.setRank(anchorObject.optInt("rank"));

					// user is created before userObject is read. So if "user" is missing, user is
					// non-null but keeps its defaults: a null name, type 0 and num 0.
					user = new VoteUserInfo();
					JSONObject userObject = jsonObject.optJSONObject("user");
					user.setNickName(userObject.optString("nickName"));
					user.setType(userObject.optInt("type"));
					user.setNum(userObject.optInt("num"));


				} catch (Exception e) {
				}
			}

		}

		/**
		 * A non-static inner class, so each instance is tied to an enclosing BannerFreeVoteBC.
		 * Creating one elsewhere needs such an instance.
		 */
		public class VoteAnchorInfo {
			// 主播ID
			String uid;

			// 主播票数
			int ticket;
			// 是否一血 0:不是 1: 是
			int first;

			// 排名
			int rank;

			public String getUid() {
				return uid;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}

			public int getTicket() {
				return ticket;
			}

			public void setTicket(int ticket) {
				this.ticket = ticket;
			}

			public int getFirst() {
				return first;
			}

			public void setFirst(int first) {
				this.first = first;
			}

			public int getRank() {
				return rank;
			}

			public void setRank(int rank) {
				this.rank = rank;
			}
		}
		public class VoteUserInfo{
			// 用户昵称
			String nickName;

			// 类型 1: 原地复活卡活动; 0: 围观
			int type;

			// 卡片数
			int num;

			public String getNickName() {
				return nickName;
			}

			public void setNickName(String nickName) {
				this.nickName = nickName;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			public int getNum() {
				return num;
			}

			public void setNum(int num) {
				this.num = num;
			}
		}
		/**
		 * Needs anchor to be non-null. The user part is left out when the constructor did not
		 * get past the user object.
		 */
		@Override
		public String toString() {
			String string = "round : " + round + " uid : " + anchor.getUid() + " ticket : " + anchor.getTicket()
					+ " first : " + anchor.getFirst() + " rank : " + anchor.getRank()
					+ (user != null ? " nickName : " + user.getNickName() + " type : " + user.getType() + "num : " + user.getNum() : "")
					+ "; \n jsonString : " + jsonString;
			return string;
		}
	}  
	
	/**
	 * 砸蛋减时
	 */
	public static class  EggsReduceTimeBroadcast extends UserMessage{
		
		// 用户昵称
		public String nickName;
		
		// 用户头像
		public String avatar;
		
		//	砸金蛋直播间时间
		public long leftTime;
		
		// 红包总剩余的时间
		public long reainTime;
		
		/**
		 * The nickname goes through Html.fromHtml so entities such as &amp; become plain text.
		 * Empty names skip the decode.
		 */
		public EggsReduceTimeBroadcast(JSONObject jsonObject) {
			super(jsonObject);
			if (null != jsonObject) {
				LogUtils.d("RoomBroadcastMessage", "RedPacket JSONObject = " + jsonObject);
				// uid is set from the "uid" key after super(jsonObject) has run, so this value
				// wins.
				uid = jsonObject.optString("uid");
				nickName = jsonObject.optString("nickName");
				if (!TextUtils.isEmpty(nickName)) {
					nickName = Html.fromHtml(nickName).toString();
				}
				
				avatar = jsonObject.optString("avatar");
				// Both times are longs. A missing key gives 0.
				leftTime = jsonObject.optLong("leftTime");
				reainTime = jsonObject.optLong("reainTime");
			}
		}
		
	}
	
	/**
	 * 投蛋
	 */
	public static class EggsRedPacketSendBroadcast extends UserMessage{
		
		// 用户昵称
		public String nickName;
		
		//	蛋型
		public int eggId;
		
		// 直播间ID
		public String roomId;
		
		// 0--炸蛋；1--红包
		public int type;
		
		public EggsRedPacketSendBroadcast(JSONObject jsonObject) {
			super(jsonObject);
			if (null != jsonObject) {
				LogUtils.d("RoomBroadcastMessage", "EggsRedPacket JSONObject = " + jsonObject);
				uid = jsonObject.optString("uid");
				nickName = jsonObject.optString("nickName");
				if (!TextUtils.isEmpty(nickName)) {
					nickName = Html.fromHtml(nickName).toString();
				}
				
				eggId = jsonObject.optInt("eggId");
				roomId = jsonObject.optString("roomId");
				type = jsonObject.optInt("type");
			}
		}
	}
	
	public static class RedPackageBroadcast extends UserMessage{
		
		// 用户昵称
		public String nickName;
		// 发送者昵称，为空时与昵称一致
		public String sendNickName;
		// 用户头像
		public String img;
		
		//	属于哪个房间的红包
		public String sendRoomId;
		// 红包ID
		public String sendPacketId;
		// 消息
		public String msg;
		public int auth;
		// 红包金额
		public int coin;
		public long createtime;
		
		public RedPackageBroadcast(JSONObject jsonObject) {
			super(jsonObject);
			if (null != jsonObject) {
				LogUtils.d("RoomBroadcastMessage", "RedPacket JSONObject = " + jsonObject);
				uid = jsonObject.optString("uid");
				nickName = jsonObject.optString("nickName");
				if (!TextUtils.isEmpty(nickName)) {
					nickName = Html.fromHtml(nickName).toString();
				}
				// Falls back to the already decoded nickName when empty. For example, nickName
				// "A&amp;B" with no sendNickName gives sendNickName "A&B".
				sendNickName = jsonObject.optString("sendNickName");
				if (!TextUtils.isEmpty(sendNickName)) {
					sendNickName = Html.fromHtml(sendNickName).toString();
				} else {
					sendNickName = nickName;
				}
				img = jsonObject.optString("img");
				sendRoomId = jsonObject.optString("sendRoomId", "");
				sendPacketId = jsonObject.optString("sendPacketId");
				msg = jsonObject.optString("msg");
				LogUtils.d("RoomBroadcastMessage", "RedPacket sendPacketId = " + sendPacketId);
				// optInt and optLong return 0 for a missing or non-numeric value instead of
				// throwing.
				try{
					auth = jsonObject.optInt("auth");
					coin = jsonObject.optInt("coin");
					createtime = jsonObject.optLong("createtime");
				} catch (Exception e) {
					
				}
			}
		}
		
	}
	
	public static class GiftSequenceHitBroadcast extends UserMessage{
		
		/** 送礼人ID */
		public String userId;
		/** 用户昵称 */
		public String nickname;
		/** 用户头像 */
		public String avatar;
		/** 礼物ID */
		public String giftId;
		/** 总共个数 */
		public String bCount;
		//连乘数
		public String hitCount;
		//	连乘礼物类型
		public String giftType;
		public int amount;
		
		public GiftSequenceHitBroadcast(JSONObject jsonObject) {
			super(jsonObject);
			if (null != jsonObject) {
				// userId is a separate field from the inherited uid. This constructor fills only
				// userId.
				userId = jsonObject.optString("userId");
				nickname = jsonObject.optString("nickname");
				avatar = jsonObject.optString("avatar");
				giftId = jsonObject.optString("giftId");
				bCount = jsonObject.optString("bCount");
				hitCount = jsonObject.optString("hitCount");
				giftType = jsonObject.optString("giftType");
				if (!TextUtils.isEmpty(nickname)) {
					nickname = Html.fromHtml(nickname).toString();
				}
				try {
					amount = jsonObject.optInt("amount");

				} catch (Exception e) {
					
				}
			}
		}
		
		@Override
		public String toString() {
			// amount is not included in this text.
			String result = "userId : " + userId + " nickname : " + nickname + " avatar : " + avatar + " giftId : " + giftId + " bCount : " + bCount + " hitCount : " + hitCount + " giftType : " + giftType;
			return result;
		}
		
	}
	
	public static class DemandOrderBroadcast extends UserMessage {
		public String userUid;
		public String anchorUid;
		public String title;
		
		//点播状态变为准备中(即等待主播接单)的时候，roomId会有值，其余状态下都不会使用该字段
		public String roomId;
		
		public String anchorName;
		public String userName;
		
		public int orderId;
		// 1:即点：订单生成后立刻拨打主播手机，如接听，则立刻进入押印消费环节
		public int showType;
		/**
		 * 礼物ID,对应于appendixFree交叉小编中的ID
		 */
		public int giftId;
		
		public int coin;
		/**
		 * 主播预计获得的点播鲜花数，如果状态变成已支付、等待处理、点播已取消等，则该值为0
		 */
		public int anchorBean;
		/**
		 * 订单状态
		 * <p>1:  准备中(等待主播接单。 点播成功)</p>
		 * <p>2： 已支付(主播成功接单)</p>
		 * <p>3:  等待处理(主播接单失败，等待后台处理)</p>
		 * <p>4： 拨打中(后台正在呼叫用户手机)</p>
		 * <p>5:  呼叫失败(后台呼叫用户失败)</p>
		 * <p>6:  通话中(用户接听手机，双方通话中)</p>
		 * <p>7:  预扣量处理中</p>
		 * <p>8:  实扣量处理中</p>
		 * <p>9:  结束(用户已挂机，点播彻底结束)</p>
		 * <p>10：点播已取消</p>
		 */
		public int status;
		public int showId;
		
		public DemandOrderBroadcast(JSONObject jsonObject) {
			super(jsonObject);
			if(null != jsonObject){
				userUid = jsonObject.optString("userUid");
				anchorUid = jsonObject.optString("anchorUid");
				title = jsonObject.optString("title");
				roomId = jsonObject.optString("roomId", "");
				anchorName = jsonObject.optString("anchorName");
				userName = jsonObject.optString("userName");
				
				// Both names are decoded only after all string keys are read. An empty name is
				// left as is.
				if (!TextUtils.isEmpty(anchorName)) {
					anchorName = Html.fromHtml(anchorName).toString();
				}
				if (!TextUtils.isEmpty(userName)) {
					userName = Html.fromHtml(userName).toString();
				}
				
				// Same ordering rule as the red packet: if status fails, showId, giftId,
				// anchorBean and orderId stay 0 while coin and showType keep their values.
				// showType comes from the "showType" key.
				try{
					coin = jsonObject.optInt("coin");
					showType = jsonObject.optInt("showType");
					status = jsonObject.optInt("status");
					showId = jsonObject.optInt("showId");
					giftId = jsonObject.optInt("giftId");
					anchorBean = jsonObject.optInt("anchorBean");
					orderId = jsonObject.optInt("orderId");
				} catch (Exception e){
					
				}
			}
		}
		
	}
	
	public static class CoinsChartsBroadcast extends UserMessage {
		// 排行榜的总人数
		public int count;
		/**
		 * Built from the single "top1" string. It stays null when that string is empty.
		 */
		public ChartBean top1;
		/**
		 * Stays null when "top5" is missing or empty. Entries that are not JSON objects are
		 * skipped, so the list can be shorter than the array.
		 */
		public ArrayList<ChartBean> top5;
		// 同一轮爆灯中自己的捧场结果，由接收方在收到排行时附上
		public CustomPersonBroadcastMessage.CoinsResultBroadcast coinsResultBroadcast;
		
		public CoinsChartsBroadcast(JSONObject jsonObject) {
			super(jsonObject);
			if(null != jsonObject){
				LogUtils.d("CustomRoomBroadcast", "sys737---baodeng CoinsChartsBroadcast JSONObject = " + jsonObject.toString());
				String str_count = jsonObject.optString("count");
				if(!TextUtils.isEmpty(str_count)){
					count = Integer.parseInt(str_count);
				}
				
				String top1Str = jsonObject.optString("top1");
				if (!TextUtils.isEmpty(top1Str)) {
					// Splits on colons. The name is the text before the first colon, with its
					// first two characters and its last character removed. The coin is the text
					// after the first colon, kept whole. For example, a first part of {"bob"
					// yields the name bob. Without a colon, values[1] throws, and a first part
					// shorter than three characters makes substring throw.
					String[] values = top1Str.split(":");
					top1 = new ChartBean(values[1], values[0].substring(2, values[0].length() - 1));
					LogUtils.d("CustomRoomBroadcast", "sys737---baodeng CoinsChartsBroadcast ; top1 name = " + values[0].substring(2, values[0].length() - 1) + "; coin = " +  values[1]);
				}
				JSONArray jsonArray = jsonObject.optJSONArray("top5");
				if(null != jsonArray && jsonArray.length() > 0){
					top5 = new ArrayList<ChartBean>();
					for(int i = 0 ; i < jsonArray.length(); i++){
						JSONObject tmp_JsonObject = jsonArray.optJSONObject(i);
						if(null != tmp_JsonObject){
							ChartBean tmpBean = new ChartBean(tmp_JsonObject.optString("coin"), tmp_JsonObject.optString("userName"));
							top5.add(tmpBean);
						}
					}
				}
			}
		}
	}
	
	public static class BrokenLightBroadcast extends UserMessage{
		//爆灯礼物消息唯一标确认根据coin（爆灯所需最低礼物金额），special（超级奖励系数），主播ID三个数据合成拼接组成
		public String mark;
		// 触发爆灯的礼物的金豆数（即一个爆灯的最低金额）：根据不同难易度而定
		public int coin;
		// 超级奖励系数：与不同难易度的每次触发的全部用户共享的大奖额度有关，100%为大奖基准
		public int special;
		// 本次触发礼物金额总数（即爆灯进行到多少度/共多部）
		public int curr;
		// 爆灯进行到多少度/共多部
		public int next;
		// 自己的礼物累计金额
		public int updateCoin;
		// 累计能够点亮的灯泡个数
		public int light;
		
		// 最佳补刀流奖励结果
		public LuckyUser lastMan;
		// 最佳贡献流奖励结果
		public LuckyUser richMan;
		// 幸运奖励流奖励结果
		public LuckyUser luckyMan;
		// 超级奖励流奖励结果
		public LuckyUser superMan;
		
		public BrokenLightBroadcast(JSONObject jsonObject) {
			super(jsonObject);
			if(null != jsonObject){
				LogUtils.d("CustomRoomBroadcast", "sys737---baodeng BrokenLightBroadcast JSONObject = " + jsonObject.toString());
				mark = jsonObject.optString("mark");
				coin = jsonObject.optInt("coin");
				special = jsonObject.optInt("special");
				curr = jsonObject.optInt("curr");
				next = jsonObject.optInt("next");
				updateCoin = jsonObject.optInt("updateCoin");
				light = jsonObject.optInt("light");
				
				String lastManString = jsonObject.optString("lastMan");
				// For a value such as ["amy","500"], this keeps "amy","500 by dropping the first
				// character and the last two. Each quote then becomes a space, so the split gives
				// " amy " and " 500", spaces included. A missing key gives "", which splits into
				// one part, so lastMan stays null.
				if(lastManString.length() > 2){
					lastManString = lastManString.substring(1,lastManString.length() - 2).replace('"', ' ');
				}
				String[] array_lastMan = lastManString.split(",");
				if(array_lastMan.length > 1){
					lastMan = new LuckyUser(array_lastMan[0],array_lastMan[1]);
					// Overwrites the rewardName that the constructor copied from the second part,
					// so only coin keeps that value.
					lastMan.rewardName = "最佳补刀奖";
				}
				
				String richManString = jsonObject.optString("richMan");
				if(richManString.length() > 2){
					richManString = richManString.substring(1,richManString.length() - 2).replace('"', ' ');
				}
				String[] array_richMan = richManString.split(",");
				if(array_richMan.length > 1){
					richMan = new LuckyUser(array_richMan[0],array_richMan[1]);
					richMan.rewardName = "最佳贡献奖";
				}
				
				String luckyManString = jsonObject.optString("luckyMan");
				if(luckyManString.length() > 2){
					luckyManString = luckyManString.substring(1,luckyManString.length() - 2).replace('"', ' ');
				}
				String[] array_luckyMan = luckyManString.split(",");
				if(array_luckyMan.length > 1){
					luckyMan = new LuckyUser(array_luckyMan[0],array_luckyMan[1]);
					luckyMan.rewardName = "幸运奖";
				}
								
				String superManString = jsonObject.optString("superMan");
				if(superManString.length() > 2){
					superManString = superManString.substring(1,superManString.length() - 2).replace('"', ' ');
				}
				String[] array_superMan = superManString.split(",");
				if(array_superMan.length > 1){
					superMan = new LuckyUser(array_superMan[0],array_superMan[1]); 
					superMan.rewardName = "超级大奖";
				}
			}
		}
		
	}
	
	/**
	 * Holds one winner parsed from a two-part comma-separated string in BrokenLightBroadcast.
	 */
	public static class LuckyUser{
		//奖品名称
		public String rewardName;
		public String userName;
		public String rewardType;
		public String coin;
		
		/**
		 * The second argument goes to rewardName and coin. rewardType is left unset by this constructor.
		 */
		public LuckyUser(String userNameStr, String rewardTypeStr){
			this.rewardName = rewardTypeStr;
			this.userName = userNameStr;
			this.coin = rewardTypeStr;
		}
	}
	
	public static class ChartBean{
		// 用户昵称
		public String userName;
		// 用户送过的金豆数
		public String coin;
		
		/**
		 * The coin comes first and the name second; both call sites in CoinsChartsBroadcast pass
		 * them in that order.
		 */
		public ChartBean(String coinString, String nameString){
			this.coin = coinString;
			this.userName = nameString;
		}
	}
	
	/**
	 * 主播发起提问
	 */
	public static class FaAnchorAskBroadcast extends UserMessage {
		
		public int acType;
		public String nickname;
		public int askId;
		public int askType;
		public String title;
		public int seq;
		public String optiona;
		public String optionb;
		public String optionc;
		public String optiond;
		/**
		 * Stored before the null check, so toString returns "" for null input. Otherwise it
		 * returns the original full JSON text, not just the parsed fields.
		 */
		JSONObject json;
		
		public FaAnchorAskBroadcast(JSONObject jsonObject) {
			super(jsonObject);
			json = jsonObject;
			if(null != jsonObject) {
				// The same "acType" key the outer message switched on, read again here with
				// optInt.
				acType = jsonObject.optInt("acType");
				nickname = jsonObject.optString("nickname");
				askId = jsonObject.optInt("askId");
				askType = jsonObject.optInt("askType");
				seq = jsonObject.optInt("seq");
				title = jsonObject.optString("title");
				optiona = jsonObject.optString("optiona");
				optionb = jsonObject.optString("optionb");
				optionc = jsonObject.optString("optionc");
				optiond = jsonObject.optString("optiond");
			}
		}
		
		@Override
		public String toString() {
			return  json != null ? json.toString() : "";
		}
	}
	
	/**
	 * 主播公布答案
	 */
	public static class FaAnchorPublicAnswerBroadcast extends UserMessage {
		
		public int acType;
		/**
		 * 1-主持人发送 0-用户发送
		 */
		public int askType;
		public int askId;
		public int seq;
		public int right;
		public String nickname;
		JSONObject json;
		
		public FaAnchorPublicAnswerBroadcast(JSONObject jsonObject) {
			super(jsonObject);
			json = jsonObject;
			if(null != jsonObject) {
				acType = jsonObject.optInt("acType");
				askType = jsonObject.optInt("askType");
				askId = jsonObject.optInt("askId");
				seq = jsonObject.optInt("seq");
				right = jsonObject.optInt("right");
				nickname = jsonObject.optString("nickname");
				
			}
		}
		
		@Override
		public String toString() {
			return  json != null ? json.toString() : "";
		}
	}
	
	/**
	 * 主播结束答题
	 */
	public static class FaAnchorEndAnswerBroadcast extends UserMessage {
		
		public int acType;
		/**
		 * Kept only so toString can return the original JSON text, or "" when the input was null.
		 */
		JSONObject json;
		
		public FaAnchorEndAnswerBroadcast(JSONObject jsonObject) {
			super(jsonObject);
			json = jsonObject;
			if(null != jsonObject) {
				acType = jsonObject.optInt("acType");
			}
		}
		
		@Override
		public String toString() {
			return  json != null ? json.toString() : "";
		}
	}
	
}
