/*
 * Runs data requests on a small pool of worker threads that share one FIFO queue and one network
 * stack. addTask queues a request and claims a free slot in mProcessState to start a dispatcher
 * thread. Each thread reads from the cache first, then from the network, and parses the result
 * before posting success or failure to the UI thread through runOnUiThread. A thread exits after
 * 20 idle seconds and frees its slot. startSyncRequest does the same cache-then-network path on
 * the caller's thread and returns the raw body as a string.
 */
package com.sohu.uploadsdk.netlib;

import com.sohu.uploadsdk.commontool.FIFOBlockingQueue;
import com.sohu.uploadsdk.commontool.LogUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 请求线程队列
 */
public class DataRequestPool extends BaseRequestPool {
	private static final String TAG = DataRequestPool.class.getSimpleName();
	/**
	 * 默认线程数
	 */
	private static final int DATA_POOL_DEFAULT_SIZE = 4;
	
	/**
	 * Shared by all dispatcher threads: addTask offers into it and each dispatcher polls from it,
	 * so requests start in the order they were queued.
	 */
	protected FIFOBlockingQueue<RequestWrapper> mHttpPrepareQueue;
	private final int mPoolSize;

	/**
	 * Indexed by a dispatcher's runId; holds the wrapper that thread is currently handling, so
	 * isRequestInProcessing can find it.
	 */
	private final RequestWrapper[] mHttpProcessingArray;

	/**
	 * One slot per pool position; a thread is created only when addTask claims that slot, so
	 * entries start as null.
	 */
	protected final NetworkDispatcher[] mHttpThread;
	/**
	 * One BasicNetwork over one HurlStack, used by every dispatcher thread and by
	 * startSyncRequest.
	 */
	protected Network network;

	
	private static final long THREAD_KEEP_ALIVE_SECONDS = 20;
	private static final String DEFAULT_CACHE_DIR = "data_cache";

	public DataRequestPool() {
		this(DATA_POOL_DEFAULT_SIZE);
	}

	/**
	 * Sizes the slot arrays to mPoolSize and marks every slot free; no thread starts here. With a
	 * size of 0 no dispatcher can ever start, and queued tasks are never run.
	 */
	public DataRequestPool(int mPoolSize) {
		this.mPoolSize = mPoolSize;

		HurlStack httpStack = new HurlStack();

		network = new BasicNetwork(httpStack);

		mHttpProcessingArray = new RequestWrapper[this.mPoolSize];

		mHttpThread = new NetworkDispatcher[this.mPoolSize];

		mProcessState = new AtomicBoolean[this.mPoolSize];

		for (int i = 0; i < this.mPoolSize; i++) {
			mProcessState[i] = new AtomicBoolean(false);
		}

		mHttpPrepareQueue = new FIFOBlockingQueue<RequestWrapper>();
	}

	/**
	 * Wraps the request with its listener, parser and cache, queues it, then starts at most one
	 * new thread. If every slot is already claimed, the task waits in the queue for a running
	 * dispatcher to poll it.
	 */
	public void addTask(DataRequest request,
			DataResponseListener responseListener, ResultParser parser,
			DataCache listener, boolean isCache) {
		RequestWrapper requestWrapper = new RequestWrapper(request,
				responseListener, parser, listener, isCache);
		/*
		 * 如果队列已满，则不执行任何操作
		 */
		if (!mHttpPrepareQueue.offer(requestWrapper)) {
			return;
		}
		/*
		 * 在空闲线程中找出一个执行任务
		 */
		for (int i = 0; i < mPoolSize; i++) {
			// compareAndSet claims a slot atomically, so two concurrent addTask calls cannot start
			// two threads in the same slot.
			if (mProcessState[i].compareAndSet(false, true)) {
				mHttpThread[i] = newDispitcher(i);
				setPriorityForThread(mHttpThread[i]);
				mHttpThread[i].start();
				break;
			}
		}
	}
	
	/**
	 * Set priority for the dispatcher thread
	 */
	protected void setPriorityForThread(Thread thread) {
		 // Runs dispatchers one step below normal priority (NORM_PRIORITY 5 minus 1 gives 4).
		 thread.setPriority(Thread.NORM_PRIORITY - 1);
	}
	
	/**
	 * new Dispitcher for default flow coming
	 */
	protected NetworkDispatcher newDispitcher(int num) {
		// Hook that subclasses can override to supply another NetworkDispatcher; the default reads
		// and writes through the request's DataCache.
		return new DataDispatcher(num);
	}

