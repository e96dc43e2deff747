/*
 * Checks the captcha image loader against a local HTTP server. The first address answers with a
 * cookie and a redirect to a PNG. The loader must follow the redirect and report the image
 * together with that cookie. Any other path answers 500, which must reach the error callback. Each
 * load runs the thread, waits for it, then drains the main looper so the listener's calls are
 * recorded.
 */
package com.sohu.qianfan.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login captcha: the image is fetched through one redirect, with the cookie of the first answer. */
@RunWith(RobolectricTestRunner.class)
public class BitmapLoadThreadTest {

    private HttpServer server;
    private String base;
    private final List<String> results = new ArrayList<>();
    /**
     * Each result is recorded as width x height and the cookie, or as the error message.
     */
    private final BitmapLoadThread.BitmapListener listener = new BitmapLoadThread.BitmapListener() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, String cookie) {
            results.add(bitmap.getWidth() + "x" + bitmap.getHeight() + " " + cookie);
        }

        @Override
        public void onLoadError(String errMsg) {
            results.add("error " + errMsg);
        }
    };

    @Before
    public void startServer() throws Exception {
        // An 8x4 PNG, so a decoded result reads "8x4".
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] image = png.toByteArray();
        // Port 0 lets the system pick a free port. base is set from the bound port once the server
        // is started, before any request reads it in a handler.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/captcha")) {
                // The cookie is set only on the redirect answer, so the reported cookie proves it
                // came from the first response.
                ex.getResponseHeaders().add("Set-Cookie", "ctoken=abc");
                ex.getResponseHeaders().add("Location", base + "/image.png");
                // A length of -1 sends headers with no body.
                ex.sendResponseHeaders(302, -1);
            } else if (path.equals("/image.png")) {
                ex.sendResponseHeaders(200, image.length);
                ex.getResponseBody().write(image);
            } else {
                ex.sendResponseHeaders(500, -1);
            }
            // Closing each exchange ends the response so the client does not wait for more.
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String load(Activity activity, String path) throws Exception {
        BitmapLoadThread thread = new BitmapLoadThread(activity, base + path, listener);
        thread.start();
        // The join is capped at 10 seconds, so a stuck load fails the test instead of hanging it.
        thread.join(10_000);
        shadowOf(Looper.getMainLooper()).idle();
        // Results are taken oldest first, one per load.
        return results.remove(0);
    }

    @Test
    public void captchaComesThroughTheRedirectWithTheCookieAndFailuresAreReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals("8x4 ctoken=abc", load(activity, "/captcha"));
        // The 500 answer is reported with the loader's fixed message, not the server's status.
        assertEquals("error unknow err", load(activity, "/broken"));
    }
}
