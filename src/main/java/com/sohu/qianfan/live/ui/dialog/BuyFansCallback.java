/*
 * Routes the result of a super-fan purchase request to its SuperFansDialog: success reloads user
 * info and shows the success state, server code 103 opens the recharge prompt, and any other
 * server or Volley error shows the failed state.
 */
package com.sohu.qianfan.live.ui.dialog;

import com.android.volley.VolleyError;

import app.live.controller.LiveDataManager;
import com.sohu.qianfan.net.ApiRequest;

class BuyFansCallback extends ApiRequest.StringCallback {
    final SuperFansDialog dialog;

    BuyFansCallback(SuperFansDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String result) {
        LiveDataManager.getInstance().loadUserInfo();
        // success state
        dialog.switchState(1);
    }

    @Override
    public void onServerError(int serverCode, String resultString) throws Exception {
        switch (serverCode) {
            case 103: {
                dialog.showBuyFailDialog();
                break;
            }

            default: {
                // failed state
                dialog.switchState(2);
                break;
            }
        }
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        dialog.switchState(2);
    }

    @Override
    public void onFinish() {
        // Re-enables the button the dialog disabled before sending, so the user can press confirm
        // again.
        dialog.confirmButton.setEnabled(true);
    }
}
