/*
 * Home screen activity. At creation it builds the layout, attaches lifecycle controllers,
 * registers broadcast receivers, EventBus subscriptions and preference listeners, and starts
 * update, teenager-mode, auth-status and post-login requests. Incoming intents and sticky push
 * events go to an IntentParser after a short delay, and the parser reports back through a shared
 * Handler whose message codes drive tab selection, live playback and a login from query
 * parameters. Preference changes and network results toggle the "mine" red-dot view. On start, a
 * single sign-on check runs, repeating every two minutes for juvenile users, and its server status
 * can restart or restrict the app.
 */
package com.sohu.qianfan.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.sohu.qianfan.Model.NetBroadcastReceiver;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.bean.AuthenticationStatusBean;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.im2.controller.InstanceMessageService;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportChangePasswordActivity;
import com.sohu.qianfan.loginModule.module.login.ui.ForbiddenDialog;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.receiver.NetworkChangeReceiver;
import com.sohu.qianfan.screenshot.view.ScreenshotService;
import com.sohu.qianfan.service.CheckStoreService;
import com.sohu.qianfan.service.FloatingVideoService;
import com.sohu.qianfan.service.ShowService;
import com.sohu.qianfan.setting.SettingActivity;
import com.sohu.qianfan.utils.BatteryReceiver;
import com.sohu.qianfansdk.live.noviceguide.NoviceAnchorRecDialog;
import com.sohu.qianfansdk.live.teenager.TeenagerForceForbidActivity;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;
import com.sohu.qianfan.modules.storage.PrefStorage;

