package launcher;

import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sohu.qfgamebase.pomelo.PomeloClient;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.utils.VideoConfigManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import app.chat2.PomeloManager;
import app.util.AppPrefs;
import app.util2.VideoApi;
import standin.apiserver.LiveApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A kept show's replay, with the live API stand-in and the chat stand-in running (as {@link RoomChatTest} runs them):
 * from the anchor's space, the replay shows the anchor's head over the video and, as the video plays, the lines said
 * in the room during the show, in the order they were said.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class ReplayJobsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        RoomChatTest.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        RoomChatTest.stopServers();
    }

    @Test
    public void aReplayShowsItsAnchorsHeadAndTheLinesSaidDuringTheShow() throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive("8002", "夜谈");
        String roomId = show.get("roomId").getAsString();
        // A viewer's phone says two lines in the room while the show is on; the anchor keeps the show as it ends.
        PomeloClient viewer = RoomChatTest.says("8003", roomId, "第一句");
        Thread.sleep(200);
        viewer.request(PomeloManager.sendRoute, new JSONObject().put("roomId", roomId).put("msg", "第二句"), reply -> { });
        Thread.sleep(200);
        viewer.disconnect();
        RoomJobsTest.request("8002", "/space/video/mark.android?segTime=0&isTotal=1&roomId=" + roomId
                + "&streamName=" + show.get("streamName").getAsString());

        // The start's config names where the replays ask their video info.
        Activity home = DrawGuessJobsTest.serversSwitchesHome("8001");
        // The config is read once a process: a fresh one once it is kept, as this run's earlier tests share it.
        until(() -> !AppPrefs.getVideoConfigJson().isEmpty());
        VideoConfigManager.instance = null;
        VideoApi.videoConfig = null;
        // The device's player can play the show's stream, which the stand-in does not serve.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://live.example/replay/"
                + show.get("streamName").getAsString() + ".m3u8"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity list = ProfileJobsTest.replays(ProfileJobsTest.space(home, "8002"));
        tap(ProfileJobsTest.row(list.findViewById(R.id.space_live_list), "夜谈 [回放]").findViewById(R.id.rl_space_live_item_info));
        RePlayActivity play;
        // A phone's network answers the page after its launch has drawn it; the stand-in on this machine answers while the
        // host is still launching it, and the player drops a play address that comes before its view shows: its answers wait.
        Field store = LiveApiServer.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (store.get(RoomJobsTest.server)) {
            play = (RePlayActivity) HomeJobsTest.opened(list);
        }
        until(() -> play.findViewById(R.id.top_root) != null && play.findViewById(R.id.top_root).isShown());
        assertEquals(show.get("anchorName").getAsString(), ((TextView) play.findViewById(R.id.space_head_name)).getText().toString());
        assertEquals("帆号:" + roomId, ((TextView) play.findViewById(R.id.space_head_room)).getText().toString());
        assertTrue(play.findViewById(R.id.space_head_focus).isShown());
        // As the video plays, the lines come at the times they were said.
        View chatLines = play.findViewById(R.id.rl_replay_chat_view);
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return RoomChatTest.holding(chatLines, "第二句") != null;
        });
        int[] first = new int[2];
        int[] second = new int[2];
        RoomChatTest.holding(chatLines, "第一句").getLocationOnScreen(first);
        RoomChatTest.holding(chatLines, "第二句").getLocationOnScreen(second);
        assertTrue(first[1] < second[1]);
    }
}
