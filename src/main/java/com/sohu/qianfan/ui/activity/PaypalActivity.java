/*
 * Shows a payment page in a WebView and passes its outcome back to the caller as a result code.
 * The page URL comes from the intent extra that start or startForResult sets. Page script calls
 * methods on the "payResultJs" bridge, and each of them sets a RESULT_PAY_* code and finishes the
 * activity. A caller only receives that code if it launched the activity with startForResult. The
 * chrome client drives the swipe-refresh spinner from load progress and shows the page's confirm()
 * prompts as native dialogs.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.utils.ToastUtils;

public class PaypalActivity extends BaseActivity {


    /**
     * These custom codes are distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller's
     * onActivityResult can tell the three outcomes reported by the page apart.
     */
    public static final int RESULT_PAY_SUCCESS = 336;
    public static final int RESULT_PAY_FAILED = 337;
    public static final int RESULT_PAY_CANCEL = 338;
    private static final String EXTRA_REDIRECT_URL = "redirect_url";
    public static final String PAY_HOST = "pay2.example";
    private String redirectUrl;
    private WebView webView;

    SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_webview, "返回");
        initViews();
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        swipeRefresh.setOnRefreshListener(new RefreshStopListener(this));
        swipeRefresh.setColorSchemeResources(R.color.common_red_text_color);
        webView = (WebView) findViewById(R.id.activity_webview);

        // Only start and startForResult put this extra, so an intent built any other way yields
        // null here.
        redirectUrl = getIntent().getStringExtra(EXTRA_REDIRECT_URL);
        webView.loadUrl(redirectUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the bridge as window.payResultJs, for example
        // payResultJs.onPayFailed(). Only methods annotated @JavascriptInterface are callable from
        // the page.
        webView.addJavascriptInterface(new PayResultJSInterface(this), "payResultJs");
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
        webView.setWebViewClient(new PaypalWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the spinner stops. Below 100 it is switched on only if it is not already
                // running, so progress 10 then 50 sets it once.
                if (newProgress == 100) {
                    swipeRefresh.setRefreshing(false);
                } else if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("")
                        .setMessage(message)
                        .setPositiveButton("确定", new JsConfirmClickListener(this, result))
                        .setNegativeButton("取消", new JsCancelClickListener(this, result));

                builder.setOnCancelListener(new JsCancelListener(this, result));
                builder.setOnKeyListener(new JsKeyListener(this));

                builder.create().show();

                // Returning true stops the WebView from showing its own dialog. The page's
                // confirm() then waits for the JsResult, which is why both buttons and the cancel
                // listener receive it.
                return true;
            }
        });
    }

    /**
     * The activity is launched without a request code, so any result code the bridge sets is not
     * delivered to anyone.
     */
    public static void start(Context context, String redirectUrl) {
        Intent starter = new Intent(context, PaypalActivity.class);
        starter.putExtra(EXTRA_REDIRECT_URL, redirectUrl);
        context.startActivity(starter);
    }

    public static void startForResult(Activity context, String redirectUrl, int requestCode) {
        Intent starter = new Intent(context, PaypalActivity.class);
        starter.putExtra(EXTRA_REDIRECT_URL, redirectUrl);
        context.startActivityForResult(starter, requestCode);
    }

    /**
     * An inner class, so it can call setResult and finish on the enclosing activity. mContext is
     * that same activity and is used only for the toast.
     */
    final class PayResultJSInterface {

        private Context mContext;

        private PayResultJSInterface(Context context) {
            mContext = context;
        }

        /**
         * Whatever the URI argument holds, success is reported as the bare RESULT_PAY_SUCCESS code
         * with no data intent.
         */
        @JavascriptInterface
        public void onPaySuccess(String uri) {
            PaypalActivity.this.setResult(RESULT_PAY_SUCCESS);
            PaypalActivity.this.finish();
        }

        @JavascriptInterface
        public void onPayFailed() {
            PaypalActivity.this.setResult(RESULT_PAY_FAILED);
            PaypalActivity.this.finish();
        }

        @JavascriptInterface
        public void onPayCancel() {
            ToastUtils.showShort(mContext,"支付已取消");
            PaypalActivity.this.setResult(RESULT_PAY_CANCEL);
            PaypalActivity.this.finish();
        }
    }
}
