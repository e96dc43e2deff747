package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.module.fans.FansGroupDialog;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.BackPackActivity;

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

/**
 * The fans club (粉丝团) of another anchor, from the app's start with the live API stand-in running: a viewer
 * opens it from the room's foot, joins it, checks in for the day and takes the day's bag; the club's ranking and
 * the room's fans ranking with the viewer; the club's medal in the backpack's 我的勋章 tab; and the club on the 资料
 * page of the anchor's space, which opens the club page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class FansClubJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void viewerJoinsTheClubChecksInOnceAndTakesTheDaysBag() throws Exception {
        Activity room = RoomActionsTest.openRoom("5101", "6101");
        View club = club(room);
        TextView join = club.findViewById(R.id.btn_open_fans_group);
        // The page names the price in yuan, a hundred coins each.
        until(() -> join.getText().toString().startsWith("6元"));
        tap(join);
        Dialog pay = ShadowDialog.getLatestDialog();
        until(() -> "6".equals(((TextView) pay.findViewById(R.id.tv_recharge_rmb)).getText().toString().replaceAll("\\D", "")));
        tap(pay.findViewById(R.id.iv_close_dialog));
        // No payment service is served: the test stands in for the pay SDK's paid answer, as the app tells it.
        room.sendBroadcast(new Intent(RechargeActivity.ACTION_RECHARGE_SUCCESS));
        until(() -> RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了") != null);
        tap(RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了"));
        until(() -> club.findViewById(R.id.btn_daily_checkin) != null && club.findViewById(R.id.btn_daily_checkin).isShown());
        assertFalse(join.isShown());
        TextView checkIn = club.findViewById(R.id.btn_daily_checkin);
        tap(checkIn);
        until(() -> checkIn.getText().toString().startsWith("已打卡"));
        // A second check-in that day: the button no longer takes it.
        assertFalse(checkIn.isEnabled());
        tap(RoomJobsTest.shown(club, "每日礼包"));
        RoomActionsTest.frames(club);
        until(() -> RoomJobsTest.shown(club, "领取") != null);
        tap(RoomJobsTest.shown(club, "领取"));
        until(() -> RoomJobsTest.shown(club, "已领取") != null);
        // The tip above the bag reads what the server said of it.
        assertEquals("（小心心*5）", ((TextView) club.findViewById(R.id.tv_bag_tip)).getText().toString());
        close(room);
        // Opened again, the club keeps the day's check-in; joining took the price from the coins.
        View again = club(room);
        until(() -> again.findViewById(R.id.btn_daily_checkin) != null && again.findViewById(R.id.btn_daily_checkin).isShown());
        TextView checkedIn = again.findViewById(R.id.btn_daily_checkin);
        until(() -> checkedIn.getText().toString().startsWith("已打卡") && !checkedIn.isEnabled());
        close(room);
        assertEquals(10000 - 600, RoomJobsTest.request("5101", "/user/v4/user/getUserCenter.android")
                .getAsJsonObject("message").get("coin").getAsLong());
        RoomJobsTest.leave(room);
    }

    @Test
    public void theClubsRankingListsTheClubWithTheViewer() throws Exception {
        RoomJobsTest.anotherAnchorGoesLive("6102", "room of 6102");
        // The viewer joined the club earlier (from their phone) and checked in.
        RoomJobsTest.request("5102", "/activity/fans/v1/rights.android?anchorUid=6102");
        RoomJobsTest.request("5102", "/activity/familiar/v1/open.android");
        Activity room = RoomActionsTest.openRoom("5102", "6102");
        View club = club(room);
        TextView head = club.findViewById(R.id.tv_anchor_group_header);
        until(() -> head != null && "团长：用户5102".contentEquals(head.getText()));
        assertEquals("成员：1", ((TextView) club.findViewById(R.id.tv_anchor_group_members)).getText().toString());
        tap(club.findViewById(R.id.tv_anchor_hot_rank));
        View page = ((DialogFragment) fansGroup(room)).getDialog().getWindow().getDecorView();
        until(() -> RoomJobsTest.shown(page, "用户6102") != null && RoomJobsTest.shown(page, "1人\n人气值 0") != null);
        close(room);
        // The room's fans ranking lists the members by intimacy, the viewer with their level and intimacy.
        RoomActionsTest.openViewers(room);
        View lists = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(RoomJobsTest.shown(lists, "粉丝榜"));
        RoomActionsTest.frames(lists);
        until(() -> RoomJobsTest.shown(lists, "我和主播的亲密度为1级，亲密值为0") != null && RoomJobsTest.shown(lists, "用户5102") != null);
        RoomJobsTest.leave(room);
    }

    @Test
    public void theBagsMedalTabListsTheClubsMedalAndWearsIt() throws Exception {
        RoomJobsTest.anotherAnchorGoesLive("6103", "room of 6103");
        RoomJobsTest.request("5103", "/activity/fans/v1/rights.android?anchorUid=6103");
        RoomJobsTest.request("5103", "/activity/familiar/v1/open.android");
        Activity home = RoomJobsTest.anchorHome("5103");
        press(home.findViewById(R.id.tab_mine_layout));
        tap(home.findViewById(R.id.ll_bag));
        Activity bag = HomeJobsTest.opened(home);
        assertTrue(bag instanceof BackPackActivity);
        View screen = bag.getWindow().getDecorView();
        until(() -> RoomJobsTest.shown(screen, BackPackActivity.TITLE_MEDAL) != null);
        tap(RoomJobsTest.shown(screen, BackPackActivity.TITLE_MEDAL));
        until(() -> RoomJobsTest.shown(screen, "用户6103") != null);
        View row = (View) RoomJobsTest.shown(screen, "用户6103").getParent();
        View wear = row.findViewById(R.id.tv_action);
        assertFalse(wear.isSelected());
        tap(wear);
        until(wear::isSelected);
    }

    @Test
    public void theAnchorsSpaceShowsTheClubAndOpensIt() throws Exception {
        RoomJobsTest.anotherAnchorGoesLive("6104", "room of 6104");
        // The viewer joined the club earlier (from their phone).
        RoomJobsTest.request("5104", "/activity/fans/v1/rights.android?anchorUid=6104");
        RoomJobsTest.request("5104", "/activity/familiar/v1/open.android");
        Activity space = ProfileJobsTest.space(RoomJobsTest.anchorHome("5104"), "6104");
        until(() -> space.findViewById(R.id.space_guest_anchor_profile) != null);
        tap(space.findViewById(R.id.space_guest_anchor_profile));
        RoomActionsTest.frames(space.getWindow().getDecorView());
        // 资料: the club's members, one face each.
        until(() -> space.findViewById(R.id.fans_club_count_tv) != null
                && "1人".contentEquals(((TextView) space.findViewById(R.id.fans_club_count_tv)).getText()));
        assertEquals(1, ((ViewGroup) space.findViewById(R.id.fans_club_ll)).getChildCount());
        tap(space.findViewById(R.id.fans_club_cl));
        until(() -> fansGroup(space) != null && ((DialogFragment) fansGroup(space)).getDialog() != null);
        View page = ((DialogFragment) fansGroup(space)).getDialog().getWindow().getDecorView();
        until(() -> {
            TextView members = page.findViewById(R.id.tv_anchor_group_members);
            return members != null && members.isShown() && "成员：1".contentEquals(members.getText());
        });
        assertEquals("用户6104", ((TextView) page.findViewById(R.id.tv_anchor_name)).getText().toString());
    }

    /** The room's fans-club button, tapped: the club page, once its anchor shows. */
    private static View club(Activity room) throws Exception {
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_fans_medal));
        until(() -> fansGroup(room) != null && ((DialogFragment) fansGroup(room)).getDialog() != null);
        View page = ((DialogFragment) fansGroup(room)).getDialog().getWindow().getDecorView();
        until(() -> {
            TextView name = page.findViewById(R.id.tv_anchor_name);
            return name != null && name.isShown() && name.length() > 0;
        });
        return page;
    }

    private static Object fansGroup(Activity room) {
        return ((FragmentActivity) room).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FansGroupDialog).findFirst().orElse(null);
    }

    /** The club's dialog closed, as the back key closes it. */
    private static void close(Activity room) {
        ((DialogFragment) fansGroup(room)).getDialog().onBackPressed();
        AppStart.idle();
    }
}
