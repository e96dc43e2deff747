package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.live.fluxbase.ui.activity.PublishActivity;
import com.sohu.qianfan.live.module.pilot.PilotPublishCoverLayout;
import com.sohu.qianfan.live.module.pilot.PilotPublishShowActivity;
import com.sohu.qianfan.qfplayer.widget.media.VideoPlayer;
import com.sohu.qianfan.service.CheckStoreService;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.space.replay.PlayerFragment2;
import com.sohu.qianfan.sweep.QrScanActivity;
import com.sohu.qianfan.sweep.TvSuccessActivity;
import com.sohu.qianfan.ui.view.flowlayout.TagFlowLayout;
import com.sohu.qianfan.uploadcover.CropPicActivity;
import com.sohu.qianfan.utils.VideoConfigManager;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.camera.LiveConfig;
import app.util.CookieHelper;
import app.util.UserPrefs;
import app.util2.VideoApi;

/**
 * The short-video and picture jobs, each from the app's start: a shared video link (a kept show plays, an
 * unknown video shows the page's error), the TV scanner of the
 * live settings (offline, and signing a TV in), a channel label asked with a trial video recorded for it,
 * and a cover photo taken and cropped on the publish screen (with the live API stand-in, which RoomJobsTest
 * runs, where the jobs need a server).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class VideoJobsTest {

    @Test
    public void aVideoLinkPlaysAKeptShowAndAnUnknownOneShowsTheError() throws Exception {
        RoomJobsTest.startServer();
        try {
            JsonObject show = RoomJobsTest.anotherAnchorGoesLive("7401", "早间新闻");
            RoomJobsTest.request("7401", "/space/video/mark.android?segTime=0&isTotal=1&roomId="
                    + show.get("roomId").getAsString() + "&streamName=" + show.get("streamName").getAsString());
            Activity home = videoConfig(RoomJobsTest.home());
            // The device's player can play the show's stream, which the stand-in does not serve.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://live.example/replay/"
                    + show.get("streamName").getAsString() + ".mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
            // The kept show is the server's first kept item, vid 1.
            Activity video = link(home, "7401", "1");
            List<Fragment> parts = ((FragmentActivity) video).getSupportFragmentManager().getFragments();
            HomeJobsTest.until(() -> player(parts) != null && player(parts).isPlaying());
            assertEquals("番号：" + show.get("roomId").getAsString(), ((TextView) video.findViewById(R.id.tv_short_video_fanid)).getText().toString());
            assertEquals("刚刚", ((TextView) video.findViewById(R.id.tv_short_video_issue)).getText().toString());
            assertTrue(video.findViewById(R.id.iv_video_share).isShown());
            RoomJobsTest.leave(video);
            TextView error = link(home, "7401", "99").findViewById(R.id.error_layout);
            HomeJobsTest.until(error::isShown);
            assertEquals("视频不存在或已被删除", error.getText().toString());
        } finally {
            RoomJobsTest.stopServer();
        }
    }

    /**
     * Home, once the start's store check (a service, which the host does not run by itself) kept the config that
     * names where a video's play addresses are asked; the config is read once a process.
     */
    static Activity videoConfig(Activity home) {
        Intent check = shadowOf(home.getApplication()).getNextStartedService();
        while (!check.getComponent().getClassName().equals(CheckStoreService.class.getName())) {
            check = shadowOf(home.getApplication()).getNextStartedService();
        }
        Robolectric.buildIntentService(CheckStoreService.class, check).create().handleIntent();
        VideoConfigManager.instance = null;
        VideoApi.videoConfig = null;
        return home;
    }

    /** The short-video page that a shared link of the owner's video opens from home. */
    static Activity link(Activity home, String uid, String vid) throws Exception {
        ((HomePageActivity) home).onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("qfcommon://qf.home?tab=video&uid=" + uid + "&vid=" + vid + "&type=0")));
        Activity video = HomeJobsTest.opened(home);
        assertTrue(video instanceof ShortVideoActivity);
        return video;
    }

    /** The player of the page's player part (a fragment within the page's fragments), or null. */
    private static VideoPlayer player(List<Fragment> parts) {
        for (Fragment part : parts) {
            VideoPlayer player = player(part.getChildFragmentManager().getFragments());
            if (part instanceof PlayerFragment2) {
                try {
                    Field field = PlayerFragment2.class.getDeclaredField("player");
                    field.setAccessible(true);
                    player = (VideoPlayer) field.get(part);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
            if (player != null) {
                return player;
            }
        }
        return null;
    }

    @Test
    public void aScannedTvCodeIsNotFoundOffline() throws Exception {
        QrScanActivity scan = scanner();
        View notFound = scan.findViewById(R.id.tv_tv_not_found);
        assertFalse(notFound.isShown());
        scan.onQRCodeRead("http://live.example/tv/bind?code=7", new PointF[0]);
        HomeJobsTest.until(notFound::isShown);
        assertFalse(scan.isFinishing());
    }

    @Test
    public void aScannedTvCodeSignsTheTvIn() throws Exception {
        RoomJobsTest.startServer();
        try {
            // The TV asks the server for the sign-in code it shows.
            String code = RoomJobsTest.request("tv", "/tv/v1/loginCode.android").getAsJsonObject("message")
                    .get("url").getAsString();
            // The user is an anchor as the server knows one: their application stands granted.
            RoomJobsTest.applied("1001");
            QrScanActivity scan = scanner();
            // The camera is a device: the reader's decoded text is handed to the screen as the reader does.
            scan.onQRCodeRead(code, new PointF[0]);
            HomeJobsTest.until(scan::isFinishing);
            Activity done = AppStart.follow(scan);
            assertTrue(done instanceof TvSuccessActivity);
            TextView text = done.findViewById(R.id.tv_tv_text);
            HomeJobsTest.until(() -> text.getText().toString().contains("10"));
        } finally {
            RoomJobsTest.stopServer();
        }
    }

    @Test
    public void aChannelLabelIsAskedWithATrialVideo() throws Exception {
        RoomJobsTest.startServer();
        try {
            Activity labels = labels(RoomJobsTest.anchorHome(RoomJobsTest.applied("1006")));
            tap(((TagFlowLayout) labels.findViewById(R.id.flow_layout_channel)).getChildAt(0));
            tap(labels.findViewById(R.id.tv_right_toolbar));
            // A channel label needs a trial video first: the tip leads to recording one.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
            Activity pilot = AppStart.follow(labels);
            assertTrue(pilot instanceof PilotPublishShowActivity);
            PilotPublishCoverLayout cover = pilot.findViewById(R.id.ll_pilot_publish_cover);
            HomeJobsTest.until(() -> cover.roomId != null);
            tap(cover.ring);
            HomeJobsTest.until(() -> cover.streaming);
            // The sixty seconds of the trial run out; the ring then hands the video back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals("试播完成，点击上传视频", cover.timeText.getText().toString());
            tap(cover.ring);
            AppStart.idle();
            assertTrue(pilot.isFinishing());
            shadowOf(labels).receiveResult(shadowOf(labels).getNextStartedActivityForResult().intent,
                    shadowOf(pilot).getResultCode(), shadowOf(pilot).getResultIntent());
            HomeJobsTest.until(() -> "标签提交成功，请等待审核".equals(HomeJobsTest.toast()));
            assertTrue(labels.isFinishing());
        } finally {
            RoomJobsTest.stopServer();
        }
    }

    @Test
    public void noLabelIsPickedOnceTheMonthsChangesAreUsed() throws Exception {
        RoomJobsTest.startServer();
        try {
            // The anchor's phone used this month's three content label changes earlier.
            for (int change = 0; change < 3; change++) {
                RoomJobsTest.request("1007", "/user/v1/setTags.android?tags=%5B%7B%22id%22%3A1%2C%22type%22%3A1%7D%5D");
            }
            Activity labels = labels(RoomJobsTest.anchorHome(RoomJobsTest.applied("1007")));
            TagFlowLayout contents = labels.findViewById(R.id.flow_layout_content);
            tap(contents.getChildAt(1));
            HomeJobsTest.until(() -> "您本月内容标签修改次数已用尽！".equals(HomeJobsTest.toast()));
            assertFalse(labels.findViewById(R.id.tv_right_toolbar).isEnabled());
        } finally {
            RoomJobsTest.stopServer();
        }
    }

    /** An anchor's labels (kept profile) from mine, past the channel labels' introduction of a first visit. */
    private static Activity labels(Activity home) throws Exception {
        UserInfoBean user = UserPrefs.loadUserInfo();
        user.setIsAnchor(1);
        UserPrefs.saveUserInfo(home, user);
        HomeJobsTest.press(home.findViewById(R.id.tab_mine_layout));
        tap(home.findViewById(R.id.rl_mine_label));
        Activity labels = AppStart.follow(home);
        TagFlowLayout channels = labels.findViewById(R.id.flow_layout_channel);
        HomeJobsTest.until(() -> channels.getChildCount() > 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_one_bnt));
        return labels;
    }

    /**
     * The file provider that hands the camera its file keeps the storage roots it read first, and the host
     * gives each test new storage: a test handing files out forgets the roots of the tests before.
     */
    static void freshFileRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The TV scanner of a logged-in anchor, from settings' live settings, with the publish settings a
     * server sent on an earlier run (the TV entry on), on a phone with a back camera the app may use.
     */
    static QrScanActivity scanner() throws Exception {
        Activity home = LoggedInJobsTest.loggedInHome();
        CookieHelper.saveCookies("member_id=1001", "token");
        UserInfoBean user = UserPrefs.loadUserInfo();
        user.setMobile("");
        user.setIsAnchor(1);
        UserPrefs.saveUserInfo(home, user);
        LiveConfig.setNetPublishConfig("{\"tvEntrance\":1}");
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity settings = LoggedInJobsTest.settings(home);
        tap(settings.findViewById(R.id.rl_setting_live));
        Activity live = AppStart.follow(settings);
        View tv = live.findViewById(R.id.rl_tv);
        assertTrue(tv.isShown());
        tap(tv);
        Activity scan = AppStart.follow(live);
        assertTrue(scan instanceof QrScanActivity);
        return (QrScanActivity) scan;
    }

    @Test
    public void aPhotoTakenForTheCoverIsCropped() throws Exception {
        RoomJobsTest.startServer();
        try {
            freshFileRoots();
            PublishActivity publish = RoomJobsTest.goLive(RoomJobsTest.anchorHome(RoomJobsTest.applied("1005")));
            tap(publish.findViewById(R.id.fl_living_cover_layout));
            PopupWindow choice = shadowOf(publish.getApplication()).getLatestPopupWindow();
            tap(choice.getContentView().findViewById(R.id.bt_take_photo));
            AppStart.idle();
            // The picker the app opens is one its manifest registers.
            assertTrue(publish.getPackageManager().resolveActivity(shadowOf(publish).peekNextStartedActivity(), 0) != null);
            Activity gallery = AppStart.follow(publish);
            // The camera app takes the photo into the file it is handed.
            Intent capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            File shot = new File(new File(Environment.getExternalStorageDirectory(), "Pictures"), output.getLastPathSegment());
            try (OutputStream out = new FileOutputStream(shot)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
            Activity crop = AppStart.follow(publish);
            assertTrue(crop instanceof CropPicActivity);
            // The photo shows once it is read, off the main thread.
            CropImageView view = crop.findViewById(R.id.cropImageView);
            HomeJobsTest.until(() -> view.getCroppedImage(0, 0) != null);
            tap(crop.findViewById(R.id.tb_right_tv));
            assertTrue(crop.isFinishing());
            Intent cropped = shadowOf(crop).getResultIntent();
            Bitmap cover;
            try (InputStream in = new FileInputStream(Uri.parse(cropped.getStringArrayListExtra("data").get(0)).getPath())) {
                cover = BitmapFactory.decodeStream(in);
            }
            assertEquals(640, cover.getWidth());
            assertEquals(640, cover.getHeight());
            shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent,
                    shadowOf(crop).getResultCode(), cropped);
            // The cover is uploaded, then sent for review as the server's avatar address, which it keeps.
            Dialog loading = ShadowDialog.getLatestDialog();
            HomeJobsTest.until(() -> !loading.isShowing());
            assertTrue(RoomJobsTest.request("1005", "/user/v4/user/getUserInfo.android").getAsJsonObject("message")
                    .get("avatar").getAsString().startsWith("https://img.live.example/upload/"));
            tap(publish.findViewById(R.id.iv_cancel_living));
        } finally {
            RoomJobsTest.stopServer();
        }
    }
}
