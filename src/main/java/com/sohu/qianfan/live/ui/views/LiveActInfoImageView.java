/*
 * A live-room activity entry shown either as an image loaded with Fresco or as an H5 page in a
 * WebView, chosen by whether the bean has a dynamicUrl. initViews inflates the layout, sets up the
 * WebView with JavaScript, and attaches a web host bridge whose actions disable or trigger the
 * click. clickState links long press, the close button, clicks and setVisibility: 1 shows the
 * close button and 2 keeps the view hidden. A click reports a count, notifies the page, and opens
 * linkUrl with room parameters in a web view configured by the bean's window value.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import webhost.SimpleWebHost;
import webhost.WebHost;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.ActInfoBean;
import com.sohu.qianfan.view.webapp.QianFanWebViewModule;

import app.util.UrlSigner;

import app.util2.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.runtime.DeviceInfo;

import app.live.control.LiveStatisticManager;

import app.live2.RoomInfoManager;

/***
 * 直播间活动悬浮view
 */
public class LiveActInfoImageView extends RelativeLayout implements View.OnClickListener {

    public static final String TAG = LiveActInfoImageView.class.getSimpleName();

    public SimpleDraweeView draweeView;
    public ImageView closeButton;

    public ActInfoBean actInfo;
    public QianFanWebViewModule webViewModule;
    public WebView webView;
    public WebHost jsBridge;

    /**
     * 0 is normal, 1 is the close button shown after a long press, and 2 is closed by the user;
     * setVisibility forces GONE while it is 2.
     */
    public int clickState = 0;

    // Banner rotation (BannerRotateTask): the banners, the one shown, the task that shows the next
    public List<ActInfoBean> actInfos = new ArrayList<>();
    public int currentIndex;
    public final Runnable rotateTask = new BannerRotateTask(this);

    public LiveActInfoImageView(Context context) {
        this(context, null);
    }

    public LiveActInfoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveActInfoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void handleAction(View v, int action) {
        // Action 1 removes the listener on act_click and makes it unclickable, so taps on it no
        // longer open the link. Action 2 runs the same path as a tap, and other values do nothing.
        if (action == 1) {
            View click = v.findViewById(R.id.act_click);
            click.setOnClickListener(null);
            click.setClickable(false);
        } else if (action == 2) {
            onClick(v);
        }
    }

    public void hideParent() {
        // The parent container is hidden or shown, not this view, so sibling content inside that
        // parent goes with it.
        if (getParent() != null && getParent() instanceof View) {
            ((View) getParent()).setVisibility(View.GONE);
        }
    }

