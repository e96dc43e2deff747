/*
 * Tests the web view's download notification controls against a local server that serves a 256 KiB
 * file of counting bytes. Without a Range header the server sends the first half, then waits until
 * the held latch is released. With a Range header it sends the rest from the requested offset with
 * status 206. start begins the download through QFWebViewDownload and finds its Request among the
 * dispatcher's running tasks once bytes reach the target file. The tests then send the
 * notification's broadcasts, idle the main looper so the receiver runs, and poll the request's
 * status.
 */
package com.sohu.qianfan.base.view.webapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download2.DownloadDispatcher;
import app.download2.Request;
import app.util.KeptPrefs;

/**
 * A web page's download: tapping its notification pauses the running download and a second tap
 * resumes it to the end; swiping the notification away cancels it (a local server sends the file,
 * holding back its second half until the download is paused or cancelled).
 */
@RunWith(RobolectricTestRunner.class)
public class QFWebViewDownloadTest {

    private static final int SIZE = 256 * 1024;
    private final byte[] file = new byte[SIZE];
    /**
     * Released by a test, or by tearDown, so the first response can send its second half or give
     * up.
     */
    private final CountDownLatch held = new CountDownLatch(1);
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        for (int i = 0; i < SIZE; i++) {
            // The cast keeps only the low eight bits, so byte 300 holds 44.
            file[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets the resumed range request be answered while the first answer is still
        // blocked on held.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/app.apk", this::answer);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
    }

    @After
    public void tearDown() {
        // Releases any answer still waiting, so stopping the server is not held up by a blocked
        // handler.
        held.countDown();
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        // Keeps only the digits of the Range header, so bytes=131072- gives from = 131072 and a
        // 206 length of 262144 - 131072 = 131072.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        ex.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
        try (OutputStream os = ex.getResponseBody()) {
            if (range == null) {
                os.write(file, 0, SIZE / 2);
                os.flush();
                // Waits at most ten seconds after the first half, giving a test time to pause or
                // cancel. Writing after the client has hung up throws IOException, which the catch
                // absorbs.
                held.await(10, TimeUnit.SECONDS);
                os.write(file, SIZE / 2, SIZE / 2);
            } else {
                os.write(file, from, SIZE - from);
            }
        } catch (InterruptedException | IOException e) {
            // The client hung up on a pause.
        }
    }

    @Test
    public void secondTapResumesAPausedDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File target = new File(app.getExternalFilesDir("download"), "app.apk");
        Request task = start(app, target);

        tap(app);
        // Polls up to 200 times at 50 ms, about ten seconds, for the pause to be recorded on the
        // request.
        for (int i = 0; i < 200 && task.info.status != Request.STATUS_PAUSED; i++) {
            Thread.sleep(50);
        }
        assertEquals(Request.STATUS_PAUSED, task.info.status);
        // The held half is released only after the pause, so the first response cannot complete
        // the download on its own.
        held.countDown();

        tap(app);
        for (int i = 0; i < 200 && task.info.status != Request.STATUS_DONE; i++) {
            Thread.sleep(50);
        }
        assertEquals(Request.STATUS_DONE, task.info.status);
        // The resumed download must end at exactly SIZE bytes: the first half plus the ranged
        // rest.
        assertEquals(SIZE, target.length());
    }

    @Test
    public void swipingTheNotificationAwayCancelsTheDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Request task = start(app, new File(app.getExternalFilesDir("download"), "app.apk"));

        // The broadcast a swiped-away notification sends; the looper is idled so the receiver
        // handles it.
        app.sendBroadcast(new Intent("ACTION_NOTIFICATION_DELETE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The held half is released only after the cancel, so the download cannot finish before
        // it.
        held.countDown();
        for (int i = 0; i < 200 && task.info.status != Request.STATUS_CANCELED; i++) {
            Thread.sleep(50);
        }
        assertEquals(Request.STATUS_CANCELED, task.info.status);
    }

    /** Starts the page's download and waits until its first half is written. */
    private Request start(Application app, File target) throws Exception {
        new QFWebViewDownload(app).onDownloadStart(url, "", "", "application/vnd.android.package-archive", SIZE);
        Request task = null;
        // Waits until the task is found and the target has bytes, about ten seconds at most. It
        // returns null if the task never shows up.
        for (int i = 0; i < 200 && (task == null || target.length() == 0); i++) {
            for (Request running : DownloadDispatcher.getInstance().getRunningTasks()) {
                // Picks out the task by its URL; if several match, the last one wins.
                if (url.equals(running.builder.url)) {
                    task = running;
                }
            }
            Thread.sleep(50);
        }
        return task;
    }

    private static void tap(Application app) {
        app.sendBroadcast(new Intent("ACTION_NOTIFICATION_DOWNLOAD_STATE"));
        // Delivers the broadcast on the main looper so the receiver acts before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
