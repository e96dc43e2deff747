package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.guide.FocusGuideDialog;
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
import org.robolectric.shadows.ShadowDialog;

import app.live2.RoomInfoManager;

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

    @Test
    public void aViewerWhoStaysAMinuteIsOfferedToFollowTheAnchor() throws Exception {
        Activity room = RoomActionsTest.openRoom("5211", "5212");
        // A minute on, the room offers the anchor the viewer doesn't follow; 关注 follows them.
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return ShadowDialog.getLatestDialog() instanceof FocusGuideDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("用户5212", ((TextView) offer.findViewById(R.id.tv_guide_nickname)).getText().toString());
        HomeJobsTest.tap(offer.findViewById(R.id.btn_guide_focus));
        String roomId = RoomInfoManager.getInstance().getAnchorRoomId();
        HomeJobsTest.until(() -> follows("5211", roomId));
        RoomJobsTest.leave(room);
    }

    /** Whether the user follows the anchor of the room, as the server tells the user's phone. */
    private static boolean follows(String uid, String roomId) {
        try {
            return "1".equals(RoomJobsTest.request(uid, "/play/v5/enterShowRoom.android?roomId=" + roomId)
                    .getAsJsonObject("message").getAsJsonObject("user").get("ifFocusAnchor").getAsString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
