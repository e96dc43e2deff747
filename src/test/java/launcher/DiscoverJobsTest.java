package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.focus.HomeFocusFragment2;
import com.sohu.qianfan.focus.HomeFocusMoreDialog;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.homepage.fragment.LivePagerFragment2;
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity;
import com.sohu.qianfan.shortvideo.ShortVideoCoverFragment;
import com.sohu.qianfansdk.live.noviceguide.NoviceAnchorRecDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * Finding and keeping from the app's start, with the live API stand-in (which RoomJobsTest runs, afresh for each
 * job): a shared video's link copied and the video saved, deleted by its owner and reported by another user; the
 * search page's watch record (reopened, then cleared) and the anchors offered by a search that finds nothing; a
 * subscription to an announced show on the news strip; the anchors recommended to a new user; and the 关注 tab's
 * "more" tile, whose recommended anchors are followed at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class DiscoverJobsTest {

    @Before
    public void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @After
    public void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void aSharedVideosLinkIsCopiedAndTheVideoSaved() throws Exception {
        String stream = keptShow("7501");
        // Opens vid 1 of 7501, the item that keptShow just kept, by its link from the start's
        // home.
        Activity video = VideoJobsTest.link(VideoJobsTest.videoConfig(RoomJobsTest.home()), "7501", "1");
        View share = video.findViewById(R.id.iv_video_share);
        HomeJobsTest.until(share::isShown);
        tap(share);
        // The server's short link of the video's link comes while the user looks at the share dialog.
        ShareDialog dialog = share(((FragmentActivity) video).getSupportFragmentManager().getFragments());
        // The dialog first holds the plain link and is only updated once the server's short link
        // arrives. Tapping copy before then would copy the wrong URL.
        HomeJobsTest.until(() -> dialog.shareConfig.shareUrl.startsWith("https://mbl.portal.example/"));
        RoomActionsTest.tapShown("复制链接");
        // It leads to the video's link.
        ClipboardManager clipboard = (ClipboardManager) video.getSystemService(Context.CLIPBOARD_SERVICE);
        HttpURLConnection open = (HttpURLConnection) new URL(clipboard.getPrimaryClip().getItemAt(0).getText().toString()).openConnection();
        // Redirects are not followed, so the Location header that the short link answers with can
        // be compared as it stands, with the app's scheme in it.
        open.setInstanceFollowRedirects(false);
        assertEquals("qfcommon://qf.home?tab=video&uid=7501&vid=1&type=0&pCh=v5_3share_smallVideo", open.getHeaderField("Location"));
        tap(share);
        RoomActionsTest.tapShown("保存视频");
        HomeJobsTest.until(() -> "视频已下载到本地".equals(HomeJobsTest.toast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(("recording of " + stream).getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved[0].toPath()));
        RoomJobsTest.leave(video);
    }

    @Test
    public void theOwnerDeletesTheirVideo() throws Exception {
        // The owner is also the viewer, so the more menu offers delete. In the next test the two
        // differ, and the menu offers report instead.
        Activity video = moreMenu("7601", "7601");
        RoomActionsTest.tapShown("删除");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        HomeJobsTest.until(() -> "删除成功".equals(HomeJobsTest.toast()) && video.isFinishing());
        // The deletion is checked on the server too: the owner's space list must report a total of
        // 0.
        assertEquals(0, RoomJobsTest.request("7601", "/space/video/list.android?anchorUid=7601").get("total").getAsInt());
    }

    @Test
    public void anotherUserReportsAVideo() throws Exception {
        // Viewer 7702 is not the owner 7701, so the menu shows 举报 rather than 删除.
        Activity video = moreMenu("7701", "7702");
        RoomActionsTest.tapShown("举报");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        HomeJobsTest.until(() -> "举报成功".equals(HomeJobsTest.toast()));
        RoomJobsTest.leave(video);
    }

    @Test
    public void theSearchPageListsTheWatchedRoomsTheLatestFirst() throws Exception {
        String first = RoomJobsTest.anotherAnchorGoesLive("7801", "早场").get("roomId").getAsString();
        String second = RoomJobsTest.anotherAnchorGoesLive("7802", "晚场").get("roomId").getAsString();
        // Earlier, from the same phone, the user watched the first room, then the second.
        RoomJobsTest.request("7803", "/play/v5/enterShowRoom.android?roomId=" + first);
        RoomJobsTest.request("7803", "/play/v5/enterShowRoom.android?roomId=" + second);
        Activity home = RoomJobsTest.anchorHome("7803");
        tap(home.findViewById(R.id.live_pager_search));
        Activity search = HomeJobsTest.opened(home);
        RecyclerView watched = search.findViewById(R.id.rcv_search_haveseen);
        // Both records must be laid out before their order is read. Child 0 is the latest watched
        // room (7802) and child 1 the earlier one (7801).
        HomeJobsTest.until(() -> watched.isShown() && watched.getChildCount() == 2);
        assertEquals("用户7802", ((TextView) watched.getChildAt(0).findViewById(R.id.tv_item_searchscan_name)).getText().toString());
        assertEquals("用户7801", ((TextView) watched.getChildAt(1).findViewById(R.id.tv_item_searchscan_name)).getText().toString());
        // Taps the older record, so the opened room must be 7801's and not simply the top item.
        tap(watched.getChildAt(1));
        Activity room = HomeJobsTest.opened(search);
        assertTrue(room instanceof ShowActivity);
        HomeJobsTest.until(() -> RoomJobsTest.shown(room.getWindow().getDecorView(), "用户7801") != null);
        RoomJobsTest.leave(room);
        // Clearing asks for a confirmation. After it, the whole watched section hides, and the
        // server's record list for 7803 is empty as well.
        tap(search.findViewById(R.id.btn_search_haveseen_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        HomeJobsTest.until(() -> "删除成功".equals(HomeJobsTest.toast()));
        assertFalse(search.findViewById(R.id.ll_search_haveseen).isShown());
        assertEquals(0, RoomJobsTest.request("7803", "/user/v1/watchRecord.android?page=1&pageSize=10")
                .getAsJsonObject("message").getAsJsonArray("list").size());
        RoomJobsTest.leave(search);
    }

    @Test
    public void aSearchThatFindsNothingOffersLiveAnchors() throws Exception {
        // Only this anchor is live, so the guess list offered for a search that finds nothing can
        // only show 用户7901.
        RoomJobsTest.anotherAnchorGoesLive("7901", "夜场");
        Activity search = RoomJobsTest.search(RoomJobsTest.home(), "无此主播");
        HomeJobsTest.until(() -> RoomJobsTest.shown(search.getWindow().getDecorView(), "用户7901") != null);
        RoomJobsTest.seen(search.findViewById(R.id.ll_search_guess));
        Activity room = RoomJobsTest.openFound(search, "用户7901");
        HomeJobsTest.until(() -> RoomJobsTest.shown(room.getWindow().getDecorView(), "用户7901") != null);
        RoomJobsTest.leave(room);
        RoomJobsTest.leave(search);
    }

    @Test
    public void aUserSubscribesToAnAnnouncedShow() throws Exception {
        // User 8001 announces a next show far in the future. That makes it appear on the news
        // strip that the home of 8002 loads.
        RoomJobsTest.request("8001", "/play/setNextShowTime.android?newShowTime=2099-01-01%2020:00");
        Activity home = RoomJobsTest.anchorHome("8002");
        HotFragment hot = RoomJobsTest.hotList(home);
        // The home settles with the strip that its news answer gave.
        HomeJobsTest.until(() -> RoomJobsTest.shown(hot.getView(), "用户8001") != null);
        // Idles the main looper once more so that any work posted while the strip settled runs
        // before the button is read.
        AppStart.idle();
        TextView subscribe = newsButton(hot);
        assertEquals("关注", subscribe.getText().toString());
        tap(subscribe);
        // Refreshed, the strip says the user subscribed.
        hot.refreshView.setRefreshing();
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return !hot.refreshView.isRefreshing();
        });
        // After subscribing, the same strip item's button reads 详情 instead of 关注.
        assertEquals("详情", newsButton(hot).getText().toString());
    }

    /** The button of the announced show of 用户8001 on the home's news strip. */
    private static TextView newsButton(HotFragment hot) throws Exception {
        HomeJobsTest.until(() -> RoomJobsTest.shown(hot.getView(), "用户8001") != null);
        View item = RoomJobsTest.shown(hot.getView(), "用户8001");
        // Climbs from the view that shows the name through its parents until one of them holds the
        // item's news button.
        while (item.findViewById(R.id.btn_news) == null) {
            item = (View) item.getParent();
        }
        return item.findViewById(R.id.btn_news);
    }

    @Test
    public void theNewUsersDialogOffersAnAnchorAndEntersTheirRoom() throws Exception {
        RoomJobsTest.anotherAnchorGoesLive("8201", "新人推荐");
        RoomJobsTest.anotherAnchorGoesLive("8202", "新人推荐");
        FragmentActivity home = (FragmentActivity) RoomJobsTest.anchorHome("8203");
        // The 直播 tab's fragment owns the new user's dialog, so the dialog is later looked up in
        // its child fragment manager.
        Fragment live = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LivePagerFragment2).findFirst().get();
        // The new user looks at the search page and comes back: Android resumes the home under it (the host doesn't).
        tap(home.findViewById(R.id.live_pager_search));
        RoomJobsTest.leave(HomeJobsTest.opened(home));
        // Pause and resume through the controller that AppStart kept reproduce what Android does
        // when the search page closes, and that is what starts the five-second wait.
        AppStart.CONTROLLERS.get(home).pause().resume();
        // Five seconds after the 直播 tab shows again, the new user is offered the live anchors, the newest first.
        HomeJobsTest.until(() -> live.getChildFragmentManager().findFragmentByTag(NoviceAnchorRecDialog.TAG) != null
                && ((NoviceAnchorRecDialog) live.getChildFragmentManager().findFragmentByTag(NoviceAnchorRecDialog.TAG)).isAnchorsReady());
        NoviceAnchorRecDialog dialog = (NoviceAnchorRecDialog) live.getChildFragmentManager().findFragmentByTag(NoviceAnchorRecDialog.TAG);
        // Idles so the pager has settled on its first page before the current item is read.
        AppStart.idle();
        ViewPager pager = dialog.getView().findViewById(R.id.home_recommned_anchor);
        // The newest live anchor (8202, gone live second) is offered first. One tap on change
        // moves to 8201.
        assertEquals("用户8202", dialog.getAnchors().get(pager.getCurrentItem()).getNickname());
        tap(dialog.getView().findViewById(R.id.home_recommend_change));
        assertEquals("用户8201", dialog.getAnchors().get(pager.getCurrentItem()).getNickname());
        // Sending enters the room of the anchor now shown, 8201.
        tap(dialog.getView().findViewById(R.id.home_recommend_send));
        Activity room = HomeJobsTest.opened(home);
        assertTrue(room instanceof ShowActivity);
        HomeJobsTest.until(() -> RoomJobsTest.shown(room.getWindow().getDecorView(), "用户8201") != null);
        RoomJobsTest.leave(room);
    }

    @Test
    public void theFocusTabsMoreTileFollowsTheRecommendedAnchors() throws Exception {
        // The user follows one live anchor; nine others are live.
        String followed = RoomJobsTest.anotherAnchorGoesLive("8100", "关注的直播").get("anchorName").getAsString();
        RoomJobsTest.request("8199", "/play/v1/focusAnchor.android?anchorId=8100");
        // Nine more anchors, 8101 to 8109, go live, so the recommendations can fill the whole more
        // list.
        for (int anchor = 8101; anchor <= 8109; anchor++) {
            RoomJobsTest.anotherAnchorGoesLive(String.valueOf(anchor), "推荐的直播");
        }
        HomeListJobsTest.tabs();
        FragmentActivity home = (FragmentActivity) RoomJobsTest.anchorHome("8199");
        tap(home.findViewById(R.id.home_focus));
        HomeListJobsTest.tab(home, f -> f instanceof HomeFocusFragment2);
        View screen = home.getWindow().getDecorView();
        HomeJobsTest.until(() -> RoomJobsTest.shown(screen, followed) != null && RoomJobsTest.shown(screen, "更多") != null);
        // The tile itself is the parent of the view that shows 更多.
        tap((View) RoomJobsTest.shown(screen, "更多").getParent());
        HomeJobsTest.until(() -> home.getSupportFragmentManager().findFragmentByTag(HomeFocusMoreDialog.TAG) != null);
        HomeFocusMoreDialog more = (HomeFocusMoreDialog) home.getSupportFragmentManager().findFragmentByTag(HomeFocusMoreDialog.TAG);
        // All nine live anchors that 8199 does not follow are offered.
        HomeJobsTest.until(() -> more.addList.getChildCount() == 9);
        // The user picks two of the recommended anchors and follows them at once.
        tap(more.addList.getChildAt(0));
        tap(more.addList.getChildAt(1));
        tap(more.addButton);
        HomeJobsTest.until(() -> "关注成功".equals(HomeJobsTest.toast()));
        HomeJobsTest.press(home.findViewById(R.id.tab_mine_layout));
        TextView count = home.findViewById(R.id.tv_mine_foucs_num);
        // The mine tab's follow count is 3: the one anchor followed before, plus the two just
        // added.
        HomeJobsTest.until(() -> "3".contentEquals(count.getText()));
    }

    @Test
    public void theFocusTabsMoreTileShowsFewerThanNineRecommendedAnchors() throws Exception {
        // The user follows one live anchor; two others are live.
        String followed = RoomJobsTest.anotherAnchorGoesLive("8300", "关注的直播").get("anchorName").getAsString();
        RoomJobsTest.request("8399", "/play/v1/focusAnchor.android?anchorId=8300");
        // Only two anchors besides the followed one are live. The more list must still show both,
        // with no wait for nine.
        String first = RoomJobsTest.anotherAnchorGoesLive("8301", "推荐的直播").get("anchorName").getAsString();
        String second = RoomJobsTest.anotherAnchorGoesLive("8302", "推荐的直播").get("anchorName").getAsString();
        HomeListJobsTest.tabs();
        FragmentActivity home = (FragmentActivity) RoomJobsTest.anchorHome("8399");
        tap(home.findViewById(R.id.home_focus));
        HomeListJobsTest.tab(home, f -> f instanceof HomeFocusFragment2);
        View screen = home.getWindow().getDecorView();
        HomeJobsTest.until(() -> RoomJobsTest.shown(screen, followed) != null && RoomJobsTest.shown(screen, "更多") != null);
        tap((View) RoomJobsTest.shown(screen, "更多").getParent());
        HomeJobsTest.until(() -> home.getSupportFragmentManager().findFragmentByTag(HomeFocusMoreDialog.TAG) != null);
        HomeFocusMoreDialog more = (HomeFocusMoreDialog) home.getSupportFragmentManager().findFragmentByTag(HomeFocusMoreDialog.TAG);
        HomeJobsTest.until(() -> RoomJobsTest.shown(more.addList, first) != null && RoomJobsTest.shown(more.addList, second) != null);
    }

    /** The share dialog that the video page's cover opened, or null. */
    private static ShareDialog share(List<Fragment> parts) {
        // Searches depth-first through each fragment's children. The first video cover fragment
        // found answers with its share dialog, which may itself be null; in that case the search
        // goes on.
        for (Fragment part : parts) {
            ShareDialog share = part instanceof ShortVideoCoverFragment ? ((ShortVideoCoverFragment) part).shareDialog
                    : share(part.getChildFragmentManager().getFragments());
            if (share != null) {
                return share;
            }
        }
        return null;
    }

    /** The owner's kept show opened by its shared link on the viewer's phone, with the page's more menu open. */
    private static Activity moreMenu(String owner, String viewer) throws Exception {
        keptShow(owner);
        Activity video = VideoJobsTest.link(VideoJobsTest.videoConfig(RoomJobsTest.anchorHome(viewer)), owner, "1");
        View more = video.findViewById(R.id.iv_video_more);
        HomeJobsTest.until(more::isShown);
        tap(more);
        return video;
    }

    /** The anchor's show, kept to their space (the server's first kept item, vid 1); its stream's name. */
    private static String keptShow(String uid) throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive(uid, "晨练");
        String stream = show.get("streamName").getAsString();
        // Marks the anchor's live stream as kept, from time 0 and in full, to their space. Since
        // each test's server starts empty, this becomes vid 1.
        RoomJobsTest.request(uid, "/space/video/mark.android?segTime=0&isTotal=1&roomId="
                + show.get("roomId").getAsString() + "&streamName=" + stream);
        return stream;
    }
}
