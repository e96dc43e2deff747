package launcher;

import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.fluxbase.ui.activity.PublishActivity;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowBottomMenuLayout;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkMeta;
import com.sohu.qianfan.live.module.userlinkvideo.ui.UserLinkApplyDialog;

import app.chat2.PomeloManager;
import app.live2.EventKeys;
import app.live2.RoomInfoManager;
import linkvideo.LinkVideoManager;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * A viewer's link with the anchor from the viewer's side of a phone show, and the anchor dealing with a viewer from
 * the viewer's card, from the app's start with the live API and chat stand-ins running (as in {@link AnchorJobsTest}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserLinkJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomLinkJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomLinkJobsTest.stopServer();
    }

    @Test
    public void aViewerAsksToLinkIsConnectedByTheAnchorAndEndsTheLink() throws Exception {
        Activity room = RoomActionsTest.openRoom("7341", "7342");
        // The room's chat has come in: the room's news of the request reaches the viewer through it.
        until(() -> PomeloManager.instance != null && PomeloManager.instance.entered);
        // The anchor opens links from their phone.
        RoomJobsTest.request("7342", "/userlink/setOpen.android?open=1");
        // Once the phone's upright picture has come, the room's more menu offers the link.
        until(() -> RoomInfoManager.getInstance().isPhoneUi());
        UserLinkApplyDialog link = linkDialog(room);
        assertEquals("申请连麦", link.applyButton.getText().toString());
        tap(link.applyButton);
        // The room hears of the request: the viewer is listed, and may take it back.
        until(() -> "取消连麦".contentEquals(link.applyButton.getText()));
        until(() -> RoomJobsTest.shown(link.getWindow().getDecorView(), "用户7341") != null);
        // The anchor connects the viewer from their phone; the viewer closes the dialog (back) and opens it again:
        // it shows the link.
        RoomJobsTest.request("7342", "/userlink/connect.android?userId=7341&type=1");
        // The viewer's app is told through the room's chat and starts the link.
        until(() -> ("link-" + RoomInfoManager.getInstance().getRoomId2() + "-7341").equals(LinkVideoManager.getInstance().getLinkData().tencentToken));
        AppStart.idle();
        link.onBackPressed();
        UserLinkApplyDialog linked = linkDialog(room);
        until(() -> "结束连麦".contentEquals(linked.applyButton.getText()) && linked.applyButton.isEnabled());
        tap(linked.applyButton);
        // The viewer ends it: the room hears of it, the dialog no longer lists them and the anchor's list is empty.
        until(() -> "申请连麦".contentEquals(linked.applyButton.getText()));
        until(() -> RoomJobsTest.shown(linked.getWindow().getDecorView(), "用户7341") == null);
        assertEquals(0, RoomJobsTest.request("7342", "/userlink/list.android?anchorUid=7342").getAsJsonObject("message")
                .getAsJsonArray("userList").size());
        RoomJobsTest.leave(room);
    }

    @Test
    public void theAnchorKicksAViewerOutFromTheirCard() throws Exception {
        PublishActivity publish = AnchorJobsTest.liveAnchor("7351");
        String roomId = publish.getShowState().getPublishData().roomId;
        RoomJobsTest.request("7352", "/play/v5/enterShowRoom.android?roomId=" + roomId);
        until(() -> publish.findViewById(R.id.ll_live_show_top_menu) != null);
        tap(AnchorJobsTest.viewersCard(publish, "用户7352").findViewById(R.id.tv_show_operate_user_manage));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_operate_kick_out));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_dialog_right));
        until(() -> "用户7352已踢出房间".equals(HomeJobsTest.toast()));
        // The viewer's card now offers to let them back.
        assertEquals(1, RoomJobsTest.request("7351", "/audience/admin/v1/getOpMenu.android?userId=7352&anchorUid=7351&roomId="
                + roomId).getAsJsonObject("message").getAsJsonObject("menus").get("kickout").getAsInt());
        RoomJobsTest.leave(publish);
    }

    @Test
    public void aViewersBottomMenuTakesNewsOfAnotherViewersLink() throws Exception {
        Activity room = RoomActionsTest.openRoom("7361", "7362");
        LiveShowBottomMenuLayout menu = room.findViewById(R.id.ll_live_show_bottom_menu);
        // The viewer's menu has no link button; the room's news that another viewer is linked still comes to it.
        assertNull(menu.linkText);
        menu.onUserLink(new EventKeys.UserLinkEvent(new UserLinkMeta("7363", "用户7363", null, 0, 0), true));
        assertEquals(1, menu.linkedUsers.size());
        RoomJobsTest.leave(room);
    }

    /** The room's more menu, its 用户连线 entry, up to the link dialog with its list loaded. */
    private static UserLinkApplyDialog linkDialog(Activity room) throws Exception {
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_more));
        RoomActionsTest.tapShown("用户连线");
        until(() -> ShadowDialog.getLatestDialog() instanceof UserLinkApplyDialog
                && ((UserLinkApplyDialog) ShadowDialog.getLatestDialog()).applyButton.isEnabled());
        return (UserLinkApplyDialog) ShadowDialog.getLatestDialog();
    }
}
