package launcher;

import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.UserPrefs;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.live.fluxbase.ui.activity.PublishActivity;
import com.sohu.qianfan.modules.cardgame.CardGameActivity;
import com.sohu.qianfan.modules.taskcenter.dialog.TodayTaskDialog;
import com.sohu.qianfan.ui.activity.BirthdayPartyActivity;
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;
import com.sohu.qianfan.ui.activity.MyInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * The games a logged-in user starts and the anchor's screens, each from the app's start, with the live API
 * stand-in running (it serves the room's daily tasks and the card game).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class GamesAndApplyJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void theRoomsDailyTasksListTheTasksAndSignIn() throws Exception {
        FragmentActivity room = roomsDailyTasks("5005", "签到", "4004");
        View tasks = room.getSupportFragmentManager().findFragmentByTag(TodayTaskDialog.Companion.getTAG()).getView();
        TextView sign = tasks.findViewById(R.id.task_center_daily_sign);
        until(() -> RoomJobsTest.shown(tasks, "关注1位主播") != null && "签到".contentEquals(sign.getText()));
        tap(sign);
        until(() -> "已签到".contentEquals(sign.getText()));
        assertEquals("x100", ((TextView) tasks.findViewById(R.id.task_center_daily_jindou_num)).getText().toString());
        assertEquals("已连续签到1天", ((TextView) tasks.findViewById(R.id.task_center_daily_days)).getText().toString());
        RoomJobsTest.leave(room);
    }

    @Test
    public void cardGameOfTheRoomsTasksDrawsAPrizeForBeans() throws Exception {
        // The viewer signed in and took the sign-in's and the bound phone's task beans earlier, from their phone.
        TaskJobsTest.boundPhone("4008", "13800138008");
        assertEquals(1, TaskJobsTest.fromPhone("4008", "checkin/v5/take.android"));
        assertEquals(1, TaskJobsTest.fromPhone("4008", "work/v4/take.android?taskId=11&type=1"));
        assertEquals(1, TaskJobsTest.fromPhone("4008", "work/v4/take.android?taskId=21&type=2"));
        FragmentActivity room = roomsDailyTasks("5008", "翻牌", "4008");
        Fragment tasks = room.getSupportFragmentManager().findFragmentByTag(TodayTaskDialog.Companion.getTAG());
        tap(tasks.getView().findViewById(R.id.task_center_daily_fanpai));
        Activity cards = AppStart.follow(room);
        assertTrue(cards instanceof CardGameActivity);
        TextView draws = cards.findViewById(R.id.card_game_count);
        TextView beans = cards.findViewById(R.id.card_game_coin);
        until(() -> "10".contentEquals(draws.getText()));
        assertEquals("金豆：350", beans.getText().toString());
        // Washed, the cards are dealt face down; the one tapped turns up the prize the server drew.
        tap(cards.findViewById(R.id.card_wash));
        AppStart.idle();
        tap(cards.findViewById(R.id.card_item3));
        until(() -> "9".contentEquals(draws.getText()));
        assertEquals("金豆：50", beans.getText().toString());
        RoomJobsTest.leave(room);
    }

    @Test
    public void anAnchorOpensTheBirthdayPartyAndSetsTheBirthday() throws Exception {
        // An anchor (a user with a room) on the stand-in.
        RoomJobsTest.anotherAnchorGoesLive("5007", "生日");
        Activity home = RoomJobsTest.anchorHome("5007");
        UserInfoBean user = UserPrefs.loadUserInfo();
        user.setMobile("");
        user.setIsAnchor(1);
        UserPrefs.saveUserInfo(home, user);
        press(home.findViewById(R.id.tab_mine_layout));
        // The user opens their info once the mine tab has the server's answer, which says they are an anchor.
        until(UserPrefs::isAnchor);
        tap(home.findViewById(R.id.layout_mine_abstract_info));
        Activity info = AppStart.follow(home);
        assertTrue(info instanceof MyInfoActivity);
        View birthday = info.findViewById(R.id.rl_birthday);
        // The info shows once the server's answer has come.
        until(birthday::isShown);
        TextView party = info.findViewById(R.id.tv_info_birthday);
        until(() -> "未开启".contentEquals(party.getText()));
        tap(birthday);
        Activity page = AppStart.follow(info);
        assertTrue(page instanceof BirthdayPartyActivity);
        View close = page.findViewById(R.id.close_birthday_party_view);
        // The user taps once the page shows the server's answer.
        until(() -> ((BirthdayPartyActivity) page).birthdayInfo != null);
        tap(page.findViewById(R.id.open_birthday_party_view));
        until(close::isShown);
        // The date is set while the party is open: the 15th of March from the picker.
        TextView date = page.findViewById(R.id.birthday_date_view);
        tap(date);
        TextView sure = RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The month's and the day's wheels lie below the picker's bar, turned as a finger turns them.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) sure.getParent().getParent()).getChildAt(2);
        ((NumberPicker) wheels.getChildAt(0)).setValue(2);
        ((NumberPicker) wheels.getChildAt(1)).setValue(14);
        tap(sure);
        String year = String.valueOf(LocalDate.now().getYear());
        until(() -> (year + "年03月15日").contentEquals(date.getText()));
        RoomJobsTest.leave(page);
        RoomJobsTest.leave(info);
        // Opened again, the info shows the party open, and the page the date.
        tap(home.findViewById(R.id.layout_mine_abstract_info));
        Activity reopened = AppStart.follow(home);
        TextView open = reopened.findViewById(R.id.tv_info_birthday);
        until(() -> "已开启".contentEquals(open.getText()) && reopened.findViewById(R.id.rl_birthday).isShown());
        tap(reopened.findViewById(R.id.rl_birthday));
        TextView again = AppStart.follow(reopened).findViewById(R.id.birthday_date_view);
        until(() -> (year + "年03月15日").contentEquals(again.getText()));
    }

    @Test
    public void aUserWhoIsNoAnchorYetAppliesAndGoesLive() throws Exception {
        // The server's switch: try-play videos are not asked for.
        Activity home = DrawGuessJobsTest.serversSwitchesHome("5101");
        press(home.findViewById(R.id.iv_phone_live_player));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        Activity apply = HomeJobsTest.opened(home);
        assertTrue(apply instanceof LiveAnchorApplyActivity);
        assertEquals("申请开播", apply.getTitle().toString());
        View form = ((LiveAnchorApplyActivity) apply).stepThreeFragment.getView();
        tap(form.findViewById(R.id.rb_apply_anchor_type));
        ((TextView) form.findViewById(R.id.etFamilyNum)).setText("88");
        tap(((ViewGroup) form.findViewById(R.id.rgSex)).getChildAt(1));
        ((TextView) form.findViewById(R.id.etQQ)).setText("10001");
        tap(form.findViewById(R.id.addr_area));
        ProfileJobsTest.sure(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        ((TextView) form.findViewById(R.id.et_addr_more)).setText("幸福路1号");
        idCardPhoto(apply, form.findViewById(R.id.iv_card_front_pick), form.findViewById(R.id.fl_card_front_success));
        idCardPhoto(apply, form.findViewById(R.id.iv_card_forward_pick), form.findViewById(R.id.fl_card_forward_success));
        tap(form.findViewById(R.id.cbConfirmRegulation));
        tap(form.findViewById(R.id.btNext));
        until(() -> ShadowDialog.getLatestDialog().isShowing() && RoomJobsTest.shown(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), apply.getString(R.string.apply_success)) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        assertTrue(apply.isFinishing());
        // Now an anchor, the user goes live.
        PublishActivity publish = RoomJobsTest.goLive(home);
        tap(publish.findViewById(R.id.iv_cancel_living));
    }

    /** A photo of an ID card side taken with the camera from the pick button; waits for its upload. */
    private static void idCardPhoto(Activity apply, View pick, View uploaded) throws Exception {
        VideoJobsTest.freshFileRoots();
        tap(pick);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bt_take_photo));
        Activity gallery = HomeJobsTest.opened(apply);
        Intent camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // The camera's shot, where the picker asked for it (its file under the storage's pictures).
        String name = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getLastPathSegment();
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Pictures/" + name))) {
            Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);
        until(uploaded::isShown);
    }

    /** A viewer opens the anchor's live room from the hot list and taps its daily tasks: the room, with the dialog open. */
    static FragmentActivity roomsDailyTasks(String anchorUid, String title, String viewerUid) throws Exception {
        String name = RoomJobsTest.anotherAnchorGoesLive(anchorUid, title).get("anchorName").getAsString();
        Activity home = DrawGuessJobsTest.serversSwitchesHome(viewerUid);
        HotFragment hot = RoomJobsTest.hotList(home);
        until(() -> RoomJobsTest.shown(hot.getView(), name) != null);
        tap(((View) RoomJobsTest.shown(hot.getView(), name).getParent()).findViewById(R.id.cover));
        FragmentActivity room = (FragmentActivity) HomeJobsTest.opened(home);
        // The room's menu comes with the room's data.
        until(() -> room.findViewById(R.id.iv_pcshow_bottom_menu_task) != null
                && room.findViewById(R.id.iv_pcshow_bottom_menu_task).isShown());
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_task));
        AppStart.idle();
        return room;
    }
}
