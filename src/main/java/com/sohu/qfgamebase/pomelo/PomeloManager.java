/*
 * Keeps one shared connection to a pomelo chat server for the current user and room, and turns
 * what the server sends into Handler messages. getInstance builds the single instance, or, when
 * the user or room changes, drops the old connection and starts again. setupToken posts the room
 * id to the domain service, which returns a token, an ip and a ranked host list. initConnect then
 * picks a host through optimizeHost, makes a new PomeloClient, registers the event listeners and
 * sends the enter request. Enter results, server events and errors all reach the caller as
 * Messages on mHandler, and the first token seen for each uid is saved in PrefsStore as a
 * fallback.
 */
package com.sohu.qfgamebase.pomelo;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.net.ResponseCallback;
import app.net.HttpRequest;

import java.util.TreeMap;

import app.prefs.PrefsStore;

import app.log.qf.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理与pomelo服务器的连接、监听、与数据发送
 */
public class PomeloManager {
	/**
	 * Defaults that optimizeHost overwrites when the chosen domain has a non-empty host or a
	 * non-zero port; a domain lacking either keeps the value from before.
	 */
	private int PORT = 4021;
	private String HOST = "sio.connector.chat.example";
	// 连接到网关的路由
	private static final String ROUTE_GATE_ENTER = "connector-sio.entryHandler.enter";
	/**
	 * resposedResultOk reads this key, and the value "00" means the enter request succeeded.
	 */
	public static final String TAG_RESULT = "result";
	public static final String TAG_ROOM_ID = "roomId";
	public static final String TAG_USER_ID = "userId";
	// 服务器返回的事件
	private static final String EVENT_USER_LOGIN = "onUserLog";//用户加入房间
	private static final String EVENT_USER_LOGOUT = "OnUserExit";//用户退出房间
	private static final String EVENT_ENTER_GUEST = "onViLog";//游客进入房间
	private static final String EVENT_DOLL_EVENT = "dollEvent";
	private static final String EVENT_USER_NUM = "ua";//房间人数
	private static final String EVENT_BROADCAST = "onBc";//广播
	private static final String EVENT_COMMON_BROADCAST = "ComBc";//公共广播
	private static final String EVENT_COMMON_ROOM_BROADCAST = "ComRc";//房间广播
	private static final String EVENT_COMMON_PERSON_BROADCAST = "ComDc";//定向广播

	private static final String TAG_TOKEN = "token";
	private PomeloClient client;
	private static PomeloManager sInstance = null;
	private PomeloData mPomeloData;
	/**
	 * Set when an enter succeeds; optimizeHost sends an enter as a reconnect only while this is
	 * true.
	 */
	private boolean isEnterConnected;//进入房间协议的获取是否连接
	/**
	 * Set after a successful enter with a non-empty uid and cleared by clearRoomInfo;
	 * verifyUserToken reconnects only when it is set.
	 */
	private boolean isUserConnectedEver;//用户模式下建立连接过
	private Handler mHandler;

	private static final String URL_DYNAMIC_ADDRESS = "http://chat.example/audience/chat/v2/getDomain.android";//获取聊天房间的服务地址
	private static final String URL_MESSAGE_HISTORY = "http://chat.example/audience/chat/v2/getScreenHistory.android";
	private DynamicDomain mDynamicDomain;
	/**
	 * Last non-empty token given to verifyUserToken; enter sends it when mPomeloData.token is
	 * empty.
	 */
	private String outsideToken;//传过来的token
	/**
	 * Raised by one on each reconnect in optimizeHost; reset to 0 when no domain exists at that
	 * index or when room info is cleared.
	 */
	private int domainIndex = 0;//动态数组的下标

	private PomeloClient tempClient;
	/**
	 * Checked when the domain request finishes, so a reply that arrives after destory opens no
	 * connection.
	 */
	private boolean isDestroyed;//已销毁的实例不再建立连接

	private PomeloManager(PomeloData data, Handler handler) {
		init(data,handler,false);
	}
	
	/**
	 * With change set to true, setupToken may reuse an existing token instead of asking the domain
	 * service again.
	 */
	private void init(PomeloData data, Handler handler, boolean change) {
		mPomeloData = data;
		mHandler = handler;
		setupToken(change);
	}
	
	private void refreshRoomInfo(PomeloData newData, Handler handler) {
		// PomeloData.equals compares only uid and rid, so the same user and room again does
		// nothing, and the handler passed in is not stored.
		if (!newData.equals(mPomeloData)) {
			// For the same user in a new room, the token and ip are copied before the old data is
			// cleared; setupToken(true) can then connect at once without an HTTP call.
			if (TextUtils.equals(newData.uid, mPomeloData.uid)) {
				newData.token = mPomeloData.token;
				newData.ip = mPomeloData.ip;
				newData.uid = mPomeloData.uid;
			}
			
			// disconnect also calls clearRoomInfo, so either branch resets domainIndex and
			// isUserConnectedEver.
			if (isConnected()) {
				disconnect();
			}else{
				clearRoomInfo();	
			}
			isEnterConnected = false;
			Logger.d("xx", "pomelo -- refreshRoomInfo");
			init(newData, handler,true);
		}
	}
	
