/*
 * Hosts a game web page inside a web-view dialog fragment. addFragment puts it into a container
 * with statistics parameters added and caching turned off, and passes the URL, config and game id
 * as arguments. onCreate reads the game id back and registers a login-success receiver. That
 * receiver switches the identity and uid parameters and reloads the page; onDetach unregisters it.
 * The page calls in through the gameInterface JavaScript bridge, backed by mGanmeListener, to jump
 * to a room, charge, or log in. Charge results go back to the page as a call to the function name
 * it supplied.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import app.util.UserPrefs;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import com.sohu.qianfan.bean.GameFastBean;
import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;
import com.sohu.qianfan.live.gamebean.GameBeanChargeDialog;
import com.sohu.qianfan.live.ui.manager.GameSdkManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.view.DisallowInterceptTouchViewGroup;
import com.sohu.qianfan.view.webapp.js.GameJsEvent;
import com.sohu.qianfan.view.webapp.js.GameJsEventImpl;
import com.valsaro.qfgamebase.game.ChargeManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LiveGameH5Fragment extends QFWebViewDialog {

    static final String GAME_ID = "game_id";
    private String mGameId;

    /**
     * Registered in onCreate and unregistered in onDetach, so the page reloads on login only while
     * the fragment is attached.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS")) {
                // 免登
                if (UserPrefs.isLoggedIn()) {
                    // These keys overwrite the earlier values in the same params map before
                    // loadConfigUrl reloads the page as the logged-in user.
                    config.params.put("identity", "2");
                    config.params.put("uid", RoomInfoManager.getInstance().getUid2());
                    loadConfigUrl();
                }
            }
        }
    };

    /**
     * Implemented by mGanmeListener. initComponents hands it to the JavaScript bridge, which lets
     * the page call these methods.
     */
    public interface GameViewJsListener {
        /**
         * 跳房间
         */
        void turnRoom();

        /**
         * @param callback 充值成功或失败回调
         */
        void chargePean(String callback);

        /**
         * 调登录对话框
         */
        void login();

    }

    /**
     * Adds the statistics keys to the caller's map and copies it into a new config. It then
     * replaces whatever fragments are in the container, under the given tag, which removeFragment
     * can use later to find this one.
     */
    public static LiveGameH5Fragment addFragment(FragmentManager manager, int containerId,
                                                 final String gameId, String url, final Map<String, String> params, String tag) {
        // Writes into the caller's map, so that map must be mutable. Any caller value under the
        // same keys, such as gameId, is overwritten.
        addStatisticsParmas(params, gameId);

        LiveGameH5Fragment fragment = new LiveGameH5Fragment();
        QFWebViewConfig config = new QFWebViewConfig();
        // Cache stays off here, and initComponents also clears the web view cache, so the game page loads
        // fresh each time.
        config.enableCache = false;
        config.backgroundColor = R.color.transparent;
        config.params = new HashMap<String, String>() {
            {
                // putAll copies the entries at this point, so later changes to the caller's map do
                // not reach the config.
                putAll(params);
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        bundle.putParcelable("key_config", config);
        // onCreate reads the game id back from the arguments under this key.
        bundle.putString(GAME_ID, gameId);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        // commitAllowingStateLoss lets this run even after the activity has saved its state. The
        // cost is that the transaction may be lost if that state is later restored.
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    private static void addStatisticsParmas(Map<String, String> params, String gameId) {
        params.put("product", "android");
        params.put("poid", "1");
        params.put("unid", UserPrefs.getUnid());
        params.put("sver", DeviceInfo.getInstance().getVersion());
        params.put("sysver", DeviceInfo.getInstance().getSystemVersion());
        params.put("partner", "");
        params.put("firstFrom", DeviceInfo.getInstance().getFirstFrom());
        params.put("from", DeviceInfo.getInstance().getFrom());
        params.put("gameId", gameId);// 游戏号
    }

    /**
     * Returns false when no fragment has the tag. Otherwise removal is committed and happens
     * asynchronously, so true means it was scheduled.
     */
    public static boolean removeFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            return false;
        }

        manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        return true;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        // Passing true also deletes the WebView's disk cache files.
        webView.clearCache(true);// 清除缓存
        // The page's script must use the name "gameInterface". The bridge is built with the
        // current activity, so getActivity() must be non-null when this runs.
        webView.addJavascriptInterface(new GameJsEvent(new GameJsEventImpl(getActivity(), mGanmeListener)), "gameInterface");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was created through addFragment. Without them,
        // getArguments() returns null here.
        mGameId = getArguments().getString(GAME_ID);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        // Registered on the fragment's context. The matching unregister is in onDetach.
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        DisallowInterceptTouchViewGroup dv = new DisallowInterceptTouchViewGroup(getContext());
        // The wrapper takes the full size of the web view's parent.
        dv.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The wrapper, not the base view, becomes this fragment's root view.
        return dv;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, and turns off the base refresh layout for the game page.
        refreshLayout.setEnabled(false);
    }

    private GameViewJsListener mGanmeListener = new GameViewJsListener() {

        // One charge dialog per listener instance, created on the first charge request and reused
        // after that.
        private GameBeanChargeDialog mChargeDialog;

        @Override
        public void turnRoom() {
            // A null result, or a fragment that has already detached (getContext() is null), makes
            // onSuccess do nothing.
            LiveApi.getFastRoom(mGameId, new ResponseCallback<GameFastBean>() {
                @Override
                public void onSuccess(GameFastBean data) throws Exception {
                    Context context = getContext();
                    if (data != null && context != null) {
                        // The room currently open is passed as the referrer for the room being
                        // launched.
                        RoomLauncher.launchWithReferrerDefault(data.roomId, RoomInfoManager.getInstance().getRoomId2(), context);
                    }
                }

                @Override
                public void onErrorOrFail() {
                    super.onErrorOrFail();
                    ToastUtil.show("暂时找不到房间，先看会儿比赛吧！");
                }
            });
        }


        @Override
        public void chargePean(final String callback) {
            if (mChargeDialog == null) {
                mChargeDialog = new GameBeanChargeDialog();
            } else if (mChargeDialog.isAdded()) {
                return;
            }
            // The callback is stored on a shared singleton, so each new charge request replaces
            // the previous one.
            GameSdkManager.getInstance().chargeCallback = new ChargeManager.ChargeCallback() {
                @Override
                public void chargeSuccess(long chargeAmount) {
                    // For a callback named "onCharge", success sends "onCharge(0, {})" and failure
                    // sends "onCharge(1, {})".
                    sendJsMessage(String.format(Locale.getDefault(), "%s(%d, %s)", callback, 0, "{}"));
                }

                @Override
                public void chargeFailure() {
                    sendJsMessage(String.format(Locale.getDefault(), "%s(%d, %s)", callback, 1, "{}"));
                }
            };
            mChargeDialog.show(getActivity().getSupportFragmentManager(), GameBeanChargeDialog.TAG);
        }

        @Override
        public void login() {
            // The page is reloaded only when mBroadcastReceiver gets the login-success broadcast,
            // not when this activity returns.
            PassportLoginActivity.launch(getContext(), null);
        }
    };


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Any exception is swallowed. Android throws IllegalArgumentException when the
            // receiver is not registered.
            getContext().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
    }
}
