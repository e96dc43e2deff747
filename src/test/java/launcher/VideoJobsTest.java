package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.live.fluxbase.ui.activity.PublishActivity;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.sweep.QrScanActivity;
import com.sohu.qianfan.sweep.TvSuccessActivity;
import com.sohu.qianfan.uploadcover.CropPicActivity;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowCamera;

import app.camera.LiveConfig;
import app.util.UserPrefs;

/**
 * The short-video and picture jobs, each from the app's start: a shared video link, the TV scanner of the
 * live settings (no network), and a cover photo taken and cropped on the publish screen (with the live API
 * stand-in, which RoomJobsTest runs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class VideoJobsTest {

    @Test
    public void aVideoLinkOpensTheShortVideo() throws Exception {
        Activity home = HomeJobsTest.home();
        ((HomePageActivity) home).onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("qfcommon://qf.home?tab=video&uid=1001&vid=2002&type=1")));
        Activity video = HomeJobsTest.opened(home);
        assertTrue(video instanceof ShortVideoActivity);
        HomeJobsTest.until(() -> video.getString(R.string.net_error_retry).equals(HomeJobsTest.toast()));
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
    public void aScannedTvCodeConnectsTheTv() throws Exception {
        // The TV's page behind the code it shows, which answers in the app's envelope.
        HttpServer tv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tv.createContext("/bind", exchange -> {
            byte[] body = "{\"status\":200,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tv.start();
        try {
            QrScanActivity scan = scanner();
            scan.onQRCodeRead("http://127.0.0.1:" + tv.getAddress().getPort() + "/bind?code=7", new PointF[0]);
            HomeJobsTest.until(scan::isFinishing);
            Activity done = AppStart.follow(scan);
            assertTrue(done instanceof TvSuccessActivity);
            TextView text = done.findViewById(R.id.tv_tv_text);
            HomeJobsTest.until(() -> text.getText().toString().contains("10"));
        } finally {
            tv.stop(0);
        }
    }

    /**
     * The TV scanner of a logged-in anchor, from settings' live settings, with the publish settings a
     * server sent on an earlier run (the TV entry on), on a phone with a back camera the app may use.
     */
    static QrScanActivity scanner() throws Exception {
        Activity home = LoggedInJobsTest.loggedInHome();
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
        settings.findViewById(R.id.rl_setting_live).performClick();
        Activity live = AppStart.follow(settings);
        View tv = live.findViewById(R.id.rl_tv);
        assertTrue(tv.isShown());
        tv.performClick();
        Activity scan = AppStart.follow(live);
        assertTrue(scan instanceof QrScanActivity);
        return (QrScanActivity) scan;
    }

    @Test
    public void aPhotoTakenForTheCoverIsCropped() throws Exception {
        RoomJobsTest.startServer();
        try {
            PublishActivity publish = RoomJobsTest.goLive(RoomJobsTest.anchorHome("1005"));
            publish.findViewById(R.id.fl_living_cover_layout).performClick();
            PopupWindow choice = shadowOf(publish.getApplication()).getLatestPopupWindow();
            choice.getContentView().findViewById(R.id.bt_take_photo).performClick();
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
            crop.findViewById(R.id.tb_right_tv).performClick();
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
            // The stand-in API server takes no picture uploads.
            HomeJobsTest.until(() -> "上传失败".equals(HomeJobsTest.toast()));
            publish.findViewById(R.id.iv_cancel_living).performClick();
        } finally {
            RoomJobsTest.stopServer();
        }
    }
}
