/*
 * Drives the home's lists from the app's start against a live server that RoomJobsTest starts once
 * before the class and stops after it. Each test first seeds that server through RoomJobsTest's
 * calls (anchors going live under a user id, category applications, gifts, follows, a next show
 * time), then starts the home and taps its tabs or screens. The home's tab pages and the rankings'
 * child pages are made later than the screen that holds them, so tab and page poll the fragment
 * managers through HomeJobsTest.until until a match has a view. Checks go by the text the screens
 * show, found with RoomJobsTest.shown.
 */
package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static launcher.RoomJobsTest.shown;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.HomePage;
import com.sohu.qianfan.bean.RankAnchorBean;
import com.sohu.qianfan.bean.RankWeekStarBean;
import com.sohu.qianfan.bean.RankWealthBean;
import com.sohu.qianfan.focus.HomeFocusFragment2;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.homepage.fragment.evdevex.EvdeVexFragment;
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.search.SearchActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.ui.fragment.WeekStarRankingFragment;
import com.sohu.qianfan.ui.fragment.FindFragment2;
import com.sohu.qianfan.ui.fragment.PopuStarRankingFragment;
import com.sohu.qianfan.ui.fragment.PopuStarRankingViewPager;
import com.sohu.qianfan.ui.fragment.RankingListFragment;
import com.sohu.qianfan.ui.fragment.WealthRankingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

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
 * The home's lists from the app's start, with the live API stand-in (which RoomJobsTest runs): the 现场, 新人 and
 * category tabs, search (with a swipe on to the next live room, and the other live shows offered on leaving it), the
 * rankings, and the home's banner with one news item. Other anchors' phones go live, give gifts and follow by their own
 * requests to the server; the server's home tabs are those its switches name (an earlier start saves them, as
 * ProfileJobsTest shows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class HomeListJobsTest {

    /**
     * One server serves every test of the class, so the seeding of one test can still be on the
     * server for the next; each test uses its own user ids (9101 to 9123) so that its rows are its
     * own.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void theSceneAndNewcomerTabsListTheirAnchors() throws Exception {
        // Anchor 9101 goes live and applies with category code 6; anchor 9102 only goes live, so
        // it is the one without a category.
        String scene = category("9101", "现场演出", 6);
        String newest = RoomJobsTest.anotherAnchorGoesLive("9102", "闲聊").get("anchorName").getAsString();
        FragmentActivity home = tabs();
        tap(home.findViewById(R.id.home_scene));
        // The scene and star tabs share one fragment class, so the match also tests homeTab to
        // pick the scene page and not the star page.
        View scenes = tab(home, f -> f instanceof EvdeVexFragment && ((EvdeVexFragment) f).homeTab == HomeTab.SCENE);
        // until idles the main looper and sleeps 100 ms up to 300 times, so a list has about 30 s
        // to show the row.
        until(() -> shown(scenes, scene) != null);
        // Checked only once the scene row is there, so the list has loaded and the newest anchor's
        // absence means it was left out.
        assertNull(shown(scenes, newest));
        tap(home.findViewById(R.id.home_discover));
        View newcomers = tab(home, f -> f instanceof FindFragment2);
        // The newcomer tab lists both anchors, the categorised one as well as the one without a
        // category.
        until(() -> shown(newcomers, newest) != null && shown(newcomers, scene) != null);
    }

    @Test
    public void aCategoryTabListsItsAnchors() throws Exception {
        String star = category("9103", "明星访谈", 4);
        String scene = category("9104", "现场", 6);
        FragmentActivity home = tabs();
        tap(home.findViewById(R.id.home_star));
        View stars = tab(home, f -> f instanceof EvdeVexFragment && ((EvdeVexFragment) f).homeTab == HomeTab.STAR);
        until(() -> shown(stars, star) != null);
        // Anchor 9104 applied with code 6, not 4, so it must not show under the star tab.
        assertNull(shown(stars, scene));
    }

    @Test
    public void aCategoryTabsAnchorNameOpensTheirSpace() throws Exception {
        String star = category("9107", "明星访谈", 4);
        FragmentActivity home = tabs();
        tap(home.findViewById(R.id.home_star));
        View stars = tab(home, f -> f instanceof EvdeVexFragment && ((EvdeVexFragment) f).homeTab == HomeTab.STAR);
        until(() -> shown(stars, star) != null);
        // The tap goes to the view that shows the anchor's name, at its visible centre.
        tap(shown(stars, star));
        assertTrue(HomeJobsTest.opened(home) instanceof SpaceActivity);
    }

    @Test
    public void theHotListComesBackFromAFarTabAndScrolls() throws Exception {
        String name = RoomJobsTest.anotherAnchorGoesLive("9123", "回到热门").get("anchorName").getAsString();
        FragmentActivity home = tabs();
        HotFragment hot = RoomJobsTest.hotList(home);
        // The 明星 tab lies three pages off: the pager takes the hot list's view down, and makes it again on return.
        tap(home.findViewById(R.id.home_star));
        // With the saved tabs 关注, 热门, 现场, 新人, 明星, the hot list is page 1 and 明星 page 4, three
        // pages off.
        until(() -> hot.getView() == null);
        tap(home.findViewById(R.id.home_hot));
        // The check is made on the new view, so the row must show in the list made on return, not
        // in the one taken down.
        until(() -> hot.getView() != null && shown(hot.getView(), name) != null);
        // A finger drags the list up; where it stops, the rows in sight are reported.
        Rect seen = new Rect();
        assertTrue(hot.recyclerView.getGlobalVisibleRect(seen));
        View window = hot.recyclerView.getRootView();
        long at = SystemClock.uptimeMillis();
        float x = seen.exactCenterX();
        // The finger goes down 4 px above the list's visible bottom so that the down lands inside
        // the list.
        window.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, seen.bottom - 4, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 50 ms apart, each 20 px higher: the last one is at bottom - 204, 500 ms
            // after the down.
            window.dispatchTouchEvent(MotionEvent.obtain(at, at + step * 50, MotionEvent.ACTION_MOVE, x, seen.bottom - 4 - step * 20, 0));
        }
        // The up comes 100 ms after the last move at the same point, so the drag ends with no
        // extra distance.
        window.dispatchTouchEvent(MotionEvent.obtain(at, at + 600, MotionEvent.ACTION_UP, x, seen.bottom - 204, 0));
        AppStart.idle();
        assertNotNull(shown(hot.getView(), name));
    }

    @Test
    public void aSearchFindsTheAnchorsOfItsWord() throws Exception {
        // The word searched for below is this anchor's user id; 9106 goes live too, so that its
        // absence from the results shows that the search filtered.
        String name = RoomJobsTest.anotherAnchorGoesLive("9105", "搜我").get("anchorName").getAsString();
        RoomJobsTest.anotherAnchorGoesLive("9106", "别搜我");
        Activity home = RoomJobsTest.home();
        tap(home.findViewById(R.id.live_pager_search));
        SearchActivity search = (SearchActivity) HomeJobsTest.opened(home);
        View screen = search.getWindow().getDecorView();
        EditText input = search.findViewById(R.id.et_search_input);
        // Before a word, the search recommends the live anchors.
        until(() -> shown(screen, "用户9106") != null && shown(screen, "用户9105") != null);
        input.setText("9105");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The history page is hidden once results replace it; the name check makes sure those
        // results are loaded.
        until(() -> search.historyFragment.isHidden() && shown(screen, name) != null);
        assertNull(shown(screen, "用户9106"));
        View row = shown(screen, name);
        // Climbs from the name's text to the list's own row, so the tap lands at the centre of the
        // whole row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row);
        Activity room = HomeJobsTest.opened(search);
        assertTrue(room instanceof ShowActivity);
        // A swipe down reaches the room that went live after it, whose anchor shows; back offers the other live shows.
        ViewPager rooms = room.findViewById(R.id.vp_live_show);
        int at = rooms.getCurrentItem();
        // The room before the current page is read once the pager's adapter knows its room id;
        // moving to it earlier could find no room.
        until(() -> ((ShowActivity) room).showPagerAdapter.getRoomId(at - 1) != null);
        rooms.setCurrentItem(at - 1);
        until(() -> shown(room.getWindow().getDecorView(), "用户9106") != null);
        room.onBackPressed();
        // The dialog that the back opens is the latest one; its decor view is searched for the
        // live show title 搜我.
        until(() -> shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "搜我") != null);
        RoomJobsTest.seen(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "搜我"));
        // The 别搜我 show is not offered on leaving.
        assertNull(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "别搜我"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        RoomJobsTest.leave(room);
        // Back on the search, the cleared word shows the history, and an empty word is refused.
        tap(search.findViewById(R.id.iv_search_clear_input));
        // The cleared word shows the history, in which the word 9105 searched above now stands.
        until(() -> shown(screen, "9105") != null);
        assertTrue(search.multiStateView.getHeight() > 0);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching with the empty input brings this toast and no results, and the history stays.
        until(() -> "请输入要搜索的内容".equals(HomeJobsTest.toast()));
        assertNotNull(shown(screen, "9105"));
    }

    @Test
    public void theRankingsOrderTheKeptGiftsAndFollows() throws Exception {
        String small = RoomJobsTest.anotherAnchorGoesLive("9107", "小").get("roomId").getAsString();
        String big = RoomJobsTest.anotherAnchorGoesLive("9108", "大").get("roomId").getAsString();
        // Gifts: user 9109 gives 2 of gift 101 to anchor 9107, user 9110 gives 30 to anchor 9108,
        // and 9109 also follows 9107.
        RoomJobsTest.request("9109", "/pay/v2/sendGift.android?giftId=101&num=2&to=9107&roomId=" + small);
        RoomJobsTest.request("9110", "/pay/v2/sendGift.android?giftId=101&num=30&to=9108&roomId=" + big);
        RoomJobsTest.request("9109", "/play/v1/focusAnchor.android?anchorId=9107");
        Activity home = RoomJobsTest.home();
        tap(home.findViewById(R.id.live_pager_rank));
        FragmentActivity rank = (FragmentActivity) HomeJobsTest.opened(home);
        Fragment list = rank.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RankingListFragment).findFirst().get();
        ViewPager kinds = list.getView().findViewById(R.id.view_pager_ranking_list);
        // The star ranking offers a day, a week and a month, each ranked by the gifts.
        PopuStarRankingViewPager stars = page(list, PopuStarRankingViewPager.class, f -> f.position == 0);
        assertEquals(3, stars.pager.getAdapter().getCount());
        assertEquals(View.GONE, stars.yearTab.getVisibility());
        tap(stars.monthTab);
        // The month page is the one whose timeType is 3, made once its tab is tapped.
        PopuStarRankingFragment month = page(stars, PopuStarRankingFragment.class, f -> f.timeType == 3);
        until(() -> month.rankCache.get(3) != null);
        // 30 gifts beat 2, so 9108 ranks above 9107.
        assertEquals(List.of("用户9108", "用户9107"), names(month.rankCache.get(3), RankAnchorBean::getNickname));
        kinds.setCurrentItem(1);
        // This pager's class is matched by its simple name, as it is not referred to by its type
        // here.
        WealthRankingFragment wealth = page(page(list, Fragment.class, f -> f.getClass().getSimpleName()
                .equals("WealthRankingViewPager")), WealthRankingFragment.class, f -> f.timeType == 1);
        until(() -> wealth.rankCache.get(1) != null);
        // The wealth ranking orders the givers: 9110 gave 30, 9109 gave 2.
        assertEquals(List.of("用户9110", "用户9109"), names(wealth.rankCache.get(1), RankWealthBean::getNickname));
        kinds.setCurrentItem(2);
        PopuStarRankingFragment popular = page(page(list, PopuStarRankingViewPager.class, f -> f.position == 2),
                PopuStarRankingFragment.class, f -> f.timeType == 1);
        until(() -> popular.rankCache.get(1) != null);
        // Only 9107 has a follower, so the popular ranking for timeType 1 holds 9107 alone.
        assertEquals(List.of("用户9107"), names(popular.rankCache.get(1), RankAnchorBean::getNickname));
        kinds.setCurrentItem(3);
        WeekStarRankingFragment week = page(page(list, Fragment.class, f -> f.getClass().getSimpleName()
                .equals("WeekStarRankingViewPager")), WeekStarRankingFragment.class, f -> f.timeType == 1);
        until(() -> week.rankCache.get(1) != null);
        // The week star ranking's anchor list follows the gifts too: 9108 with 30 before 9107 with
        // 2.
        assertEquals(List.of("用户9108", "用户9107"), names(week.rankCache.get(1).getAnchorRank(), RankWeekStarBean::getNickname));
        until(() -> shown(week.getView(), "主播榜") != null && shown(week.getView(), "粉丝榜") != null);
    }

    @Test
    public void theHomeShowsABannerAndOneNewsItem() throws Exception {
        // User 9111 sets a next show time; the home's hot list then shows the banner and a row
        // with 用户9111.
        RoomJobsTest.request("9111", "/play/setNextShowTime.android?newShowTime=2099-01-01%2020:00");
        Activity home = RoomJobsTest.home();
        HotFragment hot = RoomJobsTest.hotList(home);
        until(() -> hot.activitiesView.isShown() && shown(hot.getView(), "用户9111") != null);
        // The home settles with its one item.
        AppStart.idle();
        // After the idle the row must still be there, not replaced as the home settles.
        assertNotNull(shown(hot.getView(), "用户9111"));
        // The banner and the news row show with their height.
        Rect seen = new Rect();
        assertTrue(shown(hot.getView(), "用户9111").getGlobalVisibleRect(seen) && !seen.isEmpty());
        assertTrue(hot.activitiesView.getGlobalVisibleRect(seen) && seen.height() > 0);
    }

    @Test
    public void theFollowTabListsTheFollowedAnchorsWhoAreLive() throws Exception {
        String name = RoomJobsTest.anotherAnchorGoesLive("9121", "关注的直播").get("anchorName").getAsString();
        RoomJobsTest.request("9122", "/play/v1/focusAnchor.android?anchorId=9121");
        // tabs only saves the server's tab list here; its home is dropped, and the home shown is
        // the one that anchorHome starts for 9122, the follower.
        tabs();
        FragmentActivity home = (FragmentActivity) RoomJobsTest.anchorHome("9122");
        tap(home.findViewById(R.id.home_focus));
        View focus = tab(home, f -> f instanceof HomeFocusFragment2);
        until(() -> shown(focus, name) != null);
    }

    /** Another anchor goes live and names the category in their application; returns the anchor's name. */
    private static String category(String uid, String title, int code) throws Exception {
        String name = RoomJobsTest.anotherAnchorGoesLive(uid, title).get("anchorName").getAsString();
        // The application names the category by its code; the anchor's row then shows under that
        // category's tab.
        RoomJobsTest.request(uid, "/user/v4/doApply.android?roomType=1&type=2&familyId=0&anchorTypeCode=" + code);
        return name;
    }

    /** Home from the start after one that saved the tabs the server's switches name. */
    static FragmentActivity tabs() throws Exception {
        RoomJobsTest.home();
        // Saved between the two starts: the first start's home is not used, and the second start
        // reads this list to make its tabs.
        QFPreference.get(HomePage.class).setAllTab("1-关注,2-热门,6-现场,7-新人,10-明星");
        return (FragmentActivity) RoomJobsTest.home();
    }

    /** The home's tab page that matches, once made. */
    static View tab(FragmentActivity home, Predicate<Fragment> match) throws Exception {
        List<Fragment> found = new ArrayList<>();
        // findFirst stops the stream at the first match, so peek adds exactly one fragment before
        // until ends.
        until(() -> home.getSupportFragmentManager().getFragments().stream().filter(f -> match.test(f) && f.getView() != null)
                .peek(found::add).findFirst().isPresent());
        return found.get(0).getView();
    }

    /** The child page of the parent of that type that matches, once made. */
    private static <T> T page(Fragment parent, Class<T> type, Predicate<T> match) throws Exception {
        List<T> found = new ArrayList<>();
        until(() -> {
            // Emptied on each poll, as forEach adds every match and a failed poll must leave
            // nothing behind.
            found.clear();
            parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast)
                    .filter(match).forEach(found::add);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static <T> List<String> names(List<T> rows, Function<T, String> name) {
        // Keeps the rows' order, so the equality checks above test the ranking's order as well as
        // its members.
        return rows.stream().map(name).collect(Collectors.toList());
    }
}