import app.camera.LiveConfig;
import util.ActivityStack;
import app.util.UserPrefs;
import app.util.LoginLogger;
import app.util.ToastUtils;
import app.util.UrlSigner;
import app.util.CookieHelper;
import app.util2.AppUtils;
import app.util2.LoginHelper;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import app.util2.ClickStatePrefs;
import app.util2.QianfanApi;
import app.home.HomeTabController;
import app.home.SchemeHandler;
import app.home.SignTipController;
import app.home.NotifyBadgeController;
import app.home.UpdateController;
import app.buildinfo.SvgaLoader;
import app.widget.StatusBarHelper;
import app.stat.StatReporter;
import app.homepage.focus.FocusBubbleController;
import app.log.qf.Logger;
import app.prefs.AuthenticationState;
import app.runtime.Event;
import app.runtime.StatsParams;
import app.runtime.DeviceInfo;
import app.ui.widget.PressTouchListener;
import app.login2.LoginManager;
import app.bean.SelectionState;
import play.show.PlayShowTask;
import prefs.PrefsChangeListener;
import push.PushHelper;
import push.PushIntentEvent;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import login.sso.SsoRetryHandler;
import app.searchhistory.ImEvents;
import org.greenrobot.eventbus.EventBus;
import app.ui.ResourceResolver;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageActivity	extends BaseFragmentActivity
								implements PrefsChangeListener  {
	/**
	 * Event type posted by dispatchTouchEvent for each ACTION_DOWN, carrying the MotionEvent
	 * itself.
	 */
	public static final int TOUCH_EVENT_TYPE = 0x2001;

	private NetBroadcastReceiver	netBroadcastReceiver;
	private NetworkChangeReceiver	networkChangeReceiver;
	private ImageView mineRemindView;
	private ImageView phoneLivePlayerView;
	private PlayShowTask playShowTask;
	/**
	 * Receives tab, URI and resume requests from the Handler, EventBus events and the login
	 * receiver, so it must exist before any of them fire.
	 */
	private HomeTabController tabController = new HomeTabController();

	private SignTipController signTipController=new SignTipController();

	private SchemeHandler schemeHandler = new SchemeHandler();
	private NotifyBadgeController notifyBadgeController = new NotifyBadgeController();


	/**
	 * Hides the soft keyboard only when the caller is an Activity with an active input method, and
	 * passes the flag as the "flag" extra; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
	 * start an activity.
	 */
	public static void startHomePage(Context context, int flag) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (context instanceof Activity && imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        }
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("flag", flag);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    {
        // Instance initializers run during construction, before onCreate, so all four controllers
        // are in the base class's listener list before the first lifecycle callback.
        addLifecycleListener(tabController);
		addLifecycleListener(signTipController);
		addLifecycleListener(schemeHandler);
		addLifecycleListener(notifyBadgeController);
    }

    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        StatusBarHelper.initStatusBar(this);
        // Registering here delivers any pending sticky PushIntentEvent at once to
        // parsePushIntentAction; the handler it posts to already exists from the instance
        // initializer.
        EventBus.getDefault().register(this);
		SvgaLoader.Companion.getInstance().init(this);
        //账号被封时，拦截并弹窗提示
		ForbiddenDialog.checkDeviceForbidden(this);
        setContentView(ResourceResolver.getInstance().resolveResId(this, R.layout.activity_homepage));
        // Must follow setContentView, because it looks up views in the inflated layout and
        // startImEventsDelayed later needs phoneLivePlayerView.
        initViews();
        checkAppUpdate();//检查更新
        initTeenagerMode();// 初始化青少年模式状态

		initDeviceInfo();

        registerAllReceivers();//首页所有注册广播、监听统一放这里
        // Parsing itself runs 600 ms later on the handler, not here.
        parseIntentAction(getIntent());//解析URI跳转 包含推送

        // Passes 0 to mark a cold start; the login broadcast path passes 1 to the same method.
        initAfterLogin(0);

        fetchAuthStatus();

        // Static flag, so resetting it here affects every reader, not just this instance.
        FocusBubbleController.bubbleShown = false;

        //启动上传推流端日志
        CheckStoreService.startStreamerLogUpload(HomePageActivity.this);
		startImEventsDelayed();
	}

	@Override
	public void onDestroy() {
		// Clearing all handler callbacks drops pending delayed intent parses and login messages,
		// so they never run against a destroyed activity.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// Unregisters exactly the four receivers registered in onCreate; the preference listener
		// is removed separately on the next line.
		unregisterAllReceivers();
		PrefStorage.getInstance().removeListener(this);
	}

	/**
	 * 两次返回退出App
	 */
	private long lastBackPressTime;

	/**
	 * Two back presses within 2000 ms exit. Example: a press at t=10000 shows the toast and stores
	 * 10000; a press at 11500 (difference 1500) stops the services and finishes; a press at 12500
	 * instead (difference 2500) shows the toast again and stores 12500. The very first press
	 * always shows the toast, since the stored time starts at 0.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long backTime = System.currentTimeMillis();
			if (backTime - lastBackPressTime > 2000) {
				ToastUtils.showToastRes(R.string.back_exit_tips);
				lastBackPressTime = backTime;
			} else {
				stopService(new Intent(baseActivity, ScreenshotService.class));
				InstanceMessageService.stopInstanceService(baseActivity);
				finish();
			}
			// Back is consumed in both branches, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(SelectionState selectionState) {
		// Only kind 256 is handled. A HomeTab payload becomes a home route with its tab name, a
		// String payload is used as the route, and any other payload leaves the route null so
		// nothing happens.
		if (selectionState.getKind() == 256 && tabController != null) {
			String route = null;
			if (selectionState.getPayload() instanceof HomeTab) {
				route = "qfcommon://qf.home?tab=" + ((HomeTab) selectionState.getPayload()).tabName;
			} else if (selectionState.getPayload() instanceof String) {
				route = (String) selectionState.getPayload();
			}
			if (!TextUtils.isEmpty(route)) {
				// Closes every other activity before showing the live content, so the home screen
				// is the only one left.
				ActivityStack.getInstance().finishAllExcept(HomePageActivity.class);
				tabController.showLiveFromUri(Uri.parse(route));
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The exit extra finishes every activity and ends the process; the return stops any
		// further intent parsing.
		if (TextUtils.equals(intent.getStringExtra("EXTRA_EXIT"), "EXTRA_EXIT_STRING")) {
			ActivityStack.getInstance().finishAll();
			System.exit(0);
			return;
		}
		parseIntentAction(intent);
		startImEventsDelayed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Started again on every resume, not only at creation.
		ShowService.start(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reset on every start; any touch clears it, and onStop reads it.
		noTouchSinceStart = true;
		// Juvenile users per the stored prefs get the repeating check at once. Others first
		// refresh the user info, which may turn out juvenile and start the timer, or else run one
		// SSO check.
		if (UserPrefs.isJuvenile()) {
			startShowTimer();
		} else {
			QianfanApi.fetchUserCenterInfo(new ResponseCallback<UserInfoBean>() {
				@Override
				public void onSuccess(@NonNull UserInfoBean userInfoBean) {
					UserPrefs.saveUserInfo(BaseApplication.getAppContext(), userInfoBean);
					if (userInfoBean.isJuvenile()) {
						startShowTimer();
					} else {
						checkSsoLogin();
					}
				}
			});
		}
	}

	/**
	 * True from onStart until the first dispatched touch; onStop reports "home|jumpout" only while
	 * it is still true.
	 */
	private boolean noTouchSinceStart = true;


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any action clears the flag, including moves and ups; only ACTION_DOWN posts the event.
		noTouchSinceStart = false;
		// 按下时上报触摸事件
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			postEvent(new Event(TOUCH_EVENT_TYPE, ev));
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 延时启动IM连接
	 */
	private void startImEventsDelayed() {
		// Posting on the view runs the start on the UI thread 2000 ms later; before initViews the
		// view is null and IM start is skipped. Each onNewIntent posts another start.
		if (phoneLivePlayerView != null) {
			phoneLivePlayerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					ImEvents.getInstance().start();
				}
			}, 2000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (noTouchSinceStart) {
			StatReporter.reportStat("home|jumpout", StatsParams.getInstance());
		}
		// The timer is static and shared, so cancelling here stops the periodic SSO checks for
		// every instance while the screen is stopped.
		if (showTimer != null) {
			showTimer.cancel();
			showTimer = null;
		}
	}

	/**
	 * 检测IM单点登录
	 */
	@Subscribe
	public void checkMultiDeviceLogin(ImEvents.LoginConflictEvent event) {
		// Only an invalid conflict event logs out, clears every activity and opens login with a
		// fixed notice.
		if (!event.valid) {
			SettingActivity.logout2(baseActivity);
			// 清空所有的Activity
			ActivityStack.getInstance().finishAll();
			String message = "千帆提醒\n您的账号在其他设备登录了千帆直播";
			PassportLoginActivity.launch(this, message);
		}
	}

	/**
	 * 检测IM单点登录
	 */
	@Subscribe
	public void reqDeviceLogout(ImEvents.LogoutRequestEvent event) {
		// A null or empty message is ignored; otherwise the server's message is shown on the login
		// screen after logout.
		if (!TextUtils.isEmpty(event.message)) {
			SettingActivity.logout2(baseActivity);
			// 清空所有的Activity
			ActivityStack.getInstance().finishAll();
			PassportLoginActivity.launch(this, event.message);
		}
	}

	/**
	 * 检测单点登录
	 */
	private void checkSsoLogin() {
		// Returns early unless the password-logout switch is on, passport and token are stored,
		// the passport-update switch is on, and a stored gid exists; only then is the request
		// built.
		if (!QFPreference.get(OtherSwitch.class).isPasswordLogout()) {
			return;
		}
		String passport = UserPrefs.getPassport();
		String token = UserPrefs.getToken();
		if (TextUtils.isEmpty(passport) || TextUtils.isEmpty(token)) {
			return;
		}
		if (!QFPreference.get(OtherSwitch.class).isPassportUpdate()) {
			return;
		}
		String gid = UrlSigner.getStoredToken();
		if (TextUtils.isEmpty(gid)) {
			return;
		}
		// TreeMap keeps the parameters sorted by key in the request.
		TreeMap<String, String> params = new TreeMap<>();
		params.put("pp", passport);
		params.put("gid", gid);
		params.put("token", token);
		params.put("appvs", DeviceInfo.getInstance().getAppVersion());
		params.put("appid", "114202");
		params.put("rip", BaseApplication.getIp());
		params.put("ua", System.getProperty("http.agent"));
		// Silent request with a retry error handler. Any status other than 2 shows msg as a toast.
		// Status 1 reports a stat and restarts the app. Every other status, including 2, reads
		// restrictType, and 1 opens the teenager forbid screen. Example: status 2 with
		// restrictType 0 shows nothing and does nothing.
		HttpRequest.post("https://sso.example/common/app.do", params).setErrorHandler(
				new SsoRetryHandler()).setSilent(true).enqueue(new ResponseCallback<JsonObject>() {
			@Override
			public void onSuccess(@NonNull JsonObject object) throws Exception {
				super.onSuccess(object);
				LoginLogger.log(String.format("#check login:%s", object.toString()));
				int status = object.get("status").getAsInt();
				String msg = object.get("msg").getAsString();
				if (status != 2) {
					ToastUtils.showToastAlternate(msg);
				}
				if (status == 1) {
					StatReporter.report(100070, 100, "");
					Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
					// 重启app
					restartApp(intent);
				} else {
					int restrictType = object.get("restrictType").getAsInt();
					if (restrictType == 1) {
						TeenagerForceForbidActivity.Companion.start(HomePageActivity.this);
					}
				}
			}
		});
	}

	/**
	 * Logs out first. When there is no launch intent (null), only the logout happens.
	 */
	public void restartApp(Intent intent) {
		SettingActivity.logout2(baseActivity);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}

	/**
	 * This receiver and the one registered below both listen for the same connectivity broadcast.
	 */
	private void registerNetBroadcastReceiver() {
		netBroadcastReceiver = new NetBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netBroadcastReceiver, filter);
	}

	private void registerConnectivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkChangeReceiver = new NetworkChangeReceiver();
		registerReceiver(networkChangeReceiver, filter);
	}

	/**
	 * Each call matches a registration in registerAllReceivers. Android throws for a receiver that
	 * was never registered, so this must only run after it.
	 */
	public void unregisterAllReceivers() {
		unregisterReceiver(loginReceiver);
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(netBroadcastReceiver);
		unregisterReceiver(networkChangeReceiver);
	}

	private void registerAllReceivers() {
		registerLoginReceiver();
		registerBatteryReceiver();
		registerNetBroadcastReceiver();
		registerConnectivityReceiver();
		// The five preference files whose changes reach onPreferenceChanged.
		PrefStorage.getInstance().addListener("USERINFO_PREF", this);
		PrefStorage.getInstance().addListener("FILE_AUTHENTICATION_STATE", this);
		PrefStorage.getInstance().addListener("FILE_VIDEO_CLICK", this);
		PrefStorage.getInstance().addListener("FILE_NAME_TASK", this);
		PrefStorage.getInstance().addListener("SP_TEENAGER_MODE_FILE", this);
	}

	/**
	 * Static, so it outlives one activity instance; startShowTimer cancels any previous one before
	 * making another.
	 */
	private static Timer showTimer;

	private void startShowTimer() {
		if (showTimer != null) {
			showTimer.cancel();
			showTimer = null;
		}
		showTimer = new Timer();
		// First run after 10 ms, then every 120 * 1000 = 120000 ms (two minutes), on the Timer's
		// own background thread.
		showTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkSsoLogin();
			}
		}, 10, 120 * 1000);
	}

	private Handler handler;

	{
		// Created in an instance initializer so the IntentParser and LoginHelper can be given it
		// from onCreate onward. Code 2001 carries publish params, 2002 a tab index pair in
		// arg1/arg2, 2003 a Uri, and 2004 a query string.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 2001:
						if (msg.obj instanceof IntentParser.PublishParams) {
							publishCheckPassport((IntentParser.PublishParams) msg.obj);
						}
						break;
					case 2002: tabController.selectTabAndOpen(msg.arg1, msg.arg2);
						break;
					case 2003: tabController.showLiveFromUri((Uri) msg.obj);
						break;
					// When logged out with a payload, the payload is appended as the query of a
					// fixed URI to read five values. Example: "pp=a&token=b&gid=c&cookie=d&uid=e"
					// saves all five and shows the home tab. If any value is missing, nothing is
					// saved and nothing is shown. When logged in or with no payload, the home tab
					// is shown directly.
					case 2004: if (!UserPrefs.isLoggedIn() && msg.obj != null) {
						try {
							Uri uri = Uri.parse("qfcommon://qf.sohupublish?" + msg.obj);
							String pp = uri.getQueryParameter("pp");
							String token = uri.getQueryParameter("token");
							String gid = uri.getQueryParameter("gid");
							String cookie = uri.getQueryParameter("cookie");
							String uid = uri.getQueryParameter("uid");
							if (!TextUtils.isEmpty(pp)
										&& !TextUtils.isEmpty(token)
										&& !TextUtils.isEmpty(gid)
										&& !TextUtils.isEmpty(cookie)
										&& !TextUtils.isEmpty(uid)) {
								UserPrefs.savePassport(pp);
								UserPrefs.saveToken(token);
								UrlSigner.saveToken(gid);
								CookieHelper.saveCookies(cookie, token);
								UserPrefs.saveLogin(uid);
								showHomeTab();
							}
						} catch (Exception e) {
							// Parse or save failures are swallowed, so the login state stays as it
							// was.
							e.printStackTrace();
						}
					} else {
						showHomeTab();
					}
						break;
					default: break;
				}
			}
		};
	}

	/**
	 * Valid params start a LoginHelper that is also a lifecycle listener. On success it shows the
	 * play screen and selects the mine tab. Null or invalid params fall back to the home tab on
	 * the UI thread.
	 */
	private void publishCheckPassport(IntentParser.PublishParams params) {
		if (params != null && params.isValid()) {
			LoginHelper loginHelper = new LoginHelper(new LoginHelper.LoginCallback() {
				@Override
				public void onLoginSuccess() {
					new PlayShowTask(HomePageActivity.this).show();
					tabController.selectMineIfAllowed();
				}
			}, handler);
			addLifecycleListener(loginHelper);
			loginHelper.login(params.gid, params.pp, params.token, params.partner);
		} else {
			Logger.d("HomePageActivity", "publishCheckPassport");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showHomeTab();
				}
			});
		}
	}

	public void parseIntentAction(Intent intent) {
		Logger.d("HomePageActivity", "parseIntentAction," + intent);
		// The parse is deferred 600 ms through the handler, so onDestroy's callback removal can
		// cancel it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new IntentParser(HomePageActivity.this, handler).handleIntent(intent);
			}
		}, 600);
	}

	/**
	 * 解析推送带来的跳转
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void parsePushIntentAction(PushIntentEvent event) {
		// Removes every sticky event, not just this type, so a push event is handled once even if
		// the activity registers again.
		EventBus.getDefault().removeAllStickyEvents();
		// Push navigation is dropped when logged out or when the event has no intent; otherwise it
		// runs 800 ms later.
		if (event.intent != null && UserPrefs.isLoggedIn()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new IntentParser(HomePageActivity.this, handler).parseIntent(event.intent);
					if (tabController != null) {
						tabController.onPushIntentHandled();
					}
					PushHelper.onPushOpened(HomePageActivity.this, event.payload);
				}
			}, 800);
		}
	}

	/**
	 * Reports the show stat, then reuses one lazily created PlayShowTask on the UI thread, because
	 * callers include handler and login callbacks. Any floating video is stopped.
	 */
	public void showHomeTab() {
		StatReporter.reportStat("home|tabshow", StatsParams.getInstance());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (playShowTask == null) {
					playShowTask = new PlayShowTask(HomePageActivity.this);
				}
				playShowTask.show();
			}
		});
		stopFloatingVideo();
	}

	public void stopFloatingVideo() {
		if (FloatingVideoService.isServiceRunning(this, FloatingVideoService.class.getName())) {
			FloatingVideoService.stopService(HomePageActivity.this);
		}
	}

	public void initViews() {
		phoneLivePlayerView = findViewById(R.id.iv_phone_live_player);
        // A press on the live player button rechecks device forbidding before showing the home
        // tab.
        phoneLivePlayerView.setOnTouchListener(new PressTouchListener() {
            @Override
            public boolean onDown(View v) {
                ForbiddenDialog.checkDeviceForbidden(HomePageActivity.this);
                showHomeTab();
                return true;
            }
        });
		ResourceResolver.getInstance().applyTheme(phoneLivePlayerView);
		mineRemindView = findViewById(R.id.iv_tab_mine_remind);
		boolean isTaskItemClicked = ClickStatePrefs.isTaskItemClicked();
		boolean isLoggedIn = UserPrefs.isLoggedIn();
		boolean isSignedInToday = UserPrefs.isSignedInToday();
		boolean isTaskHaveUnclaimed = ClickStatePrefs.isTaskHaveUnclaimed();
		// The red dot shows only when logged in and any of these holds: the task item was never
		// clicked, today's sign-in is missing, or tasks are unclaimed. When logged out, the
		// layout's default visibility stays.
		if (isLoggedIn) {
			if (!isTaskItemClicked || isLoggedIn && !isSignedInToday || isTaskHaveUnclaimed) {
				mineRemindView.setVisibility(View.VISIBLE);
			}
		}
	}

    private void checkAppUpdate(){
		new UpdateController(this).checkAndDownloadUpdate();
    }

	private void registerBatteryReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
	}

	public void registerLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
		registerReceiver(loginReceiver, filter);
	}

	/**
	 * Both receivers are created at field initialization, before onCreate, so registerAllReceivers
	 * can register them directly.
	 */
	private BatteryReceiver batteryReceiver = new BatteryReceiver();

	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS")) {
				// Passes 1 to mark a fresh login, and resumes live playback only when the network
				// is up.
				initAfterLogin(1);
				if (AppUtils.isNetworkAvailable(baseActivity)) {
					tabController.resumeLive();
				}
			}
		}
	};

	/**
	 * Post-login work runs once per stored login tag: when a non-zero sign type is stored and the
	 * tag is false, the tag is set first, then the stream config, diamond VIP end date and anchor
	 * dialog refresh follow. The forced password check runs on every call with the given flag.
	 */
	private void initAfterLogin(int loginSuccess) {
		// 登录状态下的其他相关操作
		// signType is stored as a number; 0 means none was stored.
		int sign_type = UserPrefs.getSignType();
		boolean isLoginTag = UserPrefs.getLoginTag();
		if (sign_type != 0 && !isLoginTag) {
			UserPrefs.saveLoginTag(true);
			// 获取最新直播中各参数
			LoginManager.requestStreamConfig(baseActivity, new ResponseCallback<String>() {
				@Override
				public void onSuccess(@NonNull String response) throws Exception {
					super.onSuccess(response);
					LiveConfig.setNetPublishConfig(response);
				}
			});
			// 请求钻石会员信息
			QianfanApi.fetchDiamondVip(new ResponseCallback<JsonObject>() {
				@Override
				public void onSuccess(@NonNull JsonObject jsonObject) {
					UserPrefs.saveDiamondVipEndDate(jsonObject.get("endDate").getAsString());
				}
			});
			NoviceAnchorRecDialog dialog = (NoviceAnchorRecDialog) getSupportFragmentManager().findFragmentByTag("HomeGuideDialog");
			// Only refreshed when the dialog is currently attached under that tag and reports
			// isAnchorsReady.
			if (dialog != null && dialog.isAnchorsReady()) {
				dialog.requestAnchors();
			}
		}
		PassportChangePasswordActivity.checkForceSetPwd(this, loginSuccess);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu is shown with no items.
		return true;
	}

	@Subscribe
	public void onNetWorkChangeListener(NetBroadcastReceiver.NetworkEvent networkEvent) {
		// 切换网络类型改变
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    private void initDeviceInfo() {
        DeviceInfo.getInstance().init(this);
    }

	private void initTeenagerMode() {
		TeenagerManager.fetchJuvenileInfo(this);
	}

	public void resetTabTranslation() {
		if (tabController != null) {
			tabController.resetTabBarTranslation();
		}
	}

	/**
	 * Each key group sets the red dot from its own inputs, so the last changed key decides
	 * visibility. Example: MESSAGE_COUNT while logged in, signed in today and with no new
	 * authentication gives GONE.
	 */
	@Override
	public void onPreferenceChanged(SharedPreferences preferences, String key) {
		// 个人中心缩略图消息数量
		if (key.equals("KEY_SHARED_PREFERENCE_CLEAR_ALL_VALUES") ||
					key.equals("MESSAGE_COUNT")) {
			// 首页底部个人中心是否需要显示小红点
			boolean isSignedInToday = false;
			// For the clear-all key, only pending authentication counts, since the sign-in flag
			// stays false.
			boolean isClickAllValues =
						key.equals("KEY_SHARED_PREFERENCE_CLEAR_ALL_VALUES");
			if (!isClickAllValues) {
				// 正常的个人中心数字消息角标
				isSignedInToday = UserPrefs.isLoggedIn() && !UserPrefs.isSignedInToday();
			}
			if (isSignedInToday || AuthenticationState.hasAnyAuthentication()) {
				mineRemindView.setVisibility(View.VISIBLE);
			} else {
				mineRemindView.setVisibility(View.GONE);
			}
		} else if (key.equals("key_realname_authentication_new") ||
						   key.equals("key_niuren_authentication_new") ||
						   key.equals("key_profession_authentication_new") ||
						   key.equals("key_student_authentication_new")) {
			Logger.d("testKey", "key==" + key);
			// 新的认证项，展示小红点
			boolean haveAuthNew = AuthenticationState.hasAnyAuthentication();
			boolean signedInTodayNew = UserPrefs.isLoggedIn() && !UserPrefs.isSignedInToday();
			if (haveAuthNew || signedInTodayNew) {
				mineRemindView.setVisibility(View.VISIBLE);
			} else {
				mineRemindView.setVisibility(View.GONE);
			}
		} else if (key.equals("KEY_VIDEO_INVITE_ME") ||
						   key.equals("KEY_VIDEO_ME_ASK")) {
			// 视频连线个人主页气泡
			if (UserPrefs.isLoggedIn()) {
				boolean haveVideoInviteMe = ClickStatePrefs.isVideoInviteMe();
				boolean haveVideoMeAsk = ClickStatePrefs.isVideoMeAsk();
				if (haveVideoInviteMe || haveVideoMeAsk) {
					mineRemindView.setVisibility(View.VISIBLE);
				} else {
					mineRemindView.setVisibility(View.GONE);
				}
			}
		} else if (key.equals("SIGNINDATE") ||
						   key.equals("KEY_TASK_ITEM_CLICK") ||
						   key.equals("KEY_TASK_HAVE_UNCLAIMED")) {

			// 任务项是否点击过
			boolean isTaskItemClicked = ClickStatePrefs.isTaskItemClicked();
			// 是否登录
			boolean isLoggedIn = UserPrefs.isLoggedIn();
			// 是否签到
			boolean isSignedInToday = UserPrefs.isSignedInToday();
			// 是否有未领取的任务
			boolean isTaskHaveUnclaimed = ClickStatePrefs.isTaskHaveUnclaimed();
			// Hidden only when the task was clicked, the user is logged out or already signed in,
			// and nothing is unclaimed. Example: clicked, logged in, not signed in today gives
			// VISIBLE.
			if ((isTaskItemClicked) && (!isLoggedIn || isSignedInToday) && !isTaskHaveUnclaimed) {
				mineRemindView.setVisibility(View.GONE);
			} else {
				mineRemindView.setVisibility(View.VISIBLE);
			}
		} else if (key.equals("open_juvenile_mode")) {
			//刷新首页状态
			if (TeenagerManager.isModeOpen()) {
				phoneLivePlayerView.setVisibility(View.GONE);
				findViewById(R.id.rl_tab_bottom).setVisibility(View.GONE);
			} else {
				phoneLivePlayerView.setVisibility(View.VISIBLE);
				findViewById(R.id.rl_tab_bottom).setVisibility(View.VISIBLE);
			}
			if (tabController != null) {
				tabController.selectLiveTab();
			}
		}
	}
	
	private void fetchAuthStatus() {
		// The first argument is passed unchanged to the audit status request.
		QianfanApi.fetchAuditStatus(
				-10,
				new ResponseCallback<AuthenticationStatusBean>() {
			@Override
			public void onSuccess(@NonNull AuthenticationStatusBean result) throws Exception {
				super.onSuccess(result);
				// Any real-name status other than -2 marks the real-name item as seen. The dot can
				// then only be turned on here, never hidden, and failures change nothing.
				if (result != null && result.getReanNameStatus() != -2) {
					AuthenticationState.markRealnameAuthSeen();
				}
				// 用户已登陆 && 有新的认证小红点更新
				if (UserPrefs.isLoggedIn() && AuthenticationState.isRealnameAuthNew()) {
					mineRemindView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onErrorOrFail() {
				super.onErrorOrFail();
			}
		});
	}
}
