package launcher;

import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.fluxbase.ui.activity.PublishActivity;
import com.sohu.qianfan.live.ui.dialog.LiveShowAudienceDialog;
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2;
import com.sohu.qianfan.live.ui.views.LiveShowAdminFragment;
import com.sohu.qianfan.live.ui.views.LiveShowAudienceFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;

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
 * The anchor's side, from the app's start with the live API and chat stand-ins running (as in
 * {@link RoomLinkJobsTest}): the publish screen's sign agreement, the room's admins made from a viewer's card, and
 * the fans' links accepted and removed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnchorJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomLinkJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomLinkJobsTest.stopServer();
    }

    @Test
    public void theSignAgreementsLinkLeadsWhereTheApplicationStands() throws Exception {
        PublishActivity publish = RoomJobsTest.goLive(RoomJobsTest.anchorHome(RoomJobsTest.applied("7301")));
        TextView statement = publish.findViewById(R.id.tv_sign_statement);
        until(() -> statement.isShown() && statement.length() > 0);
        // The link lies on the words that name where it leads.
        tapLink(statement, "申请签约");
        // The application sent waits for the reviewers: the dialog says so, with the QQ to ask about it.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), publish.getString(R.string.show_to_check)) != null);
        RoomJobsTest.leave(publish);
    }

    @Test
    public void theAnchorMakesAViewerAnAdminFromTheirCardAndTakesItBack() throws Exception {
        PublishActivity publish = liveAnchor("7311");
        RoomJobsTest.request("7312", "/play/v5/enterShowRoom.android?roomId=" + publish.getShowState().getPublishData().roomId);
        until(() -> publish.findViewById(R.id.ll_live_show_top_menu) != null);
        View card = viewersCard(publish, "用户7312");
        View manage = card.findViewById(R.id.tv_show_operate_user_manage);
        until(manage::isShown);
        tap(manage);
        Dialog menu = ShadowDialog.getLatestDialog();
        TextView make = menu.findViewById(R.id.btn_operate_make_admin);
        assertEquals("设为管理", make.getText().toString());
        tap(make);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_operate_gold_admin));
        // The ranking's admin tab lists the new admin.
        RoomActionsTest.openViewers(publish);
        // Its tab counts the admins once shown.
        tap(RoomChatTest.holding(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "管理员"));
        RoomActionsTest.frames(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        View admins = tab(publish, LiveShowAdminFragment.class);
        until(() -> RoomJobsTest.shown(admins, "用户7312") != null);
        // The card's menu now takes it back, once confirmed.
        tap(viewersCard(publish, "用户7312").findViewById(R.id.tv_show_operate_user_manage));
        TextView cancel = ShadowDialog.getLatestDialog().findViewById(R.id.btn_operate_make_admin);
        assertEquals("取消管理", cancel.getText().toString());
        tap(cancel);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_dialog_right));
        until(() -> !confirm.isShowing());
        assertEquals(0, RoomJobsTest.request("7311", "/audience/admin/v1/getAdminUsers.android?roomId="
                + publish.getShowState().getPublishData().roomId).getAsJsonObject("message").get("adCount").getAsInt());
        RoomJobsTest.leave(publish);
    }

    @Test
    public void theAnchorsFansListConnectsAViewerAskingToLinkAndRemovesAnother() throws Exception {
        // The anchor opened fan links from their phone before.
        RoomJobsTest.request(RoomJobsTest.applied("7321"), "/userlink/setOpen.android?open=1");
        PublishActivity publish = liveAnchor("7321");
        RoomJobsTest.request("7322", "/userlink/apply.android?anchorUid=7321");
        RoomJobsTest.request("7323", "/userlink/apply.android?anchorUid=7321");
        until(() -> publish.findViewById(R.id.rl_show_bottom_menu_link) != null
                && publish.findViewById(R.id.rl_show_bottom_menu_link).isShown());
        tap(publish.findViewById(R.id.rl_show_bottom_menu_link));
        RoomActionsTest.tapShown("用户连线");
        View fans = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(() -> RoomJobsTest.shown(fans, "粉丝连线") != null);
        tap(RoomJobsTest.shown(fans, "粉丝连线"));
        until(() -> RoomJobsTest.shown(fans, "用户7323") != null);
        // The second viewer's request is deleted, and the first is connected.
        swipeLeft(row(fans, "用户7323"));
        tap(row(fans, "用户7323").findViewById(R.id.tv_delete));
        until(() -> RoomJobsTest.shown(fans, "用户7323") == null);
        TextView agree = row(fans, "用户7322").findViewById(R.id.btn_link_toggle);
        tap(agree);
        until(() -> "连麦中".contentEquals(agree.getText()));
        JsonArray linked = RoomJobsTest.request("7321", "/userlink/list.android?anchorUid=7321").getAsJsonObject("message").getAsJsonArray("userList");
        assertEquals(1, linked.size());
        assertEquals("7322", linked.get(0).getAsJsonObject().get("userId").getAsString());
        assertEquals(1, linked.get(0).getAsJsonObject().get("ifLink").getAsInt());
        RoomJobsTest.leave(publish);
    }

    /** The anchor of uid goes live from the start into their room, whose chat has come. */
    static PublishActivity liveAnchor(String uid) throws Exception {
        RoomChatTest.noChatYet();
        PublishActivity publish = RoomJobsTest.goLive(RoomJobsTest.anchorHome(RoomJobsTest.applied(uid)));
        tap(publish.findViewById(R.id.btn_begin_live));
        AppStart.idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left));
        until(() -> publish.chatFragment != null);
        return publish;
    }

    /** The card of the room's viewer of that name, from the viewers' tab of the room's top bar; its view. */
    static View viewersCard(Activity room, String name) throws Exception {
        RoomActionsTest.openViewers(room);
        tap(RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "观众"));
        View viewers = tab(room, LiveShowAudienceFragment.class);
        RoomActionsTest.frames(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        until(() -> RoomJobsTest.shown(viewers, name) != null);
        tap((View) RoomJobsTest.shown(viewers, name).getParent());
        FragmentManager fragments = ((FragmentActivity) room).getSupportFragmentManager();
        until(() -> fragments.findFragmentByTag(LiveShowOperateUserDialog2.TAG) != null
                && fragments.findFragmentByTag(LiveShowOperateUserDialog2.TAG).getView() != null);
        return fragments.findFragmentByTag(LiveShowOperateUserDialog2.TAG).getView();
    }

    /** The view of the room's lists' tab of that class. */
    private static View tab(Activity room, Class<?> kind) {
        return ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(LiveShowAudienceDialog.TAG)
                .getChildFragmentManager().getFragments().stream().filter(f -> f.getClass() == kind).findFirst().get().getView();
    }

    /** The row of the fans' list that shows the name. */
    private static View row(View list, String name) {
        View row = RoomJobsTest.shown(list, name);
        while (row.findViewById(R.id.SwipeLayout) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A finger drawn leftwards across the view, from its right end, as a row is swiped open. */
    private static void swipeLeft(View view) {
        Rect seen = new Rect();
        assertTrue(view.getGlobalVisibleRect(seen));
        View window = view.getRootView();
        long at = SystemClock.uptimeMillis();
        float y = seen.exactCenterY();
        window.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, seen.right - 4, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(at, at + step * 16, MotionEvent.ACTION_MOVE, seen.right - 4 - step * 20, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(at, at + 200, MotionEvent.ACTION_UP, seen.right - 204, y, 0));
        AppStart.idle();
    }

    /** A finger's tap on the middle of the text's words. */
    private static void tapLink(TextView text, String words) {
        Rect seen = new Rect();
        assertTrue(text.getGlobalVisibleRect(seen));
        int at = text.getText().toString().indexOf(words) + words.length() / 2;
        assertTrue(at >= words.length() / 2);
        float x = seen.left + text.getTotalPaddingLeft() + text.getLayout().getPrimaryHorizontal(at);
        float y = seen.top + text.getTotalPaddingTop() + text.getLayout().getLineBaseline(text.getLayout().getLineForOffset(at)) - 2;
        View window = text.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle();
    }
}
