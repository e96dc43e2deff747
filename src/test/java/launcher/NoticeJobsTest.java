package launcher;

import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.im2.view.MyMessageFragment;
import com.sohu.qianfan.im2.view.video.CommentMsgFragment;
import com.sohu.qianfan.im2.view.video.FansMsgFragment;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A logged-in user's notices and private-message reminder, from the app's start, with the live API stand-in running (as
 * in {@link RoomJobsTest}): 我的消息 lists a new fan and a comment on the user's post with their unread counts, each
 * page lists its notices (the fan's offers following back), and 忽略 clears the counts; the 通用设置's private-message
 * reminder stays as set. Other users act from their own phones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class NoticeJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void theNewFanAndCommentShowWithTheirCountsAndIgnoringClearsThem() throws Exception {
        int post = RoomJobsTest.request("7301", "/space/trends/v1/publish.android?pic=&title=hello").get("id").getAsInt();
        RoomJobsTest.request("7302", "/play/v1/focusAnchor.android?anchorId=7301");
        RoomJobsTest.request("7302", "/feed/add.android?prdId=" + post + "&content=" + URLEncoder.encode("拍得真好", StandardCharsets.UTF_8));
        Activity home = RoomJobsTest.anchorHome("7301");
        FragmentActivity messages = (FragmentActivity) PeopleJobsTest.open(home, R.id.live_pager_message);
        RecyclerView list = messages.findViewById(R.id.recyclerView_my_message);
        until(() -> unread(list, "粉丝") != null && "1".contentEquals(unread(list, "粉丝").getText())
                && unread(list, "评论") != null && "1".contentEquals(unread(list, "评论").getText()));

        // The fan's page: the notice, unread, and the fan followed back.
        tap(row(list, "粉丝").getSurfaceView());
        View fans = top(messages, FansMsgFragment.class);
        until(() -> RoomJobsTest.shown(fans, "用户7302 关注了你") != null);
        RoomJobsTest.seen(fans.findViewById(R.id.tv_red_circle));
        TextView follow = fans.findViewById(R.id.ctv_fansmsg_focus);
        assertEquals("关注", follow.getText().toString());
        tap(follow);
        until(() -> "相互关注".contentEquals(follow.getText()));
        back(messages);

        // The comment's page; 忽略 then clears what is left unread, on the server too.
        tap(row(list, "评论").getSurfaceView());
        until(() -> RoomJobsTest.shown(top(messages, CommentMsgFragment.class), "拍得真好") != null);
        back(messages);
        tap(top(messages, MyMessageFragment.class).findViewById(R.id.iv_right_toolbar));
        until(() -> unread(list, "粉丝") == null && unread(list, "评论") == null);
        RoomJobsTest.leave(messages);
        RecyclerView again = PeopleJobsTest.open(home, R.id.live_pager_message).findViewById(R.id.recyclerView_my_message);
        until(() -> row(again, "评论") != null);
        assertTrue(unread(again, "粉丝") == null && unread(again, "评论") == null);
    }

    @Test
    public void thePrivateMessageReminderStaysAsSet() throws Exception {
        Activity settings = LoggedInJobsTest.settings(RoomJobsTest.anchorHome("7311"));
        Activity common = PeopleJobsTest.open(settings, R.id.rl_setting_common);
        SwitchCompat remind = common.findViewById(R.id.switch_im_message_remind);
        // On until the user turns it off.
        until(remind::isChecked);
        tap(remind);
        assertFalse(remind.isChecked());
        RoomJobsTest.leave(common);
        Activity reopened = PeopleJobsTest.open(settings, R.id.rl_setting_common);
        SwitchCompat again = reopened.findViewById(R.id.switch_im_message_remind);
        // Once the page has asked, the switch shows it off; the user turns it on again.
        Thread.sleep(1000);
        AppStart.idle();
        tap(again);
        until(() -> "开启成功".equals(HomeJobsTest.toast()));
        RoomJobsTest.leave(reopened);
        until(((SwitchCompat) PeopleJobsTest.open(settings, R.id.rl_setting_common).findViewById(R.id.switch_im_message_remind))::isChecked);
    }

    /** The notice row of the title in the message list, or null. */
    private static SwipeLayout row(RecyclerView list, String title) {
        View row = RoomJobsTest.shown(list, title);
        while (row != null && !(row instanceof SwipeLayout)) {
            row = (View) row.getParent();
        }
        return (SwipeLayout) row;
    }

    /** The unread count shown on the row of the title, or null when it shows none. */
    private static TextView unread(RecyclerView list, String title) {
        SwipeLayout row = row(list, title);
        TextView count = row == null ? null : row.findViewById(R.id.iv_red_circle);
        return count != null && count.isShown() ? count : null;
    }

    /** Back from a notice page to the message list. */
    private static void back(FragmentActivity messages) throws Exception {
        messages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        messages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        until(() -> messages.getSupportFragmentManager().getFragments().size() == 1);
    }

    /** The view of the message screen of the type that the user sees now. */
    private static View top(FragmentActivity messages, Class<? extends Fragment> type) {
        AppStart.idle();
        for (Fragment shown : messages.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(shown) && !shown.isHidden()) {
                return shown.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
