/*
 * Single no-argument callback for retrying a failed load-more.
 */
package ui.loadmore;

/**
 * 加载更多重试回调。
 */

public interface OnLoadRetryListener {

    void onLoadRetry();
}
