/*
 * Registers and unregisters the broadcast receivers a live room activity needs: login success,
 * connectivity, phone call state, a close-live request and follow-state changes for the anchor.
 * One lazily created static instance is bound to the first activity passed in; release unregisters
 * whatever was registered and clears both the activity and the instance, so the next getInstance
 * builds a fresh one. The anonymous receivers reach back into the manager through static accessor
 * methods. After the first connectivity broadcast, each network change is posted as a
 * NetChangeEvent, and answering a call mutes the music stream until the phone is idle again.
 */
package app.live2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.sohu.qianfan.base.util.NetStatusUtil;

import org.greenrobot.eventbus.EventBus;
import app.camera.LiveConfig;
import app.live.control.FocusManager;
import app.event.Dispatcher;
import app.event.EventSource;
import app.runtime.SwitchConfig;
import app.util.ToastUtils;
import app.widget.LogHelper;

/**
 * 直播间广播接收器管理
 */
public class LiveReceiverManager {

    /**
     * While an instance exists, later getInstance calls ignore their activity argument.
     */
    public static LiveReceiverManager instance;

    public Activity activity;

    public BroadcastReceiver loginReceiver;
    public BroadcastReceiver connectivityReceiver;
    public BroadcastReceiver phoneStateReceiver;
    public BroadcastReceiver closeLiveReceiver;
    public BroadcastReceiver focusChangeReceiver;

    /**
     * The first connectivity broadcast only triggers the cellular warning; later ones post
     * NetChangeEvent.
     */
    public boolean firstNetworkCheck = true;
    /**
     * Records that this class did the muting, so going idle unmutes only in that case.
     */
    public boolean mutedByCall;

