/*
 * Carries out web page bridge requests by type code: it opens native screens, controls the hosting
 * page through WebHost, posts events, and runs payment, share and WeChat authorization flows whose
 * outcomes go back to the page as executed script. Type codes are only unique within one dispatch
 * method: "1", "2" and "3" mean different actions in wvFragmentClickEvent, wvHasClickEvent and
 * wvShowClickEvent. Two broadcast receivers and an H5CallbackListener outlive a single call, and
 * onWebViewDismiss must be called when the page goes away to release them.
 */
package com.sohu.qianfan.view.webapp.js;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import webhost.WebHost;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.PickPhotoFragmentDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.base.view.webapp.QFWebViewShareFragment;
import com.sohu.qianfan.bean.OtherPayWay;
import com.sohu.qianfan.im2.view.MyMessageActivity;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;
import com.sohu.qianfan.modules.taskcenter.activity.TaskCenterActivity;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.ui.activity.BackPackActivity;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;
import com.sohu.qianfan.ui.activity.FeedBackActivity;
import com.sohu.qianfan.ui.activity.MallActivity;
import com.sohu.qianfan.ui.activity.MoneyWithdrawActivity;
import com.sohu.qianfan.view.SelectPicPopupWindow;
import com.ysbing.yshare_base.YShareConfig;

import app.util.UserPrefs;

import app.util2.DensityUtil;
import app.util2.DeviceUtils;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import app.liveroom.H5CallbackListener;

import play.show.PlayShowTask;

import app.event.Dispatcher;

import app.net.ResponseCallback;

import ui.webview.JsBridgeCallback;

import app.live2.RoomLauncher;
import app.live2.EventKeys;

import app.calendar.CalendarSubscribeHandler;

import vallarex.ChannelManager;

import app.login.wechat.WechatLogin;

import app.stat.StatReporter;

import app.log.qf.Logger;

import app.recharge.RechargeContract;
import app.recharge.RechargeOrderPresenter;

import org.greenrobot.eventbus.EventBus;

public class QFWebJsEventImpl implements JsBridgeCallback {

    /**
     * This is the context for every screen launch and the owner of both receivers, so
     * unregistering must go through this same activity.
     */
    private FragmentActivity fragmentActivity;
    private WebHost mListener;
    private SelectPicPopupWindow mPopupWindow;
    /**
     * At most one subscription is held. WEB_IM_EVENT replaces it, and WEB_IM_CANCEL_EVENT or
     * onWebViewDismiss clears it.
     */
    private H5CallbackListener mH5LiveCallBack;
    /**
     * Holds the receiver currently registered for a WeChat reply so a repeat request or dismissal
     * can unregister it.
     */
    private BroadcastReceiver mWxAuthReceiver;
    /**
     * Holds the receiver currently registered for VIP pay result broadcasts, with the same
     * replace-on-repeat rule as the WeChat receiver.
     */
    private BroadcastReceiver mVipPayReceiver;

    /**
     * These codes are matched only in wvFragmentClickEvent.
     */
    private static final String GO_LOGIN = "1";
    private static final String GO_WEB_ACTIVITY = "2";
    private static final String GO_BIND = "3";

    /**
     * This code shares a branch with WEB_PLAY_LIVE and is also passed as the last argument when
     * opening the short video screen.
     */
    private static final String CHECK_ANCHOR_PERMISSION = "7";

    /**
     * These codes are matched in wvHasClickEvent and overlap the values of GO_LOGIN and the codes
     * after it. WEB_SHOW is matched only in wvShowClickEvent.
     */
    private static final String WEB_MALL_VIP = "1";
    private static final String WEB_RECHARGE = "2";
    private static final String WEB_SHOW = "3";


    private static final String WEB_FEED_BACK = "22";
    private static final String WEB_SHOW_OR_HIDE_SHARE = "34";

