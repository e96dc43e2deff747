/*
 * Tests a user's own profile and the screens around it against RoomJobsTest's server, which is
 * started once before all the tests and stopped after them: edit screens, other users' spaces with
 * their replays, posts, comments and sponsor lists, the 牛人 tab, a new avatar, the real-name check
 * and teenager mode. Each test uses its own uids, so the data the server keeps for one test does
 * not show in another. space() runs the store check and then hands HomePageActivity a space link;
 * replays, postsTab, comments and sponsors walk from that space to a list, and row and more find a
 * row by the text it shows. returnTo hands an edit screen's result to the screen that opened it,
 * so that screen updates as it would on Android. checkStore pulls CheckStoreService's intent from
 * the started services and runs it.
 */
package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static launcher.PeopleJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.HomePage;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.service.CheckStoreService;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.space.ui.SpaceCommentActivity;
import com.sohu.qianfan.space.ui.SpaceGiftActivity;
import com.sohu.qianfan.space.ui.SpaceReplayListActivity;
import com.sohu.qianfan.space.ui.SpaceUpdateNameActivity;
import com.sohu.qianfan.ui.activity.AuthenticationActivity;
import com.sohu.qianfan.ui.activity.MyInfoActivity;
import com.sohu.qianfan.ui.activity.NiurenApplyActivity;
import com.sohu.qianfan.ui.activity.NiurenStateActivity;
import com.sohu.qianfan.ui.activity.SignatureActivity;
import com.sohu.qianfan.ui.activity.UpdateEmailActivity;
import com.sohu.qianfan.ui.activity.UpdateNameActivity;
import com.sohu.qianfan.ui.activity.UpdateUserPostActivity;
import com.sohu.qianfan.ui.fragment.MineFragment;
import com.sohu.qianfan.ui.fragment.NiurenFragment;
import com.sohu.qianfan.utils.VideoConfigManager;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import app.runtime.SwitchConfig;
import app.util.AppPrefs;
import app.util2.VideoApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The own profile and its edit screens with the live API stand-in running (as RoomJobsTest runs it):
 * the profile is served for the session's user, each change goes to the server, and a profile opened
 * again shows what the server kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class ProfileJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void profileKeepsEachChange() throws Exception {
        Activity home = RoomJobsTest.anchorHome("6001");
        MyInfoActivity profile = profile(home);
        // Until a user renames themselves, the server names them 用户 followed by their uid.
        until(() -> "用户6001".contentEquals(profile.nicknameView.getText()));
        UpdateNameActivity name = (UpdateNameActivity) open(profile, R.id.rl_info_nick);
        name.nameInput.setText("小明");
        // The toolbar's right text is the save action.
        tap(name.findViewById(R.id.tv_right_toolbar));
        // A first change asks, as a name may be changed once in 15 days.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        // The profile shows the new name only after the edit screen's result is handed back to it.
        returnTo(profile, name);
        assertEquals("小明", profile.nicknameView.getText().toString());
        SignatureActivity signature = (SignatureActivity) open(profile, R.id.rl_info_signature);
        signature.input.setText("每晚八点见");
        tap(signature.findViewById(R.id.tv_right_toolbar));
        // The signature screen closes once the server has taken the text; it is checked later on a
        // fresh profile rather than through returnTo.
        until(signature::isFinishing);
        UpdateEmailActivity email = (UpdateEmailActivity) open(profile, R.id.rl_email);
        email.emailInput.setText("ming@example.com");
        tap(email.rightIconView);
        returnTo(profile, email);
        tap(profile.findViewById(R.id.rl_city));
        // The city saved is whatever place the picker starts at, so the test reads it back instead
        // of naming one.
        sure(profile.cityPopupWindow);
        until(() -> !"未设置".contentEquals(profile.cityView.getText()));
        String city = profile.cityView.getText().toString();

        // A second profile screen is loaded from the server, so every value it shows is what the
        // server kept.
        MyInfoActivity again = profile(home);
        until(() -> "小明".contentEquals(again.nicknameView.getText()));
        assertEquals("每晚八点见", again.signatureView.getText().toString());
        assertEquals("ming@example.com", again.emailView.getText().toString());
        assertEquals(city, again.cityView.getText().toString());
    }

    @Test
    public void takenNicknameIsRefused() throws Exception {
        // Another user going live makes 用户6102 a name that is already taken on the server.
        RoomJobsTest.anotherAnchorGoesLive("6102", "晚安");
        MyInfoActivity profile = profile(RoomJobsTest.anchorHome("6101"));
        UpdateNameActivity name = (UpdateNameActivity) open(profile, R.id.rl_info_nick);
        name.nameInput.setText("用户6102");
        tap(name.findViewById(R.id.tv_right_toolbar));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        TextView error = name.findViewById(R.id.tv_input_error_hint);
        // The error hint must show and read 昵称已存在 together, and the edit screen must stay open.
        until(() -> error.isShown() && "昵称已存在".contentEquals(error.getText()));
        assertFalse(name.isFinishing());
    }

    @Test
    public void postAddressIsKept() throws Exception {
        MyInfoActivity profile = profile(RoomJobsTest.anchorHome("6201"));
        UpdateUserPostActivity post = (UpdateUserPostActivity) open(profile, R.id.rl_address);
        // The form shows only once the server's saved address, empty at first, has loaded.
        until(post.contentLayout::isShown);
        post.nameEdit.setText("王小明");
        post.telephoneEdit.setText("13912345678");
        tap(post.findViewById(R.id.rl_addr_area_layout));
        sure(post.cityPopupWindow);
        post.moreEdit.setText("中关村大街1号");
        tap(post.rightIconView);
        until(post::isFinishing);
        // The area is read after the save, because the picker fills it with its starting place.
        String area = post.areaText.getText().toString();

        UpdateUserPostActivity again = (UpdateUserPostActivity) open(profile, R.id.rl_address);
        until(again.contentLayout::isShown);
        assertEquals("王小明", again.nameEdit.getText().toString());
        assertEquals("13912345678", again.telephoneEdit.getText().toString());
        assertEquals(area, again.areaText.getText().toString());
        assertEquals("中关村大街1号", again.moreEdit.getText().toString());
    }

    @Test
    public void aLinkedSpaceShowsItsOwnersServedHead() throws Exception {
        // anotherAnchorGoesLive returns the show's details as JSON, including its roomId.
        String roomId = RoomJobsTest.anotherAnchorGoesLive("6302", "夜谈").get("roomId").getAsString();
        Activity space = space(RoomJobsTest.anchorHome("6301"), "6302");
        TextView name = space.findViewById(R.id.space_head_name);
        until(() -> "用户6302".contentEquals(name.getText()));
        // The head shows the room id after the 帆号： label.
        assertEquals("帆号：" + roomId, ((TextView) space.findViewById(R.id.space_head_roomid)).getText().toString());
        assertEquals("直播中...", ((TextView) space.findViewById(R.id.space_head_live)).getText().toString());
        assertEquals("关注", ((TextView) space.findViewById(R.id.space_follow_icon)).getText().toString());
        // The loading view has gone once the head is filled in.
        assertFalse(space.findViewById(R.id.layout_info_loading).isShown());
    }

    @Test
    public void aSpaceListsTheShowsItsOwnerKept() throws Exception {
        kept("6402", "夜谈");
        Activity space = space(RoomJobsTest.anchorHome("6401"), "6402");
        // The replay count view is part of the space's list and appears only once that list is
        // bound.
        until(() -> space.findViewById(R.id.tv_spacevideo_replay_num) != null);
        assertEquals("1", ((TextView) space.findViewById(R.id.tv_spacevideo_replay_num)).getText().toString());
    }

    @Test
    public void aSpacesPostsTabListsItsOwnersPosts() throws Exception {
        // The title is URL-encoded because it goes into a query string; pic is left empty, so the
        // post has no picture.
        RoomJobsTest.request("6502", "/space/trends/v1/publish.android?pic=&title="
                + URLEncoder.encode("今晚八点见", StandardCharsets.UTF_8));
        RecyclerView posts = postsTab(space(RoomJobsTest.anchorHome("6501"), "6502"));
        until(() -> RoomJobsTest.shown(posts, "今晚八点见") != null);
    }

    @Test
    public void aSpacesPostsTabLoadsItsNextPageAtItsEnd() throws Exception {
        // Eleven posts, post1 to post11, are published in order, so post1 is the oldest and post11
        // the newest.
        for (int i = 1; i <= 11; i++) {
            RoomJobsTest.request("6602", "/space/trends/v1/publish.android?pic=&title=post" + i);
        }
        RecyclerView posts = postsTab(space(RoomJobsTest.anchorHome("6601"), "6602"));
        // The newest post shows on the first page.
        until(() -> RoomJobsTest.shown(posts, "post11") != null);
        // Ten a page: the oldest post comes with the next page, once the list's end shows.
        posts.scrollToPosition(10);
        until(() -> RoomJobsTest.shown(posts, "post1") != null);
    }

    @Test
    public void aKeptShowPlaysFromTheSpacesReplayListAndTakesALike() throws Exception {
        kept("6702", "夜谈");
        Activity home = RoomJobsTest.anchorHome("6701");
        // The store check's config names where the replays ask their video info.
        checkStore(home);
        // The config is read once a process: a fresh one, as this run's earlier tests share it.
        VideoConfigManager.instance = null;
        VideoApi.videoConfig = null;
        // The config is fetched again only after the cached copies are cleared; the test waits
        // until its JSON has been saved.
        until(() -> !AppPrefs.getVideoConfigJson().isEmpty());
        Activity list = replays(space(home, "6702"));
        RecyclerView lives = list.findViewById(R.id.space_live_list);
        // The like button is looked up on the row that shows the replay's title with the [回放]
        // mark.
        tap(row(lives, "夜谈 [回放]").findViewById(R.id.space_live_item_like_layout));
        until(() -> RoomJobsTest.shown(lives, "喜欢(1)") != null);
        tap(row(lives, "夜谈 [回放]").findViewById(R.id.rl_space_live_item_info));
        // Tapping the row's info area opens the replay player.
        RePlayActivity play = (RePlayActivity) HomeJobsTest.opened(list);
        // The video info is asked where the config says: the screen stays to play the recording (a
        // failed ask closes it).
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(play.isFinishing());
    }

    @Test
    public void theServersHomeTabsShowFromTheNextStart() throws Exception {
        Activity home = RoomJobsTest.home();
        // Before any store check, the home has no 牛人 tab.
        assertNull(RoomJobsTest.shown(home.getWindow().getDecorView(), "牛人"));
        // The switches the config names are saved at the start; the home builds its tabs once.
        checkStore(home);
        // The tab list is saved in the HomePage preference once the check has run.
        until(() -> QFPreference.get(HomePage.class).getAllTab().contains("牛人"));
        // A second home is built from the saved tabs, so only it shows 牛人.
        Activity next = RoomJobsTest.home();
        assertNotNull(RoomJobsTest.shown(next.getWindow().getDecorView(), "牛人"));
    }

    @Test
    public void theTalentTabListsTheCertifiedAnchorsAndItsBannerOpensTheUsersApplication() throws Exception {
        String niuren = RoomJobsTest.anotherAnchorGoesLive("5801", "牛人夜谈").get("anchorName").getAsString();
        String other = RoomJobsTest.anotherAnchorGoesLive("5803", "闲聊").get("anchorName").getAsString();
        NiurenFragment tab = niurenTab("5804");
        // 5801's anchor name shows in the tab and 5803's does not.
        until(() -> RoomJobsTest.shown(tab.getView(), niuren) != null);
        assertNull(RoomJobsTest.shown(tab.getView(), other));
        // The user has not applied to be a 牛人 yet.
        Activity state = niurenState(tab);
        until(() -> RoomJobsTest.shown(state.getWindow().getDecorView(), "立即申请成为牛人") != null);
    }

    @Test
    public void anAnchorsTalentApplicationGoesInReview() throws Exception {
        RoomJobsTest.anotherAnchorGoesLive("5802", "牛人早安");
        // Going live makes 5806 an anchor, and 5806 is also the user who applies.
        RoomJobsTest.anotherAnchorGoesLive("5806", "我的直播");
        NiurenFragment tab = niurenTab("5806");
        Activity state = niurenState(tab);
        until(() -> RoomJobsTest.shown(state.getWindow().getDecorView(), "立即申请成为牛人") != null);
        tap(state.findViewById(R.id.btn_niuren_apply));
        NiurenApplyActivity apply = (NiurenApplyActivity) HomeJobsTest.opened(state);
        // The phone holds a photo, which the picker's grid lists.
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/stage.jpg");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The media store's query returns one row whatever the caller asks, with path, name and 1L
        // set by position; MatrixCursor.addRow throws IllegalArgumentException unless the caller
        // asks for exactly three columns.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor photos = new MatrixCursor(columns);
                photos.addRow(new Object[]{photo.getPath(), photo.getName(), 1L});
                return photos;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        apply.nameEdit.setText("小明");
        apply.seasonEdit.setText("唱了十年歌");
        until(() -> apply.photoRecycler.findViewById(R.id.add_pic) != null);
        tap(apply.photoRecycler.findViewById(R.id.add_pic));
        // The picker's layout is walked by position: the first child of its content is its root,
        // whose child 1 is the photo grid and whose child 0 is tapped to confirm once the photo is
        // chosen.
        ViewGroup picker = (ViewGroup) ((ViewGroup) HomeJobsTest.opened(apply).findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) picker.getChildAt(1);
        tap(grid.getChildAt(0));
        tap(picker.getChildAt(0));
        tap(apply.commitButton);
        // The apply screen sets its committed flag once the server has taken the application.
        until(() -> apply.committed);
        // The status page is opened again from the banner, so it shows the server's new state.
        Activity again = niurenState(tab);
        until(() -> RoomJobsTest.shown(again.getWindow().getDecorView(), "正在申请中...") != null);
    }

    @Test
    public void theOwnerRenamesAndDeletesAKeptShow() throws Exception {
        // The owner of the space is also the user who kept the show, so the row's more panel
        // offers renaming and deleting.
        kept("6801", "夜谈");
        Activity home = RoomJobsTest.anchorHome("6801");
        Activity list = replays(space(home, "6801"));
        tap(more(list.findViewById(R.id.space_live_list), "夜谈 [回放]").findViewById(R.id.space_live_item_change_name));
        SpaceUpdateNameActivity name = (SpaceUpdateNameActivity) HomeJobsTest.opened(list);
        // A blank title is not sent.
        name.nameInput.setText(" ");
        tap(name.rightIconView);
        assertEquals("输入标题不能为空", name.errorHint.getText().toString());
        name.nameInput.setText("周五夜谈");
        tap(name.rightIconView);
        // returnTo waits for the rename screen to close with the server's answer before handing
        // its result to the list.
        returnTo(list, name);
        // A list opened again shows the title the server kept.
        row(replays(space(home, "6801")).findViewById(R.id.space_live_list), "周五夜谈 [回放]");
        // The first list is used for the delete, after the rename result has been handed back to
        // it.
        RecyclerView lives = list.findViewById(R.id.space_live_list);
        tap(more(lives, "周五夜谈 [回放]").findViewById(R.id.space_live_item_del));
        // The dialog's right button confirms the delete.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        until(() -> RoomJobsTest.shown(lives, "周五夜谈 [回放]") == null);
    }

    @Test
    public void aPostTakesALike() throws Exception {
        RoomJobsTest.request("6902", "/space/trends/v1/publish.android?pic=&title=hello");
        Activity home = RoomJobsTest.anchorHome("6901");
        RecyclerView posts = postsTab(space(home, "6902"));
        // The like is tapped on the row showing the post's title.
        tap(row(posts, "hello").findViewById(R.id.cummunity_like_layout));
        until(() -> RoomJobsTest.shown(posts, "喜欢(1)") != null);
        // A fresh posts tab reads the post from the server, so its like count is the one the
        // server kept.
        RecyclerView again = postsTab(space(home, "6902"));
        row(again, "hello");
        assertTrue(RoomJobsTest.shown(again, "喜欢(1)") != null);
    }

    @Test
    public void theOwnerDeletesAPost() throws Exception {
        RoomJobsTest.request("7001", "/space/trends/v1/publish.android?pic=&title=stay");
        RoomJobsTest.request("7001", "/space/trends/v1/publish.android?pic=&title=bye");
        Activity home = RoomJobsTest.anchorHome("7001");
        RecyclerView posts = postsTab(space(home, "7001"));
        // Only the row of bye is deleted; stay must still show afterwards.
        tap(row(posts, "bye").findViewById(R.id.cummunity_del));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        until(() -> RoomJobsTest.shown(posts, "bye") == null);
        RecyclerView again = postsTab(space(home, "7001"));
        row(again, "stay");
        assertTrue(RoomJobsTest.shown(again, "bye") == null);
    }

    @Test
    public void aGuestCommentsOnAKeptShowAndDeletesTheirOwn() throws Exception {
        kept("7102", "夜谈");
        SpaceJobsTest.avatar("7101");
        Activity list = replays(space(RoomJobsTest.anchorHome("7101"), "7102"));
        SpaceCommentActivity comments = comments(list);
        SpaceJobsTest.inLowerPart(comments.findViewById(R.id.input_edit), comments.findViewById(R.id.input_send));
        String[] sent = {"好看", "再来一场"};
        for (String text : sent) {
            ((TextView) comments.findViewById(R.id.input_edit)).setText(text);
            tap(comments.findViewById(R.id.input_send));
            // row waits for each sent comment to show before the next one is typed.
            row(comments.commentList, text);
        }
        for (String text : sent) {
            // Comments that were just sent show under the name Alice on the screen that sent them.
            SpaceJobsTest.readsComment(comments.commentList, "Alice", text);
        }
        tap(row(comments.commentList, "好看").findViewById(R.id.space_comment_item_del));
        until(() -> RoomJobsTest.shown(comments.commentList, "好看") == null);
        // Two comments were sent and one deleted, so the title counts 1.
        assertEquals("评论(1)", comments.getTitle().toString());
        comments.onBackPressed();
        // The result of the comments screen goes back to the replay list before the list is
        // resumed.
        returnTo(list, comments);
        // The list, shown again as Android resumes it, shows the count handed back.
        AppStart.CONTROLLERS.get(list).pause().resume();
        row(list.findViewById(R.id.space_live_list), "评论(1)");
        // A comments screen opened again lists what the server kept.
        SpaceCommentActivity again = comments(list);
        // It shows under the recording as the server names its writer, with the writer's avatar beside it.
        ImageView face = row(again.commentList, "再来一场").findViewById(R.id.space_comment_item_face);
        until(() -> face.getDrawable() != null);
        // Once reloaded, the comment shows under the name the server keeps for 7101.
        SpaceJobsTest.readsComment(again.commentList, "用户7101", "再来一场");
        assertTrue(RoomJobsTest.shown(again.commentList, "好看") == null);
    }

    @Test
    public void onlyTheWriterOrTheShowsOwnerSeesACommentsDelete() throws Exception {
        kept("7202", "夜谈");
        // The first show in the owner's video list is the one kept above; its id ties the comment
        // to it.
        String id = RoomJobsTest.request("7202", "/space/video/list.android?anchorUid=7202")
                .getAsJsonArray("message").get(0).getAsJsonObject().get("id").getAsString();
        // A third user, 7203, comments through the server, so that comment is neither the guest's
        // nor the owner's.
        RoomJobsTest.request("7203", "/feed/add.android?content=hi&prdId=" + id);
        SpaceCommentActivity guest = comments(replays(space(RoomJobsTest.anchorHome("7201"), "7202")));
        // The guest 7201 neither wrote the comment nor owns the show, so the delete button does
        // not show.
        assertFalse(row(guest.commentList, "hi").findViewById(R.id.space_comment_item_del).isShown());
        SpaceCommentActivity owner = comments(replays(space(RoomJobsTest.anchorHome("7202"), "7202")));
        tap(row(owner.commentList, "hi").findViewById(R.id.space_comment_item_del));
        until(() -> RoomJobsTest.shown(owner.commentList, "hi") == null);
    }

    @Test
    public void aPostsSponsorListShowsItsSponsorsAndTakesTheGuestsLollipops() throws Exception {
        // The post's id comes from the publish answer and is needed to sponsor that post.
        int id = RoomJobsTest.request("7302", "/space/trends/v1/publish.android?pic=&title=thanks").get("id").getAsInt();
        RoomJobsTest.request("7303", "/space/trends/v1/sponsor.android?giftId=42303&num=100&to=7302&trendsId=" + id);
        Activity space = space(RoomJobsTest.anchorHome("7301"), "7302");
        RecyclerView posts = postsTab(space);
        // The sponsor entry is taken from the row that shows the post's total, 赞助(100).
        Activity gifts = sponsors(space, row(posts, "赞助(100)"));
        RecyclerView list = gifts.findViewById(R.id.gift_list);
        assertTrue(RoomJobsTest.shown(row(list, "用户7303"), "送出100个") != null);
        assertEquals("赞助榜(100)", gifts.getTitle().toString());
        // The guest gives ten lollipops from the bar under the list, and says yes.
        tap(shadowOf(gifts.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send_btn_10));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        // The guest's own gift shows at once under the local name Alice.
        assertTrue(RoomJobsTest.shown(row(list, "Alice"), "送出10个") != null);
        // The title's total adds the guest's gift: 100 + 10 = 110.
        assertEquals("赞助榜(110)", gifts.getTitle().toString());
        gifts.finish();
        // The sponsor screen is closed by hand, and its result is handed back to the space.
        returnTo(space, (BaseActivity) gifts);
        AppStart.CONTROLLERS.get(space).pause().resume();
        row(posts, "赞助(110)");
        // A list opened again shows what the server kept (the list drops a tap within a second of the last).
        Thread.sleep(1000);
        RecyclerView again = sponsors(space, row(posts, "赞助(110)")).findViewById(R.id.gift_list);
        // Once reloaded, the guest's gift shows under the name the server keeps for 7301.
        assertTrue(RoomJobsTest.shown(row(again, "用户7301"), "送出10个") != null);
    }

    @Test
    public void aSponsorBeyondTheGuestsCoinsIsRefused() throws Exception {
        int id = RoomJobsTest.request("7402", "/space/trends/v1/publish.android?pic=&title=thanks").get("id").getAsInt();
        // The guest spent all their coins on the post from their phone.
        RoomJobsTest.request("7401", "/space/trends/v1/sponsor.android?giftId=42303&num=1000&to=7402&trendsId=" + id);
        Activity space = space(RoomJobsTest.anchorHome("7401"), "7402");
        Activity gifts = sponsors(space, row(postsTab(space), "thanks"));
        // The title shows the guest's own 1000 before the extra gift is tried.
        until(() -> "赞助榜(1000)".contentEquals(gifts.getTitle()));
        tap(shadowOf(gifts.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send_btn_10));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        until(() -> "余额不足，请充值".equals(HomeJobsTest.toast()));
        // The refused gift leaves the total at 1000.
        assertEquals("赞助榜(1000)", gifts.getTitle().toString());
    }

    @Test
    public void aNewAvatarIsCroppedUploadedAndKept() throws Exception {
        VideoJobsTest.freshFileRoots();
        // The avatar flow writes through the media store, so the provider is registered before the
        // profile opens.
        mediaStore();
        Activity home = RoomJobsTest.anchorHome("7501");
        MyInfoActivity profile = profile(home);
        tap(profile.findViewById(R.id.rl_avatar));
        tap(profile.picPopupWindow.getContentView().findViewById(R.id.bt_take_photo));
        Activity picker = AppStart.follow(profile);
        // The camera writes its shot where the picker asks.
        Intent shot = shadowOf(picker).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                output.getPath().substring("/external".length())))) {
            // An 800×600 shot is written, so the crop has a non-square image to cut.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(shot, Activity.RESULT_OK, null);
        AppStart.idle();
        // The phone's crop app writes the square it cut where it is told.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The output stream is opened through the registered provider, whose openFile writes the
        // file under the app's cache.
        try (OutputStream out = profile.getContentResolver().openOutputStream(crop.getParcelableExtra("output"))) {
            Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        // The profile sets its result once the upload has answered; the result holds the new
        // avatar's URL under RESULT_KEY.
        until(() -> shadowOf(profile).getResultIntent() != null);
        String avatar = shadowOf(profile).getResultIntent().getStringExtra(MyInfoActivity.RESULT_KEY);
        assertTrue(avatar.startsWith("https://img.live.example/upload/"));
        MyInfoActivity again = profile(home);
        // A fresh profile shows the avatar URL that the server kept.
        assertEquals(avatar, again.userBean.getAvatar());
        // Pausing and resuming the home makes the mine tab refresh, after which its avatarUrl is
        // expected to match.
        AppStart.CONTROLLERS.get(home).pause().resume();
        until(() -> ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MineFragment && avatar.equals(((MineFragment) f).avatarUrl)));
    }

    @Test
    public void theRealNameCheckPassesWithTheTextedCode() throws Exception {
        Activity home = RoomJobsTest.anchorHome("7601");
        press(home.findViewById(R.id.tab_mine_layout));
        AuthenticationActivity auth = (AuthenticationActivity) open(home, R.id.my_authentication_info);
        // The screen first shows its about panel with the form hidden, and the form shows only
        // after the agree button.
        until(auth.aboutAuthLayout::isShown);
        assertFalse(auth.nameEdit.isShown());
        tap(auth.findViewById(R.id.btn_about_agree));
        assertTrue(auth.nameEdit.isShown());
        auth.phoneEdit.setText("13700137000");
        tap(auth.phoneButton);
        // The server records the code it texts for each number, and the test reads it from there.
        until(() -> RoomJobsTest.server.sms("13700137000") != null);
        auth.nameEdit.setText("王小明");
        auth.idNumEdit.setText("11010519491231002X");
        // A wrong code is refused.
        auth.codeEdit.setText("000000");
        tap(auth.commitButton);
        // A wrong code brings a toast and leaves the success panel hidden.
        until(() -> "验证码错误".equals(HomeJobsTest.toast()));
        assertFalse(auth.successLayout.isShown());
        // Typing in the code the server texted lets the check pass.
        auth.codeEdit.setText(RoomJobsTest.server.sms("13700137000"));
        tap(auth.commitButton);
        until(auth.successLayout::isShown);
        assertFalse(auth.nameEdit.isShown());
        // The screen opened again shows the server's checked user.
        AuthenticationActivity again = (AuthenticationActivity) open(home, R.id.my_authentication_info);
        until(again.successLayout::isShown);
        // The home's status text changes to success only after it resumes.
        AppStart.CONTROLLERS.get(home).pause().resume();
        TextView status = home.findViewById(R.id.authentication_status);
        until(() -> home.getString(R.string.authentication_success).contentEquals(status.getText()));
    }

    @Test
    public void teenagerModeTurnsOffWithItsPasswordAndNotAnother() throws Exception {
        kept("7702", "少年读书");
        FragmentActivity home = (FragmentActivity) RoomJobsTest.anchorHome("7701");
        try {
            press(home.findViewById(R.id.tab_mine_layout));
            tap(home.findViewById(R.id.rl_mine_teenager));
            // The teenager entry starts its screen through the application, so the started intent
            // is taken from the application's shadow and launched.
            Activity mode = AppStart.launch(shadowOf(home.getApplication()).getNextStartedActivity());
            tap(mode.findViewById(R.id.btn_1));
            AppStart.idle();
            // The password is typed twice, once to set it and once to confirm it.
            MoreJobsTest.type(mode, "1234");
            MoreJobsTest.type(mode, "1234");
            until(mode::isFinishing);
            Fragment page = home.getSupportFragmentManager().findFragmentByTag("Teenager");
            // The teenager page is added to the home under the tag Teenager and must be visible.
            until(() -> page != null && page.isVisible());
            until(() -> RoomJobsTest.shown(page.getView(), "少年读书") != null);
            tap(page.getView().findViewById(R.id.tv_exit));
            Activity lock = AppStart.launch(shadowOf(home.getApplication()).getNextStartedActivity());
            MoreJobsTest.type(lock, "4321");
            until(() -> "密码错误".equals(HomeJobsTest.toast()));
            // A wrong password leaves the mode on.
            assertTrue(TeenagerManager.isModeOpen());
            MoreJobsTest.type(lock, "1234");
            until(lock::isFinishing);
            assertFalse(TeenagerManager.isModeOpen());
        } finally {
            // The mode's watch timer is static and would outlive the test, so it is cancelled and
            // cleared even when an assertion fails.
            if (TeenagerManager.watchTimer != null) {
                TeenagerManager.watchTimer.cancel();
                TeenagerManager.watchTimer = null;
            }
        }
    }

    @Test
    public void anAccountWithNoPhoneBoundSaysSo() throws Exception {
        Activity account = open(LoggedInJobsTest.settings(RoomJobsTest.anchorHome("7801")), R.id.rl_setting_account);
        TextView phone = account.findViewById(R.id.tv_bind_cell);
        // With no phone bound, the account shows 未绑定 once its data loads.
        until(() -> "未绑定".contentEquals(phone.getText()));
    }

    /** The post row's sponsor entry, once tapped: the sponsor list, with its send bar up. */
    private static Activity sponsors(Activity space, View post) throws Exception {
        tap(post.findViewById(R.id.cummunity_gift_layout));
        Activity gifts = HomeJobsTest.opened(space);
        assertTrue(gifts instanceof SpaceGiftActivity);
        // The send bar is the application's latest PopupWindow, and the tests tap it, so the
        // helper waits until it is showing.
        until(() -> shadowOf(gifts.getApplication()).getLatestPopupWindow() != null
                && shadowOf(gifts.getApplication()).getLatestPopupWindow().isShowing());
        return gifts;
    }

    /**
     * The phone's media store: it keeps each image inserted as a file under the app's cache, and refuses a type
     * that names no one format, as Android's does.
     */
    private static void mediaStore() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Uri insert(Uri uri, ContentValues values) {
                if (values.getAsString(MediaStore.MediaColumns.MIME_TYPE).endsWith("/*")) {
                    throw new IllegalArgumentException("Unsupported MIME type " + values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
                }
                // The Uri of an inserted item is the table's Uri with the display name appended,
                // and openFile later maps that name to a file.
                return Uri.withAppendedPath(uri, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            }

            @Override
            public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                // The Uri's last segment names a file in the cache directory; any mode containing
                // w opens it read-write and truncates it, and any other mode opens it read-only.
                return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                        ParcelFileDescriptor.parseMode(mode.contains("w") ? "rwt" : "r"));
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                // No query is answered, so a lookup through this provider gets a null cursor.
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** The replay list's "夜谈" comment entry, once tapped: its comments. */
    private static SpaceCommentActivity comments(Activity list) throws Exception {
        // The comment entry is tapped on the row titled 夜谈 [回放], so a kept show with any other
        // title is not found.
        tap(row(list.findViewById(R.id.space_live_list), "夜谈 [回放]").findViewById(R.id.space_live_item_comment_layout));
        return (SpaceCommentActivity) HomeJobsTest.opened(list);
    }

    /** The anchor's show, kept to the space as it ends. */
    static void kept(String uid, String title) throws Exception {
        // The show must be live to get its roomId and streamName, which mark.android needs.
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive(uid, title);
        // segTime=0 and isTotal=1 are sent with the room and stream, and the show comes back as
        // one kept replay.
        RoomJobsTest.request(uid, "/space/video/mark.android?segTime=0&isTotal=1&roomId="
                + show.get("roomId").getAsString() + "&streamName=" + show.get("streamName").getAsString());
    }

    /** The space's replay entry, once tapped: the replay list. */
    static Activity replays(Activity space) throws Exception {
        until(() -> space.findViewById(R.id.tv_spacevideo_replay_num) != null);
        View entry = space.findViewById(R.id.tv_spacevideo_replay_num);
        // Climbs from the count text to the RecyclerView's direct child, the row that takes the
        // tap; if the text sat outside a RecyclerView, the climb would reach a parent that is not
        // a View and fail its cast.
        while (!(entry.getParent() instanceof RecyclerView)) {
            entry = (View) entry.getParent();
        }
        tap(entry);
        Activity list = HomeJobsTest.opened(space);
        assertTrue(list instanceof SpaceReplayListActivity);
        return list;
    }

    /** The list's row of the show, with its more panel opened by a tap on its more button. */
    private static View more(RecyclerView list, String show) throws Exception {
        // The first lookup waits until the row shows at all.
        row(list, show);
        // A list still settling takes a tap as a stop, and a row it animates may be one on its way out: the user waits.
        until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !list.isAnimating());
        tap(row(list, show).findViewById(R.id.space_live_item_more_btn));
        // The panel opens at the tap; a row that the list bound again under the finger lost it, and the user taps again.
        for (int wait = 0; wait < 50 && RoomJobsTest.shown(list, "修改标题") == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        if (RoomJobsTest.shown(list, "修改标题") == null) {
            tap(row(list, show).findViewById(R.id.space_live_item_more_btn));
        }
        // The list may bind its rows again as its data comes: the row is looked up once its panel shows.
        until(() -> RoomJobsTest.shown(list, "修改标题") != null);
        return row(list, show);
    }

    /** The list's row that shows the text, once it shows. */
    static View row(RecyclerView list, String text) throws Exception {
        // Climbs from the matched text to the list's direct child, so the result is the whole row
        // and can be searched for its buttons.
        until(() -> RoomJobsTest.shown(list, text) != null);
        View view = RoomJobsTest.shown(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A link to the user's space, opened while the app runs: Android hands it to the home. */
    static Activity space(Activity home, String uid) throws Exception {
        // The space's tabs (视频 among them) follow the server's switches, which the app keeps from its store check.
        checkStore(home);
        // The space's video tab follows this switch, so the test waits until the store check has
        // saved it.
        until(() -> QFPreference.get(OtherSwitch.class).isMyVideo());
        // SwitchConfig.init reads the switches again after the store check has saved them.
        SwitchConfig.init();
        ((HomePageActivity) home).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qfcommon://qf.space?uid=" + uid)));
        Activity space = HomeJobsTest.opened(home);
        assertTrue(space instanceof SpaceActivity);
        return space;
    }

    /** The space's posts tab, once tapped: its list. */
    private static RecyclerView postsTab(Activity space) throws Exception {
        until(() -> space.findViewById(R.id.space_guest_pager) != null);
        tap(space.findViewById(R.id.space_guest_pager));
        // The pager slides to the posts page as the screen draws its frames (the host draws none of its own).
        View screen = space.getWindow().getDecorView();
        // The bitmap is sized to the decor view, so the window must already be laid out:
        // Bitmap.createBitmap throws for a width or height of zero.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty draws, each followed by a 16 ms step of the looper, give about one second of
        // frames for the slide.
        for (int i = 0; i < 60; i++) {
            screen.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        until(() -> space.findViewById(R.id.cummunity_list) != null);
        return space.findViewById(R.id.cummunity_list);
    }

    /** Mine's profile entry: the profile, once the server's data shows. */
    private static MyInfoActivity profile(Activity home) throws Exception {
        press(home.findViewById(R.id.tab_mine_layout));
        Activity profile = open(home, R.id.layout_mine_abstract_info);
        assertTrue(profile instanceof MyInfoActivity);
        // The content layout shows only once the server's profile has loaded.
        until(((MyInfoActivity) profile).contentLayout::isShown);
        return (MyInfoActivity) profile;
    }

    /** The edit screen, once it has closed with the server's yes, hands its result back. */
    private static void returnTo(Activity profile, BaseActivity edit) throws Exception {
        until(edit::isFinishing);
        // The edit screen's own intent is passed as the request, with its result code and data; it
        // must already have finished, or the result it set may not be final.
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppStart.idle();
    }

    /** The city picker's confirm, on the place it starts at. */
    static void sure(PopupWindow picker) {
        assertTrue(picker.isShowing());
        // The picker's confirm takes the place it starts at, with no scrolling.
        tap(picker.getContentView().findViewById(R.id.tv_select_city_sure));
        AppStart.idle();
    }

    /** The store check the app starts at its start, run as Android would (the host runs no started service). */
    /**
     * The 牛人 tab of home for the user of uid, from the start after the one that logged in and saved the server's home
     * tabs (that start also keeps what the server's user centre says, as whether the user is an anchor).
     */
    private static NiurenFragment niurenTab(String uid) throws Exception {
        // A first start for this uid logs the user in, and its store check saves the server's home
        // tabs.
        checkStore(RoomJobsTest.anchorHome(uid));
        until(() -> QFPreference.get(HomePage.class).getAllTab().contains("牛人"));
        // A second home is built after the tabs are saved, so it has the 牛人 tab.
        FragmentActivity home = (FragmentActivity) RoomJobsTest.home();
        tap(home.findViewById(R.id.home_niuren));
        // The fragment is waited on until it exists and has a view, because the tests look inside
        // it.
        until(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof NiurenFragment && f.getView() != null));
        return (NiurenFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NiurenFragment).findFirst().get();
    }

    /** The tab's banner, shown with its first page of anchors: its link opens the user's 牛人 status page. */
    private static Activity niurenState(NiurenFragment tab) throws Exception {
        until(() -> tab.bannerLayout.findViewById(R.id.slider_image) != null);
        // The tap goes to the slider image's parent, the part that takes the banner's click.
        tap(((View) tab.bannerLayout.findViewById(R.id.slider_image).getParent()));
        Activity state = HomeJobsTest.opened(tab.getActivity());
        assertTrue(state instanceof NiurenStateActivity);
        return state;
    }

    /**
     * Takes started services off the application's queue one by one, dropping each one that is not
     * CheckStoreService, until it finds the store check or the queue is empty. The check it finds
     * is run at once on the calling thread through buildIntentService and handleIntent. Services
     * dropped on the way are gone from the queue for later calls.
     */
    static void checkStore(Activity home) {
        Intent check = shadowOf(home.getApplication()).getNextStartedService();
        while (check != null && !check.getComponent().getClassName().equals(CheckStoreService.class.getName())) {
            check = shadowOf(home.getApplication()).getNextStartedService();
        }
        // Checked once a start: an earlier check took its request.
        if (check != null) {
            Robolectric.buildIntentService(CheckStoreService.class, check).create().handleIntent();
        }
    }
}
