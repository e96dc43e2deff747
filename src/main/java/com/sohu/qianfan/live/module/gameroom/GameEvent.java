/*
 * Turns game-room event codes into UI actions on the given activity's fragment manager. Code 1
 * shows a start dialog built from the JSON. Code 2 updates an already added start dialog and then
 * posts a chat message to the socket handler. Code 3 shows a release dialog unless the room is
 * still marked as punishing. Other codes are ignored. RescueSuccessMessage wraps the event JSON as
 * a user message, taking the sender fields from it.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.os.Message;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.im.bean.UserMessage;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.module.gameroom.view.ReleasePunishDialogFragment;
import com.sohu.qianfan.live.module.gameroom.view.StartPunishDialogFragment;
import app.live.control.LiveSocketHandler;

import org.json.JSONObject;

public class GameEvent {

    /**
     * 1-惩罚开始
     * 2-救援成功
     * 3-惩罚结束
     */
    public static void processEvent(FragmentActivity activity,int event, JSONObject object) {
        switch (event) {
            case 1:
                StartPunishDialogFragment.newInstance(object.toString()).show(activity.getSupportFragmentManager());
                break;
            case 2:
                // The rescue is acted on only while the start dialog is added. Otherwise the event
                // is dropped, including its chat message.
                StartPunishDialogFragment fragment = (StartPunishDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(StartPunishDialogFragment.TAG);
                if (fragment != null && fragment.isAdded()) {
                    // A missing punishRecordId key arrives as 0, from optInt.
                    fragment.rescueSuccess(object.optInt("punishRecordId"));

                    UserMessage message = new RescueSuccessMessage(object);
                    message.type = 1002;
                    // The message goes out through obtainMessage and sendToTarget, so the handler
                    // processes it later on its own thread rather than inline here.
                    Message msg = LiveSocketHandler.getInstance().obtainMessage(114);
                    msg.obj = message;
                    msg.sendToTarget();
                }
                break;
            case 3:
                // While the room is still marked as punishing, event 3 shows nothing.
                if (!RoomInfoManager.getInstance().isPunishing()) {
                    new ReleasePunishDialogFragment().show(activity.getSupportFragmentManager());
                }
                break;
        }
    }

    public static class RescueSuccessMessage extends UserMessage {

        public JSONObject object;

        public RescueSuccessMessage(JSONObject object) {
            super(object);
            // With a null object, the sender fields keep whatever super set. A missing key becomes
            // an empty string through optString.
            if (object != null) {
                this.object = object;
                uid = object.optString("userId");
                userName = object.optString("nickname");
                avatar = object.optString("avatar");
            }
        }
    }
}