	void addTask(DataRequest request,
			DataResponseListener responseListener, ResultParser parser) {
		// Package-level shortcut with no cache and isCache false.
		addTask(request, responseListener, parser, null, false);
	}

	/**
	 * Blocking path: checks for cancellation before the cache, before the network, after the
	 * network and on error, so a cancelled request always returns success false. Any VolleyError
	 * is logged and turned into a failed result.
	 */
	public SyncRequestResult startSyncRequest(DataRequest request,
			DataCache cacheListener) {

		SyncRequestResult result = new SyncRequestResult();
		try {
			if (LogUtils.isDebug()) {
				LogUtils.i(TAG, "startSyncRequest "
						+ request.getUrlWithQueryString());
			}

			// If the request was cancelled already, do not perform the
			// network request.
			if (isRequestCanceled(request)) {
				result.setSuccess(false);
				return result;
			}

			// Attempt to retrieve a cached response from disk.
			HttpLog.debug("sync get from cache begin");
			if (cacheListener != null) {
				CacheReturnData httpCacheCallBack = cacheListener
						.loadLocalData(request);

				if (httpCacheCallBack != null) {
					// Only a raw NetworkResponse counts as a hit here; an already parsed cache
					// entry cannot be turned back into a string, so it falls through to the
					// network.
					if (httpCacheCallBack.isSuccess()
							&& httpCacheCallBack.getData() != null
							&& httpCacheCallBack.isOriginalData()
							&& httpCacheCallBack.getData() instanceof NetworkResponse) {
						NetworkResponse cacheEntry = (NetworkResponse) httpCacheCallBack
								.getData();
						// 如果是原始数据，转换为string
						String response = parseResponse2String(cacheEntry);

						HttpLog.debug("sync get from cache success");
						result.setSuccess(true);
						result.setResponse(response);
						return result;
					}
				}
			}

			HttpLog.debug("sync get from cache fail");
			if (isRequestCanceled(request)) {
				result.setSuccess(false);
				return result;
			}

			HttpLog.debug("sync get from net");
			NetworkResponse cacheEntry = network.performRequest(request);
			if (isRequestCanceled(request)) {
				result.setSuccess(false);
				return result;
			}

			HttpLog.debug("sync get from net success");

			// If we have a valid HTTP response, then deliver it back
			String response = parseResponse2String(cacheEntry);

			if (cacheListener != null) {
				// The raw network response is stored, so a later async or sync read sees it as
				// original data.
				cacheListener.saveData(request, cacheEntry);
			}

			result.setSuccess(true);
			result.setResponse(response);
			return result;
		} catch (VolleyError volleyError) {
			if (isRequestCanceled(request)) {
				result.setSuccess(false);
				return result;
			}

			HttpLog.debug("Request Failed!!!, could not open response entity!!!");
			HttpLog.error(volleyError);
			result.setSuccess(false);
			return result;
		}
	}

	/**
	 * net dispatcher for default
	 *
	 */
	public abstract class NetworkDispatcher extends Thread {
		/**
		 * Slot index this thread owns in mProcessState and mHttpProcessingArray.
		 */
		protected int runId = 0;

		public NetworkDispatcher(int runN) {
			this.runId = runN;
		}
		
