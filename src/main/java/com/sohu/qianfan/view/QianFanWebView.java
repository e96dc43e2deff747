/*
 * A WebView set up for the app's pages that enables JavaScript, tags the user agent and exposes a
 * JsInterface whose callbacks land in JsClickHandler. JsClickHandler maps the string codes sent by
 * page scripts to native screens, dialogs or the optional WebViewHost. QfWebChromeClient forwards
 * progress and title changes to an optional WebViewChromeListener. LinkWebViewClient keeps allowed
 * links inside this view after syncing cookies and hands every other link to the system. All of
 * this wiring is done in setupSettings, which runs from onFinishInflate.
 */
package com.sohu.qianfan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;
import com.sohu.qianfan.ui.activity.MallActivity;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.WebViewActivity;
import com.sohu.qianfan.utils.JsInterface;
import com.sohu.qianfan.utils.LivePreloader;
import com.sohu.qianfan.utils.ShowApplyFlow;
import app.dialog.LoginDialog;
import app.util2.AppUtils;

public class QianFanWebView extends WebView {

    private static final String QIANFAN_AGENT_TAG = "qianfan_android";
    public final static String WEB_TRUN_ROOM = "web_trun_room";
    public final static String ROOM_ID_KEY = "room_id";
    /**
     * Codes compared against the fragment type in onFragment.
     */
    private final String loginAction = "1";
    private final String webAction = "2";
    private final String bindPhoneAction = "3";
    /**
     * Codes for onFunction and onShow; they share values with the fragment codes because each
     * method checks its own argument, so "1" means login in onFragment but mall in onFunction.
     */
    private final String mallAction = "1";
    private final String rechargeAction = "2";
    private final String payAction = "3";
    private final String giftAction = "4";
    private final String coinAction = "7";
    private final String taskAction = "10";
    private final String shareAction = "11";
    private final String refreshAction = "12";
    WebViewHost host;
    Context context;
    private JsInterface jsInterface = new JsInterface();
    /**
     * A Handler made with no arguments is bound to the looper of the thread that builds the view,
     * so posted runnables run there rather than on the calling thread.
     */
    private Handler uiHandler = new Handler();
    private WebViewChromeListener chromeListener = null;

    public QianFanWebView(Context context) {
        super(context);
        this.context = context;
    }

    public QianFanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public QianFanWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public interface WebViewHost {
        void onBack();

        void onOpenUrl(String url);
    }

    public void setHost(WebViewHost host) {
        this.host = host;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Settings are applied only after XML inflation, so a view built through a constructor
        // alone gets no JavaScript, bridge or clients.
        setupSettings();
    }

    private void setupSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        String userAgentString = settings.getUserAgentString();
        // Appending the tag to the default string keeps the platform's user agent intact while
        // letting served pages see the tag in requests and in the script-visible user agent.
        settings.setUserAgentString(userAgentString + " " + QIANFAN_AGENT_TAG);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        requestFocus();
        setDownloadListener(new GiftBuyCallback(this));
        // Page scripts reach jsInterface under the global name "jSInterface".
        addJavascriptInterface(jsInterface, "jSInterface");
        setWebViewClient(new LinkWebViewClient());
        setWebChromeClient(new QfWebChromeClient());
        // Links the bridge to this view's handler, so calls made from the page run through the
        // methods of JsClickHandler.
        jsInterface.setWvClientClickListener(new JsClickHandler());
    }


    class JsClickHandler implements JsInterface.WebViewCallback {

        final QianFanWebView webView = QianFanWebView.this;

        @Override
        public void onFragment(String fragmentType, String url) {
            if (fragmentType.equals(loginAction)) {
                LoginDialog.show(context, R.string.login_hints);
            } else if (fragmentType.equals(webAction)) {
                WebViewActivity.start(context, url);
            } else if (fragmentType.equals(bindPhoneAction)) {
                // This cast requires the view's context to be an Activity whenever a page sends
                // the bind-phone code.
                BindPhoneActivity.startIfPhoneUnbound((Activity) context);
            } else if (fragmentType.equals(refreshAction)) {
                WebViewActivity.start(context, url);
            }


        }


        @Override
        public void onFunction(String funcType) {
            // A null or empty code returns before any comparison, so no branch runs.
            if (TextUtils.isEmpty(funcType)) {
                return;
            }
            if (funcType.equals(mallAction)) {
                MallActivity.start(context);
            } else if (funcType.equals(rechargeAction)) {
                RechargeActivity.startRecharge(context,
                        "home|pay", 0);
            } else if (funcType.equals(coinAction) || funcType.equals(giftAction)) {
                // The coin and gift codes start the same show flow.
                new ShowApplyFlow(context).startShowFlow();
            } else if (funcType.equals(taskAction)) {
                // The task and share runnables are posted to uiHandler instead of being run on the
                // caller's thread.
                uiHandler.post(new WebBackRunnable(this));
            } else if (funcType.equals(shareAction)) {
                uiHandler.post(new WebCallbackRunnable(this));
            }
        }


        @Override
        public void onShow(String type, String value) {
            // Only the pay code is acted on, and only with a non-empty value. A host, if set, gets
            // the value through onOpenUrl; otherwise it goes to LivePreloader.preLoad with a null
            // second argument.
            if (type.equals(payAction)) {
                if (!TextUtils.isEmpty(value)) {
                    if (host == null) {
                        LivePreloader.preLoad(value, null, context);
                    } else {
                        host.onOpenUrl(value);
                    }
                }
            }
        }
    }

    public void setWvClientClickListener(WebViewChromeListener listener) {
        chromeListener = listener;
    }

    class QfWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The listener is optional, and it is called before the default handling in each
            // callback.
            if (chromeListener != null) {
                chromeListener.onProgressChanged2(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (chromeListener != null) {
                chromeListener.onTitleReceived(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    public interface WebViewChromeListener {
        public void onProgressChanged2(WebView view, int newProgress);

        public void onTitleReceived(WebView view, String title);
    }

    class LinkWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            // Only the app's own pages load here, where the native bridge is; any other page opens outside.
            if (!url.startsWith("http") || host == null || !(host.endsWith(".example") || host.endsWith(".56.com"))) {
                // Links that fail the check are sent to the system as an ACTION_VIEW intent for
                // whatever app handles that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                // If no activity can take the intent, the exception is caught and the link is
                // simply not followed.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                // Allowed links are loaded into this same view after AppUtils.syncCookies has been
                // called for the URL.
                AppUtils.syncCookies(getContext(), url);
                view.loadUrl(url);
            }
            // Returning true in both branches means the WebView never loads a link by itself;
            // every navigation goes through the branches above.
            return true;
        }
    }

}
