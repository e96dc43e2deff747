/*
 * Shows a URL in a QianFanWebView with pull-to-refresh and a share button. The URL arrives in the
 * url extra, set by start or startWithIds, along with optional user and anchor IDs. The loaded
 * address gets useruid, anchoruid and the app version appended. The share title starts from a
 * default, is overridden for the week-star page and then replaced by the page's title through
 * onTitleReceived. Back steps through web history before closing, and onOpenUrl sends the
 * web_trun_room intent that HomeIntentRouter turns into a room preload.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.home.HomePageActivity;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.view.QianFanWebView;
import com.sohu.qianfan.view.ShareDialog;
import app.util2.AppUtils;

public class WebViewActivity extends BaseActivity implements QianFanWebView.WebViewHost {
    /**
     * The key of the intent extra holding the page address, written by both start helpers and read
     * in initViews and readUrlFromIntent.
     */
    private static final String EXTRA_URL = "url";
    private String userId = "";
    private String anchorId = "";
    private String title = "千帆直播";
    private String url = "";
    private String description = "";
    /**
     * A fallback share description that fillDefaultDescription copies in only while description is
     * still empty.
     */
    String defaultDescription = "";
    public QianFanWebView webView;
    SwipeRefreshLayout refreshLayout;
    /**
     * onTitleReceived copies this into the share title.
     */
    String pageTitle;
    /**
     * Created on the first share and then reused. A title or description changed after that point
     * does not reach the dialog already built.
     */
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_webview, " ");
        // initViews starts the page load before readUrlFromIntent picks the week-star share text.
        // buildUrl uses neither title nor description, so the request is the same either way.
        initViews();
        readUrlFromIntent();
    }

    private void readUrlFromIntent() {
        // 从Intent中获取Url
        url = getIntent().getStringExtra(EXTRA_URL);
        // 根据Url的Key设置标题等信息，用于分享
        if (url.contains("week_star_h5")) {
            // Only URLs containing week_star_h5 get this title and description. Others keep the
            // defaults until the page title arrives.
            title = "千帆直播周星争霸赛";
            description = "每周高额帆币奖励，荣耀之战谁与争锋！";
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is consumed first. The activity finishes only when the web view has nothing
        // to go back to.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void initRightIcon(ImageView rightView) {
        rightView.setImageResource(R.drawable.ic_title_share);
        // The title bar's right icon shows the share image, and its clicks go to
        // WebRetryClickListener with this activity.
        rightView.setOnClickListener(new WebRetryClickListener(this));
    }

    private void initViews() {
        // 下拉刷新控件的初始化
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(new WebRefreshListener(this));
        refreshLayout.setColorSchemeResources(R.color.black);
        // QianFanWebView的初始化
        webView = (QianFanWebView) findViewById(R.id.activity_webview);
        webView.setHost(this);
        if (null != getIntent()) {
            Intent intent = getIntent();
            userId = intent.getStringExtra("mUserId");
            // Null IDs become empty strings, so buildUrl appends an empty value rather than the
            // text null that string concatenation would produce.
            if (userId == null) userId = "";
            anchorId = intent.getStringExtra("mAnchorId");
            if (anchorId == null) anchorId = "";
            String url = getIntent().getStringExtra(EXTRA_URL);
            // Cookie sync runs before loadUrl and uses the raw extra, not the address buildUrl
            // produces.
            AppUtils.syncCookies(this, url);
            webView.loadUrl(buildUrl(url));
        }
        webView.setWvClientClickListener(new WebViewStateListener(this));
    }

    private String buildUrl(String url) {
        // Uses ? or & so the added parameters join any existing query. For example, page.html?a=1
        // with user 7 and no anchor becomes page.html?a=1&useruid=7&anchoruid=&var= followed by
        // the version name.
        if (url.contains("?")) {
            url += "&useruid=" + userId
                    + "&anchoruid=" + anchorId + "&var="
                    + DeviceInfo.getInstance().getVersionName();
        } else {
            url += "?useruid=" + userId
                    + "&anchoruid=" + anchorId + "&var="
                    + DeviceInfo.getInstance().getVersionName();
        }
        return url;
    }

    /**
     * The page's title is what a share of it carries.
     */
    final void onTitleReceived() {
        // Replaces any earlier title, including the week-star one. The default description is
        // filled in only if none is set yet.
        title = pageTitle;
        fillDefaultDescription();
    }

    final void retryLoad() {
        // Reloads the current page as it stands, without rebuilding the URL.
        webView.reload();
    }

    final void fillDefaultDescription() {
        if (TextUtils.isEmpty(description)) {
            description = defaultDescription;
        }
    }

    public static void start(Context curAct, String url) {
        Intent intent = new Intent(curAct, WebViewActivity.class);

        // Surrounding whitespace is trimmed, and a null URL is stored as null.
        if (url != null)
            url = url.trim();
        intent.putExtra(EXTRA_URL, url);
        curAct.startActivity(intent);

    }

    public static void startWithIds(Context curAct, String url, String userId,
                                    String anchorId) {
        // Null IDs become empty strings before being stored as extras, the same normalising that
        // initViews applies when reading them.
        if (userId == null) {
            userId = "";
        }
        if (anchorId == null) {
            anchorId = "";
        }
        Intent intent = new Intent(curAct, WebViewActivity.class);

        if (url != null)
            url = url.trim();
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra("mUserId", userId);
        intent.putExtra("mAnchorId", anchorId);
        curAct.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 10103 and 10104 go to the share dialog, and only if it was ever
        // created. Every result still reaches the superclass.
        switch (requestCode) {
            case 10103:
            case 10104:
                if (shareDialog != null) {
                    shareDialog.onShareResult(requestCode, resultCode, data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, url, title, description);
        }
        shareDialog.show();
    }

    @Override
    public void onBack() {
        // The host's onBack closes the activity at once and skips the web-history step in
        // onBackPressed.
        finish();
    }

    @Override
    public void onOpenUrl(String roomId) {
        // 打开直播间，进入到首页
        Intent intent = new Intent(this, HomePageActivity.class);
        // This action and the room_id extra are what HomeIntentRouter checks when an intent has no
        // known scheme and no push type.
        intent.setAction("web_trun_room");
        intent.putExtra("room_id", roomId);
        startActivity(intent);
    }
}