		@Override
		public void run() {
			// The outer do-while covers a race: a task offered while this thread was leaving may
			// have found no free slot. If the queue is not empty and the slot can be claimed
			// again, the thread keeps running instead of leaving the task stranded.
			do {
			while (true) {
				RequestWrapper requestWrapper = null;
				try {
					// Waits up to THREAD_KEEP_ALIVE_SECONDS; a null result means the thread was
					// idle that long and leaves the inner loop.
					requestWrapper = mHttpPrepareQueue.poll(
							THREAD_KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
					mHttpProcessingArray[runId] = requestWrapper;
					if (requestWrapper == null) {
						break;
					}

					DataRequest request = requestWrapper.getRequest();
					// Wrappers missing a request, listener or parser are dropped silently, with no
					// callback.
					if (request == null) {
						continue;
					}
					if (LogUtils.isDebug()) {
						LogUtils.d(TAG, "async Request starts!!!--->"
							+ request.getUrlWithQueryString());
					}

					DataResponseListener responseListener = requestWrapper
							.getResponseListener();
					if (responseListener == null) {
						continue;
					}
					
					ResultParser parser = requestWrapper.getParser();
					if (parser == null) {
						continue;
					}

					if (isRequestCanceled(request, responseListener)) {
						continue;
					}
					
					HttpLog.debug(request, "get data from cache");
					DataCache cacheListener = requestWrapper
							.getCacheListener();
					// 如果本地有数据并且解析成功则返回，否则继续请求网络解析数据
					if (cacheListener != null && onReadCache(requestWrapper)) {
						continue;
					}

					// 如果是纯缓存读取，则直接返回错误
					if (requestWrapper.isCacheOnly()) {
						onErrorInUI(requestWrapper,
								ErrorType.ERROR_CACHE_ONLY_NO_DATA, null);
						continue;
					}
					// 请求已经退出，则不继续
					if (isRequestCanceled(request, responseListener)) {
						continue;
					}

					HttpLog.debug(request,
							"cache did not hit, get data from net");
					NetworkResponse networkResponse = network
							.performRequest(request);
					HttpLog.debug(request, "get " + networkResponse
							+ "from net , begin to parse it");
					Object parsedData = parseResponse2Data(request, parser,
							networkResponse);

					// A parser may return null; that is reported as a network failure with the raw
					// response attached.
					if (parsedData == null) {
						HttpLog.debug("parsed Data is null");
						onErrorInUI(requestWrapper,
								ErrorType.ERROR_DEFAULT_NET_FAILED, networkResponse);
						continue;
					}

					HttpLog.debug(request, "get " + parsedData
							+ " after parse, save to cache");
					
					// Attach the parsed object before caching; DefaultCache.saveData clears it
					// again before it writes the file.
					networkResponse.setParsedData(parsedData);
					
					if (cacheListener != null) {
						onCacheData(requestWrapper, networkResponse);
					}

					HttpLog.debug(request, "refresh ui success");

					onSuccessInUI(requestWrapper, parsedData, false, networkResponse);

				} catch (VolleyError volleyError) {
					HttpLog.error(volleyError);
					// A ParseError from parseResponse2Data lands in one of these two catches; both
					// report ERROR_DEFAULT_NET_FAILED.
					onErrorInUI(requestWrapper,
							ErrorType.ERROR_DEFAULT_NET_FAILED,
							volleyError.networkResponse);
				} catch (Exception e) {
					HttpLog.error(e);
					onErrorInUI(requestWrapper,
							ErrorType.ERROR_DEFAULT_NET_FAILED, null);
				}
				// Clears this thread's entry only after a task reaches the end of the loop body or
				// one of the catches.
				mHttpProcessingArray[runId] = null;
			}
			resetProcessState(runId);
			} while (!mHttpPrepareQueue.isEmpty()
					&& mProcessState[runId].compareAndSet(false, true));
		}
		
		/**
		 * Read cache for network data
		 */
		protected abstract boolean onReadCache(RequestWrapper requestWrapper);
		
		/**
		 * Cache data
		 */
		protected abstract void onCacheData(RequestWrapper requestWrapper, NetworkResponse networkResponse);
	}
	
	/**
	 * Default dispatcher; both cache hooks go through the request's DataCache.
	 */
	public class DataDispatcher extends NetworkDispatcher {

		public DataDispatcher(int runN) {
			super(runN);
		}

		@Override
		protected boolean onReadCache(RequestWrapper requestWrapper) {
			DataRequest request = requestWrapper.getRequest();
			DataCache cacheListener = requestWrapper
					.getCacheListener();
			// 如果本地有数据并且解析成功则返回，否则继续请求网络解析数据
			CacheReturnData httpCacheCallBack = cacheListener
					.loadLocalData(request);
			ResultParser parser = requestWrapper.getParser();
			if (httpCacheCallBack != null
					&& httpCacheCallBack.isSuccess()
					&& httpCacheCallBack.getData() != null) {
				//如果已经是处理过的Data，直接刷新到界面
				if (!httpCacheCallBack.isOriginalData()) {
					HttpLog.debug(request,
							"parsed data, invoke onRecvSuccess");

					onSuccessInUI(requestWrapper,
							httpCacheCallBack.getData(), true, null);
					return true;
				}
				
				// 如果是原始数据，需要解析
				HttpLog.debug(request, "original data");
				if (httpCacheCallBack.getData() instanceof NetworkResponse) {

					NetworkResponse cacheEntry = (NetworkResponse) httpCacheCallBack
							.getData();
					Object parsedData = null;
					try {
						// Raw cached bytes go through the request's own parser; a parse exception
						// or a null result makes the caller fall back to the network.
						parsedData = parseResponse2Data(request, parser,
								cacheEntry);
					} catch (ParseError e) {
						// 本地数据解析异常，继续请求网络
						return false;
					}
					if (parsedData != null) {
						onSuccessInUI(requestWrapper, parsedData, true, cacheEntry);
						return true;
					} else {
						// 本地数据解析失败，继续请求网络
						HttpLog.debug(request,
								" data from cache parse error, getting from net");
					}
				}
			}
			return false;
		}
		
