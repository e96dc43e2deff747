package com.sohu.qianfan.ui.activity;

import android.webkit.WebView;

import com.sohu.qianfan.view.QianFanWebView;

class ApplyWebChromeListener implements QianFanWebView.WebViewChromeListener {
    
    final ApplyPhoneLiveActivity activity;
    
    ApplyWebChromeListener(ApplyPhoneLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The refresh indicator stays on until progress reaches 100. setRefreshing(true) is called
        // only when a() returns false.
        if (newProgress == 100) {
            activity.swipeRefreshLayout.setRefreshing(false);
        } else {
            if (!activity.swipeRefreshLayout.a()) {
                activity.swipeRefreshLayout.setRefreshing(true);
            }
        }
    }
}
