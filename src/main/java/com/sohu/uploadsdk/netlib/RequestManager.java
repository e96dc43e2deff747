/*
 * Checks each request's URL, then hands the request to the pool from RequestPoolFactory, either
 * asynchronously with a wrapping listener or synchronously with a blocking call. When built with
 * needCancel true, each started request is kept in a set so cancelAllDataRequest can mark it
 * canceled. The entry is removed when the request succeeds, fails or is cancelled, or when the
 * sync call returns. The public start methods pass a null cache, and only the private
 * default-cache path uses defaultCache. initiate passes a context to CacheConstants to set up its
 * directories.
 */
package com.sohu.uploadsdk.netlib;

import android.content.Context;

import com.sohu.uploadsdk.commontool.LogUtils;
import com.sohu.uploadsdk.commontool.StringUtils;

import java.util.HashSet;
import java.util.Iterator;

public class RequestManager {
	
	private static final String TAG = "RequestManager";

	/**
	 * Filled only when mNeedCacel is true, but removeFromDataRequests is called either way, and
	 * removing a missing entry does nothing.
	 */
	private HashSet<DataRequest> dataRequestSet = new HashSet<DataRequest>() ;
	private boolean mNeedCacel = false;
	
	/**
	 * Shared by all instances and used only by the private default-cache async path.
	 */
	public static final DataCache defaultCache = new DefaultCache();

	public RequestManager() {
		this(false);
	}

	public RequestManager(boolean needCancel) {
		mNeedCacel = needCancel;
	}
	
	public static void initiate(Context context) {
		CacheConstants.initiateDirectory(context);
	}

	public SyncRequestResult startDataRequestSyncNoCahce(DataRequest request) {
		return startDataRequestSync(request, null);
	}
	
	public void startDataRequestAsyncNoCache(DataRequest request, DataResponseListener optionalListener, ResultParser defaultParser) {
		startDataRequestAsync(request, optionalListener, defaultParser, null);
	}
	
	
	private void startDataRequestAsyncWithDefaultCache(DataRequest request, DataResponseListener optionalListener, ResultParser defaultParser) {
		startDataRequestAsync(request, optionalListener, defaultParser, defaultCache);
	}
	
	private void startDataRequestAsync(final DataRequest request, final DataResponseListener dataResponseListener, ResultParser parser, DataCache cache) {
		if (LogUtils.isDebug()) {
			LogUtils.d(TAG, "request.getUrlWithQueryString()? " + request.getUrlWithQueryString());
		}
				
		// An invalid URL fails at once with ERROR_CLIENT_PARAM_INVALID and a null response, before
		// the request is tracked or queued.
		if (!checkUrl(request.getUrl())) {
			HttpLog.debug(request, "request " + request + " failed");
			if(dataResponseListener != null) {
				dataResponseListener.onFailure(ErrorType.ERROR_CLIENT_PARAM_INVALID, null);
			}
			return;
		}
				
		if(mNeedCacel) {
			dataRequestSet.add(request);
		}
		// The wrapping listener removes the request from the tracking set before it forwards each
		// outcome to the caller's listener, which may be null.
		RequestPoolFactory.getDataRequestPool().addTask(request, new DataResponseListener() {

			@Override
			public void onCancelled() {
				removeFromDataRequests(request);
				if(dataResponseListener != null) {
					dataResponseListener.onCancelled();					
				}
			} 

			@Override
			public void onSuccess(Object result, boolean isFromCache, NetworkResponse response) {
				removeFromDataRequests(request);
				HttpLog.debug(request, "request " + request + " completed");
				if(dataResponseListener != null) {
					dataResponseListener.onSuccess(result, isFromCache, response);					
				}
			}
			
			@Override
			public void onFailure(ErrorType errorType, NetworkResponse response) {
				removeFromDataRequests(request);
				HttpLog.debug(request, "request " + request + " failed");
				if(dataResponseListener != null) {
					dataResponseListener.onFailure(errorType, response);					
				}
			}
		}, parser, cache, false);
	}
	
	private SyncRequestResult startDataRequestSync(DataRequest request, DataCache cache) {
		SyncRequestResult syncRequestResult = new SyncRequestResult();
		
		// Unlike the async path, an invalid URL gives no callback, and the caller gets a result
		// whose success is false.
		if (!checkUrl(request.getUrl())) {
			syncRequestResult.setSuccess(false);
			return syncRequestResult;			
		}
		
		if(mNeedCacel) {
			dataRequestSet.add(request);			
		}

		// Blocks the calling thread until the pool returns, and the returned result replaces the
		// empty one created above.
		syncRequestResult = RequestPoolFactory.getDataRequestPool().startSyncRequest(request, cache);
		removeFromDataRequests(request);
		HttpLog.debug(request, "sync response is : " + syncRequestResult.getResponse());
		return syncRequestResult;		
	}

	public void cancelAllRequest() {
		cancelAllDataRequest();
	}

	/**
	 * Marks each tracked non-null request canceled, then empties the set.
	 */
	public void cancelAllDataRequest() {
		if (!dataRequestSet.isEmpty()) {
			Iterator<DataRequest> iterator = dataRequestSet.iterator();
			while(iterator.hasNext()) {
				DataRequest request = iterator.next();
				if(request != null) {
					request.setCanceled();	
				}
			}
		}
		dataRequestSet.clear();
	}
	
	/**
	 * Cancels the given request whether or not it was tracked.
	 */
	public void cancelDataRequest(DataRequest request) {
		if(request != null) {
			request.setCanceled();
			removeFromDataRequests(request);
		}
	}
	
	private void removeFromDataRequests(DataRequest request) {
		if(request != null) {
			if(dataRequestSet.contains(request)) {
				dataRequestSet.remove(request);
			}
		}
	}
	
	private boolean checkUrl(String url) {
		if(StringUtils.isBlank(url))
			return false;
		
		if(!url.startsWith("http://")
				&& !url.startsWith("https://")) {
			return false;
		}
		return true;
	}
}
