package launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.service.UpdateDownloadService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import androidx.core.content.FileProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Updating the app from settings' "about us", with the live API stand-in running (as RoomJobsTest runs it),
 * to which the maker has published a newer release: the check offers it, and its package is downloaded
 * and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class UpdateJobsTest {

    static final byte[] APK = "the 9.9.9 package".repeat(1000).getBytes(StandardCharsets.UTF_8);

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    /**
     * The host keeps androidx's FileProvider roots, which the installer's uri is built from, from an
     * earlier test, while each test has its own folders: they are dropped.
     */
    @Before
    public void dropFileRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void aNewReleaseIsDownloadedAndInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateDownloadService download = downloadAccepted();
        HomeJobsTest.until(() -> "下载完成,点击安装!".equals(text(download)));
        assertArrayEquals(APK, Files.readAllBytes(new File(download.filePath).toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.sohu.qianfan.gallerypick", install.getData().getAuthority());
    }

    @Test
    public void withoutStorageTheDownloadFailsAndTheNotificationRetries() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        UpdateDownloadService download = downloadAccepted();
        HomeJobsTest.until(() -> "网络错误,点击重试!".equals(text(download)));
        assertEquals("SD卡不存在", HomeJobsTest.toast());
        // The card is back; a tap on the notification downloads again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(notifications(download)).getNotification(UpdateDownloadService.NOTIFICATION_ID).contentIntent.send();
        HomeJobsTest.until(() -> "下载完成,点击安装!".equals(text(download)));
        assertArrayEquals(APK, Files.readAllBytes(new File(download.filePath).toPath()));
    }

    /**
     * The maker's new release, offered by settings' update check and accepted; the host then runs the
     * download service the app starts, on a phone with room for the package.
     */
    static UpdateDownloadService downloadAccepted() throws Exception {
        RoomJobsTest.server.publish(99, "9.9.9", "新的礼物", APK);
        Activity settings = LoggedInJobsTest.settings(LoggedInJobsTest.loggedInHome());
        HomeJobsTest.tap(settings.findViewById(R.id.rl_setting_about));
        Activity about = AppStart.follow(settings);
        HomeJobsTest.tap(about.findViewById(R.id.rl_check_update));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_version_num) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("新的礼物", ((TextView) offer.findViewById(R.id.tv_dialog_update_content)).getText().toString());
        HomeJobsTest.tap(offer.findViewById(R.id.btn_dialog_right));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!UpdateDownloadService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        return Robolectric.buildService(UpdateDownloadService.class, started).create().startCommand(0, 1).get();
    }

    static NotificationManager notifications(UpdateDownloadService download) {
        return (NotificationManager) download.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The download notification's text. */
    static String text(UpdateDownloadService download) {
        return shadowOf(notifications(download)).getNotification(UpdateDownloadService.NOTIFICATION_ID)
                .extras.getString("android.text");
    }
}