		@Override
		protected void onCacheData(RequestWrapper requestWrapper, NetworkResponse networkResponse) {
			DataRequest request = requestWrapper.getRequest();
			requestWrapper.getCacheListener().saveData(request, networkResponse);
		}
	}


	/**
	 * Posts to the UI thread and checks again for cancellation there, since the request may be
	 * cancelled between posting and running. A cancelled request gets onCancelled in place of
	 * onSuccess, and a null listener drops the result.
	 */
	protected final void onSuccessInUI(final RequestWrapper requestWrapper,
			final Object notNullData, final boolean isCache, 
			final NetworkResponse networkResponse) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DataRequest request = requestWrapper.getRequest();
				DataResponseListener responseListener = requestWrapper
						.getResponseListener();
				if (responseListener == null) {
					return;
				}
				if (request != null && request.isCanceled()) {
					responseListener.onCancelled();
					return;
				}
				responseListener.onSuccess(notNullData, isCache, networkResponse);
			}
		});
	}
	
	/**
	 * Same UI-thread and cancellation handling as onSuccessInUI, but ends in onFailure with the
	 * error type.
	 */
	protected void onErrorInUI(final RequestWrapper requestWrapper,
			final ErrorType errorCode, final NetworkResponse networkResponse) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DataRequest request = requestWrapper.getRequest();
				DataResponseListener responseListener = requestWrapper
						.getResponseListener();
				if (responseListener == null) {
					return;
				}
				if (request != null && request.isCanceled()) {
					responseListener.onCancelled();
					return;
				}
				responseListener.onFailure(errorCode, networkResponse);
			}
		});
	}

	/**
	 * Tolerates a null listener because the cancellation checks pass whatever the wrapper holds.
	 */
	protected void onRecvCanceled(final DataResponseListener response) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (response == null) {
					return;
				}
				response.onCancelled();
			}
		});
	}

	/**
	 * 解析数据
	 */
	protected Object parseResponse2Data(DataRequest request, ResultParser parser,
			NetworkResponse networkResponse) throws ParseError {
		try {
			return parser.parse(networkResponse,
					getResponseBody(request, networkResponse));
		} catch (Exception e) {
			HttpLog.debug(request, "exception occured when parsing data");
			HttpLog.error(e);
			throw new ParseError();
		}
	}
	
	
	/**
	 * 获取返回的文本内容
	 */
	protected String getResponseBody(DataRequest request, NetworkResponse response) {
		// Never returns null: a missing body or a decoding failure yields an empty string.
		String responseString = "";
		try {
			if (response.data != null) {
				responseString = new String(response.data, "UTF-8");
			}
		} catch (Exception e) {
			HttpLog.error(e);
		}
		
		HttpLog.debug(request, "net response string is : " + responseString);
		return responseString;
	}
	
	private String parseResponse2String(NetworkResponse networkResponse) throws ParseError {
		try {
			// A null data array throws inside the try and also becomes a ParseError.
			return new String(networkResponse.data, "UTF-8");
		} catch (Exception e) {
			throw new ParseError();
		}
	}
	
	/**
	 * Besides reporting cancellation, notifies the listener with onCancelled on the UI thread.
	 */
	private boolean isRequestCanceled(DataRequest request, DataResponseListener responseListener) {
		if (request.isCanceled()) {
			HttpLog.debug(request, "request " + request
					+ " canceled");
			onRecvCanceled(responseListener);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Determine whether or not the target request is correspond to a task, which in processing.
	 */
	protected boolean isRequestInProcessing(RequestWrapper requestWrapper) {
		// Compares with equals against each thread's current wrapper, a linear scan over mPoolSize
		// entries.
		if (requestWrapper == null) {
			return false;
		}
		for (int i = 0; i < mHttpProcessingArray.length; i++) {
			RequestWrapper onProcessing= mHttpProcessingArray[i];
			if (onProcessing != null && onProcessing.equals(requestWrapper)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	protected String getDefaultCacheDir() {
		return DEFAULT_CACHE_DIR;
	}

}
