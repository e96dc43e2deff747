/*
 * Fetches a list of proxy WebSocket addresses from a dispatch host with an HTTP GET on a timer
 * thread, caches it, and hands it to a waiting DispatcherEvent. requestAddresses is the entry
 * point: it returns the cached list at once, or stores the event and starts a request unless one
 * is already pending. The status, proxies and event fields are shared between caller threads and
 * the HTTP callback under resultLocker. Call setHost before starting, and register the
 * ConnectCallBack first, because the error paths call it directly.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.google.gson.Gson;
import com.sohu.jch.rloud.util.JsonUtil;
import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloud.util.https.AddressPinger;
import com.sohu.jch.rloudsdk.utilities.https.AsyncHttpURLConnection;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMWSAddress;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMProxiesBean;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NBMTimerDispatcher {

	private static NBMTimerDispatcher instance;
	private String host = null;
	/**
	 * Used in two units: it is the delay in milliseconds before the first request, and times 1000
	 * it is the ping period. With the default of 300, the request waits 300 ms and pings repeat
	 * every 300000 ms.
	 */
	private int interval = 300;
	private int timeOut = 5;
	private NBMTimerDispatcher.DispatcherEvent event;
	private Timer timer = null;
	private NBMProxiesBean proxies = null;
	private int pingThreadCount = 3;
	private int pingOutTime = 2;
	private int pingCount = 1;
	private Timer checkPingTimer;
	private boolean checkoutPeedAble = true;
	private NBMTimerDispatcher.ConnectCallBack connectCallBack;
	/**
	 * Starts at INIT. It is REQUESTION while a request is pending, and COMPLETE after success, an
	 * HTTP error or a malformed URL.
	 */
	private Status status = Status.INIT;
	private Object resultLocker = new Object();

	private enum Status {
		INIT, REQUESTION, COMPLETE;

		private Status() {
		}
	}

	public static NBMTimerDispatcher instance() {
		if (instance == null) {
			instance = new NBMTimerDispatcher();
		}

		return instance;
	}

	public void setHost(String host, int interval) {
		this.interval = interval;
		this.host = host;
	}

	/**
	 * Returns url unchanged when url is null or the token is null or empty. Otherwise the token is
	 * appended, so url "h/d" with token "abc" gives "h/d?token=abc". The log shows "***" in place
	 * of a present token.
	 */
	protected String encodeTokenUrl(String url, String token) {
		NBMLogCat.debug("NBMTimerDispatcher.encodeTokenUrl: " + (token != null && !token.equals("") ? "***" : token));
		return (url == null || token == null || token.equals("")) ? url : url + "?token=" + token;
	}

	public void addConnectCallBack(NBMTimerDispatcher.ConnectCallBack connectCallBack) {
		this.connectCallBack = connectCallBack;
	}

	/**
	 * Cancels any earlier dispatch timer so at most one request is pending. A cancelled Timer
	 * cannot be reused, so a new one is created.
	 */
	public void startDispatcher() {
		this.status = Status.REQUESTION;
		this.checkStopTimer(this.timer);
		this.timer = new Timer();
		this.checkoutPeedAble = false;
		NBMLogCat.info("NBMTimerDispatcher.startDispatcher [token ]: " + (NBMRoomAPI.getInstance().getToken() != null ? "***" : null));
		this.timer.schedule(new NBMTimerDispatcher.ConnectTimerTask(this.encodeTokenUrl(this.host, NBMRoomAPI.getInstance().getToken()), this.timeOut), (long) this.interval);
		RLLifeTimeReport.Builder.build().buildLifeDispatcher().startDispatcher();
	}

	/**
	 * Leaves status and the stored event as they are.
	 */
	public void diposeDispatcher() {
		this.checkStopTimer(this.timer);
		this.checkStopTimer(this.checkPingTimer);
		this.clearProxies();
	}

	public List<NBMWSAddress> getAddresses() {
		return this.proxies != null ? this.proxies.getProxies() : null;
	}

	public void requestAddresses(NBMTimerDispatcher.DispatcherEvent event) {
		synchronized (resultLocker) {
			List<NBMWSAddress> addresses = this.getAddresses();
			// An empty cached list counts as missing and leads to a new request.
			if (addresses != null && addresses.size() > 0) {
				event.onComplete(this.getAddresses());
			} else if (status == Status.REQUESTION) {
				// Only the latest event is kept, replacing any earlier waiter.
				this.event = event;
			} else {
				this.event = event;
				this.startDispatcher();
			}
		}
	}

	public NBMWSAddress getFasterAddress() {
		return this.proxies != null ? this.proxies.getFasterProxy() : null;
	}

	private void clearProxies() {
		if (this.proxies != null) {
			// Empties the list in place, so a list earlier returned by getAddresses is emptied
			// too.
			this.proxies.getProxies().clear();
			this.proxies = null;
		}

	}

	private void checkStopTimer(Timer timer) {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}

	}

	private void checkProxies() {
		this.checkStopTimer(this.checkPingTimer);
		this.checkPingTimer = new Timer(this.getClass().getName());
		this.checkPingTimer.schedule(new TimerTask() {
			public void run() {
				try {
					AddressPinger pinger = AddressPinger.create(NBMTimerDispatcher.this.pingThreadCount, NBMTimerDispatcher.this.pingOutTime);

					NBMWSAddress address;
					// The ping runs as the loop's update step, so each address is logged and then
					// pinged.
					for (Iterator iterator = NBMTimerDispatcher.this.proxies.getProxies().iterator(); iterator.hasNext(); pinger.ping(address.getHost(), address, NBMTimerDispatcher.this.pingCount)) {
						address = (NBMWSAddress) iterator.next();
						NBMLogCat.debug("NBMTimerDispatcher.run: " + address.getHost());
					}
				} catch (Exception e) {
					e.printStackTrace();
					NBMTimerDispatcher.this.connectCallBack.errorCallBack(new RLError(2228228, e.getMessage(), RLError.RLErrorLevel.ERROR));
				}

			}
		}, 0L, (long) (this.interval * 1000));
	}

	public void setPingThreadCount(int pingThreadCount) {
		this.pingThreadCount = pingThreadCount;
	}

	public void setPingOutTime(int pingOutTime) {
		this.pingOutTime = pingOutTime;
	}

	public void setPingCount(int pingCount) {
		this.pingCount = pingCount;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public interface ConnectCallBack {
		void errorCallBack(RLError error);
	}

	public interface DispatcherEvent {
		void onComplete(List<NBMWSAddress> nbmProxiesBean);
	}

	/**
	 * Holds the token-bearing URL and the timeout as they were when startDispatcher ran.
	 */
	private class ConnectTimerTask extends TimerTask {
		private String host;
		private int timeOut;
		private Gson gson;

		public ConnectTimerTask(String host, int timeOut) {
			this.host = host;
			this.timeOut = timeOut;
			this.gson = new Gson();
		}

		public void run() {
			try {
				(new AsyncHttpURLConnection(AsyncHttpURLConnection.HTTPMETHOD.GET, this.host, (String) null, new AsyncHttpURLConnection.HttpCallback() {

					public void onHttpError(RLError error) {
						NBMLogCat.debug("ConnectTimerTask.onHttpError: ");
						NBMTimerDispatcher.this.connectCallBack.errorCallBack(error);
						RLLifeTimeReport.Builder.build().buildLifeDispatcher().gotDispatcher();
						// The event is kept, so the next requestAddresses sees COMPLETE and starts
						// a fresh request.
						synchronized (resultLocker) {
							status = Status.COMPLETE;
						}
					}

					public void onHttpComplete(String response) {
						NBMLogCat.debug("ConnectTimerTask.onHttpComplete: " + response);
						synchronized (resultLocker) {
							status = Status.COMPLETE;
							// A parse that yields null leaves proxies null; the event then gets no
							// call.
							NBMTimerDispatcher.this.proxies = JsonUtil.fromJson(response, NBMProxiesBean.class);
							if (event != null && proxies != null) {
								event.onComplete(proxies.getProxies());
							}
						}

						NBMLogCat.debug("dispatcher result : " + response);
						RLLifeTimeReport.Builder.build().buildLifeDispatcher().gotDispatcher();
						if (proxies != null && proxies.getProxies() != null) {
							// Pinging starts only while checkoutPeedAble is true, and
							// startDispatcher sets it false.
							if (NBMTimerDispatcher.this.checkoutPeedAble) {
								NBMTimerDispatcher.this.checkProxies();
							}
						} else {
							// The message is "proxies is null" when parsing failed and "getProxies
							// is null" when the list is absent.
							NBMTimerDispatcher.this.connectCallBack.errorCallBack(new RLError(2228229, proxies == null ? "proxies is null" : (proxies.getProxies() == null ? "getProxies is null" : ""), RLError.RLErrorLevel.ERROR));
						}

					}
				}, this.timeOut)).send();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// No callback is made here; only status changes.
				synchronized (resultLocker) {
					status = Status.COMPLETE;
				}
			}

		}
	}


}
