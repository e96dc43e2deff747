/*
 * Each test gets a JDK HttpServer on a free loopback port that echoes every request as one line:
 * method, raw query and request body, separated by single spaces. The server answers 404 for the
 * path /gone and 200 for anything else. Tests send requests through RequestManager and compare the
 * echoed line, after RequestManager.initiate has run with the Robolectric application.
 */
package com.sohu.uploadsdk.netlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload kit's requests against a local server: query and form reach it, the body comes back. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            // The declared length must equal out.length, since the whole echo is written in one
            // call below.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/gone") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        RequestManager.initiate(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void syncRequestsSendQueryAndFormAndReturnTheBody() {
        RequestManager manager = new RequestManager();

        SyncRequestResult get = manager.startDataRequestSyncNoCahce(new DataRequest(base + "/info").addQueryParam("vid", 42));
        assertTrue(get.isSuccess());
        // The trailing space is the empty GET body: "GET" + " " + "vid=42" + " " + "".
        assertEquals("GET vid=42 ", get.getResponse());

        SyncRequestResult post = manager.startDataRequestSyncNoCahce(
                new DataRequest(base + "/upload", DataRequest.METHOD_POST).addPostParam("title", "clip"));
        // The form field travels in the body, not the query, so the echoed query is null and the
        // body is "title=clip".
        assertEquals("POST null title=clip", post.getResponse());
    }

    @Test
    public void badUrlsAndServerErrorsAreNotSuccess() {
        RequestManager manager = new RequestManager();
        // A non-http scheme fails without reaching the server; the /gone request reaches it and
        // gets the 404 status.
        assertFalse(manager.startDataRequestSyncNoCahce(new DataRequest("ftp://127.0.0.1/x")).isSuccess());
        assertFalse(manager.startDataRequestSyncNoCahce(new DataRequest(base + "/gone")).isSuccess());
    }
}