	private void clearRoomInfo() {
		domainIndex = 0;//动态数组的下标
		mPomeloData.clear();
		isUserConnectedEver = false;
	}

	/**
	 *  要保证用户模式下用用户的id和token，否则验证失败，然后callback会调用外面传入的token
	 */
	public static PomeloManager getInstance(PomeloData data, Handler handler) {
		if (sInstance == null) {
			sInstance = new PomeloManager(data, handler);
		}else{
			// Later callers get the same instance; their data replaces the room info only when uid
			// or rid differ.
			sInstance.refreshRoomInfo(data,handler);
		}	
		
		return sInstance;
	}

	public static void destory() {
		if (sInstance!=null) {
			// Set before disconnecting so that a domain request still in flight does not reconnect
			// after the instance is gone.
			sInstance.isDestroyed = true;
			sInstance.disconnect();
			sInstance = null;
		}
	}

	/**
	 * 获取动态文件地址、获取完毕后建立连接
	 * @param reconnect 是否重连
	 */
	public void setupToken(boolean reconnect) {		
		//已有token时直接建立连接
		if (reconnect  && !TextUtils.isEmpty(mPomeloData.token)) {		
			// Only a reconnect that already holds a token skips the domain request.
			initConnect(mHandler, false);
		} else {//第一次建立连接				
			TreeMap<String,String> params = new TreeMap<String,String>();
			params.put("roomId", mPomeloData.rid);
			HttpRequest.post(URL_DYNAMIC_ADDRESS,params).enqueue(new ResponseCallback<DynamicDomain>() {
				private boolean exInitConnect;

				@Override
				public void onSuccess(DynamicDomain t) throws Exception {					
					if (t != null) {
						Logger.i("xx", t.toString());
						// Evaluated before the token is overwritten, so the new token is compared
						// with the old one; when a client exists and the two match, onFinish opens
						// no new connection.
						exInitConnect = client != null && t.token != null && TextUtils.equals(t.token, mPomeloData.token);
						//记录token和ip地址、以便直接建立连接
						mDynamicDomain = t;
						mPomeloData.token = t.token;
						mPomeloData.ip = t.getIp();
						//需要处理token的读取
						if (PrefsStore.get(mPomeloData.uid, null) == null) {
							PrefsStore.put(mPomeloData.uid, t.token);
						}						
					}
				}

				@Override
				public void onFinish() {
					//token与原有token相同时不再建立连接
					Logger.d("xx", "exInitConnect : "+exInitConnect);
					// If onSuccess got null or did not run, exInitConnect stays false and the
					// connection is still made with the current data.
					if (!exInitConnect && !isDestroyed) {
						initConnect(mHandler, false);
					}
				}

			});
		}
	}

	/**
	 * 初始化连接
	 * 
	 * @param handler
	 * @param reconnect
	 *            是否重联
	 */
	public void initConnect(Handler handler, boolean reconnect) {
		Logger.d("xx", "do initConnect recet="+reconnect);
		mHandler = handler;
		// May change HOST and PORT and turn a reconnect into a plain enter.
		reconnect = optimizeHost(reconnect);	
		if (client != null) {
			// The old client is moved out and client is cleared before its disconnect runs, so
			// isConnected reports false during that call.
			tempClient = client;
			client = null;
			tempClient.disconnect();
		}
		client = new PomeloClient(HOST ,PORT);
		client.init();
		// Listeners are bound to the new client before the enter request is sent.
		setOnListener();
		enter(reconnect);
	}
	
	public void pomeloDataClear() {
		if (mPomeloData != null) {
			mPomeloData.clear();
		}
	}
	
	/**
	 * 优化服务器地址
	 * @param reconnect 是否重连
	 * @return 是否以重连方式进入
	 */
	private boolean optimizeHost(boolean reconnect) {
		if (mDynamicDomain != null) {//动态地址
			// Example: domainIndex 0 and a reconnect give index 1; if getPriorityDomain(1) returns
			// null, the index goes back to 0, HOST stays as it was and reconnect is returned
			// unchanged.
			if (reconnect) {
				domainIndex++;
			}
			DynamicDomain.Domain domain = mDynamicDomain.getPriorityDomain(domainIndex);
			if (domain != null) {
				HOST = TextUtils.isEmpty(domain.host) ? HOST : domain.host;
				PORT = domain.port == 0 ? PORT : domain.port;
				if (TextUtils.isEmpty(mPomeloData.token)) {
					mPomeloData.token = PrefsStore.get(mPomeloData.uid, "");
				}
				Logger.d("xx","dynamic domain host=" + HOST + " port=" + PORT);
				// The enter is sent as a reconnect only if an earlier enter succeeded.
				reconnect = reconnect && isEnterConnected;
			} else {
				domainIndex = 0;
			}
		}			
		return reconnect;
	}


