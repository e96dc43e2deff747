/*
 * Claims a treasure box for a user in a room and hands the opened Treasure to its view. The
 * constructor rejects a null view and registers itself as that view's presenter. takeBox keeps the
 * request it sends in a field and cancels the previous one before posting again, so a new claim
 * replaces a pending one. Success goes to openSucc; server errors and transport failures are only
 * logged under the fragment's tag, and the view is not told.
 */
package com.sohu.qianfan.live.module.gameroom.presenter;

import android.support.annotation.NonNull;

import com.facebook.common.internal.Preconditions;
import com.sohu.qianfan.live.module.gameroom.TreasureBoxFragment;
import com.sohu.qianfan.live.module.gameroom.contract.TreasureBoxContract;
import com.sohu.qianfan.live.module.gameroom.model.Treasure;
import app.net.ResponseCallback;
import app.net.HttpRequest;

import java.util.TreeMap;

import app.log.qf.Logger;

public class TreasureBoxPresenter implements TreasureBoxContract.Presenter {

    private TreasureBoxContract.View mTreasureView;

    /**
     * The last claim request sent; it is null until takeBox first runs.
     */
    private HttpRequest tabeBoxRequest ;

    public static final String URL_CHECK = "https://api.stream.example/game/promotion/getBox.android"; // 检查 是否有宝箱

    public static final String TAKE_BOX = "https://api.stream.example/game/promotion/takeBox.android"; // 领取宝箱

    public TreasureBoxPresenter(@NonNull TreasureBoxContract.View view) {
        mTreasureView = Preconditions.checkNotNull(view, "recordingView cannot be null!");
        mTreasureView.setPresenter(this);
    }

    @Override
    public void getBox(String anchorId) {
    }

    @Override
    public void takeBox(int userBoxId, String anchorId) {

        // Cancels the earlier claim so that two claim requests are not left running side by side.
        if (tabeBoxRequest!=null){
            tabeBoxRequest.cancel();
        }

        // Sorted keys; userBoxId is sent as a decimal string and anchorId is sent as roomid, so
        // box 7 in room "123" sends roomid=123 and userBoxId=7.
        TreeMap<String , String> params = new TreeMap<String , String>();
        params.put("userBoxId", String.valueOf(userBoxId));
        params.put("roomid", anchorId);

         (tabeBoxRequest = HttpRequest.post(TAKE_BOX, params)).enqueue(new ResponseCallback<Treasure>() {
            @Override
            public void onSuccess(Treasure data) throws Exception {
                // The parsed Treasure goes to the view as is, including its succ flag and message.
                mTreasureView.openSucc(data);

            }

           @Override
           public void onError(int status, String errMsg) throws Exception {
               // An error reply from the server is logged with its status and message.
               Logger.error(TreasureBoxFragment.TAG, "take box status:" + status + " errMsg:" + errMsg);
           }

           @Override
            public void onFail(Throwable e) {
                // Runs the base callback's failure handling first, then logs the throwable.
                super.onFail(e);
               Logger.error(TreasureBoxFragment.TAG, "take box failed:" , e);
            }

        });
    }
}
