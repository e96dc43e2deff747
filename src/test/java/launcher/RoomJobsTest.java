package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static launcher.HomeJobsTest.press;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.im2.controller.InstanceMessageService;
import com.sohu.qianfan.live.components.wantshow.RegulationsDialog;
import com.sohu.qianfan.live.fluxbase.ui.activity.PublishActivity;
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity;
import com.sohu.qianfan.live.module.faceverity.FaceVerityActivity;
import com.sohu.qianfan.search.SearchActivity;

import java.io.InputStream;
import java.security.KeyStore;
import java.time.LocalTime;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import app.net.CallDispatcher;
import app.util.CookieHelper;
import app.util.UserPrefs;
import standin.apiserver.LiveApiServer;

/**
 * Going live, the live list, a room and ending a show, with the live API stand-in
 * (stubs/standin/apiserver) running: the app reaches it as its http and https proxy (set here, and read
 * by the JVM's proxy selector on each request), so its requests get the stand-in's answers. The https
 * side's certificate (src/test/resources/apiserver.p12) is the JVM's trust store in surefire's argLine.
 * A room of another anchor is made as that anchor's phone would make it, by its own requests to the
 * server (start the show, then open it). The room runs in the app's one process here (on a phone it ends
 * its process when it closes), so what a publish screen leaves behind stays: the tests run in name order,
 * the ones that go live last, and the one that ends its show before the ones that leave a publish screen open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomJobsTest {

    static LiveApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = RoomJobsTest.class.getResourceAsStream("/apiserver.p12")) {
            keys.load(in, "apiserver".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "apiserver".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = LiveApiServer.start(0, tls);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
        server.stop();
    }

    @Test
    public void theAnchorGoesLiveOnThePublishScreen() throws Exception {
        PublishActivity publish = goLive(anchorHome(applied("1001")));
        assertFalse(TextUtils.isEmpty(publish.getShowState().getPublishData().roomId));
        // Over the camera's picture the anchor sees the title field and the button that goes live.
        seen(publish.findViewById(R.id.et_living_title));
        seen(publish.findViewById(R.id.btn_begin_live));
        // The anchor changes their mind.
        tap(publish.findViewById(R.id.iv_cancel_living));
    }

    @Test
    public void roomLeavesTheListWhenTheShowEnds() throws Exception {
        // Earlier today the anchor was live from another phone, where a viewer gave three hearts (10 coins each).
        JsonObject early = anotherAnchorGoesLive("1002", "早场");
        String earlyRoom = "roomId=" + early.get("roomId").getAsString();
        request("2102", "/pay/v2/sendGift.android?" + earlyRoom + "&to=1002&giftId=101&num=3");
        request("1002", "/play/v1/stopShow.android?" + earlyRoom + "&streamName=" + early.get("streamName").getAsString());
        Activity home = anchorHome("1002");
        PublishActivity publish = goLive(home, false);
        long asked = System.currentTimeMillis();
        tap(publish.findViewById(R.id.btn_begin_live));
        AppStart.idle();
        // The server knows no photo of the anchor: the cover warning is answered "go ahead".
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left));
        HomeJobsTest.until(() -> publish.chatFragment != null);
        long began = System.currentTimeMillis();
        String name = publish.getShowState().getPublishData().shareAnchorName;
        HotFragment hot = hotList(home);
        hot.refreshView.setRefreshing();
        HomeJobsTest.until(() -> shown(hot.getView(), name) != null);
        // The close button on the room's cover goes back, which asks whether to end the show (the host's back
        // skips the screen's own finish: the test makes Android's call, see leave).
        HomeJobsTest.until(() -> publish.findViewById(R.id.iv_show_top_menu_close) != null);
        seen(publish.findViewById(R.id.iv_show_top_menu_close));
        publish.finish();
        long ending = System.currentTimeMillis();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_publish_finish_left));
        // The user pulls the list again until it comes without the room (the stop request is on its way).
        HomeJobsTest.until(() -> {
            if (!hot.refreshView.isRefreshing()) {
                hot.refreshView.setRefreshing();
            }
            return shown(hot.getView(), name) == null;
        });
        // The anchor sees how long the show ran (in whole seconds of the wall clock) and the day's beans, as the
        // server told them when the show began; 直播完成 goes back to the home.
        TextView time = publish.findViewById(R.id.tv_anchor_over_time);
        TextView beans = publish.findViewById(R.id.tv_anchor_over_bean);
        seen(time);
        seen(beans);
        int ran = LocalTime.parse(time.getText()).toSecondOfDay();
        assertTrue(time.getText().toString(), ran >= (ending - began) / 1000 && ran <= (System.currentTimeMillis() - asked) / 1000);
        assertEquals("30", beans.getText().toString());
        tap(publish.findViewById(R.id.tv_go_anchor_over));
        assertTrue(publish.isFinishing());
        leave(publish);
    }

    @Test
    public void theAnchorFacesTheIdentityCheckBeforeGoingLive() throws Exception {
        // The anchor sent ID card photos with the application: the server asks for their face first.
        request("1003", "/user/v2/uploadIdcard.android?fileStr=front");
        PublishActivity publish = goLive(anchorHome(applied("1003")));
        // The check's page says no: the anchor stays on the publish screen; the second try passes and goes live.
        for (int verdict : new int[]{0, 1}) {
            tap(publish.findViewById(R.id.btn_begin_live));
            AppStart.idle();
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left));
            FaceVerityActivity face = (FaceVerityActivity) HomeJobsTest.opened(publish);
            assertEquals("https://face.live.example/verify?code=face-1003", shadowOf(face.webView).getLastLoadedUrl());
            ((FaceVerityActivity.FaceVerityJsInterface) shadowOf(face.webView).getJavascriptInterface("jSInterface"))
                    .jFaceVerityFunction(verdict);
            assertTrue(face.isFinishing());
            shadowOf(publish).receiveResult(face.getIntent(), shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
            Thread.sleep(1000);
            AppStart.idle();
            HomeJobsTest.until(() -> verdict == 0 || publish.chatFragment != null);
            assertEquals(verdict == 1, publish.chatFragment != null);
        }
    }

    /**
     * Back on a screen above home: Android finishes it (Activity.onBackPressed, finishAfterTransition,
     * finish); the host takes every activity for its task's root and moves it back instead, so the
     * test makes Android's call, and destroys it as Android does right after, before the screen's delayed
     * tasks come due.
     */
    static void leave(Activity screen) {
        screen.finish();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<? extends Activity> controller = AppStart.CONTROLLERS.remove(screen);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppStart.idle();
    }

    /** The view is shown with its size inside its window, where a user sees it. */
    static void seen(View view) {
        Rect visible = new Rect();
        assertTrue(view.getResources().getResourceEntryName(view.getId()) + " is not seen",
                view.isShown() && view.getGlobalVisibleRect(visible) && !visible.isEmpty());
    }

    /** Home's go-live button, through the first show's rules, to the publish screen. */
    static PublishActivity goLive(Activity home) throws Exception {
        return goLive(home, true);
    }

    /** Home's go-live button, through the rules on the anchor's first show, to the publish screen. */
    static PublishActivity goLive(Activity home, boolean firstShow) throws Exception {
        // The sign-in tip that a log-in brings lies over the button until it goes by itself, five seconds on.
        HomeJobsTest.untilTipGone(home);
        press(home.findViewById(R.id.iv_phone_live_player));
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        if (firstShow) {
            HomeJobsTest.until(() -> fragments.findFragmentByTag(RegulationsDialog.TAG) != null);
            tap(fragments.findFragmentByTag(RegulationsDialog.TAG).getView().findViewById(R.id.btn_agree));
        }
        Activity publish = HomeJobsTest.opened(home);
        assertTrue(publish instanceof PublishActivity);
        return (PublishActivity) publish;
    }

    @Test
    public void aFinishedShowsRoomListsItsRecordings() throws Exception {
        // The anchor's show was kept to the space as it ended.
        JsonObject show = anotherAnchorGoesLive("4404", "夜曲");
        String roomId = show.get("roomId").getAsString();
        String stream = show.get("streamName").getAsString();
        request("4404", "/space/video/mark.android?segTime=0&isTotal=1&roomId=" + roomId + "&streamName=" + stream);
        request("4404", "/play/v1/stopShow.android?roomId=" + roomId + "&streamName=" + stream);
        // A viewer finds the room by its number and opens it: the room lists the anchor's recordings.
        Activity search = search(home(), roomId);
        Activity room = openFound(search, show.get("anchorName").getAsString());
        HomeJobsTest.until(() -> room.findViewById(R.id.radio_list) != null && shown(room.findViewById(R.id.radio_list), "夜曲") != null);
        seen(room.findViewById(R.id.show_video_cover));
        seen(shown(room.getWindow().getDecorView(), "主播已下播，看看我的小视频"));
        leave(room);
        leave(search);
    }

    @Test
    public void aFinishedShowsRoomWithoutRecordingsOffersTheLiveAnchors() throws Exception {
        JsonObject show = anotherAnchorGoesLive("4405", "午后");
        request("4405", "/play/v1/stopShow.android?roomId=" + show.get("roomId").getAsString()
                + "&streamName=" + show.get("streamName").getAsString());
        String live = anotherAnchorGoesLive("4406", "晚间").get("anchorName").getAsString();
        Activity search = search(home(), show.get("roomId").getAsString());
        Activity room = openFound(search, show.get("anchorName").getAsString());
        HomeJobsTest.until(() -> shown(room.getWindow().getDecorView(), live) != null);
        seen(shown(room.getWindow().getDecorView(), "当前热门主播"));
        // The live anchor's picture opens their room.
        View anchor = (View) shown(room.getWindow().getDecorView(), live).getParent();
        tap(anchor.findViewById(R.id.civ_show_recommend_left));
        Activity next = HomeJobsTest.opened(room);
        assertTrue(next instanceof ShowActivity);
        HomeJobsTest.until(() -> shown(next.getWindow().getDecorView(), live) != null);
        leave(next);
        leave(room);
        leave(search);
    }

    /** The search, from home, with the word searched. */
    static Activity search(Activity home, String word) throws Exception {
        tap(home.findViewById(R.id.live_pager_search));
        Activity search = HomeJobsTest.opened(home);
        EditText input = search.findViewById(R.id.et_search_input);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The anchors recommended before a word give way to the found ones.
        HomeJobsTest.until(() -> ((SearchActivity) search).historyFragment.isHidden());
        return search;
    }

    /** The room of the anchor the search found, opened by a tap on its row. */
    static Activity openFound(Activity search, String name) throws Exception {
        HomeJobsTest.until(() -> shown(search.getWindow().getDecorView(), name) != null);
        View row = shown(search.getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row);
        Activity room = HomeJobsTest.opened(search);
        assertTrue(room instanceof ShowActivity);
        return room;
    }

    @Test
    public void hotListShowsTheLiveRooms() throws Exception {
        String name = anotherAnchorGoesLive("2002", "晚安电台").get("anchorName").getAsString();
        HotFragment hot = hotList(home());
        HomeJobsTest.until(() -> shown(hot.getView(), name) != null);
    }

    @Test
    public void openingARoomShowsItsAnchor() throws Exception {
        JsonObject show = anotherAnchorGoesLive("3003", "早安");
        String name = show.get("anchorName").getAsString();
        Activity home = home();
        HotFragment hot = hotList(home);
        HomeJobsTest.until(() -> shown(hot.getView(), name) != null);
        View card = (View) shown(hot.getView(), name).getParent();
        tap(card.findViewById(R.id.cover));
        Activity room = HomeJobsTest.opened(home);
        assertTrue(room instanceof ShowActivity);
        HomeJobsTest.until(() -> shown(room.getWindow().getDecorView(), name) != null);
        TextView roomId = room.findViewById(R.id.tv_show_top_menu_roomid);
        assertTrue(roomId.getText().toString().endsWith(":" + show.get("roomId").getAsString()));
        leave(room);
    }

    /**
     * Home after the app's start. The rooms bind the app's message service; the host hands its binder
     * only when told (as LoggedInJobsTest does).
     */
    static Activity home() throws Exception {
        Activity home = HomeJobsTest.home();
        Intent im = new Intent(home, InstanceMessageService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(im.getComponent(),
                Robolectric.setupService(InstanceMessageService.class).onBind(im));
        return home;
    }

    /** Home after the app's start, with a session kept as the app's log-in keeps one (with its cookie). */
    static Activity anchorHome(String uid) throws Exception {
        Activity home = home();
        // The log-in comes after the answer to the start's ask for the kept session's user, as a user's does: that
        // answer (over https it comes later) would else overwrite the logged-in user with the earlier test's.
        CallDispatcher requests = CallDispatcher.getInstance();
        HomeJobsTest.until(() -> {
            synchronized (requests) {
                return requests.runningCalls.stream().noneMatch(call -> call.getBuilder().url.contains("getUserCenter"));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        UserInfoBean user = new UserInfoBean();
        user.setUserId(uid);
        user.setMobile("13800138000");
        user.setNickname("Alice");
        UserPrefs.saveLogin(uid);
        UserPrefs.saveToken("token");
        UserPrefs.savePassport("alice@example.com");
        UserPrefs.saveUserInfo(home, user);
        CookieHelper.saveCookies("member_id=" + uid, "token");
        home.sendBroadcast(new Intent("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppStart.idle();
        // The sign-in tip that a log-in brings over the foot of the home comes and goes before the user goes on.
        HomeJobsTest.untilTipGone(home);
        return home;
    }

    /** The home's hot list fragment. */
    static HotFragment hotList(Activity home) {
        return (HotFragment) ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HotFragment).findFirst().get();
    }

    /** The shown text view under root whose text is text, or null. */
    static TextView shown(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Another anchor's phone starts a show and opens it with a title; returns the server's answer to the
     * start (roomId, anchorName) with the opened stream's streamName.
     */
    static JsonObject anotherAnchorGoesLive(String uid, String title) throws Exception {
        applied(uid);
        JsonObject show = request(uid, "/play/v1/startShow.android").getAsJsonObject("message");
        JsonObject open = request(uid, "/play/v2/applyShow.android?roomId=" + show.get("roomId").getAsString() + "&roomName="
                + URLEncoder.encode(title, StandardCharsets.UTF_8));
        show.add("streamName", open.getAsJsonObject("message").get("streamName"));
        return show;
    }

    /** The user applied to be an anchor earlier, from their phone (the server grants it); returns the uid. */
    static String applied(String uid) throws Exception {
        request(uid, "/user/v4/doApply.android?roomType=1&type=2&familyId=1&qq=10001");
        return uid;
    }

    /** A request of the path from another user's phone (the session of that uid); the server's answer. */
    static JsonObject request(String uid, String path) throws Exception {
        URL url = new URL("http", "127.0.0.1", server.port(), path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        connection.setRequestProperty("Cookie", "member_id=" + uid);
        try (InputStream in = connection.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            assertEquals(200, reply.get("status").getAsInt());
            return reply;
        }
    }
}