    private static final String WEB_CUSTOM_SERVICE = "23";
    private static final String WEB_BACK = "10";
    private static final String WEB_CLOSE = "11";
    private static final String WEB_GO_FULL_H5 = "12";
    private static final String WEB_SHOW_GIFT = "13";
    private static final String WEB_OPEN_BROWSER = "14";
    private static final String WEB_NATIVE_SHARE = "15";
    private static final String WEB_GO_FULL_H5_NOT_SHARE = "16";
    private static final String WEB_NOT_PULL_REFRESH = "70";
    private static final String WEB_PLAY_LIVE = "4";
    private static final String WEB_RED_ENVELOPE = "24";
    /**
     * h5 请求弹出输入框
     */
    private static final String WEB_INPUT = "27";


    public static final String WEB_TURN_ROOM = "web_trun_room";
    public static final String ROOM_ID = "room_id";
    private static final String WEB_CALENDAR = "30";
    private static final String WEB_TASK_CENTER = "25";
    private static final String WEB_SPACE = "20";
    private static final String WEB_VIDEO_TPLAY = "18";
    private static final String WEB_IM_EVENT = "43";
    private static final String WEB_IM_CANCEL_EVENT = "44";
    private static final String WEB_OCCUPY_CLICK_EVENT = "45";
    private static final String WEB_PICK_IMG_EVENT = "46";
    private static final String WEB_VIP_PAY = "40";
    private static final String WEB_GOLD_VIP = "41";
    private static final String WEB_CHANNEL_ROOM = "39";
    /**
     * 微信登录授权
     */
    private static final String WEB_WX_AUTH = "47";

    public QFWebJsEventImpl(@NonNull FragmentActivity fragmentActivity, @NonNull WebHost listener) {
        this.fragmentActivity = fragmentActivity;
        this.mListener = listener;
    }

