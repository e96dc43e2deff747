/*
 * Drives the app under Robolectric through the game tab's draw-and-guess entries, against the API
 * server that RoomJobsTest starts once for the class. Each user begins in serversSwitchesHome,
 * which opens the home screen, runs the store check and waits for the soul-brush switch to be
 * stored before SwitchConfig reads it. join builds on that: it presses the game tab, taps an
 * entry, and returns the opened room once its player list shows the user. The tests check seating
 * and leaving, the list of running games, and chat lines sent through a chat server started inside
 * the test.
 */
package launcher;

import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfansdk.drawguise.DrawGuiseActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import app.runtime.SwitchConfig;
import standin.chatserver.ChatServer;

/**
 * The game tab's draw-and-guess with the live API stand-in running (as RoomJobsTest runs it): joining
 * seats the user in a waiting room, next to those who joined before and have not left, and the tab's list of
 * running games shows each room with its players.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class DrawGuessJobsTest {

    /**
     * The server is shared by every test in the class, so each test picks its own uids to keep its
     * rooms apart from the others.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void playersJoinAWaitingRoomAndLeaveIt() throws Exception {
        Activity first = join("7301");
        assertEquals("普通版", ((TextView) first.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("等待玩家加入", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
        // 7301 is still seated when 7302 joins, so the second room lists 7301 as well.
        Activity second = join("7302");
        assertTrue(RoomJobsTest.shown(players(second), "用户7301") != null);
        tap(second.findViewById(R.id.iv_close));
        assertTrue(second.isFinishing());
        Activity third = join("7303");
        assertTrue(RoomJobsTest.shown(players(third), "用户7301") != null);
        assertNull(RoomJobsTest.shown(players(third), "用户7302"));
    }

    @Test
    public void theGameTabListsTheRunningRoomsWithTheirPlayers() throws Exception {
        // Two users take the blank-word entry, so that room should list exactly two players; 7313
        // only opens the list of games.
        join("7311", R.id.soul_empty_ll);
        join("7312", R.id.soul_empty_ll);
        Activity home = serversSwitchesHome("7313");
        press(home.findViewById(R.id.tab_game_ll));
        assertTrue(home.findViewById(R.id.ai_game_ll).isShown());
        tap(home.findViewById(R.id.gaming_tv));
        Activity list = HomeJobsTest.opened(home);
        until(() -> RoomJobsTest.shown(list.findViewById(R.id.mRecyclerView), "空白词版") != null);
        // The row is the parent of the mode's title text, and the row's own player list is read
        // from it.
        View row = (View) RoomJobsTest.shown(list.findViewById(R.id.mRecyclerView), "空白词版").getParent();
        RecyclerView players = row.findViewById(R.id.userRecyclerView);
        until(() -> players.getChildCount() == 2);
    }

    @Test
    public void aPlayersLineReachesTheOtherPlayersOfTheRoom() throws Exception {
        ChatServer chat = ChatServer.start();
        // The app finds the chat server through this property; it is cleared in finally so that
        // later tests do not point at a stopped server.
        System.setProperty("standin.chat", chat.address());
        try {
            Activity first = join("7321");
            Activity second = join("7322");
            tap(second.findViewById(R.id.iv_input));
            until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.et_input)).setText("画一只猫");
            tap(input.findViewById(R.id.btn_send));
            // A line reaches the other players as "用户<uid>：<text>", so 7322's message shows in
            // 7321's list as "用户7322：画一只猫".
            until(() -> RoomJobsTest.shown(first.findViewById(R.id.list_message), "用户7322：画一只猫") != null);
        } finally {
            System.clearProperty("standin.chat");
            chat.stop();
        }
    }

    private static Activity join(String uid) throws Exception {
        return join(uid, R.id.soul_common_ll);
    }

    /**
     * Home after the app's start with the server's switches: the start's store check (a service, which the host does
     * not run by itself) keeps the config's switches, and the app's next start (its background init) reads them.
     */
    static Activity serversSwitchesHome(String uid) throws Exception {
        Activity home = RoomJobsTest.anchorHome(uid);
        ProfileJobsTest.checkStore(home);
        // SwitchConfig.init reads the stored switches, so it runs only after the check has saved
        // them; called earlier, it would keep the values it read before.
        until(() -> QFPreference.get(OtherSwitch.class).isSoulBrush());
        SwitchConfig.init();
        return home;
    }

    /** The user's game tab, a draw-and-guess entry: the room, once the user is seated. */
    private static Activity join(String uid, int entry) throws Exception {
        Activity home = serversSwitchesHome(uid);
        press(home.findViewById(R.id.tab_game_ll));
        tap(home.findViewById(entry));
        Activity room = HomeJobsTest.opened(home);
        assertTrue(room instanceof DrawGuiseActivity);
        // join returns only once the room's player list shows the user, for example "用户7301" for
        // uid 7301.
        until(() -> RoomJobsTest.shown(players(room), "用户" + uid) != null);
        return room;
    }

    private static View players(Activity room) {
        return room.findViewById(R.id.list_player);
    }
}
