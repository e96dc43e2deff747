package com.sohu.qianfan.live.gamebean;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.ui.manager.GameSdkManager;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.valsaro.qfgamebase.game.ChargeManager;

import app.net.ResponseCallback;
import app.util.UserPrefs;
import app.util2.QianfanApi;

/**
 * Asked by an H5 game (LiveGameH5Fragment.chargePean) when the player needs game beans: the player
 * recharges through the app's recharge screen, as the room does when a page asks to pay
 * (QFWebJsEventImpl: a receiver for the recharge result broadcasts, then the recharge screen), and
 * the game hears the result through GameSdkManager's chargeCallback: success with the player's
 * balance after the recharge, failure when the player backs out or the recharge fails.
 */
public class GameBeanChargeDialog extends DialogFragment {

    public static final String TAG = "GameBeanChargeDialog";

    /** Set while the recharge screen is open; its result, not this dialog, then answers the game. */
    private boolean recharging;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        recharging = false;
        return new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.recharge) + getString(R.string.game_bean))
                .setNegativeButton(R.string.chat_back, null)
                .setPositiveButton(R.string.chat_recharge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRecharge();
                    }
                })
                .create();
    }

    private void startRecharge() {
        final Context context = getActivity();
        if (context == null) {
            return;
        }
        // Without a login the recharge screen is not opened (RechargeActivity.startRecharge asks
        // for the login instead), so no result will come.
        if (!UserPrefs.isLoggedIn()) {
            RechargeActivity.startRecharge(context, "room|beanpay", 0);
            return;
        }
        recharging = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(RechargeActivity.ACTION_RECHARGE_CANCEL);
        filter.addAction(RechargeActivity.ACTION_RECHARGE_SUCCESS);
        filter.addAction(RechargeActivity.ACTION_RECHARGE_FAILED);
        final Context appContext = context.getApplicationContext();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                appContext.unregisterReceiver(this);
                if (TextUtils.equals(intent.getAction(), RechargeActivity.ACTION_RECHARGE_SUCCESS)) {
                    reportSuccess();
                } else {
                    reportFailure();
                }
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        RechargeActivity.startRecharge(context, "room|beanpay", 0);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!recharging) {
            reportFailure();
        }
    }

    /** The recharge went through: the game is told the player's balance now. */
    private static void reportSuccess() {
        QianfanApi.fetchBalance(UserPrefs.getUserId(), new ResponseCallback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer balance) throws Exception {
                ChargeManager.ChargeCallback callback = GameSdkManager.getInstance().chargeCallback;
                if (callback != null) {
                    callback.chargeSuccess(balance);
                }
            }

            @Override
            public void onErrorOrFail() {
                // The recharge itself succeeded; only the new balance is unknown.
                ChargeManager.ChargeCallback callback = GameSdkManager.getInstance().chargeCallback;
                if (callback != null) {
                    callback.chargeSuccess(0);
                }
            }
        });
    }

    private static void reportFailure() {
        ChargeManager.ChargeCallback callback = GameSdkManager.getInstance().chargeCallback;
        if (callback != null) {
            callback.chargeFailure();
        }
    }
}
