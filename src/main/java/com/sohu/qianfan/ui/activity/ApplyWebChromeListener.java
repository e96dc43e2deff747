/*
 * Links a web view's load progress to the activity's pull-to-refresh spinner: the spinner shows
 * while a page loads and stops once progress reaches 100.
 */
package com.sohu.qianfan.ui.activity;

import android.webkit.WebView;

import com.sohu.qianfan.view.QianFanWebView;

class ApplyWebChromeListener implements QianFanWebView.WebViewChromeListener {
    
    final ApplyPhoneLiveActivity activity;
    
    ApplyWebChromeListener(ApplyPhoneLiveActivity activity) {
        this.activity = activity;
    }

    /**
     * Titles are ignored, so only load progress drives the screen.
     */
    @Override
    public void onTitleReceived(WebView view, String title) {

    }

    @Override
    public void onProgressChanged2(WebView view, int newProgress) {
        // The refresh indicator stays on until progress reaches 100. setRefreshing(true) is called
        // only when isRefreshing() returns false.
        if (newProgress == 100) {
            activity.swipeRefreshLayout.setRefreshing(false);
        } else {
            if (!activity.swipeRefreshLayout.isRefreshing()) {
                activity.swipeRefreshLayout.setRefreshing(true);
            }
        }
    }
}
