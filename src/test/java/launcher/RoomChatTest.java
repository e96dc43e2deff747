package launcher;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.homepage.fragment.HotFragment;

import com.sohu.qfgamebase.pomelo.PomeloClient;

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
import standin.chatserver.ChatServer;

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
        // The app starts in a new process, with no chat client or socket handler yet; the host keeps a class's
        // statics between tests.
        PomeloManager.instance = null;
        LiveSocketHandler.instance = null;
        ChatManager.instance = null;
    }

    @Test
    public void membersLinesShowInTheRoomsChat() throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive("7001", "聊天室");
        String name = show.get("anchorName").getAsString();
        Activity home = RoomJobsTest.anchorHome("7002");
        HotFragment hot = RoomJobsTest.hotList(home);
        hot.refreshView.setRefreshing();
        HomeJobsTest.until(() -> RoomJobsTest.shown(hot.getView(), name) != null);
        ((View) RoomJobsTest.shown(hot.getView(), name).getParent()).findViewById(R.id.cover).performClick();
        Activity room = HomeJobsTest.opened(home);
        HomeJobsTest.until(() -> RoomJobsTest.shown(room.getWindow().getDecorView(), name) != null);

        // The room's chat has entered the room on the chat server.
        HomeJobsTest.until(() -> PomeloManager.instance != null && PomeloManager.instance.entered);
        room.findViewById(R.id.iv_pcshow_bottom_menu_msg).performClick();
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_show_chat_input)).setText("晚上好");
        AppStart.idle();
        input.findViewById(R.id.btn_show_chat_send).performClick();
        View list = room.findViewById(R.id.ll_live_show_group_chat);
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return holding(list, "晚上好") != null;
        });

        // The anchor's phone, another member of the room, says a line through the app's own chat client.
        String[] address = chat.address().split(":");
        PomeloClient anchor = new PomeloClient(address[0], Integer.parseInt(address[1]));
        anchor.init();
        String roomId = show.get("roomId").getAsString();
        anchor.request(PomeloManager.enterRoute, new JSONObject().put("userId", "7001").put("roomId", roomId), reply -> { });
        anchor.request(PomeloManager.sendRoute, new JSONObject().put("roomId", roomId).put("msg", "欢迎欢迎"), reply -> { });
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return holding(list, "欢迎欢迎") != null;
        });
        anchor.disconnect();
        RoomJobsTest.leave(room);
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
