package launcher;

import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.focus.HomeFocusFragment2;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.space.ui.SpaceCommentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import app.runtime.SwitchConfig;

/**
 * A user's space with the live API stand-in running (as RoomJobsTest runs it): a guest comments on a post,
 * and the space's post shows the count the server keeps; a follower's focus tab shows the post.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class SpaceJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void aGuestCommentsOnAPostAndTheSpaceShowsTheCount() throws Exception {
        RoomJobsTest.request("7502", "/space/trends/v1/publish.android?pic=&title=hello");
        Activity space = ProfileJobsTest.space(RoomJobsTest.anchorHome("7501"), "7502");
        until(() -> space.findViewById(R.id.space_guest_pager) != null);
        tap(space.findViewById(R.id.space_guest_pager));
        until(() -> space.findViewById(R.id.cummunity_list) != null);
        RecyclerView posts = space.findViewById(R.id.cummunity_list);
        // The host draws no frames by itself: the pager's smooth scroll to the tab goes on as the screen is drawn.
        until(() -> drawn(space) && posts.getGlobalVisibleRect(new Rect()));
        tap(row(posts, "评论(0)").findViewById(R.id.cummunity_comment_layout));
        SpaceCommentActivity comments = (SpaceCommentActivity) HomeJobsTest.opened(space);
        // The post shows above its comments.
        assertNotNull(RoomJobsTest.shown(comments.rootLayout, "hello"));
        TextView input = comments.findViewById(R.id.input_edit);
        input.setText("  ");
        inLowerPart(input, comments.findViewById(R.id.input_send));
        tap(comments.findViewById(R.id.input_send));
        assertEquals("不能发空评论", HomeJobsTest.toast());
        String[] sent = {"颜色好温柔", "在哪拍的"};
        for (String text : sent) {
            input.setText(text);
            tap(comments.findViewById(R.id.input_send));
            row(comments.commentList, text);
        }
        for (String text : sent) {
            readsComment(comments.commentList, "Alice", text);
        }
        assertEquals("评论(2)", comments.getTitle().toString());
        comments.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        comments.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        until(comments::isFinishing);
        shadowOf(space).receiveResult(comments.getIntent(), shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        // The space, shown again as Android resumes it, shows the count handed back.
        AppStart.CONTROLLERS.get(space).pause().resume();
        row(posts, "评论(2)");
    }

    @Test
    public void theFocusTabShowsTheFollowedUsersPost() throws Exception {
        RoomJobsTest.request("7512", "/space/trends/v1/publish.android?pic=&title=" + URLEncoder.encode("今晚八点见", StandardCharsets.UTF_8));
        RoomJobsTest.request("7511", "/play/v1/focusAnchor.android?anchorId=7512");
        FragmentActivity home = (FragmentActivity) RoomJobsTest.anchorHome("7511");
        tap(home.findViewById(R.id.home_focus));
        until(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFocusFragment2));
        HomeFocusFragment2 focus = (HomeFocusFragment2) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFocusFragment2).findFirst().get();
        View post = row(focus.recyclerView, "今晚八点见");
        assertEquals("用户7512", ((TextView) post.findViewById(R.id.focusfeed_tv_name)).getText().toString());
        assertEquals("刚刚", ((TextView) post.findViewById(R.id.focusfeed_tv_time)).getText().toString());
        tap(post.findViewById(R.id.focusfeed_comment_layout));
        assertTrue(HomeJobsTest.opened(home) instanceof SpaceCommentActivity);
    }

    @Test
    public void withTheVideoSwitchOffTheSecondTabIsTheProfile() throws Exception {
        Activity home = RoomJobsTest.anchorHome("7521");
        // No store check yet: the switches keep their defaults, the space's video tab off.
        SwitchConfig.init();
        ((HomePageActivity) home).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qfcommon://qf.space?uid=7522")));
        Activity space = HomeJobsTest.opened(home);
        until(() -> space.findViewById(R.id.space_guest_pager) != null);
        assertEquals("资料", ((TextView) space.findViewById(R.id.space_guest_pager)).getText().toString());
        tap(space.findViewById(R.id.space_guest_pager));
        RoomActionsTest.frames(space.getWindow().getDecorView());
        until(() -> space.findViewById(R.id.fans_club_cl) != null);
    }

    /** The comment of the text reads in the list: its writer's name, its time (today) and the text, nothing drawn over them. */
    static void readsComment(RecyclerView list, String name, String text) throws Exception {
        View comment = row(list, text);
        for (int id : new int[]{R.id.space_comment_item_name, R.id.space_comment_item_time, R.id.space_comment_item_content}) {
            HomeJobsTest.touchedAtItsPlace(comment.findViewById(id));
        }
        assertEquals(name, ((TextView) comment.findViewById(R.id.space_comment_item_name)).getText().toString());
        assertTrue(((TextView) comment.findViewById(R.id.space_comment_item_time)).getText().toString().startsWith("今天 "));
    }

    /** The views (a page's input row) lie in their window's lower part. */
    static void inLowerPart(View... views) {
        for (View view : views) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(at[1] > view.getRootView().getHeight() / 2);
        }
    }

    /** The user's avatar: a photo (640 px square, as a phone's crop gives it) uploaded and taken as their avatar. */
    static void avatar(String uid) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap photo = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF8D6E63);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String picture = RoomJobsTest.request(uid, "/sdfs/photoUploadForQF.do?file=" + URLEncoder.encode(
                Base64.getEncoder().encodeToString(jpeg.toByteArray()), StandardCharsets.UTF_8))
                .getAsJsonObject("message").get("url").getAsString();
        RoomJobsTest.request(uid, "/user/v4/user/uploadAvatar.android?avatar=" + URLEncoder.encode(picture, StandardCharsets.UTF_8));
    }

    /** The screen, drawn once as the device draws a frame. */
    private static boolean drawn(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** The list's row that shows the text, once it shows. */
    private static View row(RecyclerView list, String text) throws Exception {
        until(() -> RoomJobsTest.shown(list, text) != null);
        View view = RoomJobsTest.shown(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}
