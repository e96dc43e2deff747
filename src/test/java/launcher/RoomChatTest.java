package launcher;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2;

import com.sohu.qfgamebase.pomelo.PomeloClient;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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

import app.chat2.PomeloManager;
import app.live2.ChatManager;
import app.live.control.LiveSocketHandler;
import report.ReportDialog;
import standin.chatserver.ChatServer;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The room's chat, with the live API stand-in (as in {@link RoomJobsTest}) and the chat stand-in
 * (stubs/standin/chatserver) running: the API stand-in's getDomain reply names the chat stand-in's
 * address (the "standin.chat" setting), so the room's chat connects there, and a member's line shows in
 * the room's chat list as the server relays it to the room.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class RoomChatTest {

    private static ChatServer chat;

    @BeforeClass
    public static void startServers() throws Exception {
        RoomJobsTest.startServer();
        chat = ChatServer.start();
        System.setProperty("standin.chat", chat.address());
    }

    @AfterClass
    public static void stopServers() throws Exception {
        System.clearProperty("standin.chat");
        chat.stop();
        RoomJobsTest.stopServer();
    }

    @Before
    public void newProcess() {
        noChatYet();
    }

    /** The app starts in a new process, with no chat client or socket handler yet; the host keeps a class's statics between tests. */
    static void noChatYet() {
        PomeloManager.instance = null;
        LiveSocketHandler.instance = null;
        ChatManager.instance = null;
    }

    @Test
    public void membersLinesShowInTheRoomsChat() throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive("7001", "聊天室");
        // A viewer who came earlier gave the anchor a gift; one who enters now sees it among the chat's earlier lines.
        RoomJobsTest.request("7003", "/pay/v2/sendGift.android?giftId=101&num=1&to=7001&roomId=" + show.get("roomId").getAsString());
        Activity room = enterRoom(show, "7002");
        View list = room.findViewById(R.id.ll_live_show_group_chat);
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return holding(list, "小心心") != null;
        });
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_msg));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_show_chat_input)).setText("晚上好");
        AppStart.idle();
        tap(input.findViewById(R.id.btn_show_chat_send));
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return holding(list, "晚上好") != null;
        });

        // The anchor's phone, another member of the room, says a line.
        PomeloClient anchor = says("7001", show.get("roomId").getAsString(), "欢迎欢迎");
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return holding(list, "欢迎欢迎") != null;
        });
        read(room, "欢迎欢迎");
        anchor.disconnect();
        RoomJobsTest.leave(room);
    }

    @Test
    public void aViewerLootsTheAnchorsRedPacket() throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive("7101", "红包房");
        Activity room = enterRoom(show, "7102");
        // The anchor's phone sends a packet of one share of 100 coins; the server pushes it to the room.
        String send = "/pay/v1/sendRedPacket.android?auth=1&type=1&num=1&singleCoin=100&msg=hi&roomId="
                + show.get("roomId").getAsString();
        RoomJobsTest.request("7101", send);
        View loot = room.findViewById(R.id.iv_loot_redenvelope);
        HomeJobsTest.until(loot::isShown);
        tap(loot);
        HomeJobsTest.until(() -> "100".equals(gain()));
        JsonObject viewer = RoomJobsTest.request("7102", "/user/v4/user/getUserCenter.android");
        assertEquals(10000 + 100, viewer.getAsJsonObject("message").get("coin").getAsLong());

        // A second packet's one share goes to another viewer first: the server answers it is empty.
        RoomJobsTest.request("7101", send);
        HomeJobsTest.until(loot::isShown);
        RoomJobsTest.request("7103", "/pay/v1/getRedPacket.android?sendPacketId=2");
        tap(loot);
        HomeJobsTest.until(() -> "本轮红包已被抢光".equals(gain()));
        RoomJobsTest.leave(room);
    }

    @Test
    public void anotherViewersCardFromTheirChatLineReportsThem() throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive("7061", "举报房");
        String roomId = show.get("roomId").getAsString();
        Activity room = enterRoom(show, "7062");
        // Another viewer's phone opened the room too, and says a line there.
        RoomJobsTest.request("7063", "/play/v5/enterShowRoom.android?roomId=" + roomId);
        PomeloClient other = says("7063", roomId, "加我私聊");
        View list = room.findViewById(R.id.ll_live_show_group_chat);
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return holding(list, "加我私聊") != null;
        });
        tapName(holding(list, "加我私聊"));
        FragmentManager fragments = ((FragmentActivity) room).getSupportFragmentManager();
        HomeJobsTest.until(() -> fragments.findFragmentByTag(LiveShowOperateUserDialog2.TAG) != null
                && fragments.findFragmentByTag(LiveShowOperateUserDialog2.TAG).getView() != null);
        View card = fragments.findFragmentByTag(LiveShowOperateUserDialog2.TAG).getView();
        assertEquals("用户7063", ((TextView) card.findViewById(R.id.tv_show_operate_user_name)).getText().toString());
        assertEquals(room.getString(R.string.card_room_name, "7063"), ((TextView) card.findViewById(R.id.tv_unid)).getText().toString());
        // A plain viewer may neither welcome nor manage others: the card offers neither.
        assertFalse(card.findViewById(R.id.tv_show_operate_user_welcome).isShown() || card.findViewById(R.id.tv_show_operate_user_manage).isShown());
        // 举报 asks to report the line, and the server keeps the report of its sender.
        tap(card.findViewById(R.id.tv_show_operate_user_report));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof ReportDialog && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        HomeJobsTest.until(() -> room.getString(R.string.report_success).equals(HomeJobsTest.toast()));
        List<?> reports = (List<?>) RoomPlayJobsTest.kept("roomPlays", "reports");
        Object report = reports.get(reports.size() - 1);
        Map<?, ?> fields = (Map<?, ?>) field(report, "fields");
        assertEquals(List.of("7062", "7063", "8", "加我私聊", roomId),
                List.of(field(report, "uid"), fields.get("reportUid"), fields.get("type"), fields.get("reason"), fields.get("roomId")));
        other.disconnect();
        RoomJobsTest.leave(room);
    }

    /** A finger's tap on the sender's name, at the start of the chat line. */
    private static void tapName(TextView line) {
        Rect seen = new Rect();
        assertTrue(line.getGlobalVisibleRect(seen));
        float x = seen.left + line.getTotalPaddingLeft() + line.getLayout().getPrimaryHorizontal(1);
        float y = seen.top + line.getTotalPaddingTop() + line.getLayout().getLineBaseline(0) - 2;
        long down = SystemClock.uptimeMillis();
        line.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        line.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** What the loot dialog says was gained, or null before it shows. */
    static String gain() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView gain = dialog == null ? null : dialog.findViewById(R.id.tv_dialog_envelope_gain);
        return gain == null ? null : gain.getText().toString();
    }

    /** A member's phone, of the uid, says a line in the room through the app's own chat client; returns the client. */
    static PomeloClient says(String uid, String roomId, String line) throws Exception {
        String[] address = System.getProperty("standin.chat").split(":");
        PomeloClient member = new PomeloClient(address[0], Integer.parseInt(address[1]));
        member.init();
        member.request(PomeloManager.enterRoute, new JSONObject().put("userId", uid).put("roomId", roomId), reply -> { });
        member.request(PomeloManager.sendRoute, new JSONObject().put("roomId", roomId).put("msg", line), reply -> { });
        return member;
    }

    /**
     * The room's chat line holding the text is read whole where it stands, what a finger touches there, in a chat
     * list tall enough for several lines.
     */
    static void read(Activity room, String text) throws Exception {
        TextView line = holding(room.findViewById(R.id.ll_live_show_group_chat), text);
        Rect seen = new Rect();
        line.getGlobalVisibleRect(seen);
        assertEquals(line.getHeight(), seen.height());
        assertTrue(room.findViewById(R.id.message_listview).getHeight() >= 4 * line.getHeight());
        HomeJobsTest.touchedAtItsPlace(line);
    }

    /** A viewer of the uid opens the show's room from the hot list, and its chat enters the room. */
    static Activity enterRoom(JsonObject show, String uid) throws Exception {
        String name = show.get("anchorName").getAsString();
        Activity home = RoomJobsTest.anchorHome(uid);
        HotFragment hot = RoomJobsTest.hotList(home);
        hot.refreshView.setRefreshing();
        // The list the home opened with shows the name too: the finger waits for the refreshed list.
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return !hot.refreshView.isRefreshing() && RoomJobsTest.shown(hot.getView(), name) != null;
        });
        tap(((View) RoomJobsTest.shown(hot.getView(), name).getParent()).findViewById(R.id.cover));
        Activity room = HomeJobsTest.opened(home);
        HomeJobsTest.until(() -> RoomJobsTest.shown(room.getWindow().getDecorView(), name) != null);
        HomeJobsTest.until(() -> PomeloManager.instance != null && PomeloManager.instance.entered);
        return room;
    }

    /** The shown text view under root whose text holds text, or null. */
    static TextView holding(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = holding(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
