/*
 * Sends a rescue request for a punish record and reports the outcome to its view. The constructor
 * rejects a null view and registers itself as that view's presenter, so the view can then call
 * requestRescue. The HTTP callback reports either plain success or the error code and message.
 * Each call posts a new request and nothing is cancelled, so repeated calls can each call back.
 */
package com.sohu.qianfan.live.module.gameroom.presenter;

import android.support.annotation.NonNull;

import com.facebook.common.internal.Preconditions;
import com.sohu.qianfan.live.module.gameroom.contract.PunishCardContract;
import app.net.ResponseCallback;
import app.net.HttpRequest;

import java.util.TreeMap;

public class PunishCardPresenter implements PunishCardContract.Presenter {

    private PunishCardContract.View mPunishCardView;

    public static final String URL_REQUEST_RESCUE = "http://api.stream.example/game/award/v1/requestRescue.android";

    public static final String URL_RELEASE_PUNISH = "https://api.stream.example/game/award/v1/releasePunish.android";

    public PunishCardPresenter(@NonNull PunishCardContract.View view) {
        // Throws NullPointerException with this message when view is null; otherwise returns view.
        mPunishCardView = Preconditions.checkNotNull(view, "view cannot be null!");
        mPunishCardView.setPresenter(this);
    }

    @Override
    public void requestRescue(long punishRecordId) {
        // A TreeMap keeps parameters sorted by key; the one key carries the id as a decimal
        // string, so 42 is sent as "42".
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("punishRecordId", String.valueOf(punishRecordId));
        HttpRequest.post(URL_REQUEST_RESCUE, params).enqueue(new ResponseCallback<String>() {

            @Override
            public void onSuccess(String data) throws Exception {
                // The response body is ignored; any success counts as a granted rescue.
                mPunishCardView.requestRescueSuccess();
            }

            @Override
            public void onError(int nCode, String errMsg) throws Exception {
                // The server's code and message are passed through unchanged for the view to show
                // or act on.
                mPunishCardView.requestRescuefailed(nCode, errMsg);
            }
        });
    }

}
