package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.shortvideo.ShortVideoCoverFragment;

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
 * job): a shared video's link copied and the video saved, deleted by its owner and reported by another user; a
 * subscription to an announced show on the news strip.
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
        Activity video = VideoJobsTest.link(VideoJobsTest.videoConfig(RoomJobsTest.home()), "7501", "1");
        View share = video.findViewById(R.id.iv_video_share);
        HomeJobsTest.until(share::isShown);
        tap(share);
        // The server's short link of the video's link comes while the user looks at the share dialog.
        ShareDialog dialog = share(((FragmentActivity) video).getSupportFragmentManager().getFragments());
        HomeJobsTest.until(() -> dialog.shareConfig.shareUrl.startsWith("https://mbl.portal.example/"));
        RoomActionsTest.tapShown("复制链接");
        // It leads to the video's link.
        ClipboardManager clipboard = (ClipboardManager) video.getSystemService(Context.CLIPBOARD_SERVICE);
        HttpURLConnection open = (HttpURLConnection) new URL(clipboard.getPrimaryClip().getItemAt(0).getText().toString()).openConnection();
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
        keptShow("7601");
        Activity video = VideoJobsTest.link(VideoJobsTest.videoConfig(RoomJobsTest.anchorHome("7601")), "7601", "1");
        View more = video.findViewById(R.id.iv_video_more);
        HomeJobsTest.until(more::isShown);
        tap(more);
        RoomActionsTest.tapShown("删除");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        HomeJobsTest.until(() -> "删除成功".equals(HomeJobsTest.toast()) && video.isFinishing());
        assertEquals(0, RoomJobsTest.request("7601", "/space/video/list.android?anchorUid=7601").get("total").getAsInt());
    }

    @Test
    public void anotherUserReportsAVideo() throws Exception {
        keptShow("7701");
        Activity video = VideoJobsTest.link(VideoJobsTest.videoConfig(RoomJobsTest.anchorHome("7702")), "7701", "1");
        View more = video.findViewById(R.id.iv_video_more);
        HomeJobsTest.until(more::isShown);
        tap(more);
        RoomActionsTest.tapShown("举报");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        HomeJobsTest.until(() -> "举报成功".equals(HomeJobsTest.toast()));
        RoomJobsTest.leave(video);
    }

    @Test
    public void aUserSubscribesToAnAnnouncedShow() throws Exception {
        RoomJobsTest.request("8001", "/play/setNextShowTime.android?newShowTime=2099-01-01%2020:00");
        Activity home = RoomJobsTest.anchorHome("8002");
        HotFragment hot = RoomJobsTest.hotList(home);
        // The home settles with the strip that its news answer gave.
        HomeJobsTest.until(() -> RoomJobsTest.shown(hot.getView(), "用户8001") != null);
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
        assertEquals("详情", newsButton(hot).getText().toString());
    }

    /** The button of the announced show of 用户8001 on the home's news strip. */
    private static TextView newsButton(HotFragment hot) throws Exception {
        HomeJobsTest.until(() -> RoomJobsTest.shown(hot.getView(), "用户8001") != null);
        View item = RoomJobsTest.shown(hot.getView(), "用户8001");
        while (item.findViewById(R.id.btn_news) == null) {
            item = (View) item.getParent();
        }
        return item.findViewById(R.id.btn_news);
    }

    /** The share dialog that the video page's cover opened, or null. */
    private static ShareDialog share(List<Fragment> parts) {
        for (Fragment part : parts) {
            ShareDialog share = part instanceof ShortVideoCoverFragment ? ((ShortVideoCoverFragment) part).shareDialog
                    : share(part.getChildFragmentManager().getFragments());
            if (share != null) {
                return share;
            }
        }
        return null;
    }

    /** The anchor's show, kept to their space (the server's first kept item, vid 1); its stream's name. */
    private static String keptShow(String uid) throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive(uid, "晨练");
        String stream = show.get("streamName").getAsString();
        RoomJobsTest.request(uid, "/space/video/mark.android?segTime=0&isTotal=1&roomId="
                + show.get("roomId").getAsString() + "&streamName=" + stream);
        return stream;
    }
}
