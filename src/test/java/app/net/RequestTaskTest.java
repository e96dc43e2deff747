/*
 * Builds HttpRequest objects and either reads the OkHttp request they produce or sends them to a
 * local HttpServer on a free loopback port, recording each callback in heard. answer serves a
 * status-1 reply on /ok, a status-403 reply on /refused and broken JSON on any other path.
 * Callbacks arrive through the main looper, so send idles Robolectric's main looper between short
 * sleeps until finish is heard, while the server thread answers in real time.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Request;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.runtime.ResultDeserializer;
import app.util.KeptPrefs;

/**
 * The app's request: how its URL and body are built from the parameters, and which callbacks a
 * reply, a refused reply, a broken reply and a failed connection reach (a local server answers).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    /** A reply's JSON as the callback's type. */
    public static class Bean {
        /**
         * Takes the name field from the message object of /ok, so a success records Ann.
         */
        String name;
    }

    private HttpServer server;
    private String base;
    /**
     * Read by the test thread while callbacks may still be adding to it, so a copy-on-write list
     * avoids concurrent modification during iteration.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        // Port 0 lets the system pick a free port; the real port is read back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Every path answers HTTP 200, so an error or failure comes from the body, not the status
     * line.
     */
    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = path.equals("/ok") ? "{\"status\":1,\"message\":{\"name\":\"Ann\"}}"
                : path.equals("/refused") ? "{\"status\":403,\"message\":\"no room\"}"
                : "{not json";
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * buildRequest creates call without sending it, so the built OkHttp Request can be read.
     */
    private static String urlOf(HttpRequest request) throws Exception {
        request.buildRequest();
        return request.call.request().url().toString();
    }

    /**
     * Copies the body into an okio Buffer to read it as text, prefixed by its content type.
     */
    private static String bodyOf(HttpRequest request) throws Exception {
        request.buildRequest();
        Request sent = request.call.request();
        Buffer buffer = new Buffer();
        sent.body().writeTo(buffer);
        return sent.body().contentType() + " " + buffer.readUtf8();
    }

    /**
     * Params follow an existing query with &, fill an empty query after ?, start a query with ?
     * when there is none, and leave a URL with no params unchanged, with the space encoded as +.
     * secure switches http to https.
     */
    @Test
    public void getJoinsItsParamsToTheUrlAsTheUrlEndsAndASecureOneGoesOverHttps() throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("q", "a b");
        assertEquals("http://h.example/p?x=1&q=a+b", urlOf(HttpRequest.get("http://h.example/p?x=1", params)));
        assertEquals("http://h.example/p?q=a+b", urlOf(HttpRequest.get("http://h.example/p?", params)));
        assertEquals("http://h.example/p?q=a+b", urlOf(HttpRequest.get("http://h.example/p", params)));
        assertEquals("http://h.example/p", urlOf(HttpRequest.get("http://h.example/p")));
        HttpRequest secure = HttpRequest.get("http://h.example/p");
        secure.getBuilder().secure = true;
        assertEquals("https://h.example/p", urlOf(secure));
    }

    /**
     * Trust managers given to one request must not replace HttpsURLConnection's process-wide
     * default socket factory.
     */
    @Test
    public void aRequestsOwnTrustManagersLeaveOtherConnectionsTheProcessDefault() throws Exception {
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initializing with a null KeyStore uses the platform's default trust anchors.
        trust.init((KeyStore) null);
        urlOf(HttpRequest.get("https://h.example/p").setSslConfig(null, trust.getTrustManagers()));
        assertSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    /**
     * A JSON post sends its JSON, but after setUrl("raw") it sends the raw text with the same JSON
     * content type. A form post encodes its params in TreeMap key order, escapes & as %26, and
     * keeps the URL without a query.
     */
    @Test
    public void postSendsItsJsonBodyElseItsRawBodyElseItsFormParams() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("a", 1);
        assertEquals("application/json; charset=utf-8 {\"a\":1}", bodyOf(HttpRequest.postJson("http://h.example/p", json)));
        assertEquals("application/json; charset=utf-8 raw",
                bodyOf(HttpRequest.postJson("http://h.example/p", json).setUrl("raw")));
        TreeMap<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "x&y");
        HttpRequest form = HttpRequest.post("http://h.example/p", params);
        assertEquals("application/x-www-form-urlencoded; charset=utf-8 a=x%26y&b=2", bodyOf(form));
        assertEquals("http://h.example/p", form.call.request().url().toString());
    }

    /**
     * throwOnSuccess makes onSuccess throw right after recording, to show how the request reports
     * a throwing callback.
     */
    private ResponseCallback<Bean> recorder(boolean throwOnSuccess) {
        return new ResponseCallback<Bean>() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onSuccess(Bean data) throws Exception {
                heard.add("success " + data.name);
                if (throwOnSuccess) {
                    throw new IllegalStateException("bad bean");
                }
            }

            @Override
            public void onError(int code, String msg) {
                heard.add("error " + code + " " + msg);
            }

            @Override
            public void onFail(Throwable t) {
                heard.add("fail " + t.getClass().getSimpleName());
            }

            @Override
            public void onErrorOrFail() {
                heard.add("errorOrFail");
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        };
    }

    /** A request of the app's usual kind, whose reply is read as {"status": 1, "message": data}. */
    private HttpRequest get(String path) {
        // ResultDeserializer reads the {"status", "message"} envelope; requests built without it
        // skip that step.
        return HttpRequest.get(base + path).setInterceptor(ResultDeserializer.create());
    }

    /** Sends request and waits, handling the main thread's work, until the callback hears its end. */
    private List<String> send(HttpRequest request, boolean throwOnSuccess) throws InterruptedException {
        // Polls up to 500 times at 10 ms (about 5 s), idling the main looper on each turn so that
        // posted callbacks run. A final idle runs anything posted after finish.
        request.enqueue(recorder(throwOnSuccess));
        for (int i = 0; i < 500 && !heard.contains("finish"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    @Test
    public void aReplyWithStatus1HandsItsMessageToOnSuccess() throws Exception {
        assertEquals(List.of("start", "success Ann", "finish"), send(get("/ok"), false));
    }

    /**
     * A status other than 1 reaches onError with that status and the message text, then the shared
     * onErrorOrFail, then finish.
     */
    @Test
    public void aReplyWithAnotherStatusIsAnErrorWithItsMessage() throws Exception {
        assertEquals(List.of("start", "error 403 no room", "errorOrFail", "finish"),
                send(get("/refused"), false));
    }

    /**
     * Without the deserializer, the malformed body still fails when parsed, as a Gson
     * JsonSyntaxException.
     */
    @Test
    public void aBrokenReplyFails() throws Exception {
        assertEquals(List.of("start", "fail JsonSyntaxException", "errorOrFail", "finish"),
                send(HttpRequest.get(base + "/broken"), false));
    }

    /**
     * success is recorded before the throw, and the throw then goes down the failure path: onFail,
     * onErrorOrFail, finish.
     */
    @Test
    public void anExceptionInOnSuccessIsReportedAsAFailure() throws Exception {
        assertEquals(List.of("start", "success Ann", "fail IllegalStateException", "errorOrFail", "finish"),
                send(get("/ok"), true));
    }

    @Test
    public void aFailedConnectionFailsUnlessTheErrorHandlerRejectsIt() throws Exception {
        int closed;
        // Opens and at once closes a socket to get a port nothing listens on, so connecting to it
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closed + "/ok";
        assertEquals(List.of("start", "fail ConnectException", "errorOrFail", "finish"),
                send(HttpRequest.get(url), false));

        heard.clear();
        List<String> retries = new CopyOnWriteArrayList<>();
        // onRetry is called before shouldRetry. When shouldRetry returns false, the callback hears
        // only start: no fail, no errorOrFail and no finish.
        HttpRequest request = HttpRequest.get(url).setErrorHandler(new RetryHandler() {
            @Override
            public void onRetry(HttpRequest currentCall) {
                retries.add("retry");
            }

            @Override
            public boolean shouldRetry(Throwable t) {
                retries.add("asked " + t.getClass().getSimpleName());
                return false;
            }
        });
        request.enqueue(recorder(false));
        // Waits on retries rather than heard, since no finish will ever come.
        for (int i = 0; i < 500 && retries.size() < 2; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("retry", "asked ConnectException"), retries);
        assertEquals(List.of("start"), heard);
    }

    /**
     * An empty URL is dropped before any call is built, and no callback runs, not even onStart.
     */
    @Test
    public void aRequestWithoutUrlIsDropped() throws Exception {
        HttpRequest request = HttpRequest.get("");
        request.enqueue(recorder(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
        assertNull(request.call);
    }
}
