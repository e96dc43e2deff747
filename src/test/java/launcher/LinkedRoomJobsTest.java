package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;

import com.google.gson.JsonObject;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.module.linkvideo.player.AppResources;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A viewer in the room of an anchor who is linked with another anchor, from the app's start with the live API
 * stand-in and the chat stand-in running (as in {@link AnchorLinkJobsTest}); the two anchors' phones are played
 * by requests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class LinkedRoomJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomLinkJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomLinkJobsTest.stopServer();
    }

    @Test
    public void aViewerInALinkedRoomSeesTheOtherAnchorsPicture() throws Exception {
        // Anchor 5201 asks the live anchor 5202 to link, who accepts.
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive("5201", "连线中");
        JsonObject other = RoomJobsTest.anotherAnchorGoesLive("5202", "对面");
        long hId = RoomJobsTest.request("5201", "/linkshow/apply.android?toRid=" + other.get("roomId").getAsString())
                .getAsJsonObject("message").get("hId").getAsLong();
        RoomJobsTest.request("5202", "/linkshow/answer.android?resp=1&hId=" + hId);
        // A viewer finds the first anchor's room: the other anchor's stream plays in the link's window over it.
        Activity search = RoomJobsTest.search(RoomJobsTest.anchorHome("5203"), show.get("roomId").getAsString());
        Activity room = RoomJobsTest.openFound(search, show.get("anchorName").getAsString());
        HomeJobsTest.until(() -> AppResources.getInstance().videoLayout != null && AppResources.getInstance().videoLayout.isShown());
        Rect visible = new Rect();
        assertTrue(AppResources.getInstance().videoLayout.player.getGlobalVisibleRect(visible) && !visible.isEmpty());
        assertEquals("http://pull.live.example/live/" + other.get("streamName").getAsString() + ".flv",
                AppResources.getInstance().videoLayout.getPreLoadInfo().getrUrl());
        RoomJobsTest.request("5202", "/linkshow/report.android?status=0&cnt=0&hId=" + hId);
        RoomJobsTest.leave(room);
        RoomJobsTest.leave(search);
    }
}