    /**
     * Chooses the page layout from a "window=N" value in the URL. For "...?window=1", the page
     * opens as a transparent bottom panel with no header or loading view. For "...?window=3", it
     * opens as a transparent full window with enabled turned off. For no match, or any other N,
     * the default 2 applies and the page opens with only showHeader set from the argument.
     */
    private void gotoNewFullH5(String url, boolean showToolBar) {
        QFWebViewConfig config = new QFWebViewConfig();
        config.showHeader = showToolBar;

        int window = 2;
        try {
            Pattern pattern = Pattern.compile("window=(\\d+)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                // Digits too long for an int, or a null URL, throw here and are caught. In both
                // cases window stays 2.
                window = Integer.parseInt(matcher.group(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (window == 1) {
            config.showHeader = false;
            config.height = Gravity.BOTTOM;
            config.width = DensityUtil.with(fragmentActivity).getScreenHeight() / 2;
            config.backgroundColor = R.color.transparent;
            config.showLoading = false;
        } else if (window == 3) {
            config.fullWindow = true;
            config.showLoading = false;
            config.showHeader = false;
            config.enabled = false;
            config.backgroundColor = R.color.transparent;
        }
        QFWebViewActivity.openUrlWithConfig(fragmentActivity, url, config);
    }

    /**
     * Always returns null, so callers can write field = unregisterQuietly(field) to unregister and
     * clear the field in one step. IllegalArgumentException is ignored because both receivers
     * unregister themselves after their first broadcast, and unregistering again throws that
     * exception.
     */
    private BroadcastReceiver unregisterQuietly(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                fragmentActivity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    /**
     * Releases both receivers and the IM subscription. The fields are null afterwards, so a second
     * call does nothing more.
     */
    public void onWebViewDismiss() {
        mWxAuthReceiver = unregisterQuietly(mWxAuthReceiver);
        mVipPayReceiver = unregisterQuietly(mVipPayReceiver);
        if (mH5LiveCallBack != null) {
            mH5LiveCallBack.unsubscribe();
            mH5LiveCallBack = null;
        }
    }

    @Override
    public void wvFragmentClickEvent(String type, String url) {
        // Switching on a null String throws a NullPointerException. Unknown codes fall through and
        // nothing happens.
        switch (type) {
            case GO_LOGIN:
                // 打开登录页面
                LoginActivityDialog.startLoginActivity(fragmentActivity);
                break;
            case GO_WEB_ACTIVITY:
                // 新开webbrower二级页面
                QFWebViewConfig config = new QFWebViewConfig();
                config.showHeader = true;
                QFWebViewActivity.openUrlWithConfig(fragmentActivity,
                        url, config);
                break;
            case GO_BIND:
                BindPhoneActivity.startIfPhoneUnbound(fragmentActivity);
                break;
            case WEB_GO_FULL_H5:
                gotoNewFullH5(url, true);
                break;
            case WEB_GO_FULL_H5_NOT_SHARE:
                gotoNewFullH5(url, false);
                break;
            case WEB_OPEN_BROWSER:
                // A null or empty URL is dropped before an Intent is built.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                DeviceUtils.startActivitySafely(fragmentActivity, intent);
                break;
        }
    }

    @Override
    public void wvHasClickEvent(String type) {
        // A null paramsJson becomes an empty JSONObject in the three-argument overload, so every
        // field read there gets its default.
        wvHasClickEvent(type, null);
    }

    @Override
    public void wvShowClickEvent(String type, String... params) {
        switch (type) {
            // params[0] may be a JSON object or a bare room id. For example, {"roomId":"123"}
            // gives "123". A plain "123" is not a JSON object, so the catch block uses it as is.
            // JSON without a roomId gives "", and no room is opened.
            case WEB_SHOW:
                if (params != null && params.length > 0) {
                    String roomId = "";
                    String roomJson = params[0];
                    try {
                        JSONObject object = new JSONObject(roomJson);
                        roomId = object.optString("roomId");
                    } catch (JSONException e) {
                        roomId = roomJson;
                    } finally {
                        // This runs on both the parsed and the fallback path, so the launch is
                        // written once.
                        if (!TextUtils.isEmpty(roomId)) {
                            RoomLauncher.launchWithReferrerDefault(roomId, "12",
                                    fragmentActivity);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void wvHasClickEvent(String type, String paramsJson) {
        wvHasClickEvent(type, paramsJson, null);
    }

    @Override
    public void wvHasClickEvent(String type, String paramsJson, final String jsListener) {
        // Null or non-object input becomes an empty object instead of an error, so the branches
        // below that read params fall back to their defaults. Branches that read paramsJson itself
        // see the raw string.
        JSONObject params = null;
        try {
            params = new JSONObject(paramsJson);
        } catch (JSONException | NullPointerException e) {
            params = new JSONObject();
        }
        switch (type) {
            //商城页跳转
            case WEB_MALL_VIP:

                String section = params.optString("index", "");
                long productId = params.optLong("goods", 0);
                // With no "index", the mall opens on its default page. Otherwise "goods" is passed
                // along and defaults to 0 when absent.
                if (section.isEmpty()) {
                    MallActivity.start(fragmentActivity);
                } else {
                    MallActivity.startWithGoods(fragmentActivity, section, productId);
                }
                break;
            //充值中心页跳转
            case WEB_RECHARGE:
                String remark = params.optString("payFor", "home|pay");
                int moneyType = params.optInt("payType", 1);
                long num = params.optLong("payNum");
                // When payType is 2, an event carrying the amount is posted and no recharge screen
                // opens. Any other payType, default 1, opens recharge with "payFor" as the remark.
                if (moneyType == 2) {
                    EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(num));
                } else {
                    RechargeActivity.startRecharge(fragmentActivity, remark, num);
                }
                break;
            case WEB_PLAY_LIVE:
            case CHECK_ANCHOR_PERMISSION:
                PlayShowTask playShowTask = new PlayShowTask(fragmentActivity);
                playShowTask.show();
                break;
            case WEB_FEED_BACK:
                FeedBackActivity.start(fragmentActivity);
                break;
            case WEB_CUSTOM_SERVICE:
                MyMessageActivity.startFromCustomer(fragmentActivity);
                break;
            case WEB_BACK:
                mListener.goBack2();
                break;
            case WEB_CLOSE:
                mListener.close();
                break;
            case WEB_TASK_CENTER:
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(fragmentActivity);
                } else {
                    TaskCenterActivity.start(fragmentActivity);
                }
                break;
            case WEB_SHOW_OR_HIDE_SHARE:
                QFWebViewConfig config = mListener.getConfig();
                // This uses the raw string, not params. Exactly "1" removes the share fragment,
                // and anything else, including null, puts it back. The host is refreshed after its
                // config is changed.
                if (TextUtils.equals(paramsJson, "1")) {
                    config.fragmentClassName = null;
                } else {
                    config.fragmentClassName = QFWebViewShareFragment.class.getName();
                }
                mListener.refresh();
                break;
            case WEB_NATIVE_SHARE:
                try {
                    Logger.info("YShareConfig", "WEB_NATIVE_SHARE->" + paramsJson);
                    // The raw paramsJson is parsed into a share config. Any exception falls back
                    // to share(null, null).
                    YShareConfig yShareConfig = new Gson().fromJson(paramsJson, YShareConfig.class);
                    com.ysbing.yshare_base.YShareListener listener = (platform, shareResult, info) -> {
                        if (shareResult != YShareConfig.ShareResult.SHARE_RESULT_SUCCESS) {
                            return;
                        }
                        // jsListener runs only on a successful share, and it runs as given, with
                        // nothing appended, so the page must pass complete script.
                        mListener.executeScript(jsListener);
                    };
                    mListener.share(yShareConfig, listener);
                } catch (Exception e) {
                    mListener.share(null, null);
                }
                break;
            case WEB_SHOW_GIFT:
                Logger.info("H5LiveCallBack", "WEB_SHOW_GIFT->" + paramsJson);
                Dispatcher dispatcher = Dispatcher.getInstance(EventBus.getDefault());
                EventKeys.MarkPointEvent point = new EventKeys.MarkPointEvent(null, true);
                // If "giftType" is missing, -1 is used. optInt does not throw, so a missing
                // "giftId" gives 0.
                point.index = params.optInt("giftType", -1);
                try {
                    point.resId = params.optInt("giftId");
                } catch (Exception e) {
                }
                dispatcher.postMessage(point);
                break;
            case WEB_CALENDAR:
                CalendarSubscribeHandler.handleRequest(fragmentActivity, paramsJson, mListener);
                break;
            case WEB_SPACE:
                SpaceActivity.startByUid(fragmentActivity, paramsJson);
                break;
            case WEB_VIDEO_TPLAY:
                ArrayList<ShortVideoPlayBean> tempShortVideoList = new ArrayList<>();
                int videoType = params.optInt("type", 1);
                // The list always holds one video, opened at index 0. "type" defaults to 1 and
                // "uid" and "vid" default to "".
                ShortVideoPlayBean videoBean = new ShortVideoPlayBean(videoType, params.optString("uid", ""), params.optString("vid", ""), null);
                tempShortVideoList.add(videoBean);
                ShortVideoActivity.startWithList(fragmentActivity, tempShortVideoList, 0, CHECK_ANCHOR_PERMISSION);
                break;
            case WEB_WX_AUTH: {
                // 注册微信授权登录状态返回
                IntentFilter filter = new IntentFilter("com.sohu.qianfan.receiver.wx_respcode");
                // Any earlier receiver is removed first, so only one WeChat reply listener is
                // registered at a time.
                mWxAuthReceiver = unregisterQuietly(mWxAuthReceiver);
                fragmentActivity.registerReceiver(mWxAuthReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String errCode = intent.getStringExtra("wx_errcode");
                        // This calls the page function with the error code as a quoted JSON
                        // string. For example, "0" becomes cb("0"), and a missing extra becomes
                        // cb("null").
                        mListener.executeScript(jsListener + "(" + JSONObject.quote(String.valueOf(errCode)) + ")");
                        // The receiver removes itself after one reply, but the field still points
                        // to it. That is why unregisterQuietly ignores the resulting exception
                        // later.
                        fragmentActivity.unregisterReceiver(this);
                    }
                }, filter);

                // 发送微信授权登录消息
                WechatLogin.sendAuthRequest(fragmentActivity);
            }
            break;
            case WEB_VIP_PAY: {
                try {
                    // The raw paramsJson must be an object with a "data" object and a "payWays"
                    // string. If parsing or reading fails, the Throwable catch below only logs it,
                    // and the page gets no callback.
                    JsonObject jsonObject = new JsonParser().parse(paramsJson).getAsJsonObject();

                    // This reports to the page through jsListener: 200 on success, 100 on failure,
                    // and 101 on a payment cancel or an order cancel. The other callbacks do
                    // nothing.
                    RechargeContract.OrderResultView iOrderView = new RechargeContract.OrderResultView() {
                        @Override
                        public void onPayResultSuccess(String error) {
                            // The "from" value from the host config is added to the stat report.
                            // If that key is missing, from is null.
                            String from = mListener.getConfig().params.get("from");
                            StatReporter.report(121001, 107, StatReporter.ParamBuilder.obtain().put("from", from).toJsonAndRecycle());
                            mListener.executeScript(jsListener + "(200)");

                            // After a success, the diamond VIP end date is fetched and stored.
                            // Failures of this fetch are not reported to the page.
                            QianfanApi.fetchDiamondVip(new ResponseCallback<JsonObject>() {
                                @Override
                                public void onSuccess(@NonNull JsonObject jsonObject) {
                                    String endDate = jsonObject.get("endDate").getAsString();
                                    // 存储金钻VIP过期时间
                                    UserPrefs.saveDiamondVipEndDate(endDate);
                                }
                            });
                        }

                        @Override
                        public void onOrderFailed(String msg) {

                        }

                        @Override
                        public void onPayResultFailed(String msg) {
                            mListener.executeScript(jsListener + "(100)");
                        }

                        @Override
                        public void onPayResultCancel() {
                            mListener.executeScript(jsListener + "(101)");
                        }

                        @Override
                        public void onCancelOrder() {
                            mListener.executeScript(jsListener + "(101)");
                        }

                        @Override
                        public void onNeedContact(String contact) {

                        }

                        @Override
                        public void onOrderSuccess() {

                        }

                        @Override
                        public void setPresenter(RechargeContract.OrderPayView presenter) {

                        }

                        @Override
                        public void showLoading() {

                        }

                        @Override
                        public void dismissLoading() {

                        }
                    };

                    RechargeOrderPresenter vipOrderPresenter = new RechargeOrderPresenter(iOrderView,
                            fragmentActivity, "home|pay", "");

                    // Recharge result broadcasts are routed into the same order view, so they
                    // reach the page's callback the same way as results from the presenter.
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.sohu.qianfan.receiver.ACTION_RECHARGE_CANCEL");
                    intentFilter.addAction("com.sohu.qianfan.receiver.ACTION_RECHARGE_SUCCESS");
                    intentFilter.addAction("com.sohu.qianfan.receiver.ACTION_RECHARGE_FAILED");
                    mVipPayReceiver = unregisterQuietly(mVipPayReceiver);
                    fragmentActivity.registerReceiver(mVipPayReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (TextUtils.equals(intent.getAction(), "com.sohu.qianfan.receiver.ACTION_RECHARGE_CANCEL"))
                                iOrderView.onPayResultCancel();
                            else if (TextUtils.equals(intent.getAction(), "com.sohu.qianfan.receiver.ACTION_RECHARGE_SUCCESS"))
                                iOrderView.onPayResultSuccess(null);
                            else if (TextUtils.equals(intent.getAction(), "com.sohu.qianfan.receiver.ACTION_RECHARGE_FAILED"))
                                iOrderView.onPayResultFailed("");
                            // This unregisters after the first broadcast, even one that matches
                            // none of the three actions.
                            fragmentActivity.unregisterReceiver(this);
                        }
                    }, intentFilter);

                    JsonObject data = jsonObject.getAsJsonObject("data");
                    String payWay = jsonObject.get("payWays").getAsString();

                    // In process type 4098, the payment is handed to RechargeActivity, and
                    // iOrderView is not passed there. In that case the receiver above is the only
                    // path by which a result reaches the page.
                    if (DeviceUtils.getProcessType(fragmentActivity) == 4098) {
                        RechargeActivity.launchWithJson(fragmentActivity, "home|pay", data, new OtherPayWay(payWay, ""));
                    } else {
                        vipOrderPresenter.startPay(data, new OtherPayWay(payWay, ""));
                    }
                } catch (Throwable t) {
                    Logger.error("vip", "vip pay failed", t);
                }
            }
            break;
            case WEB_GOLD_VIP:
                //去背包
                BackPackActivity.start(fragmentActivity, 0, true);
                break;
            case WEB_CHANNEL_ROOM:
                // A missing shortId is passed on as "".
                String shortId = params.optString("shortId", "");
                ChannelManager.getInstance().enterChannel(fragmentActivity, shortId);
                break;
            case WEB_NOT_PULL_REFRESH:
                //设置RefreshLayout 可刷新或者不可刷新
                mListener.setPullToRefreshEnabled(TextUtils.equals("1", paramsJson));
                break;
            case WEB_RED_ENVELOPE:
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(fragmentActivity);
                } else {
                    MoneyWithdrawActivity.start(fragmentActivity);
                }
                break;
            case WEB_INPUT:
                // Each missing field is passed on as "".
                String input = params.optString("type", "");
                String call = params.optString("callback", "");
                String msg = params.optString("content", "");
                mListener.showInputDialog(input, call, msg);
                break;
            case WEB_IM_EVENT: {
                Logger.info("H5LiveCallBack", "WEB_IM_EVENT->" + paramsJson);
                // Empty input is ignored. A subscription is made only in process type 4098, and
                // any earlier one is unsubscribed first so only one stays active.
                if (TextUtils.isEmpty(paramsJson)) {
                    return;
                }
                if (DeviceUtils.getProcessType(fragmentActivity) == 4098) {
                    if (mH5LiveCallBack != null) {
                        mH5LiveCallBack.unsubscribe();
                    }
                    mH5LiveCallBack = new H5CallbackListener(paramsJson, mListener);
                }
            }
            break;
            case WEB_IM_CANCEL_EVENT:
                if (mH5LiveCallBack != null) {
                    mH5LiveCallBack.unsubscribe();
                    mH5LiveCallBack = null;
                }
                break;
            case WEB_OCCUPY_CLICK_EVENT:
                Logger.info("H5LiveCallBack", "WEB_OCCUPY_CLICK_EVENT->" + paramsJson);
                // A missing "type" is passed as -1.
                int mType = params.optInt("type", -1);
                if (mListener != null) {
                    mListener.setProgress(mType);
                }
                break;
            case WEB_PICK_IMG_EVENT:
                Logger.info("H5LiveCallBack", "WEB_PICK_IMG_EVENT->" + paramsJson);
                // Width defaults to 100 and height to 102. When the two are equal and nonzero,
                // height is raised by 2. For example, 200 by 200 becomes 200 by 202, while 0 by 0
                // is left unchanged.
                int tWidth = params.optInt("width", 100);
                int tHeight = params.optInt("height", 102);
                String func = params.optString("func", "pickImgCB");
                if (tWidth != 0 && tWidth == tHeight) {
                    tHeight += 2;
                }
                PickPhotoFragmentDialog.Companion.showPicker(
                        fragmentActivity.getSupportFragmentManager(), tWidth, tHeight, new PickPhotoFragmentDialog.UploadCallback() {
                            @Override
                            public void onSuccess(@NotNull String url) {
                                if (mListener != null) {
                                    Logger.info("H5LiveCallBack", "executeJs->" + func + "(" + url + ")");
                                    // This calls the page function named by "func", default
                                    // pickImgCB, with the uploaded URL inside double quotes, for
                                    // example pickImgCB("url").
                                    mListener.executeScript(func + "(\"" + url + "\")");
                                }
                            }
                        }
                );
                break;
            default:
                break;
        }
    }
}
