package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.im2.view.FriendsListFragment;
import com.sohu.qianfan.im2.view.GroupListFragment;
import com.sohu.qianfan.im2.view.GroupSettingFragment;
import com.sohu.qianfan.im2.view.ImInputEditFragment;
import com.sohu.qianfan.im2.view.IMBlackListActivity;
import com.sohu.qianfan.im2.view.InstanceMessageFragment;
import com.sohu.qianfan.im2.view.MyMessageActivity;
import com.sohu.qianfan.ui.activity.MyFensActivity;
import com.sohu.qianfan.ui.activity.MyFoucsActivity;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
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

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.im.data.ImDataManager;
import app.util.CookieHelper;
import app.util.UserPrefs;

/**
 * A logged-in user's people, from the app's start, with the live API stand-in running (as in
 * {@link RoomJobsTest}): the mine tab's follow and fan lists, the stranger-privacy switch, a private line to
 * a friend over the IM server the API names and back (a deleted line not coming back with the history), a line
 * reaching the user who logged in on the phone after another, the IM
 * blacklist and the group chats kept (a member quitting, the owner renaming one and removing a member). Friends are users who follow
 * each other; another user's phone makes its requests and speaks on the IM server itself ({@link Phone}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class SocialJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void followAndFanListsShowTheFollowedAnchorAndTheFollower() throws Exception {
        Activity room = RoomActionsTest.openRoom("7001", "7101");
        TextView follow = room.findViewById(R.id.btn_show_top_menu_focus);
        tap(follow);
        until(() -> room.getString(R.string.show_followed_text).contentEquals(follow.getText()));
        RoomJobsTest.leave(room);
        // Another user follows the viewer from their phone.
        RoomJobsTest.request("7201", "/play/v1/focusAnchor.android?anchorId=7001");
        Activity home = RoomJobsTest.anchorHome("7001");
        press(home.findViewById(R.id.tab_mine_layout));
        TextView focus = home.findViewById(R.id.tv_mine_foucs_num);
        TextView fans = home.findViewById(R.id.tv_mine_fens_num);
        until(() -> "1".contentEquals(focus.getText()) && "1".contentEquals(fans.getText()));
        assertShown(PeopleJobsTest.open(home, R.id.view_focus), MyFoucsActivity.class, "用户7101");
        assertShown(PeopleJobsTest.open(home, R.id.view_fens), MyFensActivity.class, "用户7201");
    }

    @Test
    public void theFollowListsUnfollowDialogKeepsTheFollowOnTheLeftAndUnfollowsOnTheRight() throws Exception {
        RoomJobsTest.request("7105", "/im/friend/v1/list.android");
        RoomJobsTest.request("7005", "/play/v1/focusAnchor.android?anchorId=7105");
        Activity home = RoomJobsTest.anchorHome("7005");
        press(home.findViewById(R.id.tab_mine_layout));
        Activity list = PeopleJobsTest.open(home, R.id.view_focus);
        assertShown(list, MyFoucsActivity.class, "已关注");
        tap(RoomJobsTest.shown(list.getWindow().getDecorView(), "已关注"));
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView keep = ask.findViewById(R.id.btn_dialog_left);
        assertEquals("继续关注", keep.getText().toString());
        tap(keep);
        assertFalse(ask.isShowing());
        // The list takes one tap a second.
        Thread.sleep(1100);
        tap(RoomJobsTest.shown(list.getWindow().getDecorView(), "已关注"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        assertShown(list, MyFoucsActivity.class, "关注");
    }

    @Test
    public void strangerPrivacyIsKeptOnReopening() throws Exception {
        Activity settings = LoggedInJobsTest.settings(RoomJobsTest.anchorHome("7002"));
        Activity privacy = PeopleJobsTest.open(settings, R.id.rl_setting_privacy);
        SwitchCompat strangers = privacy.findViewById(R.id.cb_receive_stranger_msg);
        // A user takes no strangers' lines until they turn it on; the switch shows so once the page has asked.
        Thread.sleep(1000);
        AppStart.idle();
        assertFalse(strangers.isChecked());
        tap(strangers);
        until(() -> "开启成功".equals(HomeJobsTest.toast()));
        RoomJobsTest.leave(privacy);
        SwitchCompat again = PeopleJobsTest.open(settings, R.id.rl_setting_privacy).findViewById(R.id.cb_receive_stranger_msg);
        until(again::isChecked);
    }

    @Test
    public void aPrivateLineGoesBothWaysBetweenFriends() throws Exception {
        befriend("7003", "7103");
        RecyclerView chat = chat(RoomJobsTest.anchorHome("7003"), "7103");
        Phone friend = new Phone("7103");
        friend.say("7003", "在吗");
        until(() -> RoomJobsTest.shown(chat, "在吗") != null);
        View root = (View) chat.getParent();
        ((TextView) root.findViewById(R.id.et_input)).setText("你好");
        AppStart.idle();
        // The input row lies in the window's lower part.
        SpaceJobsTest.inLowerPart(root.findViewById(R.id.et_input), root.findViewById(R.id.btn_send));
        tap(root.findViewById(R.id.btn_send));
        until(() -> friend.received.stream().anyMatch(line -> line.contains("你好")));
        friend.close();
        // Once the server has taken it (its spinner gone), both lines read on the chat's own ground (the friends'
        // list lies under it), with nothing over them.
        until(() -> {
            TextView line = RoomJobsTest.shown(chat, "你好");
            return line != null && !((View) line.getParent().getParent()).findViewById(R.id.progress_bar_loading).isShown();
        });
        AppStart.idle();
        assertTrue(root.getBackground() != null && root.getBackground().getOpacity() == PixelFormat.OPAQUE);
        HomeJobsTest.touchedAtItsPlace(RoomJobsTest.shown(chat, "你好"));
        HomeJobsTest.touchedAtItsPlace(RoomJobsTest.shown(chat, "在吗"));
        // The user's own line lies in the right half, the friend's starts in the left half.
        int[] mine = new int[2], theirs = new int[2];
        RoomJobsTest.shown(chat, "你好").getLocationInWindow(mine);
        RoomJobsTest.shown(chat, "在吗").getLocationInWindow(theirs);
        assertTrue(mine[0] > root.getWidth() / 2 && theirs[0] < root.getWidth() / 2);
        // The bar over the chat: the friend's name centred, and the back icon at its left leaves the chat.
        TextView title = ((View) root.getParent()).findViewById(R.id.tv_title_toolbar);
        assertTrue("用户7103".contentEquals(title.getText()) && title.getLeft() > 0 && Math.abs(title.getLeft() + title.getRight() - root.getWidth()) < 3);
        tap(((View) root.getParent()).findViewById(R.id.iv_left_toolbar));
    }

    @Test
    public void aLineReachesTheUserWhoLoggedInAfterAnother() throws Exception {
        befriend("7006", "7106");
        befriend("7013", "7113");
        Activity home = RoomJobsTest.anchorHome("7006");
        until(() -> ImDataManager.getInstance().isFriend("7106"));
        // Another user logs in on the same phone, whose session is kept as the app's log-in keeps one.
        UserPrefs.saveLogin("7013");
        CookieHelper.saveCookies("member_id=7013", "token");
        home.sendBroadcast(new Intent("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS"));
        AppStart.idle();
        RecyclerView chat = chat(home, "7113");
        Phone friend = new Phone("7113");
        friend.say("7013", "换人了吗");
        until(() -> RoomJobsTest.shown(chat, "换人了吗") != null);
        friend.close();
    }

    @Test
    public void theBlacklistAddsAndRemovesAFriend() throws Exception {
        befriend("7004", "7104");
        Phone friend = new Phone("7104");
        friend.say("7004", "在吗");
        Activity home = RoomJobsTest.anchorHome("7004");
        RecyclerView chat = chat(home, "7104");
        // The friend's line comes with the chat's history; a tap on their picture offers the blacklist.
        until(() -> RoomJobsTest.shown(chat, "在吗") != null);
        View line = RoomJobsTest.shown(chat, "在吗");
        while (line.getParent() != chat) {
            line = (View) line.getParent();
        }
        tap(line.findViewById(R.id.iv_user_icon_im));
        Dialog menu = ShadowDialog.getLatestDialog();
        TextView black = menu.findViewById(R.id.tv_add_black_list_or_private_talk);
        until(() -> "加入黑名单".contentEquals(black.getText()));
        tap(black);
        until(() -> check("7104", "7004") == 3);
        friend.close();
        Activity privacy = PeopleJobsTest.open(LoggedInJobsTest.settings(home), R.id.rl_setting_privacy);
        Activity blacklist = PeopleJobsTest.open(privacy, R.id.rl_im_blacklist);
        assertTrue(blacklist instanceof IMBlackListActivity);
        ListView list = blacklist.findViewById(R.id.lv_im_blacklist);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && RoomJobsTest.shown(list, "用户7104") != null);
        tap(list.getChildAt(0).findViewById(R.id.rl_user_relation));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        until(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, check("7104", "7004"));
    }

    @Test
    public void theGroupsListAGroupMadeOnAnotherPhone() throws Exception {
        RoomJobsTest.request("7005", "/im/group/v1/create.android?groupName=" + URLEncoder.encode("周末歌友", StandardCharsets.UTF_8));
        FragmentActivity messages = (FragmentActivity) PeopleJobsTest.open(RoomJobsTest.anchorHome("7005"), R.id.live_pager_message);
        tap(messages.findViewById(R.id.tv_title_two));
        AppStart.idle();
        ListView friends = messages.findViewById(R.id.country_lvcountry);
        until(() -> RoomJobsTest.shown(friends, "群聊") != null);
        tap(((SwipeLayout) friends.getChildAt(0).findViewById(R.id.swipe_layout)).getSurfaceView());
        AppStart.idle();
        Fragment groups = messages.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GroupListFragment).findFirst().get();
        until(() -> RoomJobsTest.shown(groups.getView(), "周末歌友") != null);
    }

    @Test
    public void aGroupMadeFromTheMessagesMenuListsTheInvitedFriend() throws Exception {
        befriend("7008", "7108");
        Activity home = RoomJobsTest.anchorHome("7008");
        until(() -> ImDataManager.getInstance().isFriend("7108"));
        FragmentActivity messages = (FragmentActivity) PeopleJobsTest.open(home, R.id.live_pager_message);
        tap(messages.findViewById(R.id.tv_title_two));
        AppStart.idle();
        tap(top(messages, FriendsListFragment.class).findViewById(R.id.iv_right_toolbar));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_tips_one));
        View create = top(messages, ImInputEditFragment.class);
        ((TextView) create.findViewById(R.id.et_im_content)).setText("周末歌友");
        tap(create.findViewById(R.id.btn_im_edit_commit));
        // The invite step lists the friends; the user picks one and confirms.
        until(() -> RoomJobsTest.shown(top(messages, FriendsListFragment.class), "用户7108") != null);
        View invite = top(messages, FriendsListFragment.class);
        View row = RoomJobsTest.shown(invite, "用户7108");
        while (!(row instanceof SwipeLayout)) {
            row = (View) row.getParent();
        }
        tap(((SwipeLayout) row).getSurfaceView());
        // The picked friend's row shows their avatar and the pick mark where a finger touches them.
        HomeJobsTest.touchedAtItsPlace(row.findViewById(R.id.iv_avatar));
        HomeJobsTest.touchedAtItsPlace(row.findViewById(R.id.iv_choice));
        tap(invite.findViewById(R.id.tv_confirm_and_num));
        until(() -> "已成功发出邀请".equals(HomeJobsTest.toast()));
        // Back from the group's chat to the friends, whose group entry lists the group; the app then asks for its
        // members, which the list shows when opened again, and the group's settings list the friend.
        for (int open = 0; open < 2; open++) {
            messages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            messages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ListView friends = top(messages, FriendsListFragment.class).findViewById(R.id.country_lvcountry);
            until(() -> RoomJobsTest.shown(friends, "群聊") != null);
            tap(((SwipeLayout) friends.getChildAt(0).findViewById(R.id.swipe_layout)).getSurfaceView());
            until(() -> RoomJobsTest.shown(top(messages, GroupListFragment.class), "周末歌友") != null);
        }
        tap(RoomJobsTest.shown(top(messages, GroupListFragment.class), "周末歌友"));
        tap(top(messages, InstanceMessageFragment.class).findViewById(R.id.iv_right_toolbar));
        AppStart.idle();
        TextView count = top(messages, GroupSettingFragment.class).findViewById(R.id.tv_group_num);
        assertEquals("2人", count.getText().toString());
        tap(count);
        until(() -> RoomJobsTest.shown(top(messages, GroupListFragment.class), "用户7108") != null);
        HomeJobsTest.touchedAtItsPlace(((View) RoomJobsTest.shown(top(messages, GroupListFragment.class), "用户7108").getParent()).findViewById(R.id.iv_avatar_group));
    }

    @Test
    public void aDeletedPrivateLineDoesNotComeBackWithTheHistory() throws Exception {
        befriend("7009", "7109");
        Phone friend = new Phone("7109");
        friend.say("7009", "删掉这句");
        friend.say("7009", "留着这句");
        RecyclerView chat = chat(RoomJobsTest.anchorHome("7009"), "7109");
        until(() -> RoomJobsTest.shown(chat, "删掉这句") != null && RoomJobsTest.shown(chat, "留着这句") != null);
        friend.close();
        // A finger held on the line offers 删除 over it.
        View line = RoomJobsTest.shown(chat, "删掉这句");
        Rect seen = new Rect();
        line.getGlobalVisibleRect(seen);
        long down = SystemClock.uptimeMillis();
        line.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        line.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_message_menu_delete));
        until(() -> RoomJobsTest.shown(chat, "删掉这句") == null);
        assertTrue(RoomJobsTest.shown(chat, "留着这句") != null);
        // The server's history of the chat holds the other line only.
        String history = RoomJobsTest.request("7009", "/im/v1/hisMsg.android?otherUid=7109").toString();
        assertTrue(history.contains("留着这句") && !history.contains("删掉这句"));
    }

    @Test
    public void aMemberQuitsAGroup() throws Exception {
        String group = groupOf("7011", "7111", "7211");
        FragmentActivity messages = groupSettings(RoomJobsTest.anchorHome("7111"), "歌友会");
        tap(top(messages, GroupSettingFragment.class).findViewById(R.id.btn_delete_and_quit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        until(() -> RoomJobsTest.shown(top(messages, FriendsListFragment.class), "群聊") != null);
        String members = RoomJobsTest.request("7011", "/im/group/v1/info.android?groupId=" + group).toString();
        assertTrue(members.contains("用户7211") && !members.contains("用户7111"));
    }

    @Test
    public void theOwnerRenamesAGroupAndRemovesAMember() throws Exception {
        String group = groupOf("7012", "7112", "7212");
        FragmentActivity messages = groupSettings(RoomJobsTest.anchorHome("7012"), "歌友会");
        tap(top(messages, GroupSettingFragment.class).findViewById(R.id.tv_group_name));
        View rename = top(messages, ImInputEditFragment.class);
        onItsOwnGround(rename);
        ((TextView) rename.findViewById(R.id.et_im_content)).setText("唱歌小组");
        tap(rename.findViewById(R.id.btn_im_edit_commit));
        until(() -> "唱歌小组".contentEquals(((TextView) top(messages, GroupSettingFragment.class).findViewById(R.id.tv_group_name)).getText()));
        tap(top(messages, GroupSettingFragment.class).findViewById(R.id.iv_remove_member));
        View kick = top(messages, GroupListFragment.class);
        until(() -> RoomJobsTest.shown(kick, "用户7212") != null);
        tap(RoomJobsTest.shown(kick, "用户7212"));
        tap(kick.findViewById(R.id.tv_confirm_and_num));
        until(() -> "操作成功".equals(HomeJobsTest.toast()));
        String info = RoomJobsTest.request("7012", "/im/group/v1/info.android?groupId=" + group).toString();
        assertTrue(info.contains("唱歌小组") && info.contains("用户7112") && !info.contains("用户7212"));
    }

    /** A group 歌友会 of the owner's, made from their phone with the two friends invited; its number. */
    private static String groupOf(String owner, String member, String other) throws Exception {
        befriend(owner, member);
        befriend(owner, other);
        String group = RoomJobsTest.request(owner, "/im/group/v1/create.android?groupName=" + URLEncoder.encode("歌友会", StandardCharsets.UTF_8))
                .getAsJsonObject("message").get("groupId").getAsString();
        RoomJobsTest.request(owner, "/im/group/v1/invite.android?groupId=" + group + "&members=" + member + "," + other);
        return group;
    }

    /** The group's settings, from home: messages, friends, 群聊, the group's chat and its settings icon. */
    private static FragmentActivity groupSettings(Activity home, String name) throws Exception {
        FragmentActivity messages = (FragmentActivity) PeopleJobsTest.open(home, R.id.live_pager_message);
        tap(messages.findViewById(R.id.tv_title_two));
        ListView friends = top(messages, FriendsListFragment.class).findViewById(R.id.country_lvcountry);
        until(() -> RoomJobsTest.shown(friends, "群聊") != null);
        tap(((SwipeLayout) friends.getChildAt(0).findViewById(R.id.swipe_layout)).getSurfaceView());
        until(() -> RoomJobsTest.shown(top(messages, GroupListFragment.class), name) != null);
        tap(RoomJobsTest.shown(top(messages, GroupListFragment.class), name));
        tap(top(messages, InstanceMessageFragment.class).findViewById(R.id.iv_right_toolbar));
        return messages;
    }

    /** The page covers its place with what it draws, so nothing under it shows through its words. */
    static void onItsOwnGround(View page) {
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        assertTrue("something under the page shows through it", java.util.Arrays.stream(pixels).allMatch(pixel -> Color.alpha(pixel) == 255));
    }

    /** The view of the IM screen of the type that the user sees now (the last of its type opened). */
    static View top(FragmentActivity messages, Class<? extends Fragment> type) {
        AppStart.idle();
        List<Fragment> shown = messages.getSupportFragmentManager().getFragments();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && !shown.get(i).isHidden()) {
                return shown.get(i).getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The screen is of the type, and its list comes to show the text where a user sees it. */
    private static void assertShown(Activity screen, Class<? extends Activity> type, String text) throws Exception {
        assertEquals(type, screen.getClass());
        until(() -> {
            TextView row = RoomJobsTest.shown(screen.getWindow().getDecorView(), text);
            return row != null && LoggedInJobsTest.seen(row);
        });
    }

    /** Two users follow each other from their phones, which makes them friends. */
    static void befriend(String uid, String friend) throws Exception {
        RoomJobsTest.request(uid, "/im/friend/v1/list.android");
        RoomJobsTest.request(friend, "/play/v1/focusAnchor.android?anchorId=" + uid);
        RoomJobsTest.request(uid, "/play/v1/focusAnchor.android?anchorId=" + friend);
    }

    /** The message check's result when the user would write to the other (0: the line may go). */
    private static int check(String uid, String other) {
        try {
            return RoomJobsTest.request(uid, "/im/v1/msg/check.android?userId=" + other).getAsJsonObject("message").get("result").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The private chat with the friend, from home, once the app's IM service (signed in on the IM server with
     * the log-in) has synced the friends: messages, friends and the friend's row.
     */
    private static RecyclerView chat(Activity home, String friend) throws Exception {
        until(() -> ImDataManager.getInstance().isFriend(friend));
        FragmentActivity messages = (FragmentActivity) PeopleJobsTest.open(home, R.id.live_pager_message);
        assertTrue(messages instanceof MyMessageActivity);
        tap(messages.findViewById(R.id.tv_title_two));
        AppStart.idle();
        ListView friends = messages.findViewById(R.id.country_lvcountry);
        until(() -> RoomJobsTest.shown(friends, "用户" + friend) != null);
        View row = RoomJobsTest.shown(friends, "用户" + friend);
        while (row.getParent() != friends) {
            row = (View) row.getParent();
        }
        tap(((SwipeLayout) row.findViewById(R.id.swipe_layout)).getSurfaceView());
        AppStart.idle();
        Fragment chat = messages.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InstanceMessageFragment).findFirst().get();
        return chat.getView().findViewById(R.id.recycler_view_message);
    }

    /** Another user's phone on the IM server: signs in with the token the API gives it, keeps what is pushed to it. */
    static final class Phone extends WebSocketClient {
        final String uid;
        final List<String> received = new CopyOnWriteArrayList<>();

        Phone(String uid) throws Exception {
            this(uid, RoomJobsTest.request(uid, "/im/v1/token.android").getAsJsonObject("message"));
        }

        private Phone(String uid, JsonObject token) throws Exception {
            super(new URI("ws://" + token.get("ip").getAsString() + ":" + token.get("port").getAsString() + "/ws"));
            this.uid = uid;
            connectBlocking();
            JsonObject body = new JsonObject();
            body.addProperty("uid", uid);
            body.addProperty("token", token.get("token").getAsString());
            send(packet(1, body));
        }

        /** A text line to a friend (cmd 9). */
        void say(String to, String text) {
            JsonObject body = new JsonObject();
            body.addProperty("msgType", 1);
            body.addProperty("senderUid", uid);
            body.addProperty("receiverUid", to);
            body.addProperty("content", text);
            send(packet(9, body));
        }

        private static String packet(int cmd, JsonObject body) {
            JsonObject packet = new JsonObject();
            packet.addProperty("cmd", cmd);
            packet.addProperty("seq", "1");
            packet.add("body", body);
            return packet.toString();
        }

        @Override
        public void onMessage(String text) {
            received.add(text);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
