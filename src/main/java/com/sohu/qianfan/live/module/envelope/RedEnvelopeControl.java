package com.sohu.qianfan.live.module.envelope;

import android.content.Context;
import android.view.View;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.eltetro.ColoursEggEntrance;
import app.live.controller.LiveDataManager;
import chat.ChatMessage;

/**
 * The red envelope and colours egg entrance of the older room covers (the stub
 * vs_red_envelope_layout). It hands the room's envelopes and eggs to the entrance the newer rooms
 * use on the same view, app.eltetro.ColoursEggEntrance.
 */
public class RedEnvelopeControl {

    private final ColoursEggEntrance entrance;

    public RedEnvelopeControl(Context context, View view) {
        entrance = new ColoursEggEntrance(context, view);
    }

    /**
     * Queues a red envelope on the entrance; it shows until grabbed or for 10 s.
     */
    public void addRedEnvelope(CustomRoomBroadcastMessage.RedPackageBroadcast rb) {
        if (rb == null) {
            return;
        }
        ChatMessage message = new ChatMessage(null);
        message.userId = rb.uid;
        message.avatar = rb.img;
        message.nickName = rb.nickName;
        message.message = rb.msg;
        message.sendRoomId = rb.sendRoomId;
        message.sendPacketId = rb.sendPacketId;
        message.sendNickName = rb.sendNickName;
        message.type = rb.type;
        message.auth = rb.auth;
        message.coin = rb.coin;
        message.createTime = rb.createtime;
        entrance.enqueue(message);
    }

    public void show(CustomRoomBroadcastMessage.RedPackageBroadcast rb) {
        addRedEnvelope(rb);
    }

    /**
     * A colours egg came to the room: a known egg updates the entrance, none fetches the room's
     * current one.
     */
    public void setColoursEgg(ColoursEggBean egg) {
        entrance.startColoursEgg(LiveDataManager.getInstance().getRoomId());
        if (egg != null) {
            entrance.updateColoursEgg(egg);
        }
    }

    /**
     * The PC room's form of setColoursEgg: the egg of the room the user is in.
     */
    public void showSelf(String userId) {
        setColoursEgg(null);
    }

    /**
     * The egg was opened: the entrance drops it and fetches the next one.
     */
    public void nextColoursEgg() {
        if (entrance.eggPanel != null) {
            entrance.eggPanel.reset();
        } else {
            setColoursEgg(null);
        }
    }

    public void pause() {
        nextColoursEgg();
    }

    /**
     * The egg's countdown was cut: the entrance restarts it with the time left (or refetches the
     * egg when it holds another one).
     */
    public void cutDownEggTime(long eggId, String remainTime) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", 2);
            data.put("eggId", String.valueOf(eggId));
            data.put("clockNum", remainTime);
            entrance.updateColoursEgg(new ColoursEggBean(data));
        } catch (JSONException e) {
            // the keys are fixed
        }
    }

    public void update(long eggId, String remainTime) {
        cutDownEggTime(eggId, remainTime);
    }

    public void release() {
        entrance.release();
    }
}