	public void disconnect() {
		Logger.d("xx", "pomelo disconnect");
		// client is not set to null here, so reconnect() can still find it and check its state.
		if (client != null) {
			client.disconnect();
		}

		clearRoomInfo();
	}
	
	public void reconnect() {
		if (client != null) {
			Logger.d("xx", "pomelo reconnect");
			// Only a client that exists but has lost its connection is rebuilt.
			if (!client.isConnected()) {
				createNewConnect();
			}
		}		
	}

	/**
	 * 是否连接中
	 */
	public boolean isConnected() {
		return client != null ? client.isConnected() : false;
	}

	/**
	 * 验证token
	 * @param token 外部传入的token
	 */
	public void verifyUserToken(String token) {		
		Logger.d("xx", "do verify user token");
		if (!TextUtils.isEmpty(token)) {
			outsideToken = token;
		}

		//当前token为空时，使用外部传入的token重新建立连接
		if (!TextUtils.isEmpty(token) && TextUtils.isEmpty(mPomeloData.token) && !TextUtils.isEmpty(mPomeloData.uid)) {

			//建立过连接才创建新的连接
			if (isUserConnectedEver) {
				// Example: the current token is empty, uid is set and an enter has succeeded
				// before, so the outside token is adopted, saved if none is stored, and the
				// connection is rebuilt.
				mPomeloData.token = token;
				//需要处理token的读取
				if (PrefsStore.get(mPomeloData.uid, null) == null) {
					PrefsStore.put(mPomeloData.uid, token);
				}
				createNewConnect();	
				Logger.d("xx", "verify user token error,reconnect");
			}

		}
	}

	private void createNewConnect() {
		// Copied first because disconnect clears mPomeloData in place; the copy then becomes the
		// room data, and initConnect(…, true) moves on to the next domain.
		PomeloData data = new PomeloData(mPomeloData.uid, mPomeloData.rid, mPomeloData.token, mPomeloData.ip, mPomeloData.referFrom);
		disconnect();
		mPomeloData = data;
		initConnect(mHandler, true);
	}
	
	/**
	 * 进入房间
	 */
	private void enter(boolean reconnect) {
		JSONObject khData = new JSONObject();
		try {
			khData.put(TAG_USER_ID, mPomeloData.uid);// 用户id
			khData.put(TAG_ROOM_ID, mPomeloData.rid);// 房间id
			// Falls back to the token from verifyUserToken when the room data has none.
			khData.put(TAG_TOKEN, TextUtils.isEmpty(mPomeloData.token) ? outsideToken :mPomeloData.token);// token
			khData.put("ip", mPomeloData.ip);// ip
			khData.put("apType", "1");
			// Only true when optimizeHost kept the reconnect flag, meaning an earlier enter
			// succeeded.
			if (reconnect ) {//重连的时候提交
				khData.put("recet", "1");// 1重连进入
			}

			JSONObject params = new JSONObject();
			// An empty referFrom is sent as "0".
			params.put("referFrom", TextUtils.isEmpty(mPomeloData.referFrom) ? "0":mPomeloData.referFrom);
			khData.put("params", params);
			Logger.d("xx", "enter req");

			client.request(ROUTE_GATE_ENTER, khData, new DataCallBack() {

				@Override
				public void responseData(JSONObject back) {
					Logger.d("xx", "pomelo enter response");
					try {
						if (resposedResultOk(back)) {
							Logger.d("xx", "enter success");
							isEnterConnected = true;
							if (!TextUtils.isEmpty(mPomeloData.uid)) {
								isUserConnectedEver = true;
							}
							// arg1 2 goes with both the success and the failure message; the what
							// code tells them apart.
							Message msg = mHandler.obtainMessage(ShowEventCode.WHAT_EVENT_SUCCESS);
							//参数1 为回复值、2为连接成功
							msg.arg1 = 2;
							msg.sendToTarget();
						} else {
							isEnterConnected = false;
							Message msg = mHandler.obtainMessage(ShowEventCode.WHAT_EVENT_DISCONNECT);
							//参数1 为回复值、2连接不成功
							msg.arg1 = 2;
							msg.sendToTarget();
						}
					} catch (JSONException e) {//对象解析异常
						// Reached when the response has no "code" and no "result" key, since
						// getString throws; arg1 is 5 here.
						Message msg = mHandler.obtainMessage(ShowEventCode.WHAT_EVENT_DISCONNECT);
						//参数1 为回复值、5解析不正确
						msg.arg1 = 5;
						msg.sendToTarget();
					}
				}
			});

		} catch (JSONException e) {

		}
	}

