/*
 * Mirrors WebView loading state onto WebViewActivity. Progress below 100 shows the refresh
 * indicator and 100 hides it. The first non-empty page title is stored as pageTitle when none is
 * set yet.
 */
package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;
import android.webkit.WebView;

import com.sohu.qianfan.view.QianFanWebView;

class WebViewStateListener implements QianFanWebView.WebViewChromeListener {

    WebViewStateListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    final WebViewActivity activity;

    @Override
    public void onProgressChanged2(WebView view, int newProgress) {
        if (newProgress == 100) {
            activity.refreshLayout.setRefreshing(false);
        } else {
            // setRefreshing(true) is called only when it is not refreshing yet.
            if (!activity.refreshLayout.isRefreshing()) {
                activity.refreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void onTitleReceived(WebView view, String title) {
        // Only acts while pageTitle is empty, so a preset title, or one taken earlier, is kept.
        if (TextUtils.isEmpty(activity.pageTitle)) {
            if (!TextUtils.isEmpty(title)) {
                activity.pageTitle = title;
                // Text from the last "-" onward is cut, e.g. "Event - Site" becomes "Event " with
                // its trailing space; the window title still gets the full, untrimmed title.
                int endIndex = activity.pageTitle.lastIndexOf("-");
                if (endIndex != -1) {
                    activity.pageTitle = activity.pageTitle.substring(0, endIndex);
                }
                activity.onTitleReceived();
                activity.setTitle(title);
            } else {
                // An empty title with no pageTitle shows the fixed fallback "活动".
                activity.setTitle("活动");
            }
        }
    }
}
