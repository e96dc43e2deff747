/*
 * Checks what LiveRoomMessageHandler writes into RoomInfoManager from room broadcasts. The stores
 * are seeded with anchor uid a1 (3 fans, frame card.png), preloaded room id 520, and a room config
 * with flyScreen and broadcast both "0". The manager singleton is reset on entry and exit. The
 * teardown also removes the handler as a LiveSocketHandler listener and empties each store, so
 * later tests start from empty state.
 */
package app.liveroom;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.bean.RoomConfInfo;
import com.sohu.qianfan.live.bean.RoomIntimacyBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.event.Dispatcher;
import app.live.control.LiveSocketHandler;
import app.live2.RoomInfoManager;
import app.playinfo.PlayInfoStore;
import app.roomconfig.RoomConfigStore;
import app.util.KeptPrefs;
import app.util.UserPrefs;
import roominfo.RoomInfoStore;

/** What the room's broadcasts change in the room kept on the device: settings, frames, fans, intimacy. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMessageHandlerTest {

    private LiveRoomMessageHandler handler;
    private RoomInfoManager room;

    @Before
    public void enterRoom() throws Exception {
        KeptPrefs.install();
        Dispatcher dispatcher = Dispatcher.getInstance(EventBus.getDefault());
        RoomInfoStore.createInstance(dispatcher).roomInfo = new Gson().fromJson(
                "{\"anchor\":{\"uid\":\"a1\",\"fan\":3,\"cardFrame\":\"card.png\"}}", ShowMessageBean.class);
        PreLoadInfo preload = new PreLoadInfo();
        preload.setRoomId("520");
        PlayInfoStore.getInstance(dispatcher).preloadInfo = preload;
        RoomConfInfo conf = new RoomConfInfo();
        conf.setFlyScreen("0");
        conf.setBroadcast("0");
        RoomConfigStore.initInstance(dispatcher).roomConfig = conf;
        // Cleared before getInstance, so room is built from the stores seeded just above.
        RoomInfoManager.instance = null;
        room = RoomInfoManager.getInstance();
        handler = new LiveRoomMessageHandler(null);
    }

    @After
    public void leaveRoom() {
        LiveSocketHandler.getInstance().removeListener(handler);
        RoomInfoStore.getInstance().clear();
        PlayInfoStore.instance.preloadInfo = null;
        RoomConfigStore.getInstance().roomConfig = null;
        RoomInfoManager.instance = null;
    }

    /**
     * A settings change rewrites only the field it names: acType 90 sets flyScreen and acType 44
     * sets broadcast. Both changes land in the same RoomConfInfo object the manager returned
     * first.
     */
    @Test
    public void roomSettingChangesKeepWhatTheyDoNotName() throws Exception {
        handler.onPayloadSync(new CustomRoomBroadcastMessage(new JSONObject("{\"acType\":\"90\",\"flyScreen\":\"1\"}")));
        RoomConfInfo conf = room.getRoomConfInfo();
        assertEquals("1", conf.getFlyScreen());
        assertEquals("0", conf.getBroadcast());

        handler.onCustomBroadcast(new CustomBroadcastMessage(new JSONObject("{\"acType\":\"44\",\"broadcast\":\"1\"}")));
        assertEquals("1", conf.getFlyScreen());
        assertEquals("1", conf.getBroadcast());
    }

    /**
     * The acType 31 frame applies only when roomid matches the preloaded 520. After a later one
     * for room 999, the getter returns the anchor's own card.png again.
     */
    @Test
    public void aHeadlineFrameIsWornForThisRoomOnly() throws Exception {
        handler.onCustomBroadcast(new CustomBroadcastMessage(new JSONObject("{\"acType\":\"31\",\"roomid\":\"520\",\"cardFrame\":\"top.png\"}")));
        assertEquals("top.png", room.getHeadLineOrCardFrame());

        handler.onCustomBroadcast(new CustomBroadcastMessage(new JSONObject("{\"acType\":\"31\",\"roomid\":\"999\",\"cardFrame\":\"other.png\"}")));
        assertEquals("card.png", room.getHeadLineOrCardFrame());
    }

    /**
     * Only a numeric string sets the fan count; "many" and the empty string leave 12 in place.
     */
    @Test
    public void theFanCountTakesNumbersOnly() {
        handler.onMedal("12");
        handler.onMedal("many");
        handler.onMedal("");
        assertEquals(12, room.getFan2());
    }

    /**
     * With the user logged in as me, bcType 1 sets the level and bcType 4 the medal of the stored
     * intimacy object. The message for another uid is ignored, so its level 9 never shows.
     */
    @Test
    public void intimacyNewsChangesTheUsersOwnLevelAndMedalOnly() {
        UserPrefs.saveLogin("me");
        RoomIntimacyBean mine = new RoomIntimacyBean(1, 0, null, 0, "old.png", null);
        room.setRoomIntimacy(mine);

        handler.onBanned(JsonParser.parseString("{\"bcType\":1,\"uid\":\"someone\",\"uLevel\":9}").getAsJsonObject());
        handler.onBanned(JsonParser.parseString("{\"bcType\":1,\"uid\":\"me\",\"uLevel\":4}").getAsJsonObject());
        handler.onBanned(JsonParser.parseString("{\"bcType\":4,\"uid\":\"me\",\"medal\":\"new.png\"}").getAsJsonObject());

        assertEquals(4, mine.getULevel());
        assertEquals("new.png", mine.getMedal());
    }
}
