/*
 * Holds a request together with its response listener, result parser, cache and a cache-only flag.
 * The flag is fixed at construction, while the other parts can be replaced through setters. Two
 * wrappers are equal when both requests give the same non-empty URL with query string, whatever
 * their listeners, parsers or caches.
 */
package com.sohu.uploadsdk.netlib;

import com.sohu.uploadsdk.commontool.StringUtils;

public class RequestWrapper {

	private DataRequest request;
	private ResultParser parser;
	private DataResponseListener responseListener;
	private DataCache cacheListener;
	/**
	 * Set once in the constructor, with no setter.
	 */
	private final boolean mCacheOnly;

	public RequestWrapper(DataRequest request,
                          DataResponseListener responseListener, ResultParser parser, DataCache cacheListener, boolean cacheOnly) {
		super();
		this.request = request;
		this.parser = parser;
		this.responseListener = responseListener;
		this.cacheListener = cacheListener;
		mCacheOnly = cacheOnly;
	}

	public DataRequest getRequest() {
		return request;
	}

	public void setRequest(DataRequest request) {
		this.request = request;
	}

	/**
	 * Lazily substitutes and keeps a DoNothingParser, so this getter never returns null.
	 */
	public ResultParser getParser() {
		if(parser == null) {
			parser = new DoNothingParser();
		}
		return parser;
	}

	public void setParser(ResultParser parser) {
		this.parser = parser;
	}

	public DataResponseListener getResponseListener() {
		return responseListener;
	}

	public void setResponseListener(DataResponseListener responseListener) {
		this.responseListener = responseListener;
	}
	
	public DataCache getCacheListener() {
		return cacheListener;
	}

	public void setCacheListener(DataCache cacheListener) {
		this.cacheListener = cacheListener;
	}

	/**
	 * Equality depends only on the request URL with its query string. A null request or an empty
	 * URL makes a wrapper unequal to every wrapper, itself included.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		if(!(o instanceof RequestWrapper)) {
			return false;
		}
		RequestWrapper other = (RequestWrapper)o;
		if(request == null || other.request == null) {
			return false;
		}
		
		String url1 = request.getUrlWithQueryString();
		String url2 = other.request.getUrlWithQueryString();
		if(StringUtils.isEmpty(url1) || StringUtils.isEmpty(url2)) {
			return false;
		} else if(url1.equals(url2)) {
			return true;
		}
		return false;
	}

    public boolean isCacheOnly() {
	    return mCacheOnly;
    }
}
