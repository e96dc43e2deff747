/*
 * Exercises the plug-in HTTP client against an in-process HttpServer on a free loopback port.
 * answer routes each request by its path: a redirect that carries the query on, an endless
 * self-redirect, an echo of method, query and body as JSON, a fixed file, and 404 for anything
 * else. Each client call is asynchronous, so await arms a fresh latch, runs the call and waits for
 * ok or failed to store the result in outcome and count down. The tests then read that stored
 * value as the parsed JSON, the exception or the saved file.
 */
package com.sohu.android.plugin.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The plug-in framework's HTTP client (update checks, plug-in downloads) against a local server. */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final BaseHttpClient client = new BaseHttpClient();
    /**
     * A single slot written by whichever callback fires; it is a one-element array so the lambdas
     * can assign to it.
     */
    private final Object[] outcome = new Object[1];
    /**
     * await replaces this before every call, so ok and failed may only fire after await has set
     * it.
     */
    private CountDownLatch done;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out = new byte[0];
        int code = 200;
        if (path.equals("/old")) {
            // Passes the raw query along, so /old?plugin=live lands on /echo?plugin=live and the
            // echo proves the parameters survived the 302.
            ex.getResponseHeaders().add("Location", base + "/echo?" + ex.getRequestURI().getRawQuery());
            code = 302;
        } else if (path.equals("/loop")) {
            // Points back at itself, so a client that keeps following redirects never reaches a
            // final answer.
            ex.getResponseHeaders().add("Location", base + "/loop");
            code = 302;
        } else if (path.equals("/echo")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // String.format does no escaping; the test values (letters and =) keep the result
            // valid JSON.
            out = String.format("{\"method\":\"%s\",\"query\":\"%s\",\"body\":\"%s\"}", ex.getRequestMethod(),
                    ex.getRequestURI().getRawQuery(), body).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/files/a.bin")) {
            out = "plug-in bytes".getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
        }
        // A length of -1 means no body, while 0 would mean a chunked body of unknown length, so
        // empty answers such as the 302s and the 404 use -1.
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private <T> Object await(Runnable call) throws Exception {
        done = new CountDownLatch(1);
        call.run();
        // Fails the test if neither callback fires within ten seconds, instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return outcome[0];
    }

    private <T> BaseHttpClient.HttpSuccessCallBack<T> ok() {
        return (url, response) -> { outcome[0] = response; done.countDown(); };
    }

    private BaseHttpClient.HttpErrorCallBack failed() {
        return (url, e) -> { outcome[0] = e; done.countDown(); };
    }

    @Test
    public void getSendsParamsAndFollowsRedirects() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("plugin", "live");
        // The request goes to /old, so the echoed GET and query plugin=live show up only if the
        // client followed the 302.
        JSONObject json = (JSONObject) await(() -> client.GET(base + "/old", params,
                new BaseHttpClient.JSONObjectMapper(), ok(), failed()));

        assertEquals("GET", json.getString("method"));
        assertEquals("plugin=live", json.getString("query"));
    }

    @Test
    public void postSendsAFormAndFailuresReachTheErrorCallback() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("name", "ab");
        JSONObject json = (JSONObject) await(() -> client.POST(base + "/echo", params,
                new BaseHttpClient.JSONObjectMapper(), ok(), failed()));
        assertEquals("POST", json.getString("method"));
        // The POST form body is the URL-encoded map, here name=ab.
        assertEquals("name=ab", json.getString("body"));

        Object missing = await(() -> client.GET(base + "/missing", null, new BaseHttpClient.JSONObjectMapper(), ok(), failed()));
        // A 404 reaches the error callback as an HttpCodeException that carries the status code.
        assertEquals(404, ((BaseHttpClient.HttpCodeException) missing).getStatusCode());

        Object loop = await(() -> client.GET(base + "/loop", null, new BaseHttpClient.JSONObjectMapper(), ok(), failed()));
        // The endless redirect ends in an error whose message mentions the loop.
        assertTrue(((Exception) loop).getMessage().contains("loop"));
    }

    @Test
    public void downloadSavesTheFileUnderHostAndPath() throws Exception {
        File dir = folder.newFolder("plugins");
        // Registers block counts for the folder with Robolectric's StatFs shadow, so any space
        // query on it sees free blocks.
        ShadowStatFs.registerStats(dir, 1000, 1000, 1000);

        File file = (File) await(() -> {
            try {
                // The URL constructor declares MalformedURLException, which a Runnable cannot
                // throw, so it is rethrown unchecked as an AssertionError.
                client.downloadFileToPath(new URL(base + "/files/a.bin"), dir.getPath(), ok(), failed());
            } catch (java.net.MalformedURLException e) {
                throw new AssertionError(e);
            }
        });

        assertEquals(new File(dir, "127.0.0.1/files/a.bin").getCanonicalPath(), file.getCanonicalPath());
        assertArrayEquals("plug-in bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
    }
}
