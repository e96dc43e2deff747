package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.fluxbase.ui.activity.PublishActivity;
import com.sohu.qianfan.live.module.linkvideo.publish.TRTCLinkVideoPublishLayout;
import com.sohu.qianfan.live.module.linkvideo.ui.LinkVideoMainDialog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat2.PomeloManager;
import com.sohu.qfgamebase.pomelo.PomeloClient;

/**
 * An anchor links with another live anchor, from the app's start with the live API stand-in and the chat
 * stand-in running. One Robolectric process hosts one anchor's app: the anchor in the app goes live as in
 * {@link RoomLinkJobsTest}, and the other anchor's phone is played by requests to the stand-in and by a chat
 * client in their own room, which hears the link messages the app's room would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class AnchorLinkJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomLinkJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomLinkJobsTest.stopServer();
    }

    @Test
    public void anAnchorLinksWithAnotherLiveAnchorAndListsThemInTheRecords() throws Exception {
        // The other anchor is live from their phone, whose chat hears their room's link messages.
        List<JSONObject> heard = otherLive("5602", "对面");
        PublishActivity publish = live("5601");
        Dialog links = invite(publish, "用户5602");
        HomeJobsTest.until(() -> "已邀请".contentEquals(statusOf(links, "用户5602").getText()));
        assertEquals("邀请已发出，请等待对方回应", HomeJobsTest.toast());
        // The request reaches the other anchor's room, who accepts it.
        HomeJobsTest.until(() -> heard.size() == 1);
        assertEquals(1, heard.get(0).optInt("reqType"));
        long hId = heard.get(0).optLong("hId");
        RoomJobsTest.request("5602", "/linkshow/answer.android?resp=1&hId=" + hId);
        HomeJobsTest.until(() -> heard.size() >= 2);
        assertEquals(3, heard.get(1).optInt("reqType"));
        HomeJobsTest.until(() -> !links.isShowing());
        // Both join the link's call: the room shows the other anchor's picture and name.
        TRTCCloud phone = showsTheLink(publish, "5602", heard.get(1).optString("roomId"), "用户5602");
        // The other anchor ends the link: the link entry then lists them among the earlier links.
        RoomJobsTest.request("5602", "/linkshow/report.android?status=0&cnt=0&hId=" + hId);
        HomeJobsTest.until(() -> heard.size() == 3);
        phone.exitRoom();
        Dialog records = linkDialog(publish);
        HomeJobsTest.until(() -> RoomJobsTest.shown(records.getWindow().getDecorView(), "用户5602") != null);
        RoomJobsTest.leave(publish);
    }

    @Test
    public void theOtherAnchorAcceptsTheRequestInTheirRoom() throws Exception {
        PublishActivity publish = live("5611");
        // The other anchor, live from their phone, asks to link with this room.
        List<JSONObject> heard = otherLive("5612", "来连线");
        String room = publish.getShowState().getPublishData().roomId;
        long hId = RoomJobsTest.request("5612", "/linkshow/apply.android?toRid=" + room).getAsJsonObject("message").get("hId").getAsLong();
        // Their picture pulses in the room; tapped, it asks the anchor, who agrees.
        HomeJobsTest.until(() -> found(publish) != null);
        tap(found(publish));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意") != null);
        tap(RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意"));
        HomeJobsTest.until(() -> heard.size() == 2);
        assertEquals(hId, heard.get(0).optLong("hId"));
        assertEquals(1, heard.get(0).optInt("resp"));
        assertEquals(3, heard.get(1).optInt("reqType"));
        HomeJobsTest.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        TRTCCloud phone = showsTheLink(publish, "5612", heard.get(1).optString("roomId"), "用户5612");
        RoomJobsTest.request("5612", "/linkshow/report.android?status=0&cnt=0&hId=" + hId);
        phone.exitRoom();
        RoomJobsTest.leave(publish);
    }

    @Test
    public void theRefusedRequestLetsTheAnchorAskAgain() throws Exception {
        List<JSONObject> heard = otherLive("5622", "忙着呢");
        PublishActivity publish = live("5621");
        Dialog links = invite(publish, "用户5622");
        HomeJobsTest.until(() -> heard.size() == 1);
        RoomJobsTest.request("5622", "/linkshow/answer.android?resp=0&hId=" + heard.get(0).optLong("hId"));
        HomeJobsTest.until(() -> "发起失败， 对方已拒绝".equals(HomeJobsTest.toast()));
        HomeJobsTest.until(() -> "邀请".contentEquals(statusOf(links, "用户5622").getText()));
        RoomJobsTest.leave(publish);
    }

    @Test
    public void theCancelledRequestIsTakenBack() throws Exception {
        List<JSONObject> heard = otherLive("5632", "等等");
        PublishActivity publish = live("5631");
        Dialog links = invite(publish, "用户5632");
        HomeJobsTest.until(() -> "已邀请".contentEquals(statusOf(links, "用户5632").getText()));
        // Tapped again, the invitation is taken back: the other room is told, and the row invites again.
        tap(statusOf(links, "用户5632"));
        HomeJobsTest.until(() -> "已取消邀请".equals(HomeJobsTest.toast()));
        HomeJobsTest.until(() -> heard.size() == 2);
        assertEquals(5, heard.get(1).optInt("reqType"));
        HomeJobsTest.until(() -> "邀请".contentEquals(statusOf(links, "用户5632").getText()));
        RoomJobsTest.leave(publish);
    }

    /**
     * The other anchor's phone joins the link's call in the room named by the begin message it heard, its camera
     * on; the anchor's room then shows that picture beside its own and the other anchor's name on it. Returns the
     * phone's engine, to leave the call.
     */
    static TRTCCloud showsTheLink(Activity publish, String uid, String roomId, String name) throws Exception {
        TRTCCloud phone = TRTCCloud.sharedInstance(new ContextWrapper(publish));
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = uid;
        params.strRoomId = roomId;
        phone.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        TXCloudVideoView camera = new TXCloudVideoView(publish);
        camera.layout(0, 0, 90, 160);
        phone.startLocalPreview(true, camera);
        HomeJobsTest.until(() -> find(publish.getWindow().getDecorView(), TRTCLinkVideoPublishLayout.class) != null);
        TRTCLinkVideoPublishLayout link = (TRTCLinkVideoPublishLayout) find(publish.getWindow().getDecorView(), TRTCLinkVideoPublishLayout.class);
        HomeJobsTest.until(() -> name.contentEquals(link.nicknameView.getText()) && link.nicknameView.isShown());
        RoomJobsTest.seen(link.remoteRender);
        RoomJobsTest.seen(link.localRender);
        assertEquals(centre(camera), centre(link.remoteRender));
        assertNotEquals(centre(link.localRender), centre(link.remoteRender));
        return phone;
    }

    /** The colour a view draws at its centre. */
    private static int centre(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The pulsing picture of an anchor asking to link, in the room, or null. */
    static View found(Activity publish) {
        return find(publish.getWindow().getDecorView(), com.sohu.qianfan.live.module.linkvideo.view.AnimatedCircleImageView.class);
    }

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root) && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The status button of the anchor's row in the link dialog's list (邀请, 已邀请, ...), or null. */
    static android.widget.TextView statusOf(Dialog links, String name) {
        View row = RoomJobsTest.shown(links.getWindow().getDecorView(), name);
        while (row != null && row.findViewById(R.id.tv_link_searchlist_status) == null) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row == null ? null : row.findViewById(R.id.tv_link_searchlist_status);
    }

    /** The anchor of the uid goes live from the app's start, into their room with its chat entered. */
    static PublishActivity live(String uid) throws Exception {
        PublishActivity publish = AnchorJobsTest.liveAnchor(uid);
        HomeJobsTest.until(() -> PomeloManager.instance != null && PomeloManager.instance.entered);
        return publish;
    }

    /** The bottom menu's link entry, 用户连线, to the link dialog. */
    static Dialog linkDialog(Activity publish) throws Exception {
        HomeJobsTest.until(() -> publish.findViewById(R.id.rl_show_bottom_menu_link) != null
                && publish.findViewById(R.id.rl_show_bottom_menu_link).isShown());
        tap(publish.findViewById(R.id.rl_show_bottom_menu_link));
        RoomActionsTest.tapShown("用户连线");
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof LinkVideoMainDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The link dialog, from the room's link entry, with the anchor of that name invited from its row. */
    static Dialog invite(Activity publish, String name) throws Exception {
        Dialog links = linkDialog(publish);
        HomeJobsTest.until(() -> statusOf(links, name) != null);
        tap(statusOf(links, name));
        return links;
    }

    /** Another anchor goes live from their phone, whose chat in their room hears its link messages, in order. */
    static List<JSONObject> otherLive(String uid, String title) throws Exception {
        return listen(uid, RoomJobsTest.anotherAnchorGoesLive(uid, title).get("roomId").getAsString());
    }

    /** The other anchor's phone in their room: the link messages it hears, in order. */
    static List<JSONObject> listen(String uid, String roomId) throws Exception {
        String[] address = System.getProperty("standin.chat").split(":");
        PomeloClient phone = new PomeloClient(address[0], Integer.parseInt(address[1]));
        List<JSONObject> heard = new CopyOnWriteArrayList<>();
        phone.init();
        phone.on(PomeloManager.linkShowEvent, event -> heard.add(event.getMessage().optJSONObject("body")));
        phone.request(PomeloManager.enterRoute, new JSONObject().put("userId", uid).put("roomId", roomId), reply -> { });
        return heard;
    }
}
