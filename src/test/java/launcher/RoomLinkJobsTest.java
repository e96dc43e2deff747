package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.input.LiveShowMoreInputDialog;
import com.sohu.qianfan.live.fluxbase.ui.activity.PublishActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.chat2.PomeloManager;
import com.sohu.qfgamebase.pomelo.PomeloClient;
import standin.chatserver.ChatServer;

/**
 * A gift's count list, the lucky bag with the free goods it gives, and the anchor's link entry, from the
 * app's start with the live API stand-in running (as in {@link RoomJobsTest}) and the chat stand-in (as in
 * {@link RoomChatTest}); the anchor goes live last, as a publish screen stays behind.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomLinkJobsTest {

    private static ChatServer chat;

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
        chat = ChatServer.start();
        System.setProperty("standin.chat", chat.address());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty("standin.chat");
        chat.stop();
        RoomJobsTest.stopServer();
    }

    @Test
    public void aGiftGoesFiftyAtATimeFromTheCountList() throws Exception {
        Activity room = RoomActionsTest.openRoom("7001", "7002");
        TextView coins = RoomActionsTest.giftPanel(room);
        tap((View) RoomJobsTest.shown(room.getWindow().getDecorView(), "小心心").getParent());
        tap(room.findViewById(R.id.rl_gift_count));
        // The count list pops up in its own window.
        ShadowWindowManagerImpl windows = Shadow.extract(room.getSystemService(Context.WINDOW_SERVICE));
        TextView[] fifty = {null};
        HomeJobsTest.until(() -> {
            AppStart.idle();
            windows.getViews().forEach(v -> fifty[0] = fifty[0] != null ? fifty[0] : RoomJobsTest.shown(v, "50"));
            return fifty[0] != null;
        });
        tap((View) fifty[0].getParent());
        tap(room.findViewById(R.id.bt_gift_send));
        HomeJobsTest.until(() -> "余 9500帆币 >".contentEquals(coins.getText()));
        RoomJobsTest.leave(room);
    }

    @Test
    public void aLuckyBagIsPaidAndItsFreeBroadcastShowsAtTheBroadcastEntry() throws Exception {
        Activity room = RoomActionsTest.openRoom("7003", "7004");
        TextView coins = RoomActionsTest.giftPanel(room);
        tap((View) RoomJobsTest.shown(room.getWindow().getDecorView(), "惊喜福袋").getParent());
        HomeJobsTest.until(() -> RoomJobsTest.shown(room.getWindow().getDecorView(), "福袋：飞屏(100帆币)\n弹幕(100帆币)") != null);
        // The description lies on the gift panel, below the room's top bar.
        Rect bar = new Rect();
        Rect intro = new Rect();
        room.findViewById(R.id.ll_live_show_top_menu).getGlobalVisibleRect(bar);
        RoomJobsTest.shown(room.getWindow().getDecorView(), "福袋：飞屏(100帆币)\n弹幕(100帆币)").getGlobalVisibleRect(intro);
        assertTrue(intro.top >= bar.bottom);
        tap(room.findViewById(R.id.bt_gift_send));
        HomeJobsTest.until(() -> "余 9700帆币 >".contentEquals(coins.getText()));
        HomeJobsTest.back(room);
        // The first bag gives a free broadcast: the entry counts it, and its input offers it.
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_more));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1") != null);
        RoomActionsTest.tapShown("广播");
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof LiveShowMoreInputDialog);
        TextView input = ShadowDialog.getLatestDialog().findViewById(R.id.et_fly_screen_input);
        assertEquals("你还有1条免费广播", input.getHint().toString());
        RoomJobsTest.leave(room);
    }

    @Test
    public void whenLiveTheAnchorSeesTheRoomAndTheViewersAskingToLink() throws Exception {
        RoomChatTest.noChatYet();
        Activity home = RoomJobsTest.anchorHome(RoomJobsTest.applied("7101"));
        // The anchor opened fan links from their phone before.
        RoomJobsTest.request("7101", "/userlink/setOpen.android?open=1");
        PublishActivity publish = RoomJobsTest.goLive(home);
        tap(publish.findViewById(R.id.btn_begin_live));
        AppStart.idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left));
        HomeJobsTest.until(() -> publish.chatFragment != null);
        RoomJobsTest.request("7102", "/userlink/apply.android?anchorUid=7101");
        HomeJobsTest.until(() -> publish.findViewById(R.id.rl_show_bottom_menu_link) != null
                && publish.findViewById(R.id.rl_show_bottom_menu_link).isShown());
        for (int id : new int[]{R.id.ll_live_show_top_menu, R.id.ll_live_show_group_chat, R.id.ll_live_show_bottom_menu}) {
            RoomJobsTest.seen(publish.findViewById(id));
        }
        // A viewer's line shows in the anchor's chat as in a viewer's.
        HomeJobsTest.until(() -> PomeloManager.instance != null && PomeloManager.instance.entered);
        PomeloClient viewer = RoomChatTest.says("7102", publish.getShowState().getPublishData().roomId, "主播今晚唱什么");
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return RoomChatTest.holding(publish.findViewById(R.id.ll_live_show_group_chat), "主播今晚唱什么") != null;
        });
        RoomChatTest.read(publish, "主播今晚唱什么");
        viewer.disconnect();
        tap(publish.findViewById(R.id.rl_show_bottom_menu_link));
        RoomActionsTest.tapShown("用户连线");
        // The tabs are the texts themselves.
        HomeJobsTest.until(() -> RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "粉丝连线") != null);
        tap(RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "粉丝连线"));
        HomeJobsTest.until(() -> RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户7102") != null);
        // Its 同意 reads on the button's placeholder.
        TextView agree = RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        int behind = ((GradientDrawable) agree.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(TaskJobsTest.contrast(agree.getCurrentTextColor(), behind) >= 4.5);
        // The anchor leaves: a publish screen left open answers later tests' go-live events with the
        // streamer that another screen's leaving released (RoomJobsTest runs after this class).
        RoomJobsTest.leave(publish);
    }
}
