/*
 * Drives the plug-in core service's download command end to end. A local HttpServer answers every
 * path with the same package bytes. The service is started with an intent that names the URL, a
 * tag and an expected MD5, and a receiver registered for the download manager's success and failed
 * actions on the pluginupgrade scheme records each broadcast. download starts one command and
 * polls until a new broadcast arrives. A matching digest must give a success broadcast and a
 * stored file with those bytes; a wrong digest must give a failure broadcast and no stored file.
 */
package com.sohu.android.plugin.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sohu.android.plugin.download.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The plug-in download the framework asks its service for: a package is fetched, checked and announced. */
@RunWith(RobolectricTestRunner.class)
public class PluginCoreServiceTest {

    private static final byte[] PACKAGE = "plug-in package bytes".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String base;
    private final List<Intent> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, PACKAGE.length);
            ex.getResponseBody().write(PACKAGE);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        // Registers free blocks for the app's steamer_download directory with Robolectric's StatFs
        // shadow, so space queries on it do not find a full disk.
        ShadowStatFs.registerStats(app.getDir("steamer_download", Context.MODE_PRIVATE), 1000, 1000, 1000);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_SUCCESS);
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_FAILED);
        // Only intents whose data uses the pluginupgrade scheme match the filter, which is why
        // each tag starts with pluginupgrade: and the test expects it back as the broadcast's data
        // string.
        filter.addDataScheme("pluginupgrade");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Intent download(String path, String md5) throws Exception {
        // The tag is the scheme plus the path without its leading slash, so /live gives
        // pluginupgrade:live.
        Intent intent = new Intent().putExtra("subAction", 2).putExtra("url", base + path)
                .putExtra("tag", "pluginupgrade:" + path.substring(1)).putExtra("md5", md5);
        Robolectric.buildService(PluginCoreService.class, intent).create().startCommand(0, 1);
        // The count is taken after the command starts. The receiver only runs when the main looper
        // is idled in the loop below, so this count cannot yet include this command's broadcast.
        int before = heard.size();
        // Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each time so
        // queued broadcasts are delivered. If none arrives, heard.get(before) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 500 && heard.size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return heard.get(before);
    }

    @Test
    public void packageWithTheRightDigestIsStoredAndAnnouncedElseReportedFailed() throws Exception {
        StringBuilder md5 = new StringBuilder();
        // Hex-encodes the package's MD5 in lowercase, two digits per byte, to give the digest the
        // service is told to expect.
        for (byte b : MessageDigest.getInstance("MD5").digest(PACKAGE)) {
            md5.append(String.format("%02x", b));
        }

        Intent done = download("/live", md5.toString());
        assertEquals(DownloadManager.ACTION_DOWNLOAD_SUCCESS, done.getAction());
        assertEquals("pluginupgrade:live", done.getDataString());
        DownloadManager manager = DownloadManager.getDownloadManager(RuntimeEnvironment.getApplication());
        // The manager's request for this URL leads to the saved file, which must hold exactly the
        // served bytes.
        long id = manager.getDownloadRequestOfUrl(base + "/live").getId();
        File file = new File(manager.getUriForDownloadedFile(id).getPath());
        assertArrayEquals(PACKAGE, Files.readAllBytes(file.toPath()));

        Intent damaged = download("/game", "00000000000000000000000000000000");
        assertEquals(DownloadManager.ACTION_DOWNLOAD_FAILED, damaged.getAction());
        assertEquals("pluginupgrade:game", damaged.getDataString());
        // After the failed check, the manager gives no URI for that request's download.
        assertNull(manager.getUriForDownloadedFile(manager.getDownloadRequestOfUrl(base + "/game").getId()));
    }
}
