/*
 * Feeds GroupChatMessageHandler one message at a time through its handler methods and records,
 * through an overridden deliver, every UserMessage it passes on to the chat list. The room comes
 * from a RoomInfoStore seeded with anchor uid a1, name Anchor, sunshine 10 and protectNum 2.
 * RoomInfoManager.instance is cleared around each test, so the manager each test gets starts from
 * that seeded anchor. The assertions cover which messages are kept out, which type code and text a
 * kept line gets, and which room counters a message changes.
 */
package app.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.UserGuardMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.module.pk.data.PKBlood;
import com.sohu.qianfan.live.module.pk.data.PKBomb;
import com.sohu.qianfan.live.module.pk.data.PKFog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.event.Dispatcher;
import app.live2.RoomInfoManager;
import app.util.KeptPrefs;
import roominfo.RoomInfoStore;

/** What of the room's socket traffic reaches the chat list, as which line, and what it changes in the room. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatMessageHandlerTest {

    /**
     * Every message the handler hands on, in delivery order.
     */
    private final List<UserMessage> shown = new ArrayList<>();
    private GroupChatMessageHandler handler;

    @Before
    public void enterRoom() throws Exception {
        KeptPrefs.install();
        RoomInfoStore.createInstance(Dispatcher.getInstance(EventBus.getDefault())).roomInfo = new Gson().fromJson(
                "{\"anchor\":{\"uid\":\"a1\",\"aname\":\"Anchor\",\"sunshine\":10,\"protectNum\":2}}", ShowMessageBean.class);
        // Drops any manager left over from an earlier test, so the next getInstance starts from
        // this room.
        RoomInfoManager.instance = null;
        // deliver is the one exit these checks watch; overriding it collects each line instead of
        // showing it.
        handler = new GroupChatMessageHandler(null) {
            @Override
            public void deliver(UserMessage message) {
                shown.add(message);
            }
        };
    }

    @After
    public void leaveRoom() {
        // Unsubscribes first, so this handler gets no messages meant for later tests, then resets
        // the shared room state.
        handler.unsubscribe();
        RoomInfoStore.getInstance().clear();
        RoomInfoManager.instance = null;
    }

    /**
     * Every entrance has type 3. isHistory lets an entrance through even at a level that keeps a
     * live one out.
     */
    private static UserMessage entrance(String json, boolean history) throws Exception {
        UserMessage m = new UserMessage(new JSONObject(json));
        m.type = 3;
        m.isHistory = history;
        return m;
    }

    private static CustomRoomBroadcastMessage roomBroadcast(String json) throws Exception {
        return new CustomRoomBroadcastMessage(new JSONObject(json));
    }

    private static JsonObject gson(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * An SVGA effect, level 12 or a car id each keep a live entrance out, while level 11 passes.
     * The history entrance passes even at level 20.
     */
    @Test
    public void entrancesWithTheirOwnEffectStayOutOfTheChat() throws Exception {
        UserMessage svga = entrance("{\"userName\":\"svga\"}", false);
        svga.entranceSvga = "enter.svga";
        handler.onUserEntrance(svga);
        handler.onUserEntrance(entrance("{\"userName\":\"high\",\"level\":\"12\"}", false));
        handler.onUserEntrance(entrance("{\"userName\":\"car\",\"pcarId\":\"5\"}", false));
        UserMessage plain = entrance("{\"userName\":\"plain\",\"level\":\"11\"}", false);
        handler.onUserEntrance(plain);
        UserMessage past = entrance("{\"userName\":\"past\",\"level\":\"20\"}", true);
        handler.onUserEntrance(past);

        assertEquals(List.of(plain, past), shown);
    }

    /**
     * acType 80, 26 and 165 become lines of type 56, 103 and 55, and the line from 26 takes the
     * anchor's name as its target. acType 84 shows as type 84 only when its anchor uid is this
     * room's a1, so the one for another anchor is dropped, which leaves four lines.
     */
    @Test
    public void roomBroadcastsShowAsTheirChatLine() throws Exception {
        handler.onPayloadSync(roomBroadcast("{\"acType\":\"80\",\"userName\":\"lucky\"}"));
        handler.onPayloadSync(roomBroadcast("{\"acType\":\"26\",\"userName\":\"admin\",\"type\":1}"));
        handler.onPayloadSync(roomBroadcast("{\"acType\":\"165\",\"userName\":\"notice\"}"));
        handler.onPayloadSync(roomBroadcast("{\"acType\":\"84\",\"user\":{\"nickName\":\"fan\"},\"anchor\":{\"uid\":\"a1\"}}"));
        handler.onPayloadSync(roomBroadcast("{\"acType\":\"84\",\"user\":{\"nickName\":\"fan\"},\"anchor\":{\"uid\":\"other\"}}"));

        assertEquals(4, shown.size());
        assertEquals(56, shown.get(0).type);
        assertEquals(103, shown.get(1).type);
        assertEquals("Anchor", shown.get(1).tUserName);
        assertEquals(55, shown.get(2).type);
        assertEquals(84, shown.get(3).type);
    }

    /**
     * PKBlood 301 with type 1 or 2 and PKFog 201 become type-130 lines whose text names the user.
     * 302, 202, a 105 carrying another user's winUid, and 106 show nothing.
     */
    @Test
    public void pkPropsAnnounceTheirEffectAndQuietStepsShowNothing() {
        Gson gson = new Gson();
        handler.onSeatChanged(gson.fromJson("{\"msgType\":301,\"type\":1,\"name\":\"Li\"}", PKBlood.class));
        handler.onSeatChanged(gson.fromJson("{\"msgType\":301,\"type\":2,\"name\":\"Li\"}", PKBlood.class));
        handler.onSeatChanged(gson.fromJson("{\"msgType\":302,\"name\":\"Li\"}", PKBlood.class));
        handler.onVipBroadcast(gson.fromJson("{\"msgType\":201,\"name\":\"Wu\"}", PKFog.class));
        handler.onVipBroadcast(gson.fromJson("{\"msgType\":202,\"name\":\"Wu\"}", PKFog.class));
        handler.onSpeakerChanged(gson.fromJson("{\"msgType\":105,\"winUid\":\"someone-else\"}", PKBomb.class));
        handler.onSpeakerChanged(gson.fromJson("{\"msgType\":106}", PKBomb.class));

        assertEquals(3, shown.size());
        assertEquals("用户Li使用了小血瓶道具，30s内pk能量值额外增加10%", shown.get(0).msg);
        assertEquals("用户Li使用了大血瓶道具，30s内pk能量值额外增加30%", shown.get(1).msg);
        assertEquals("用户Wu使用了迷雾道具，pk能量值隐藏15s", shown.get(2).msg);
        for (UserMessage m : shown) assertEquals(130, m.type);
    }

    /**
     * Only the first guard message (isChat 1) shows a line, aimed at the anchor. protectNum goes
     * from 2 to 3, so only one of the two messages counts as a protector. The seven-day coins take
     * the last coin7day, 8.
     */
    @Test
    public void guardMessagesCountProtectorsAndKeepTheAnchorsCoins() throws Exception {
        handler.onGuardChanged(new UserGuardMessage(new JSONObject(
                "{\"userName\":\"g\",\"isChat\":1,\"isInr\":1,\"coin\":\"30\",\"coin7day\":\"7\"}")));
        handler.onGuardChanged(new UserGuardMessage(new JSONObject(
                "{\"userName\":\"quiet\",\"isChat\":0,\"isInr\":0,\"coin\":\"31\",\"coin7day\":\"8\"}")));

        assertEquals(1, shown.size());
        assertEquals("Anchor", shown.get(0).tUserName);
        RoomInfoManager room = RoomInfoManager.getInstance();
        assertEquals(3, room.getProtectNum());
        assertEquals("8", room.getSevenDayCoin2());
    }

    /**
     * A gift's name is replaced by the catalogue's name for its id. Gift id -100 takes a fixed
     * name, and its amount adds to the anchor's sunshine: 10 + 5 = 15. Both gifts still reach the
     * chat.
     */
    @Test
    public void giftsTakeTheKnownNameAndSunshineGiftsAddUp() {
        GifPlayBean rose = new GifPlayBean();
        rose.id = 7;
        rose.name = "Rose";
        SparseArray<GifPlayBean> cache = new SparseArray<>();
        cache.put(7, rose);
        RoomInfoManager.getInstance().setGifPlayCache(cache);

        GiftMessage gift = new GiftMessage(null);
        gift.giftId = 7;
        gift.giftName = "old name";
        handler.onLotteryChanged(gift);
        GiftMessage sun = new GiftMessage(null);
        sun.giftId = -100;
        sun.amount = 5;
        handler.onLotteryChanged(sun);

        assertEquals(List.of(gift, sun), shown);
        assertEquals("Rose", gift.giftName);
        assertEquals("闪光币", sun.giftName);
        assertEquals(15, RoomInfoManager.getInstance().getSunshine2());
    }

    /**
     * onBanned reads raw JSON keyed by bcType. A bcType 3 gift shows as type 4 with the added
     * familiarity as extra text, but when familiarUpperLimit is true no extra text is set. bcType
     * 1 shows as type 109.
     */
    @Test
    public void intimacyGiftsTellTheAddedFamiliarityUntilTheCap() {
        handler.onBanned(gson("{\"bcType\":3,\"amount\":2,\"uid\":\"u\",\"uName\":\"n\",\"giftName\":\"g\","
                + "\"familiarUpperLimit\":false,\"addFamiliar\":5,\"giftIcon\":\"\"}"));
        handler.onBanned(gson("{\"bcType\":3,\"amount\":2,\"uid\":\"u\",\"uName\":\"n\",\"giftName\":\"g\","
                + "\"familiarUpperLimit\":true,\"addFamiliar\":5,\"giftIcon\":\"\"}"));
        handler.onBanned(gson("{\"bcType\":1,\"uid\":\"u\",\"uName\":\"n\",\"uLevel\":4}"));

        assertEquals(3, shown.size());
        assertEquals(4, shown.get(0).type);
        assertEquals("，亲密度值+5", ((GiftMessage) shown.get(0)).extraText);
        assertNull(((GiftMessage) shown.get(1)).extraText);
        assertEquals(109, shown.get(2).type);
    }

    /**
     * Text that isn't JSON, an unlisted lucky-gift type, an empty object and an unlisted monster
     * msgType all show nothing, while lucky-gift type 1 shows as type 137.
     */
    @Test
    public void unreadableOrUnlistedMessagesShowNothing() {
        handler.onStoreGame("not json");
        handler.onLuckyGift("{\"type\":3}");
        handler.onLineChanged("{}");
        handler.onMonsterComing("{\"msgType\":\"3\"}");
        assertTrue(shown.isEmpty());

        handler.onLuckyGift("{\"type\":1}");
        assertEquals(1, shown.size());
        assertEquals(137, shown.get(0).type);
    }
}
