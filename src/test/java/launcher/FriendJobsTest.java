package launcher;

import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static launcher.SocialJobsTest.top;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.im2.view.AddFriendFragment;
import com.sohu.qianfan.im2.view.FriendsListFragment;
import com.sohu.qianfan.im2.view.ImInputEditFragment;
import com.sohu.qianfan.im2.view.MyMessageFragment;
import com.sohu.qianfan.im2.view.pcmessage.FriendsApplyListFragment;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;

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

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.im.data.ImDataManager;

/**
 * IM friends from the app's start, with the live API stand-in and its IM server running (as in
 * {@link SocialJobsTest}): finding a user in 添加好友 and asking them with a line, answering a request in
 * 好友申请, and a friend's remark and deletion from the friends' list. The other user's side is their phone:
 * its requests to the API and its connection to the IM server ({@link SocialJobsTest.Phone}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class FriendJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void aUserFoundByNameIsAskedToBeAFriendWithALine() throws Exception {
        RoomJobsTest.request("7351", "/im/friend/v1/list.android");
        SocialJobsTest.Phone other = new SocialJobsTest.Phone("7351");
        FragmentActivity messages = friends(RoomJobsTest.anchorHome("7251"));
        tap(top(messages, FriendsListFragment.class).findViewById(R.id.iv_right_toolbar));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_tips_two));
        View search = top(messages, AddFriendFragment.class);
        ((TextView) search.findViewById(R.id.ed_acomplete_search)).setText("用户7351");
        tap(search.findViewById(R.id.btn_search_bnt_search));
        View found = search.findViewById(R.id.lv_search_result);
        until(() -> RoomJobsTest.shown(found, "用户7351") != null);
        View row = RoomJobsTest.shown(found, "用户7351");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.rl_user_relation));
        View ask = top(messages, ImInputEditFragment.class);
        SocialJobsTest.onItsOwnGround(ask);
        ((TextView) ask.findViewById(R.id.et_im_content)).setText("我是歌友");
        tap(ask.findViewById(R.id.btn_im_edit_commit));
        until(() -> "好友请求已发送".equals(HomeJobsTest.toast()));
        // The other user's phone is told of the request, with its line.
        until(() -> other.received.stream().anyMatch(packet -> packet.contains("\"msgType\":3") && packet.contains("我是歌友")));
        other.close();
    }

    @Test
    public void aRequestIsAcceptedFromTheApplyList() throws Exception {
        RoomJobsTest.request("7252", "/im/friend/v1/list.android");
        RoomJobsTest.request("7352", "/im/friend/v1/add.android?friendId=7252&msg=" + URLEncoder.encode("一起唱歌", StandardCharsets.UTF_8));
        FragmentActivity messages = (FragmentActivity) PeopleJobsTest.open(RoomJobsTest.anchorHome("7252"), R.id.live_pager_message);
        until(() -> RoomJobsTest.shown(top(messages, MyMessageFragment.class), "好友申请") != null);
        tap(RoomJobsTest.shown(top(messages, MyMessageFragment.class), "好友申请"));
        RecyclerView applies = top(messages, FriendsApplyListFragment.class).findViewById(R.id.recycler_view_friends_apply);
        until(() -> RoomJobsTest.shown(applies, "一起唱歌") != null);
        TextView accept = RoomJobsTest.shown(applies, "接受");
        tap(accept);
        until(() -> "已添加".contentEquals(accept.getText()));
        // Both are friends now: the asker's list names the user, and the user's own list the asker.
        assertTrue(friendNames("7352").contains("用户7252"));
        until(() -> ImDataManager.getInstance().isFriend("7352"));
    }

    @Test
    public void aFriendIsRemarkedThenDeleted() throws Exception {
        SocialJobsTest.befriend("7253", "7353");
        Activity home = RoomJobsTest.anchorHome("7253");
        until(() -> ImDataManager.getInstance().isFriend("7353"));
        FragmentActivity messages = friends(home);
        ListView list = top(messages, FriendsListFragment.class).findViewById(R.id.country_lvcountry);
        until(() -> RoomJobsTest.shown(list, "用户7353") != null);
        tap(swipeAction(list, "用户7353", 0));
        View remark = top(messages, ImInputEditFragment.class);
        // An empty remark is refused on the page, whose line reads on the page's own ground.
        ((TextView) remark.findViewById(R.id.et_im_content)).setText("");
        tap(remark.findViewById(R.id.btn_im_edit_commit));
        assertTrue(RoomJobsTest.shown(remark, "不能为空") != null);
        SocialJobsTest.onItsOwnGround(remark);
        ((TextView) remark.findViewById(R.id.et_im_content)).setText("老王");
        tap(remark.findViewById(R.id.btn_im_edit_commit));
        ListView again = top(messages, FriendsListFragment.class).findViewById(R.id.country_lvcountry);
        until(() -> RoomJobsTest.shown(again, "用户7353（老王）") != null);
        tap(swipeAction(again, "用户7353（老王）", 1));
        until(() -> RoomJobsTest.shown(again, "用户7353（老王）") == null);
        // The friend's own list no longer holds the user.
        assertTrue(!friendNames("7353").contains("用户7253"));
    }

    @Test
    public void aFriendsListBeingReadOutlastsASync() throws Exception {
        SocialJobsTest.befriend("7254", "7354");
        RoomJobsTest.anchorHome("7254");
        until(() -> ImDataManager.getInstance().isFriend("7354"));
        // A screen part way through the friends while they are synced again still reads them to the end.
        Iterator<String> reading = ImDataManager.getInstance().getFriendCache().keySet().iterator();
        ImDataManager.getInstance().syncFriendsBlocking();
        List<String> read = new ArrayList<>();
        reading.forEachRemaining(read::add);
        assertTrue(read.contains("7354"));
    }

    /** The messages screen's 好友 tab, from home. */
    private static FragmentActivity friends(Activity home) throws Exception {
        FragmentActivity messages = (FragmentActivity) PeopleJobsTest.open(home, R.id.live_pager_message);
        tap(messages.findViewById(R.id.tv_title_two));
        AppStart.idle();
        return messages;
    }

    /** A friend row's swipe action (0: 备注, 1: 删除), with the row swiped open as a finger does. */
    private static View swipeAction(ListView list, String name, int action) throws Exception {
        View row = RoomJobsTest.shown(list, name);
        while (!(row instanceof SwipeLayout)) {
            row = (View) row.getParent();
        }
        SwipeLayout swipe = (SwipeLayout) row;
        // A finger swipes the row to the left, which opens its actions.
        View window = swipe.getRootView();
        Rect seen = new Rect();
        swipe.getSurfaceView().getGlobalVisibleRect(seen);
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, seen.right - 20, seen.exactCenterY(), 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, seen.right - 20 - step * 30, seen.exactCenterY(), 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, seen.right - 320, seen.exactCenterY(), 0));
        AppStart.idle();
        return action == 0 ? swipe.findViewById(R.id.tv_note) : swipe.findViewById(R.id.tv_delete);
    }

    /** The names in the user's friends' list as the API answers it. */
    private static String friendNames(String uid) throws Exception {
        JsonArray friends = RoomJobsTest.request(uid, "/im/friend/v1/list.android").getAsJsonObject("message").getAsJsonArray("friends");
        return friends.toString();
    }
}
