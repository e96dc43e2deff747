package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.fluxbase.ui.activity.PublishActivity;
import com.sohu.qianfan.live.module.linkvideo.ui.LinkVideoMainDialog;
import com.sohu.qianfan.live.module.linkvideo.ui.PkDurationDialog;
import com.sohu.qianfan.live.module.pk.PKCoverLayout;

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

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat2.PomeloManager;
import com.sohu.qfgamebase.pomelo.PomeloClient;

/**
 * An anchor's PK with another live anchor, from the app's start with the live API stand-in and the chat stand-in
 * running. The anchor in the app asks from the room's PK entry, as in {@link AnchorLinkJobsTest}; the other anchor's
 * phone is played by requests to the stand-in and by a chat client in their room.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class AnchorPkJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AnchorLinkJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AnchorLinkJobsTest.stopServer();
    }

    @Test
    public void aViewersGiftRaisesTheAskedAnchorsScoreUntilBothAgreeToStop() throws Exception {
        JsonObject other = RoomJobsTest.anotherAnchorGoesLive("5902", "来PK");
        String otherRoom = other.get("roomId").getAsString();
        List<JSONObject> asked = AnchorLinkJobsTest.listen("5902", otherRoom);
        List<JSONObject> scores = hear("5902", otherRoom);
        PublishActivity publish = AnchorLinkJobsTest.live("5901");
        pkBegins(publish, "5902", asked);
        // A viewer gives three hearts (10 coins each) in the other anchor's room: their score, on both sides.
        RoomJobsTest.request("5903", "/pay/v2/sendGift.android?roomId=" + otherRoom + "&to=5902&giftId=101&num=3");
        HomeJobsTest.until(() -> "30 对方".contentEquals(cover(publish).rightGainText.getText()));
        assertEquals("我方 0", cover(publish).leftGainText.getText().toString());
        HomeJobsTest.until(() -> scores.stream().anyMatch(s -> s.optInt("acType") == 2 && s.optInt("currentPower") == 30));
        // The other anchor asks to stop, and this anchor stops too: the PK ends, the other anchor the winner.
        assertEquals(1, pkRequest("5902", "/pk/v2/applyStop.do?apply=1&pkRoomId=" + publish.getShowState().getPublishData().roomId).get("status").getAsInt());
        // Back, which on a phone ends the room through the room's own finish (Robolectric's back key marks it
        // finishing without calling it), asks whether to end the PK.
        publish.finish();
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束PK") != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        HomeJobsTest.until(() -> scores.stream().anyMatch(s -> s.optInt("acType") == 4 && "5902".equals(s.optString("win"))));
        HomeJobsTest.until(() -> cover(publish).rightResult.getChildCount() > 0);
        RoomJobsTest.leave(publish);
    }

    @Test
    public void aPkEndsWithItsResultOnBothSidesWhenItsTimeIsUp() throws Exception {
        String otherRoom = RoomJobsTest.anotherAnchorGoesLive("5912", "到点").get("roomId").getAsString();
        List<JSONObject> asked = AnchorLinkJobsTest.listen("5912", otherRoom);
        List<JSONObject> scores = hear("5912", otherRoom);
        PublishActivity publish = AnchorLinkJobsTest.live("5911");
        pkBegins(publish, "5912", asked);
        // A viewer gives a heart in this anchor's room, then the PK's five minutes pass on the phone's clock and on
        // the server's (which keeps real time: its PK's end is moved to now): the cover's countdown runs out.
        RoomJobsTest.request("5913", "/pay/v2/sendGift.android?roomId=" + publish.getShowState().getPublishData().roomId + "&to=5911&giftId=101&num=1");
        HomeJobsTest.until(() -> "我方 10".contentEquals(cover(publish).leftGainText.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("00:00", cover(publish).leftTimeText.getText().toString());
        serverTimeUp();
        // The server ends the PK at its time, at the first request after it (the room's audience, which the room
        // asks every few seconds): both rooms are told the result, this anchor the winner.
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return scores.stream().anyMatch(s -> s.optInt("acType") == 4 && "5911".equals(s.optString("win")));
        });
        HomeJobsTest.until(() -> cover(publish).leftResult.getChildCount() > 0);
        RoomJobsTest.leave(publish);
    }

    /** The server's running PKs end now: their end times, kept in real time, are moved to now. */
    private static void serverTimeUp() throws Exception {
        Object store = field(RoomJobsTest.server, "store");
        synchronized (store) {
            for (Object link : ((Map<?, ?>) field(field(store, "linkShows"), "links")).values()) {
                Field ends = link.getClass().getDeclaredField("ends");
                ends.setAccessible(true);
                if (ends.getLong(link) > 0) {
                    ends.setLong(link, System.currentTimeMillis());
                }
            }
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The bottom menu's link entry, PK大战, 定向PK: the other anchor is asked for a five-minute PK and accepts from their phone. */
    private static void pkBegins(PublishActivity publish, String otherUid, List<JSONObject> asked) throws Exception {
        Dialog pk = pkDialog(publish);
        tap(pk.findViewById(R.id.tv_link_tab_anchor));
        HomeJobsTest.until(() -> AnchorLinkJobsTest.statusOf(pk, "用户" + otherUid) != null);
        tap(AnchorLinkJobsTest.statusOf(pk, "用户" + otherUid));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof PkDurationDialog && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pk_duration_certain));
        accepted(publish, otherUid, asked);
    }

    /** The asked anchor accepts the PK request that reached their room: the PK's cover shows in the room. */
    private static void accepted(PublishActivity publish, String otherUid, List<JSONObject> asked) throws Exception {
        HomeJobsTest.until(() -> asked.size() == 1);
        assertEquals(7, asked.get(0).optInt("type"));
        RoomJobsTest.request(otherUid, "/linkshow/answer.android?resp=1&hId=" + asked.get(0).optLong("hId"));
        HomeJobsTest.until(() -> cover(publish) != null && "0 对方".contentEquals(cover(publish).rightGainText.getText()));
    }

    /** The room's PK cover once shown, or null. */
    private static PKCoverLayout cover(Activity publish) {
        View gain = publish.findViewById(R.id.tv_pk_right_gain);
        return gain != null && gain.isShown() ? (PKCoverLayout) gain.getParent().getParent() : null;
    }

    /** The bottom menu's link entry, PK大战, to the link dialog in its PK tabs. */
    private static Dialog pkDialog(Activity publish) throws Exception {
        HomeJobsTest.until(() -> publish.findViewById(R.id.rl_show_bottom_menu_link) != null
                && publish.findViewById(R.id.rl_show_bottom_menu_link).isShown());
        tap(publish.findViewById(R.id.rl_show_bottom_menu_link));
        RoomActionsTest.tapShown("PK大战");
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof LinkVideoMainDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The other anchor's phone in their room: the PK messages it hears, in order. */
    private static List<JSONObject> hear(String uid, String roomId) throws Exception {
        String[] address = System.getProperty("standin.chat").split(":");
        PomeloClient phone = new PomeloClient(address[0], Integer.parseInt(address[1]));
        List<JSONObject> heard = new CopyOnWriteArrayList<>();
        phone.init();
        phone.on(PomeloManager.pkEvent, event -> heard.add(event.getMessage().optJSONObject("body")));
        phone.request(PomeloManager.enterRoute, new JSONObject().put("userId", uid).put("roomId", roomId), reply -> { });
        return heard;
    }

    /** A request to the PK server from another user's phone; its answer, whose status 1 is success. */
    private static JsonObject pkRequest(String uid, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http", "127.0.0.1", RoomJobsTest.server.port(), path)
                    .openConnection(Proxy.NO_PROXY);
            connection.setRequestProperty("Cookie", "member_id=" + uid);
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
