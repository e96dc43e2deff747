/*
 * Drives a logged-in user's screens through Robolectric by tapping each entry, following the
 * screen that the tap starts, and waiting for the state the app settles in. Most tests run with no
 * server and check that the screen shows its failure, keeps what the user typed, or stays put. The
 * one test that needs saved state starts RoomJobsTest's server and stops it in a finally block.
 * The static helpers open, help and bridge are package-visible for the other job tests: open taps
 * an entry and returns the started screen, help reaches the help page from the mine tab, and
 * bridge returns the page's script interface so a test can make the calls the page's script would
 * make. The private messages helper binds the message service before it opens the message screen.
 */
package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.toast;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.preference.OtherSwitchPreference;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import com.sohu.qianfan.im2.controller.InstanceMessageService;
import com.sohu.qianfan.im2.view.GroupListFragment;
import com.sohu.qianfan.im2.view.IMBlackListActivity;
import com.sohu.qianfan.im2.view.InstanceMessageFragment;
import com.sohu.qianfan.im2.view.MyMessageActivity;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.setting.AccountSettingActivity;
import com.sohu.qianfan.setting.LiveSetitingActivity;
import com.sohu.qianfan.setting.PermissionsActivity;
import com.sohu.qianfan.setting.PrivacySettingActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.ui.activity.AuthenticationActivity;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;
import com.sohu.qianfan.ui.activity.BindPhoneInfoActivity;
import com.sohu.qianfan.ui.activity.FeedBackActivity;
import com.sohu.qianfan.ui.activity.HelpActivity;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;
import com.sohu.qianfan.utils.photogallery.BigPictureActivity;
import com.sohu.qianfan.view.webapp.js.QFWebJsEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.im.data.ImDataManager;
import app.util.UserPrefs;

