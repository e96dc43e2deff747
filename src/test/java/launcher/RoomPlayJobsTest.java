package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sohu.qfgamebase.pomelo.PomeloClient;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.input.LiveShowInputDialog;
import com.sohu.qianfan.input.LiveShowMoreInputDialog;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowVerCoverLayout;
import com.sohu.qianfan.live.module.envelope.ColoursEggResultDialog;
import com.sohu.qianfan.live.module.envelope.ColoursEggSendDialog;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.chat2.PomeloManager;

/**
 * A viewer's paid plays in another anchor's live room, from the app's start with the live API stand-in and
 * the chat stand-in running (as in {@link RoomChatTest}): a broadcast and a fly-screen line, each paid by the
 * lucky bag's free good first and then by its price, and shown to the room's members; reporting the room;
 * the room's private-chat list, naming who said private lines to the viewer until it is cleared; a colour egg
 * sent to the room, whose shares its members grab once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class RoomPlayJobsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        RoomChatTest.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        RoomChatTest.stopServers();
    }

    @Before
    public void newProcess() {
        RoomChatTest.noChatYet();
    }

    @Test
    public void aBroadcastTakesTheFreeOneThenItsPriceAndShowsInTheRoom() throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive("7201", "广播房");
        String roomId = show.get("roomId").getAsString();
        // The viewer opened a lucky bag from their phone before, which gave a free broadcast.
        RoomJobsTest.request("7202", "/pay/v1/sendFudai.android?num=1&anchorUid=7201");
        Activity room = RoomChatTest.enterRoom(show, "7202");
        List<String> heard = new CopyOnWriteArrayList<>();
        PomeloClient other = member("7203", roomId, "onBc", heard);

        Dialog input = broadcastInput(room);
        assertEquals("你还有1条免费广播", ((EditText) input.findViewById(R.id.et_fly_screen_input)).getHint().toString());
        send(input, R.id.et_fly_screen_input, R.id.btn_fly_screen_send, "大家晚上好");
        HomeJobsTest.until(() -> heard.contains("大家晚上好"));
        // The strip shows the line for a few seconds.
        HomeJobsTest.until(() -> RoomChatTest.holding(room.getWindow().getDecorView(), "大家晚上好") != null);
        RoomJobsTest.seen(RoomChatTest.holding(room.getWindow().getDecorView(), "大家晚上好"));
        assertEquals(10000 - 300, coins("7202"));

        // The next one costs its price.
        input = broadcastInput(room);
        send(input, R.id.et_fly_screen_input, R.id.btn_fly_screen_send, "再来一条");
        HomeJobsTest.until(() -> heard.contains("再来一条"));
        assertEquals(10000 - 300 - 500, coins("7202"));

        // With fewer coins than its price (a red packet sent from the phone), the app offers to recharge.
        RoomJobsTest.request("7202", "/pay/v1/sendRedPacket.android?auth=1&type=1&num=1&singleCoin=9000&roomId=" + roomId);
        input = broadcastInput(room);
        send(input, R.id.et_fly_screen_input, R.id.btn_fly_screen_send, "钱不够了");
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof DialedNotEnoughDialog);
        assertEquals(200, coins("7202"));
        assertTrue(!heard.contains("钱不够了"));
        other.disconnect();
        RoomJobsTest.leave(room);
    }

    @Test
    public void aFlyScreenLineTakesTheFreeOneThenItsPriceAndFliesInTheRoom() throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive("7301", "飞屏房");
        String roomId = show.get("roomId").getAsString();
        // Two lucky bags gave a free broadcast and a free fly screen.
        RoomJobsTest.request("7302", "/pay/v1/sendFudai.android?num=2&anchorUid=7301");
        Activity room = RoomChatTest.enterRoom(show, "7302");
        List<String> heard = new CopyOnWriteArrayList<>();
        PomeloClient other = member("7303", roomId, "onFc", heard);

        send(flyScreenInput(room), R.id.et_show_chat_input, R.id.btn_show_chat_send, "飞起来");
        HomeJobsTest.until(() -> heard.contains("飞起来"));
        // The line flew across the room's top, below its top bar, for a few seconds (the host's clock has moved on).
        LiveShowVerCoverLayout cover = room.getWindow().getDecorView().findViewWithTag("cover_layout");
        HomeJobsTest.until(() -> cover.flyScreenView != null && "用户7302 飞起来".equals(((TextView) cover.flyScreenView
                .findViewById(R.id.tv_show_fly_screen_content)).getText().toString()));
        assertTrue(cover.flyScreenView.getTop() >= room.findViewById(R.id.ll_live_show_top_menu).getBottom()
                && cover.flyScreenView.getHeight() > 0);
        assertEquals(10000 - 600, coins("7302"));

        send(flyScreenInput(room), R.id.et_show_chat_input, R.id.btn_show_chat_send, "再飞一次");
        HomeJobsTest.until(() -> heard.contains("再飞一次"));
        assertEquals(10000 - 600 - 100, coins("7302"));
        other.disconnect();
        RoomJobsTest.leave(room);
    }

    @Test
    public void theRoomIsReportedFromTheAnchorsCard() throws Exception {
        Activity room = RoomActionsTest.openRoom("7402", "7401");
        tap(room.findViewById(R.id.ll_show_top_menu_info));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_operate_user_report) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_operate_user_report));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_report_to_qianfan) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_report_to_qianfan));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right) != null
                && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        HomeJobsTest.until(() -> room.getString(R.string.report_success).equals(HomeJobsTest.toast()));
        // The server holds the report: who, which room, the type.
        List<?> reports = (List<?>) kept("roomPlays", "reports");
        Object report = reports.get(reports.size() - 1);
        assertEquals("7402", field(report, "uid"));
        Map<?, ?> fields = (Map<?, ?>) field(report, "fields");
        assertEquals("7", fields.get("type"));
        assertEquals(app.live2.RoomInfoManager.getInstance().getRoomId2(), fields.get("roomId"));
        RoomJobsTest.leave(room);
    }

    @Test
    public void theRoomsPrivateChatListNamesItsSendersUntilCleared() throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive("7501", "私聊房");
        String roomId = show.get("roomId").getAsString();
        Activity room = RoomChatTest.enterRoom(show, "7502");
        // Another member says a private line to the viewer: the room is drawn with the chat button's unread mark.
        PomeloClient first = whisper("7503", roomId, "7502", "悄悄话");
        LiveShowVerCoverLayout cover = room.getWindow().getDecorView().findViewWithTag("cover_layout");
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return room.findViewById(R.id.iv_pcshow_bottom_menu_msg).isShown() && cover.newsIndicate;
        });
        View decor = room.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        PomeloClient second = whisper("7504", roomId, "7502", "再说一句");

        // The chat button opens the room's private-chat list: the latest sender first.
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_msg));
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return chatList(room) != null && RoomJobsTest.shown(chatList(room), "用户7503") != null
                    && RoomJobsTest.shown(chatList(room), "用户7504") != null;
        });
        assertTrue(y(RoomJobsTest.shown(chatList(room), "用户7504")) < y(RoomJobsTest.shown(chatList(room), "用户7503")));
        // The list is tall enough for a few rows.
        View row = (View) RoomJobsTest.shown(chatList(room), "用户7503").getParent();
        assertTrue(chatList(room).findViewById(R.id.plv_show_chat_list).getHeight() >= 3 * row.getHeight());
        tap(chatList(room).findViewById(R.id.live_chat_list_clean));
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return !cover.newsIndicate && RoomJobsTest.shown(chatList(room), "聊天列表无数据") != null;
        });
        assertNull(RoomJobsTest.shown(chatList(room), "用户7503"));
        assertNull(RoomJobsTest.shown(chatList(room), "用户7504"));
        assertTrue(((Map<?, ?>) kept("roomPlays", "chatsCleared")).containsKey("7502"));
        first.disconnect();
        second.disconnect();
        RoomJobsTest.leave(room);
    }

    @Test
    public void aColourEggShowsInTheRoomAndAnotherMemberGrabsAShareOnce() throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive("7601", "彩蛋房");
        String roomId = show.get("roomId").getAsString();
        Activity room = RoomChatTest.enterRoom(show, "7602");
        List<String> heard = new CopyOnWriteArrayList<>();
        PomeloClient other = member("7603", roomId, "onEgg", heard);

        // The viewer sends an egg of 1000 coins from the more menu.
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_more));
        RoomActionsTest.tapShown("彩蛋");
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof ColoursEggSendDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog send = ShadowDialog.getLatestDialog();
        assertEquals("1000 帆币", ((TextView) send.findViewById(R.id.tv_ce_price)).getText().toString());
        tap(send.findViewById(R.id.btn_ce_send));
        HomeJobsTest.until(() -> !send.isShowing());
        assertEquals(10000 - 1000, coins("7602"));
        // Another member's phone is told of the egg; the room shows its entrance counting down.
        HomeJobsTest.until(() -> heard.size() == 1);
        TextView egg = room.findViewById(R.id.tv_colours_egg_entrance);
        HomeJobsTest.until(() -> egg != null && egg.isShown());

        // Once it opens, the other member grabs a share; a second grab is refused.
        Thread.sleep(3500);
        RoomJobsTest.request("7603", "/activity/redegg/v1/get.android?eggId=1&roomId=" + roomId);
        assertEquals(10000 + 1000 / 5, coins("7603"));
        assertEquals(106, status("7603", "/activity/redegg/v1/get.android?eggId=1&roomId=" + roomId));

        // The viewer grabs too, from the entrance once its countdown ends, and sees the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        tap(egg);
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof ColoursEggResultDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView gain = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ce_gain);
        HomeJobsTest.until(() -> gain.getText().toString().contains("200"));
        // The amount shows once, with its unit, and the egg names its sender.
        assertEquals("获得200帆币", gain.getText().toString());
        assertEquals("来自用户7602的彩蛋", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ce_patron)).getText().toString());
        assertEquals(10000 - 1000 + 200, coins("7602"));
        other.disconnect();
        RoomJobsTest.leave(room);
    }

    /** The private-chat list's view, once its dialog shows. */
    private static View chatList(Activity room) {
        androidx.fragment.app.Fragment list = ((androidx.fragment.app.FragmentActivity) room).getSupportFragmentManager()
                .findFragmentByTag("LiveShowChatListDialog");
        return list == null ? null : list.getView();
    }

    /** Where the view stands from the screen's top. */
    private static int y(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** Another member's phone enters the room and says a private line to the user; returns once the server took it. */
    private static PomeloClient whisper(String uid, String roomId, String to, String line) throws Exception {
        String[] address = System.getProperty("standin.chat").split(":");
        PomeloClient member = new PomeloClient(address[0], Integer.parseInt(address[1]));
        member.init();
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch said = new CountDownLatch(1);
        member.request(PomeloManager.enterRoute, new JSONObject().put("userId", uid).put("roomId", roomId), reply -> entered.countDown());
        assertTrue(entered.await(30, TimeUnit.SECONDS));
        member.request(PomeloManager.privateSendRoute, new JSONObject().put("roomId", roomId).put("tuserId", to)
                .put("msg", line), reply -> said.countDown());
        assertTrue(said.await(30, TimeUnit.SECONDS));
        return member;
    }

    /** The room's more button, up to its broadcast input. */
    private static Dialog broadcastInput(Activity room) throws Exception {
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_more));
        RoomActionsTest.tapShown("广播");
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof LiveShowMoreInputDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The room's chat button, with the fly-screen switch turned on. */
    private static Dialog flyScreenInput(Activity room) throws Exception {
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_msg));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof LiveShowInputDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog input = ShadowDialog.getLatestDialog();
        tap(input.findViewById(R.id.switch_fly_screen));
        assertTrue(((android.widget.CompoundButton) input.findViewById(R.id.switch_fly_screen)).isChecked());
        return input;
    }

    /** Types the line into the dialog's field and taps its send button. */
    private static void send(Dialog input, int field, int button, String line) throws Exception {
        EditText text = input.findViewById(field);
        tap(text);
        text.setText(line);
        AppStart.idle();
        // No more time passes after the tap than the tap's own: the broadcast strip shows a line for four seconds.
        tap(input.findViewById(button));
    }

    /** The status the server answers the path from the user's phone. */
    private static int status(String uid, String path) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http", "127.0.0.1",
                RoomJobsTest.server.port(), path).openConnection(java.net.Proxy.NO_PROXY);
        connection.setRequestProperty("Cookie", "member_id=" + uid);
        try (java.io.InputStream in = connection.getInputStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject().get("status").getAsInt();
        }
    }

    /** The user's coins as the server keeps them. */
    private static long coins(String uid) throws Exception {
        return RoomJobsTest.request(uid, "/user/v4/user/getUserCenter.android").getAsJsonObject("message").get("coin").getAsLong();
    }

    /** Another member's phone in the room, keeping the lines the route pushes to it. */
    static PomeloClient member(String uid, String roomId, String route, List<String> heard) throws Exception {
        String[] address = System.getProperty("standin.chat").split(":");
        PomeloClient member = new PomeloClient(address[0], Integer.parseInt(address[1]));
        member.on(route, event -> heard.add(event.getMessage().optJSONObject("body").optString("msg")));
        member.init();
        member.request(PomeloManager.enterRoute, new JSONObject().put("userId", uid).put("roomId", roomId), reply -> { });
        return member;
    }

    /** What the API stand-in keeps, by its store's field names. */
    static Object kept(String... names) throws Exception {
        Object at = field(RoomJobsTest.server, "store");
        for (String name : names) {
            at = field(at, name);
        }
        return at;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