	/**
	 * Each server event is forwarded as a Message whose obj is the DataEvent; login events are
	 * sent even with a null message, the others are dropped when it is null.
	 */
	private void setOnListener() {
		//用户进房间的广播
		client.on(EVENT_USER_LOGIN, new DataListener() {
			
			@Override
			public void receiveData(DataEvent event) {
				Message msg = mHandler.obtainMessage(ShowEventCode.WHAT_RECEIVE_LOGIN);
				msg.obj = event;
				msg.sendToTarget();
				
			}
		});
		//用户退出房间的广播
		client.on(EVENT_USER_LOGOUT, new DataListener() {		
			@Override
			public void receiveData(DataEvent event) {
				if (event.getMessage() != null) {
					Message msg = mHandler.obtainMessage(ShowEventCode.WHAT_RECEIVE_LOGOUT);
					msg.obj = event;
					msg.sendToTarget();
				}
			}
		});
		//游客进房间广播
		client.on(EVENT_ENTER_GUEST, new DataListener() {
			@Override
			public void receiveData(DataEvent event) {
				if (event.getMessage() != null) {
					Message msg = mHandler.obtainMessage(ShowEventCode.WHAT_RECEIVE_GUEST_LOGIN);
					msg.obj = event;
					msg.sendToTarget();
				}
				
			}
		});
		//dollEvent广播
		client.on(EVENT_DOLL_EVENT, new DataListener() {
			@Override
			public void receiveData(DataEvent event) {
				if (event.getMessage() != null) {
					Message msg = mHandler.obtainMessage(ShowEventCode.WHAT_EVENT_DOLL);
					msg.obj = event;
					msg.sendToTarget();
				}
			}
		});
		// 房间人数广播，与dollEvent同样处理
		client.on(EVENT_USER_NUM, new DataListener() {
			
			@Override
			public void receiveData(DataEvent event) {
				if (event.getMessage() != null) {
					Message msg = mHandler.obtainMessage(ShowEventCode.WHAT_EVENT_DOLL);
					msg.obj = event;
					msg.sendToTarget();

				}

			}
		});
	}
	
	/**
	 * A response with "code" is an error and posts a null obj; otherwise result "00" is success
	 * and any other result posts the whole response.
	 */
	private boolean resposedResultOk(JSONObject backJson) throws JSONException {
		//带有code时为异常返回
		if(!backJson.has("code")){
			String result = backJson.getString(TAG_RESULT);
			if (TextUtils.equals(result, "00")) {
				return true;
			} else {
				postErrorMsg(backJson);
			}		
		}else{
			postErrorMsg(null);
		}

		return false;
	}

	private void postErrorMsg(JSONObject backJson) {
		// No error message is posted while mHandler is null.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = ShowEventCode.WHAT_ERROR_RESPONSE;
			msg.obj = backJson;
			msg.sendToTarget();
			String errorNote = "";
			if (backJson != null) {
				errorNote = backJson.toString();
			}
			Logger.d("xx", "postErrorMsg-->"+errorNote);
		}
	}

	/**
	 * PomeloManager reads and writes these private fields directly, which a nested class allows.
	 */
	public static class PomeloData {
		private String uid = "";//用户id
		private String rid = "";//房间id
		private String token = "";//验证用token
		private String ip = "";//用户ip地址
		private String referFrom;//推粉参数
		
		/**
		 * @param uid 用户id
		 * @param rid 房间id
		 * @param token 验证用token
		 * @param ip 用户ip地址
		 * @param referFrom 推粉参数
		 */
		public PomeloData(String uid, String rid, String token, String ip, String referFrom) {
			super();
			this.uid = uid;
			this.rid = rid;
			this.token = token;
			this.ip = ip;
			this.referFrom = referFrom;
		}
		
		/**
		 * Resets the same object in place, so every holder of this reference sees empty values
		 * afterwards.
		 */
		public void clear() {
			uid = "";
			rid = "";
			token = "";
			ip = "";
			referFrom = null;
		}
		
		/**
		 * Takes PomeloData rather than Object, so it overloads Object.equals and hash-based
		 * collections do not use it; token, ip and referFrom are ignored.
		 */
		public boolean equals(PomeloData data) {
			
			return TextUtils.equals(data.uid, uid) && TextUtils.equals(data.rid, rid);
		}
	}

	public PomeloClient getClient() {
		return client;
	}

	/**
	 * Replaces the client without disconnecting the one it held.
	 */
	public void setClient(PomeloClient client) {
		this.client = client;
	}
}
