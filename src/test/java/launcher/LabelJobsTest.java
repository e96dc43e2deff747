package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.focus.LabelLiveActivity;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.live.module.channelTag.LiveChannelTagLayout;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import live.channeltag.ChannelTagDialogManager;

/**
 * A label's live list, from the app's start, with the live API stand-in (which RoomJobsTest runs): a room's
 * channel tag shows the anchors live under the anchor's channel label, its title opens the label's list, and a
 * label on a row of the list switches the list to that label.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class LabelJobsTest {

    @Test
    public void aRoomsChannelTagOpensTheLabelsLiveList() throws Exception {
        RoomJobsTest.startServer();
        try {
            JsonObject show = RoomJobsTest.anotherAnchorGoesLive("4004", "跳舞");
            // The anchor got the dance channel with this show as the trial video, and the singing label.
            labels("4004", "{\"id\":1,\"type\":1},{\"id\":11,\"type\":2,\"stream\":\""
                    + show.get("streamName").getAsString() + "\"}");
            String singer = RoomJobsTest.anotherAnchorGoesLive("4005", "唱歌").get("anchorName").getAsString();
            labels("4005", "{\"id\":1,\"type\":1}");
            String name = show.get("anchorName").getAsString();
            Activity home = RoomJobsTest.home();
            HotFragment hot = RoomJobsTest.hotList(home);
            HomeJobsTest.until(() -> RoomJobsTest.shown(hot.getView(), name) != null);
            tap(((View) RoomJobsTest.shown(hot.getView(), name).getParent()).findViewById(R.id.cover));
            Activity room = HomeJobsTest.opened(home);
            HomeJobsTest.until(() -> tag(room.getWindow().getDecorView()) != null);
            LiveChannelTagLayout tag = tag(room.getWindow().getDecorView());
            assertTrue(tag.getText().toString().startsWith("舞蹈频道\n1"));
            // The room's first guide (the chat pill, 1.5 s in, drawn out over 5 s) plays first: the host runs an
            // animation's frames at once with their time, over which the tag's dialog would close by itself (5 s).
            AppStart.idle();
            tap(tag);
            // The dialog draws a row for the one room live under the channel, with its picture (no thin bar).
            HomeJobsTest.until(() -> ChannelTagDialogManager.getInstance().mChannelTagDialog.anchorList.getChildCount() == 1);
            View picture = ChannelTagDialogManager.getInstance().mChannelTagDialog.anchorList.getChildAt(0).findViewById(R.id.iv_channel_tag_avater);
            RoomJobsTest.seen(picture);
            assertTrue(picture.getHeight() * 4 >= picture.getWidth());
            tap(ChannelTagDialogManager.getInstance().mChannelTagDialog.findViewById(R.id.rl_live_channel_title));
            Activity list = HomeJobsTest.opened(room);
            assertTrue(list instanceof LabelLiveActivity);
            HomeJobsTest.until(() -> RoomJobsTest.shown(list.getWindow().getDecorView(), name) != null);
            assertNull(RoomJobsTest.shown(list.getWindow().getDecorView(), singer));
            // The row shows its cover's placeholder.
            RoomJobsTest.seen(list.findViewById(R.id.focus_cover));
            // The singing label on the anchor's row switches the list to that label.
            View row = (View) RoomJobsTest.shown(list.getWindow().getDecorView(), name).getParent();
            tap(((ViewGroup) row.findViewById(R.id.focus_label)).getChildAt(0));
            assertEquals("唱歌", list.getTitle().toString());
            HomeJobsTest.until(() -> RoomJobsTest.shown(list.getWindow().getDecorView(), singer) != null);
            RoomJobsTest.leave(list);
            RoomJobsTest.leave(room);
        } finally {
            RoomJobsTest.stopServer();
        }
    }

    /** The anchor's phone asks for the labels (a JSON array's items) and gets them. */
    private static void labels(String uid, String items) throws Exception {
        RoomJobsTest.request(uid, "/user/v1/setTags.android?tags=" + URLEncoder.encode("[" + items + "]", StandardCharsets.UTF_8));
    }

    /** The room's channel tag, once shown. */
    private static LiveChannelTagLayout tag(View root) {
        if (root instanceof LiveChannelTagLayout && root.isShown()) {
            return (LiveChannelTagLayout) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            LiveChannelTagLayout found = tag(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