    public static LiveReceiverManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new LiveReceiverManager(activity);
        }
        return instance;
    }

    public LiveReceiverManager(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        // Each receiver is unregistered only if set, so calling release before registering, or
        // twice, dereferences nothing.
        if (loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (connectivityReceiver != null) {
            activity.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (phoneStateReceiver != null) {
            activity.unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
        if (closeLiveReceiver != null) {
            activity.unregisterReceiver(closeLiveReceiver);
            closeLiveReceiver = null;
        }
        if (focusChangeReceiver != null) {
            activity.unregisterReceiver(focusChangeReceiver);
            focusChangeReceiver = null;
        }
        activity = null;
        instance = null;
    }

    public final RoomInfoManager getUserSession() {
        return RoomInfoManager.getInstance();
    }

    public final void onNetworkChanged(Context context) {
        NetStatusUtil.NetType netType = NetStatusUtil.getNetType(context);
        LogHelper.log("网络状态改变，type=" + netType);
        if (firstNetworkCheck) {
            // The toast appears only on cellular with the mobile-network reminder enabled, but the
            // first-check flag is cleared in every case.
            if (netType == NetStatusUtil.NetType.CELLULAR && LiveConfig.isMobileNetRemind()) {
                ToastUtils.showToastDefault("移动网络播放");
            }
            firstNetworkCheck = false;
        } else {
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new NetChangeEvent());
        }
    }

    public final void registerLoginReceiver() {
        // A non-empty uid means the user is already logged in, so no receiver is registered.
        if (!TextUtils.isEmpty(getUserSession().getUid2())) {
            return;
        }
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An empty uid leaves the session and switch config untouched, but the receiver
                // still unregisters itself below, making it one-shot.
                String uid = intent.getStringExtra("uid");
                if (!TextUtils.isEmpty(uid)) {
                    getUserSessionFrom(LiveReceiverManager.this).setUid(uid);

                    // 重新加载切换配置
                    SwitchConfig.init();
                }
                // Guards against unregistering a second time once the field has been cleared.
                if (getLoginReceiver(LiveReceiverManager.this) == null) {
                    return;
                }
                getActivity(LiveReceiverManager.this).unregisterReceiver(getLoginReceiver(LiveReceiverManager.this));
                setLoginReceiver(LiveReceiverManager.this, null);
            }
        };
        // Not exported, so other apps cannot deliver this broadcast to it.
        activity.registerReceiver(loginReceiver,
                new IntentFilter("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS"),
                Context.RECEIVER_NOT_EXPORTED);
    }

    public final void registerNetworkReceiver() {
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleNetworkChanged(LiveReceiverManager.this, context);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectivityReceiver, intentFilter);
    }

    public final void registerPhoneStateReceiver() {
        phoneStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Answering (off-hook) mutes and sets the flag; idle unmutes only if the flag is
                // set. Ringing only logs, so playback continues while the phone rings.
                switch (telephonyManager.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        LogHelper.log("挂断来电");
                        if (isMutedByCall(LiveReceiverManager.this)) {
                            setMutedByCall(LiveReceiverManager.this, false);
                            applyAudioMute(LiveReceiverManager.this, false);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        LogHelper.log("收到来电");
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LogHelper.log("接听来电");
                        setMutedByCall(LiveReceiverManager.this, true);
                        applyAudioMute(LiveReceiverManager.this, true);
                        break;
                }
            }
        };
        activity.registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    public final void registerCloseLiveReceiver() {
        closeLiveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.sohu.qianfan.receiver.ACTION_CLOSE_LIVE_SHOW":
                        // Finishes the activity's parent rather than the activity itself.
                        getActivity(LiveReceiverManager.this).getParent().finish();
                        break;
                }
            }
        };
        activity.registerReceiver(closeLiveReceiver,
                new IntentFilter("com.sohu.qianfan.receiver.ACTION_CLOSE_LIVE_SHOW"),
                Context.RECEIVER_NOT_EXPORTED);
    }

    public final void registerFocusReceiver() {
        focusChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String fuid = intent.getStringExtra("uid");

                RoomInfoManager sManager = RoomInfoManager.getInstance();
                // Only acts when the broadcast uid matches the current anchor; the focus extra,
                // false when absent, becomes "1" or "0" before FocusCallbackImpl is posted.
                if (TextUtils.equals(fuid, sManager.getAnchorUid())) {
                    sManager.setIfFocusAnchor2(intent.getBooleanExtra("focus", false) ? "1" : "0");
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new FocusManager.FocusCallbackImpl());
                }
            }
        };
        activity.registerReceiver(focusChangeReceiver,
                new IntentFilter("focus_change"),
                Context.RECEIVER_NOT_EXPORTED);
    }

    public final void setAudioMute(boolean state) {
        // Mutes or unmutes the whole music stream through AudioManager.
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, state);
    }

    public void registerReceivers() {
        // After release the activity is null, so nothing is registered.
        if (activity == null) {
            return;
        }

        registerLoginReceiver();
        registerNetworkReceiver();
        registerPhoneStateReceiver();
        registerCloseLiveReceiver();
        registerFocusReceiver();
    }

    /**
     * Carries no data; as a non-static inner class, each instance holds a reference to the manager
     * that created it.
     */
    public class NetChangeEvent implements EventSource.Event {

    }

    /**
     * Static accessors through which the anonymous receivers read and write this manager's fields.
     */
    public static boolean isMutedByCall(LiveReceiverManager manager) {
        return manager.mutedByCall;
    }

    public static Activity getActivity(LiveReceiverManager manager) {
        return manager.activity;
    }

    public static BroadcastReceiver getLoginReceiver(LiveReceiverManager manager) {
        return manager.loginReceiver;
    }

    public static void setMutedByCall(LiveReceiverManager manager, boolean state) {
        manager.mutedByCall = state;
    }

    public static void setLoginReceiver(LiveReceiverManager manager, BroadcastReceiver receiver) {
        manager.loginReceiver = receiver;
    }

    public static RoomInfoManager getUserSessionFrom(LiveReceiverManager manager) {
        return manager.getUserSession();
    }

    public static void handleNetworkChanged(LiveReceiverManager manager, Context context) {
        manager.onNetworkChanged(context);
    }

    public static void applyAudioMute(LiveReceiverManager manager, boolean state) {
        manager.setAudioMute(state);
    }
}