/**
 * A logged-in user's own pages (session kept as LoggedInJobsTest keeps it): the settings' privacy,
 * blacklist, permissions and live settings, binding a phone, feedback (and its photo shown large),
 * authentication, another user's space, and the message screen's friends, groups and private chat.
 * Web pages' links are the calls their scripts make on the app's bridge. There is no network, so
 * each request fails as the app handles it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class PeopleJobsTest {

    @Test
    public void blacklistShowsItsErrorOffline() throws Exception {
        // The settings screen comes from the logged-in home; its privacy entry must open a screen
        // whose stranger-message row is already drawn before the blacklist entry is tapped.
        Activity privacy = open(LoggedInJobsTest.settings(LoggedInJobsTest.loggedInHome()), R.id.rl_setting_privacy);
        assertTrue(privacy instanceof PrivacySettingActivity);
        assertTrue(privacy.findViewById(R.id.rl_receive_stranger_msg).isShown());
        Activity blacklist = open(privacy, R.id.rl_im_blacklist);
        assertTrue(blacklist instanceof IMBlackListActivity);
        // Offline the request fails: the spinner goes and the error view, which asks again, shows.
        until(blacklist.findViewById(R.id.im_blacklist_error)::isShown);
        // The spinner and the error view are checked together, so a screen that shows both at once
        // fails the test.
        assertFalse(blacklist.findViewById(R.id.im_blacklist_loading).isShown());
    }

    @Test
    public void permissionOpensTheAppsSystemSettings() throws Exception {
        Activity settings = LoggedInJobsTest.settings(LoggedInJobsTest.loggedInHome());
        // The phone's settings app, which the host leaves out.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A minimal ResolveInfo is enough for the package manager's shadow to report a handler;
        // only the package and class names are set.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "AppDetails";
        // The intent is registered with the exact data package:<this app's package>, so only a
        // details intent for this app resolves; setData returns the same intent, which lets it be
        // passed inline.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(details.setData(
                Uri.fromParts("package", settings.getPackageName(), null)), info);
        Activity permissions = open(settings, R.id.rl_system_permission);
        assertTrue(permissions instanceof PermissionsActivity);
        ListView list = permissions.findViewById(R.id.lv_permission_list);
        // The list lays out its rows only once the looper idles; before that, getChildAt(0) would
        // be null.
        AppStart.idle();
        // One row is expected for each entry in PermissionsActivity.PERMISSIONS, with none added
        // or dropped.
        assertEquals(PermissionsActivity.PERMISSIONS.length, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("允许使用您的位置信息", ((TextView) first.findViewById(R.id.tv_permission_name)).getText().toString());
        tap(first);
        // getNextStartedActivity removes the intent from the shadow's queue and returns null if
        // the tap started nothing, which would end the test with a NullPointerException on the
        // next line.
        Intent started = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
    }

    @Test
    public void anchorTurnsSecretChatOnAndItStaysOn() throws Exception {
        // The server must be stopped even when an assertion fails, so its start comes before the
        // try and its stop goes in the finally block.
        RoomJobsTest.startServer();
        try {
            Activity home = RoomJobsTest.anchorHome(RoomJobsTest.applied("5301"));
            Activity live = open(LoggedInJobsTest.settings(home), R.id.rl_setting_live);
            assertTrue(live instanceof LiveSetitingActivity);
            CompoundButton secret = live.findViewById(R.id.cb_setting_wxprivacy_protected);
            // The switch shows only once the live settings have loaded the anchor's state.
            until(secret::isShown);
            // Asked to confirm, 取消 leaves it off, and 开启 turns it on.
            tap(secret);
            // The tap on the switch opens a confirmation dialog, which is the latest dialog
            // Robolectric has recorded.
            Dialog cancelled = ShadowDialog.getLatestDialog();
            tap(RoomJobsTest.shown(cancelled.getWindow().getDecorView(), "取消"));
            AppStart.idle();
            // One assertion covers both the dialog having closed and the switch having stayed off
            // after 取消.
            assertFalse(cancelled.isShowing() || secret.isChecked());
            // The server's isSecret answer carries the flag in its message field; after 取消 it must
            // still be false.
            assertFalse(RoomJobsTest.request("5301", "/audience/chat/isSecret.android").get("message").getAsBoolean());
            tap(secret);
            Dialog confirm = ShadowDialog.getLatestDialog();
            tap(RoomJobsTest.shown(confirm.getWindow().getDecorView(), "开启"));
            // The saved preference flips only after the server has accepted the change, so the
            // test waits for it before it checks the switch.
            until(UserPrefs::isAnchorSecret);
            assertTrue(secret.isChecked());
            assertTrue(RoomJobsTest.request("5301", "/audience/chat/isSecret.android").get("message").getAsBoolean());
            // Opened again, the settings show what the server keeps.
            UserPrefs.saveAnchorSecret(false);
            RoomJobsTest.leave(live);
            CompoundButton again = open(LoggedInJobsTest.settings(home), R.id.rl_setting_live).findViewById(R.id.cb_setting_wxprivacy_protected);
            // The reopened switch is expected to turn on once the server's answer arrives, not at
            // once.
            until(again::isChecked);
        } finally {
            RoomJobsTest.stopServer();
        }
    }

    @Test
    public void nextShowTimeStaysUnsetWhenItFailsOffline() throws Exception {
        Activity live = liveSettings();
        TextView next = live.findViewById(R.id.tv_show_next_time);
        tap(live.findViewById(R.id.rl_setting_show_next_time));
        // The tap opens the time picker as a PopupWindow, which the application's shadow records
        // as its latest one.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With no time set, the picker opens on this time tomorrow.
        tap(picker.getContentView().findViewById(R.id.tv_select_show_time_sure));
        // Both conditions are waited on together: the failure toast, and the picker having closed.
        until(() -> "下次直播时间设置失败".equals(toast()) && !picker.isShowing());
        // The label keeps the unset text that liveSettings waited for, so a failed save leaves no
        // time shown.
        assertEquals("暂未设置", next.getText().toString());
    }

    @Test
    public void rebindingAPhoneStaysOnItsScreenOffline() throws Exception {
        Activity home = LoggedInJobsTest.loggedInHome();
        // The server's switch for the passport's own page, as the app keeps it from its last config.
        OtherSwitchPreference.get().setPassportUpdate(false);
        // Saving a user with a mobile number makes the account's bind entry open the number's info
        // screen; the next test saves an empty number and gets the bind screen instead.
        UserInfoBean user = UserPrefs.loadUserInfo();
        user.setMobile("13912345678");
        UserPrefs.saveUserInfo(home, user);
        Activity account = open(LoggedInJobsTest.settings(home), R.id.rl_setting_account);
        assertTrue(account instanceof AccountSettingActivity);
        Activity info = open(account, R.id.rl_setting_bindphone);
        assertTrue(info instanceof BindPhoneInfoActivity);
        // The number is masked to its first three and last three digits with five stars between
        // them: 13912345678 gives 139*****678.
        assertEquals("139*****678", ((TextView) info.findViewById(R.id.tv_number_phone_info)).getText().toString());
        tap(info.findViewById(R.id.btn_rebind));
        // The rebind tap puts up a loading dialog while it asks the server; the test waits for
        // that dialog to close.
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> !loading.isShowing());
        assertFalse(info.isFinishing());
        // No further screen was started, so the user stays on the info screen.
        assertNull(AppStart.follow(info));
    }

    @Test
    public void bindingFromTheAccountWithNoPhoneOpensTheBindScreen() throws Exception {
        Activity home = LoggedInJobsTest.loggedInHome();
        OtherSwitchPreference.get().setPassportUpdate(false);
        // With no number saved, the info screen finishes at once and starts the bind screen
        // instead.
        UserPrefs.saveMobile("");
        Activity info = open(open(LoggedInJobsTest.settings(home), R.id.rl_setting_account), R.id.rl_setting_bindphone);
        assertTrue(info.isFinishing());
        assertTrue(AppStart.follow(info) instanceof BindPhoneActivity);
    }

    @Test
    public void feedbackKeepsItsTextWhenSendingFailsOffline() throws Exception {
        Activity help = help(LoggedInJobsTest.loggedInHome());
        // The help page's feedback link calls the app's script bridge.
        bridge(help).javaFunction("22", "{}");
        // follow returns the screen that the script call started from the help page.
        Activity feedback = AppStart.follow(help);
        assertTrue(feedback instanceof FeedBackActivity);
        TextView text = feedback.findViewById(R.id.et_msg);
        // Typed as a user types, into the field's own text.
        text.append("画面卡顿");
        View submit = feedback.findViewById(R.id.btn_summit);
        tap(submit);
        // The toast and the re-enabled button are waited on together, which shows that the request
        // has ended rather than merely started.
        until(() -> "网络连接异常，请检查网络配置".equals(toast()) && submit.isEnabled());
        assertEquals("画面卡顿", text.getText().toString());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void feedbacksPhotoFromTheCameraOpensLarge() throws Exception {
        VideoJobsTest.freshFileRoots();
        Activity home = LoggedInJobsTest.loggedInHome();
        // The camera permission is granted on the application before the take-photo tap, so that
        // path finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity help = help(home);
        bridge(help).javaFunction("22", "{}");
        FeedBackActivity feedback = (FeedBackActivity) AppStart.follow(help);
        tap(feedback.photoList.findViewById(R.id.add_pic));
        tap(feedback.picPopup.getContentView().findViewById(R.id.bt_take_photo));
        // The take-photo button starts a picker screen, which in turn asks for the camera.
        Activity picker = AppStart.follow(feedback);
        // The camera writes its shot where the picker asks: a file under the provider's external root.
        Intent shot = shadowOf(picker).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path starts with /external, and that prefix is cut off to get a path
        // under external storage; for example, /external/Pictures/a.jpg becomes <external
        // dir>/Pictures/a.jpg.
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length()));
        try (OutputStream out = new FileOutputStream(file)) {
            // A 4×4 JPEG is enough for the file to hold an image that can be decoded.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera's request is answered with RESULT_OK and no data, since the shot is already
        // in the file the picker named.
        shadowOf(picker).receiveResult(shot, Activity.RESULT_OK, null);
        AppStart.idle();
        assertTrue(picker.isFinishing());
        tap(feedback.photoList.findViewById(R.id.photo_im));
        Activity large = AppStart.follow(feedback);
        assertTrue(large instanceof BigPictureActivity);
        // The large view's title counts the current photo over the total; with one photo that is
        // 1/1.
        assertEquals("1/1", ((TextView) large.findViewById(R.id.tv_title_toolbar)).getText().toString());
    }

    @Test
    public void authenticationShowsItsFailureOffline() throws Exception {
        Activity home = LoggedInJobsTest.loggedInHome();
        // The authentication entry sits on the mine tab, so that tab is pressed before the entry
        // is looked up.
        press(home.findViewById(R.id.tab_mine_layout));
        Activity auth = open(home, R.id.my_authentication_info);
        assertTrue(auth instanceof AuthenticationActivity);
        View error = auth.findViewById(R.id.ll_authentication_error);
        until(error::isShown);
    }

    @Test
    public void anotherUsersSpaceKeepsItsFollowLabelOffline() throws Exception {
        Activity help = help(LoggedInJobsTest.loggedInHome());
        // A web page's link to a user's space.
        bridge(help).javaFunction("20", "2002");
        Activity space = AppStart.follow(help);
        assertTrue(space instanceof SpaceActivity);
        View error = space.findViewById(R.id.layout_info_error);
        until(error::isShown);
        TextView follow = space.findViewById(R.id.space_bar_follow_btn);
        assertTrue(follow.isShown());
        // The follow button shows its unfollowed label once the space's own request has failed.
        assertEquals("关注", follow.getText().toString());
        tap(follow);
        AppStart.idle();
        // Tapping follow offline leaves the label as it was.
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void bindingAPhoneFailsOffline() throws Exception {
        Activity help = help(LoggedInJobsTest.loggedInHome());
        // A web page's link to bind a phone, for a user with none.
        bridge(help).javaFragment("3", "");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The dialog's right button is the one that goes on to the bind screen.
        tap(ask.findViewById(R.id.btn_dialog_right));
        Activity bind = AppStart.follow(help);
        assertTrue(bind instanceof BindPhoneActivity);
        ((TextView) bind.findViewById(R.id.et_bind_cell)).setText("13912345678");
        TextView getCode = bind.findViewById(R.id.bt_gain_code);
        tap(getCode);
        // The code button is disabled while it asks the server and comes back enabled when the
        // request fails, together with the network toast.
        until(() -> "网络错误".equals(toast()) && getCode.isEnabled());
        ((TextView) bind.findViewById(R.id.et_smscode)).setText("1234");
        tap(bind.findViewById(R.id.bt_bind));
        AppStart.idle();
        // A code can be typed in, but because getting a code failed, the bind screen refuses to
        // submit it before any request.
        assertEquals("请先获取验证码", toast());
        // The saved mobile stays empty, so no binding reached the app's prefs.
        assertTrue(TextUtils.isEmpty(UserPrefs.loadMobile()));
    }

    @Test
    public void groupChatsListNoneKept() throws Exception {
        FragmentActivity messages = (FragmentActivity) messages(LoggedInJobsTest.loggedInHome());
        // The second title tab switches the message screen to its friends list.
        tap(messages.findViewById(R.id.tv_title_two));
        AppStart.idle();
        ListView friends = messages.findViewById(R.id.country_lvcountry);
        // Before any friend is kept, the list's first item is a 群聊 entry.
        assertEquals("群聊", ((FriendsBean) friends.getAdapter().getItem(0)).nickname);
        // The tap goes to the SwipeLayout's surface view, the part that takes a row's plain tap.
        tap(((SwipeLayout) friends.getChildAt(0).findViewById(R.id.swipe_layout)).getSurfaceView());
        AppStart.idle();
        // The group list is added as a fragment of the message screen, and this lookup finds the
        // first one of that type.
        Fragment groups = messages.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GroupListFragment).findFirst().get();
        View empty = groups.getView().findViewById(R.id.rl_no_data);
        until(empty::isShown);
    }

    @Test
    public void privateChatKeepsTheTextWhenTheCheckFailsOffline() throws Exception {
        Activity home = LoggedInJobsTest.loggedInHome();
        // A friend as the app keeps its friends from the last sync.
        FriendsBean bob = new FriendsBean("Bob", "2002");
        bob.isFriend = 1;
        ImDataManager.getInstance().updateFriend(bob);
        FragmentActivity messages = (FragmentActivity) messages(home);
        tap(messages.findViewById(R.id.tv_title_two));
        AppStart.idle();
        ListView friends = messages.findViewById(R.id.country_lvcountry);
        // The list has two rows: the 群聊 entry first and the kept friend second.
        assertEquals(2, friends.getAdapter().getCount());
        tap(((SwipeLayout) friends.getChildAt(1).findViewById(R.id.swipe_layout)).getSurfaceView());
        AppStart.idle();
        Fragment chat = messages.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InstanceMessageFragment).findFirst().get();
        TextView input = chat.getView().findViewById(R.id.et_input);
        input.setText("你好");
        tap(chat.getView().findViewById(R.id.btn_send));
        // The real sleep gives work on other threads time to finish before the main looper is
        // idled.
        Thread.sleep(1000);
        AppStart.idle();
        // The input keeps its text when the send fails offline, so nothing is lost.
        assertEquals("你好", input.getText().toString());
    }

    /** An anchor's live settings, once the next show time's request has ended. */
    private static Activity liveSettings() throws Exception {
        Activity home = LoggedInJobsTest.loggedInHome();
        // An anchor with no mobile is saved so that the settings screen shows the live settings
        // entry.
        UserInfoBean user = UserPrefs.loadUserInfo();
        user.setMobile("");
        user.setIsAnchor(1);
        UserPrefs.saveUserInfo(home, user);
        Activity live = open(LoggedInJobsTest.settings(home), R.id.rl_setting_live);
        assertTrue(live instanceof LiveSetitingActivity);
        TextView next = live.findViewById(R.id.tv_show_next_time);
        // The next show time's request is done once its label reads 暂未设置, which is also the label
        // the tests check against afterwards.
        until(() -> "暂未设置".equals(next.getText().toString()));
        return live;
    }

    /** Mine's help entry: the help page. */
    static Activity help(Activity home) throws Exception {
        // The help entry lives on the mine tab, so that tab is pressed first.
        press(home.findViewById(R.id.tab_mine_layout));
        Activity help = open(home, R.id.rl_mine_feedback);
        assertTrue(help instanceof HelpActivity);
        return help;
    }

    /** The script bridge of the screen's web page, once the page has joined it. */
    static QFWebJsEvent bridge(Activity screen) throws Exception {
        // Idling lets the help screen add its web page's dialog fragment before the lookup by tag.
        AppStart.idle();
        DialogFragment page = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(QFWebViewDialog.TAG);
        // The web view lives inside the dialog's window rather than in the activity's own view
        // tree, so the search starts from the dialog's decor view.
        WebView web = webView(page.getDialog().getWindow().getDecorView());
        // The page registers its interface under the name jSInterface only once it has loaded, so
        // the test waits for it before the cast.
        until(() -> shadowOf(web).getJavascriptInterface("jSInterface") != null);
        return (QFWebJsEvent) shadowOf(web).getJavascriptInterface("jSInterface");
    }

    /** Home's message entry, with the app's message service bound as LoggedInJobsTest binds it. */
    private static Activity messages(Activity home) throws Exception {
        // The Intent built from a context and a class carries the component that the message
        // screen binds to.
        Intent im = new Intent(home, InstanceMessageService.class);
        // The shadow hands out this binder, taken from a service Robolectric has created, to any
        // bindService call for that component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(im.getComponent(),
                Robolectric.setupService(InstanceMessageService.class).onBind(im));
        Activity messages = open(home, R.id.live_pager_message);
        assertTrue(messages instanceof MyMessageActivity);
        return messages;
    }

    /** The first web view under {@code view}, or null. */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps {@code entry} on {@code screen} and brings up the screen that it starts. */
    static Activity open(Activity screen, int entry) throws Exception {
        // The entry must exist on this screen, since a null from findViewById would make the tap
        // fail.
        tap(screen.findViewById(entry));
        return AppStart.follow(screen);
    }
}
