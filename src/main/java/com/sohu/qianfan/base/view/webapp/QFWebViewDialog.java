/*
 * Shows a web page inside a DialogFragment, driven by a parcelable config that the static
 * factories put in the arguments bundle. onCreateView inflates the layout and calls
 * initComponents, which reads the config, wires the views, sets up the WebView and its clients,
 * registers a login broadcast receiver, resolves a page module and then loads the configured URL;
 * later steps use fields set by earlier ones. The static sModule is shared by every instance and
 * is cleared and reassigned on each initModule call. Scripts reach the page either directly
 * through evaluateJavascript (keyboard events) or through the jsBridge host (posted scripts), and
 * an optional LifecycleCallback can veto dismissal.
 */
package com.sohu.qianfan.base.view.webapp;

import app.webview.WebPageClient;
import app.webview.DownloadController;
import app.webview.WebViewHost;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import webhost.WebViewCallbacks;
import webhost.WebHost;
import webhost.DialogWebHost;

import app.keyboard.KeyboardListener;
import app.keyboard.KeyboardObserverManager;
import app.log.qf.Logger;
import app.util.CookieHelper;
import app.util.UserPrefs;
import app.util.UrlSigner;
import app.util2.DensityUtil;
import util.JsonResultParser;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.base.view.CustomGravityDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ysbing.yshare_base.YShareConfig;

import java.util.Map;
import java.util.Set;

public class QFWebViewDialog extends DialogFragment implements View.OnClickListener {

    public static final String KEY_CONFIG = "key_config";
    public static final String TAG = QFWebViewDialog.class.getSimpleName();

    /**
     * Static, so one module is shared by all dialogs; initModule clears and reassigns it, and
     * dismiss notifies whichever module is set at that moment.
     */
    public static WebViewHost sModule;

    /**
     * Created in initWebView and null until then, which sendJsMessage checks for.
     */
    public WebHost jsBridge;

    public View rootView;
    public WebPageClient webClient;
    public FragmentActivity activity;

    public RoundWebview webView;
    public TextView titleView;
    public QFWebViewConfig config;
    /**
     * Set true by dismiss and back to false by show; onDestroy reads it to tell whether the dialog
     * ended without dismiss.
     */
    public boolean dismissed;
    /**
     * Holds only one listener added before webClient exists, so a second early addWebListener call
     * replaces the first.
     */
    public WebViewCallbacks pendingWebListener;
    public BroadcastReceiver loginReceiver;
    public SwipeRefreshLayout refreshLayout;
    public Fragment rightFragment;
    public LifecycleCallback lifecycleCallback;

