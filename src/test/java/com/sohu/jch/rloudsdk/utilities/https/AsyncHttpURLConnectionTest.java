/*
 * Checks that the link-mic kit's asynchronous HTTP call reports to its callback. A local server
 * echoes the method, the Content-Type header and the body as plain text, answering 503 on /down
 * and 200 everywhere else. The callback turns each outcome into an "ok" or "error" line on a
 * blocking queue. The test polls that queue for up to ten seconds per call, first for a JSON POST
 * and then for a failing GET.
 */
package com.sohu.jch.rloudsdk.utilities.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The link-mic kit's HTTP call (the dispatch host lookup) against a local server. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpURLConnectionTest {

    private HttpServer server;
    private String base;
    /**
     * A thread-safe blocking queue, because the callbacks can run on another thread while the test
     * waits in poll.
     */
    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final AsyncHttpURLConnection.ResponseCallback callback = new AsyncHttpURLConnection.ResponseCallback() {
        @Override
        public void onSuccess(String response) {
            answers.add("ok " + response);
        }

        @Override
        public void onError(String message) {
            answers.add("error " + message);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            // The 503 on /down sends the client down its error path, which the test sees as a
            // message starting "Non-200 response to GET".
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/down") ? 503 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void answerOrFailureReachesTheCallback() throws Exception {
        AsyncHttpURLConnection post = new AsyncHttpURLConnection(AsyncHttpURLConnection.HTTPMETHOD.POST,
                base + "/dispatch", "{\"room\":1}", callback, 0);
        // The server echoes this header back, so the expected answer "ok POST application/json
        // {"room":1}" shows the header and body were both sent.
        post.setContentType("application/json");
        post.send();
        assertEquals("ok POST application/json {\"room\":1}", answers.poll(10, TimeUnit.SECONDS));

        // A GET with a null body.
        new AsyncHttpURLConnection(AsyncHttpURLConnection.HTTPMETHOD.GET, base + "/down", null, callback, 0).send();
        String failure = answers.poll(10, TimeUnit.SECONDS);
        assertTrue(failure, failure.startsWith("error Non-200 response to GET"));
    }
}