    public void initViews() {

        // With this as root, the layout's children are attached to this view, and the returned
        // view is this view.
        View view = RelativeLayout.inflate(getContext(), R.layout.layout_live_act_info_commom, this);
        draweeView = view.findViewById(R.id.act_draweeview);

        //activity h5
        webView = view.findViewById(R.id.act_h5);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        String userAgent = webSettings.getUserAgentString();
        // The marker is appended to the default agent string rather than replacing it.
        userAgent += " qianfan_android";
        webSettings.setUserAgentString(userAgent);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setVerticalScrollBarEnabled(false); //垂直方向
        webView.setHorizontalScrollBarEnabled(false); //水平方向
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView; returning true keeps it from being
                // handed to another app.
                view.loadUrl(url); // url就是接收到的连接
                return true;
            }
        });
        //link click（点击整体activity）
        view.findViewById(R.id.act_click).setOnClickListener(this);

        // The callback captures the inflated root, so handleAction can find act_click inside it.
        jsBridge = new SimpleWebHost(webView, (action) -> handleAction(view, action));
        webViewModule = new QianFanWebViewModule();
        // The cast needs the view's context to be a FragmentActivity; any other context throws
        // during construction.
        webViewModule.init((FragmentActivity) getContext(), webView, null, jsBridge);

        //close(关闭整体activity）
        closeButton = view.findViewById(R.id.act_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the state is 2 and not 1, the overridden setVisibility also hides the
                // close button.
                clickState = 2; //隐藏
                LiveActInfoImageView.this.setVisibility(View.GONE);
            }
        });

        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clickState = 1; //显示关闭按钮
                closeButton.setVisibility(View.VISIBLE);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        // This calls the parent's method directly, skipping the clickState checks in the override.
        super.setVisibility(View.VISIBLE);
    }

    public void showParent() {
        if (getParent() != null && getParent() instanceof View) {
            ((View) getParent()).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        LiveStatisticManager.getInstance().reportCount(111010, 111);//活动点击数

        // The page is told about the tap only when it is showing; any failure is ignored so the
        // native click still runs.
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            try {
                webView.loadUrl("javascript:onNativeAppClick()");
            } catch (Exception e) {

            }
        }
        // The first tap after a long press only hides the close button and resets the state; the
        // link opens on a later tap.
        if (clickState == 1) {
            clickState = 0;
            closeButton.setVisibility(View.GONE);
        } else {
            // actInfo comes from setImageData; a click before that would dereference null.
            final ActInfoBean bean = actInfo;

            if (bean.needLogin()) { //需要登录
                // When getUidOrLogin returns null the click stops here and no page opens.
                if (getBaseDataService().getUidOrLogin(getContext()) == null) {
                    return;
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("useruid", getBaseDataService().getUid2());
            params.put("anchoruid", getBaseDataService().getAnchorUid());
            params.put("roomid", getBaseDataService().getRoomId2());

            QFWebViewConfig config = new QFWebViewConfig();
            // Window 1 opens a headerless transparent panel 80 high and half the screen wide.
            // Window 2 opens a shareable page as an activity, and window 3 opens an immersive
            // transparent page. Any other value opens nothing.
            if (actInfo.window == 1) {
                config.showHeader = false;
                config.height = 80;
                config.width = DensityUtil.getInstance(getContext()).getScreenWidth() / 2;
                config.params = params;
                config.backgroundColor = R.color.transparent;
                config.showLoading = false;
                QFWebViewActivity.openUrlWithConfig(getContext(), bean.linkUrl, config);
            } else if (actInfo.window == 2) {
                config.params = params;
                config.shareEnabled = true;
                config.forceActivity = true;
                QFWebViewActivity.openUrlWithConfig(getContext(), bean.linkUrl, config);
            } else if (actInfo.window == 3) {
                config.immersive = true;
                config.showLoading = false;
                config.showHeader = false;
                config.enabled = false;
                config.params = params;
                config.backgroundColor = R.color.transparent;
                QFWebViewActivity.openUrlWithConfig(getContext(), bean.linkUrl, config);
            }

        }
    }

    /**
     * Three %s slots, filled in order with the user uid, the anchor uid and the app version.
     */
    private static final String dynamicUrlFormatString = "useruid=%s&anchoruid=%s&var=%s";

    public void setImageData(ActInfoBean bean) {

        actInfo = bean;
        // Both views are hidden first, so exactly one of them is visible after this call.
        draweeView.setVisibility(GONE);
        webView.setVisibility(GONE);

        if (TextUtils.isEmpty(bean.dynamicUrl)) {
            // The picture is shown through Fresco with animated images auto-playing.
            com.facebook.drawee.interfaces.DraweeController draweeController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(Uri.parse(bean.picUrl)).setAutoPlayAnimations(true).build();
            draweeView.setController(draweeController);
            draweeView.setVisibility(VISIBLE);
        } else {
            String params = String.format(dynamicUrlFormatString, getBaseDataService().getUid2(), getBaseDataService().getAnchorUid(), DeviceInfo.getInstance().getVersion());
            // UrlSigner adds the query built above to the page URL before it loads.
            String signedParams = UrlSigner.appendQuery(bean.dynamicUrl, params);
            webView.loadUrl(signedParams);
            webView.setVisibility(VISIBLE);

        }
    }

    /**
     * Shows a banner image on the picture view, as setImageData does for a banner without a page.
     */
    public void setController(com.facebook.drawee.interfaces.DraweeController controller) {
        // The WebView's visibility and actInfo are left unchanged here.
        draweeView.setController(controller);
        draweeView.setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        // The close button follows clickState on every call, and state 2 overrides whatever
        // visibility the caller asked for.
        if (clickState == 1) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
        }

        if (clickState == 2) {
            visibility = GONE;
        }
        super.setVisibility(visibility);
    }

    private RoomInfoManager getBaseDataService() {
        // Every uid, anchor uid and room id read in this class comes from this singleton.
        return RoomInfoManager.getInstance();
    }
}