    /**
     * Copies each page title into the header, so a received title overwrites any shareText set in
     * setupViews.
     */
    public class QfWebChromeClient extends WebChromeClient {
        private QfWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Re-applies the crash reporter's JavaScript monitoring on every progress update of
            // the page.
            CrashReport.setJavascriptMonitor(view, true);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleView.setText(title);
        }
    }

    public static QFWebViewDialog createWithUrl(String url) {
        return createWithConfig(url, null);
    }

    /**
     * A null config is replaced by defaults; the url is written into the config before it goes
     * into the arguments, where readArguments reads it back.
     */
    public static QFWebViewDialog createWithConfig(String url, QFWebViewConfig config) {
        if (null == config) {
            config = new QFWebViewConfig();
        }
        config.url = url;

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_CONFIG, config);

        QFWebViewDialog dialog = new QFWebViewDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public static WebViewHost getWebViewModule() {
        return sModule;
    }

    /**
     * Returns early when the URL has no host. Session cookies are cleared first; for site hosts
     * the stored login cookie string is split on ";" and each piece set on the site domain (for
     * example "a=1;b=2" gives two setCookie calls), and each entry of the extra map is written as
     * "key=value". Any exception is swallowed, which can leave only some cookies written.
     */
    public static void syncCookies(Context context, String url, Map<String, String> cookies) {
        try {
            Uri uri = Uri.parse(url);
            if (null == uri.getHost()) {
                return;
            }
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            if (uri.getHost().contains("videosite.example")) {
                String loginCookies = CookieHelper.getCookies();
                for (String cookie : loginCookies.split(";")) {
                    cookieManager.setCookie(".videosite.example", cookie);
                }
            }
            if (cookies != null) {
                Set<String> keys = cookies.keySet();
                for (String key : keys) {
                    cookieManager.setCookie(".portal.example", key + "=" + cookies.get(key));
                }
            }
            // Flushes the cookies written above to storage before the page load is posted.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the keyboard observer that registerKeyboardListener may have registered for
        // this activity.
        KeyboardObserverManager.getInstance().releaseActivity(activity);
    }

    @Override
    public void onDetach() {
        try {
            // Unregistering a receiver that was never registered throws, so the exception is
            // swallowed to let detach finish.
            getActivity().unregisterReceiver(loginReceiver);
        } catch (Exception e) {
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        // In full-window mode the keyboard is hidden on pause and the page told so, keeping its
        // layout in step with the real keyboard.
        if (config.fullWindow) {
            hideKeyboard();
            callJs(webView, "onKeyboardHide");
        }
        super.onPause();

    }

    /**
     * Builds "name()" or "name(n)" from the first int only; extra values are ignored. For example
     * callJs(view, "onKeyboardShow", 300) evaluates "onKeyboardShow(300)".
     */
    public final void callJs(WebView webView, String jsMethod, int... params) {
        String method;
        if (params.length > 0) {
            method = String.format("%s(%d)", jsMethod, params[0]);
        } else {
            method = String.format("%s()", jsMethod);
        }
        evaluateJs(webView, method);
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public final void evaluateJs(WebView webView, final String method) {
        Logger.d("evaluateJS", "evaluateJS=" + method);
        webView.evaluateJavascript(method, QFWebViewDialog::logJsResult);
    }

    public static void logJsResult(String result) {
        Logger.d("WebViewJS", "Result of JS: " + result);
    }

    /**
     * Empty or null scripts are dropped; the rest are posted to the UI thread and run through the
     * bridge only if it exists by then.
     */
    public void sendJsMessage(final String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (jsBridge != null) {
                    jsBridge.executeScript(script);
                }
            }
        });
    }

    @Override
    public void onResume() {
        if (config.fullWindow) {
            // Waits 200 ms after resume before hiding the keyboard and notifying the page.
            webView.postDelayed(this::hideKeyboardInJs, 200);
        }
        super.onResume();
    }

    private void hideKeyboardInJs() {
        callJs(webView, "onKeyboardHide");
        hideKeyboard();
    }

    /**
     * Does nothing before setupViews has set webView; otherwise hides the soft keyboard from
     * whatever view holds focus in the activity, then clears the web view's focus.
     */
    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (webView != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            webView.clearFocus();
        }
    }

    /**
     * Subclasses that override this must call it, since every later callback relies on the fields
     * it sets.
     */
    @CallSuper
    public void initComponents() {
        readArguments();
        setupViews();
        initWebView();
        registerLoginReceiver();
        initModule();
        loadConfigUrl();
    }

    public final void readArguments() {
        // Expects the arguments made by createWithConfig or createWithUrl; the config read here is
        // used by every other method.
        config = getArguments().getParcelable(KEY_CONFIG);
    }

    /**
     * Scans the manifest meta-data for the first entry found whose value is the module marker
     * string, treats its key as a class name and instantiates it with the no-argument constructor.
     * Any failure, including no meta-data or a missing class, is swallowed and leaves sModule as
     * it was.
     */
    public final void loadWebViewModule(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            for (String key : metaData.keySet()) {
                Object object = metaData.get(key);
                if (String.class.isInstance(object)
                        && TextUtils.equals(String.class.cast(object), "QFWebViewModule")) {
                    Class<?> aClass = Class.forName(key);
                    sModule = (WebViewHost) aClass.newInstance();
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSavePassword(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Caching stays at the WebView default unless enableCache is false.
        if (!config.enableCache) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        String userAgent = webSettings.getUserAgentString();
        // Appends a fixed suffix to the user agent so pages can see they are running inside the
        // app.
        webSettings.setUserAgentString(userAgent + " qianfan_android");
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();

        webClient = new WebPageClient(activity, config);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new QfWebChromeClient());
        webView.setDownloadListener(new DownloadController(activity));

        jsBridge = new DialogWebHost(QFWebViewDialog.this, activity, webClient, webView);
        // A listener queued by addWebListener before this point is attached now; later calls
        // attach directly.
        if (pendingWebListener != null) {
            webClient.addListener(pendingWebListener);
        }
        webClient.addListener(new WebViewCallbacks() {

            @Override
            public void onPageStarted() {
                // If the configured URL is the privacy page and there is no network, the bundled
                // asset is loaded instead; the third check stops a loop, since loading the asset
                // fires onPageStarted again.
                if (TextUtils.equals(config.url, "https://mobile.videosite.example/feh5/help/special/user_secret/index.html")
                        && NetStatusUtil.getNetType(getContext()) == NetStatusUtil.NetType.NONE
                        && !TextUtils.equals(webView.getUrl(), "file:///android_asset/privacy_secret.html")) {
                    webView.loadUrl("file:///android_asset/privacy_secret.html");
                }
            }

            @Override
            public void onPageFinished() {
                super.onPageFinished();
                // Stops the pull-to-refresh spinner, then reveals the right fragment, which
                // setupViews first adds hidden, only when a fragment class is configured and the
                // dialog is visible and resumed.
                refreshLayout.setRefreshing(false);
                if (null != rightFragment) {
                    if (!TextUtils.isEmpty(config.fragmentClassName) && isVisible() && isResumed()) {
                        getChildFragmentManager().beginTransaction().show(rightFragment).commit();
                    }
                }
            }
        });

    }

    /**
     * Also re-run by refreshViews, so it must cope with views and fragments left from an earlier
     * run.
     */
    public final void setupViews() {
        rootView.setBackgroundResource(config.backgroundColor);
        View toolbarView = rootView.findViewById(R.id.qf_base_rl_title_bar);
        if (!config.showHeader) {
            toolbarView.setVisibility(View.GONE);
        }
        // A titleBarColor of 0 keeps the layout's own background.
        if (config.titleBarColor != 0) {
            toolbarView.setBackgroundColor(config.titleBarColor);
        }
        if (config.showHeader && config.rightView != null) {
            ViewGroup rightContainer = (ViewGroup) rootView.findViewById(R.id.qf_base_fl_right_fragment);
            // A view can have only one parent, so rightView is detached from any earlier container
            // before being added; adding it while attached would throw.
            if (config.rightView.getParent() instanceof ViewGroup) {
                ((ViewGroup) config.rightView.getParent()).removeView(config.rightView);
            }
            rightContainer.addView(config.rightView);
            config.rightView.setOnClickListener(config.rightClickListener);
        }
        ((ImageView) rootView.findViewById(R.id.iv_close)).setOnClickListener(this);
        webView = (RoundWebview) rootView.findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(config.enabled);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(android.R.color.black);
        // With showLoading off, pull-to-refresh is disabled entirely, not only its spinner.
        if (!config.showLoading) {
            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshing(false);
        }
        if (!TextUtils.isEmpty(config.shareText)) {
            titleView.setText(config.shareText);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes through loadUrl, so cookies are synced and extra headers sent
                // again.
                loadUrl(webView.getUrl());
            }
        });
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed on both down and up so the dialog's own back handling
                // never runs; only the first up event, with no repeat, goes back in history or
                // closes.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                        goBackOrClose();
                    }
                    return true;
                }
                return false;
            }
        });
        if (config.showHeader && !TextUtils.isEmpty(config.fragmentClassName)) {
            try {
                // On the first run the fragment is added hidden until onPageFinished shows it; on
                // later runs a new instance replaces the old one and stays visible.
                if (null == rightFragment) {
                    rightFragment = (Fragment) Class.forName(config.fragmentClassName).newInstance();
                    getChildFragmentManager().beginTransaction().replace(R.id.qf_base_fl_right_fragment, rightFragment)
                            .hide(rightFragment).commit();
                } else {
                    rightFragment = (Fragment) Class.forName(config.fragmentClassName).newInstance();
                    getChildFragmentManager().beginTransaction().replace(R.id.qf_base_fl_right_fragment, rightFragment).commit();
                }
                Bundle extras = config.extras;
                if (extras != null) {
                    rightFragment.setArguments(extras);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (null != rightFragment && TextUtils.isEmpty(config.fragmentClassName) && isResumed()) {
            getChildFragmentManager().beginTransaction().hide(rightFragment).commit();
        }
        // A positive width turns the dialog into an edge-docked panel: the top corners get a 13 dp
        // radius, touching outside cancels, and config.height is used as the gravity. For example
        // height Gravity.BOTTOM with width 800 gives a full-width window 800 px tall; START or END
        // make it 800 px wide and full height; other gravities leave the size as it was.
        if (config.width > 0) {
            final int radii = DensityUtil.dp2px(13.0F);
            webView.setCornerRadii(radii, radii, 0, 0);
            webView.invalidate();
            Dialog dialog = getDialog();
            if (null != dialog) {
                dialog.setCanceledOnTouchOutside(true);
                Window window = getDialog().getWindow();
                if (null == window) {
                    return;
                }
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                CustomGravityDialog.applyGravity(config.height, window, 0);
                window.setWindowAnimations(CustomGravityDialog.getWindowAnimation2(config.height));
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // The dim behind the window is kept unless dimBackground is false.
                if (!config.dimBackground) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                if (config.height == Gravity.TOP || config.height == Gravity.BOTTOM) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, config.width);
                } else if (config.height == Gravity.START || config.height == Gravity.END) {
                    window.setLayout(config.width, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }
    }

    public final void initModule() {
        // A page's own module (shareTitle) serves that page alone: other pages look the app's up again.
        sModule = null;
        // shareTitle is treated as a module class name; if it fails to load or instantiate, the
        // manifest lookup below runs instead.
        if (!TextUtils.isEmpty(config.shareTitle)) {
            try {
                Class<?> aClass = Class.forName(config.shareTitle);
                sModule = (WebViewHost) aClass.newInstance();
            } catch (Exception e) {
            }
        }
        if (sModule == null) {
            // Look the module up from the manifest meta-data off the main thread
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    loadWebViewModule(activity);
                    e.onNext(true);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean b) throws Exception {
                    if (!b) {
                        return;
                    }
                    // Reads the static field when the result is delivered, so it inits whatever
                    // module is set at that time.
                    if (getWebViewModule() != null) {
                        getWebViewModule().init(activity, webView, config, jsBridge);
                    }
                }
            });
        } else {
            sModule.init(activity, webView, config, jsBridge);
        }
    }

    public void loadUrlOnUi(final String url) {
        // Loads are dropped while the dialog is not visible rather than queued.
        if (isVisible()) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(url);
                }
            });
        }
    }

    public final void close() {
        // With autoClose set this is a no-op, so back on the first page of history does nothing;
        // the close button still works because onClick calls dismiss directly.
        if (getConfig().autoClose) {
            return;
        }
        dismiss();
    }

    public void loadUrl(final String url) {
        if (TextUtils.isEmpty(url)) return;
        // Cookies are synced on the calling thread before the load is posted, so they are in place
        // when the page request starts.
        syncCookies(getContext(), url, config.tertiaryParams);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                NetStatusUtil.NetType netType = NetStatusUtil.getNetType(getContext());
                // Without a network the privacy page is swapped for the bundled asset, matched by
                // substring so query parameters do not defeat the check.
                if (url.contains("https://mobile.videosite.example/feh5/help/special/user_secret/index.html") && netType == NetStatusUtil.NetType.NONE) {
                    webView.loadUrl("file:///android_asset/privacy_secret.html");
                    return;
                }
                // secondaryParams go out as extra HTTP headers; an empty map is treated as no
                // headers.
                if (null != config.secondaryParams && config.secondaryParams.size() > 0) {
                    webView.loadUrl(url, config.secondaryParams);
                } else {
                    webView.loadUrl(url);
                }
            }
        });
    }


    public final void registerLoginReceiver() {
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On login success only one key is updated, "uid" if present, otherwise "useruid",
                // and then the current page is reloaded.
                if ("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS".equals(intent.getAction())) {
                    if (config.params.containsKey("uid")) {
                        config.params.put("uid", UserPrefs.getUserId());
                    } else if (config.params.containsKey("useruid")) {
                        config.params.put("useruid", UserPrefs.getUserId());
                    }
                    webView.reload();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        // Registered on the host activity and unregistered in onDetach.
        getActivity().registerReceiver(loginReceiver, filter);
    }

    /**
     * Re-applies the config to the views only while the fragment is added, so a changed config can
     * be shown without rebuilding the dialog.
     */
    public void refreshViews() {
        if (isAdded()) {
            setupViews();
        }
    }

    public void addWebListener(@NonNull WebViewCallbacks listener) {
        if (webClient != null) {
            webClient.addListener(listener);
        } else {
            pendingWebListener = listener;
        }
    }

    @Override
    public void dismiss() {
        // Forwards to the real dismiss only while the dialog is showing and resumed and the
        // callback does not block; an IllegalArgumentException from window removal is caught.
        if (getDialog() != null && getDialog().isShowing() && isResumed()) {
            try {
                boolean block = false;
                if (null != lifecycleCallback) {
                    block = lifecycleCallback.shouldBlockDismiss();
                }
                if (!block) {
                    super.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // These run even when dismissal was blocked or skipped, so the module is always told and
        // the flag always set.
        dismissed = true;
        if (sModule != null) {
            sModule.onWebViewDismiss();
        }
    }

    public void loadConfigUrl() {
        if (config.params != null) {
            // Params are turned into a UTF-8 query string and appended to the configured URL.
            loadUrl(UrlSigner.appendQuery(config.url, JsonResultParser.toQueryString(config.params, "utf-8")));
        } else {
            loadUrl(config.url);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard listener is registered only when allowZoom is set.
        if (config.allowZoom) {
            registerKeyboardListener();
        }
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window == null) {
                return;
            }
            // When cancelable is set the window is stretched to fill the screen.
            if (config.cancelable) {
                CustomGravityDialog.applyGravity(Gravity.CENTER | Gravity.FILL, window, 0);
                window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public final void registerKeyboardListener() {
        // Keyboard height is reported to the page in dp; at a density of 2.0 a 600 px keyboard is
        // sent as onKeyboardShow with about 300.
        KeyboardObserverManager.getInstance().register(activity, new KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                Logger.d("SoftKeyboardManager",
                        "onKeyBoardShow height=" + keyboardHeight
                                + "--px2dip="
                                + DensityUtil.px2dp(activity, keyboardHeight));
                callJs(webView, "onKeyboardShow",
                        DensityUtil.px2dp(activity, keyboardHeight));
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                Logger.d("SoftKeyboardManager", "onKeyBoardHide height=" + keyboardHeight);
                callJs(webView, "onKeyboardHide");
            }

            @Override
            public void onKeyboardHeightChange(int keyboardHeight) {
                Logger.d("SoftKeyboardManager", "onKeyBoardChange height=" + keyboardHeight);
            }

            @Override
            public void onWindowSizeChange(int windowMaxDiff) {
                Logger.d("SoftKeyboardManager", "onWindowSizeChange height=" + windowMaxDiff);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In immersive mode turning to landscape dismisses the dialog.
        if (config.immersive) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dismiss();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below M this overload stores the activity; the Context overload below stores it on every
        // version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = (FragmentActivity) activity;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as lifecycleCallback across configuration
        // changes, so the callback can be told whether the activity is finishing or the dialog is
        // being restored.
        setRetainInstance(true);
        setStyle(0, R.style.TranslucentTheme);
        if (null != lifecycleCallback) {
            if (activity.isFinishing()) {
                lifecycleCallback.onFinishing();
                dismiss();
            } else {
                lifecycleCallback.onRestore();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole view tree and web view are rebuilt here each time the view is created.
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        initComponents();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the dialog ends without dismiss, shouldBlockDismiss is called only to notify the
        // callback; its result is ignored.
        if (!dismissed && lifecycleCallback != null) {
            lifecycleCallback.shouldBlockDismiss();
        }
        if (webView != null) {
            // Child views are removed before destroy so the web view is torn down last.
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        // Commits allowing state loss so showing after the activity saved its state does not
        // throw; such a transaction can be lost on restore.
        dismissed = false;
        androidx.fragment.app.FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public QFWebViewConfig getConfig() {
        return config;
    }

    public WebView getWebView() {
        return webView;
    }

    @Nullable
    public WebPageClient getWebClient() {
        return webClient;
    }

    public final void goBackOrClose() {
        // Posted to the UI thread so callers on other threads, such as the script bridge, can use
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    close();
                }
            }
        });
    }

    public void setLifecycleCallback(LifecycleCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
    }

    /**
     * Every hook is a no-op by default and shouldBlockDismiss returns false, so subclasses
     * override only what they need.
     */
    public abstract static class LifecycleCallback {
        public void onFinishing() {
        }

        public boolean shouldBlockDismiss() {
            return false;
        }

        public void onRestore() {
        }
    }

    public void share(YShareConfig shareConfig, final com.ysbing.yshare_base.YShareListener shareCallback) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                ShareDialog shareDialog = null;
                //存在分享content使用分享content,否则使用h5端传递的信息
                if (shareConfig != null) {
                    shareDialog = ShareDialog.showShareDialog(getFragmentManager(), shareConfig);
                } else {
                    // The page's current URL and title fill the config object returned by
                    // YShareConfig.get().
                    YShareConfig yShareConfig = YShareConfig.get();
                    yShareConfig.shareUrl = webClient.getCurrentUrl();
                    yShareConfig.shareDes = webView.getTitle();
                    shareDialog = ShareDialog.showShareDialog(getFragmentManager(), yShareConfig);
                }
                // The callback is attached after the share dialog has been shown.
                shareDialog.setShareCallback(shareCallback);
            }
        });

    }
}
