package standin.apiserver;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's live API server, which can't be had: a small HTTP server on this machine that
 * answers the requests of going live, the home's live lists, opening a room and ending a show, and a
 * viewer's jobs in a room (follow, gifts and coins, the user card, guards, the ranking, the viewers), from
 * its own store ({@link LiveStore}). The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort, and
 * https.proxyHost/https.proxyPort through {@link TunnelPort} for its https requests), so a request's path
 * picks the answer whatever host it names. Replies are in the app's envelope, {"status": 200,
 * "message": data}, or {"status": code, "message": text} for a refusal; other paths answer 404.
 * The room's chat address (getDomain) is the chat stand-in's when a test names one in "standin.chat"; the
 * sign-in service gets a plain stand-in ({@link PassportStore}), whose log-ins set the member_id cookie; the pictures
 * the server names are served ({@link LiveStore#image}); a short link ({@link SocialStore#LINK}) sends its asker on
 * to the address it was made from (302); the user centre's v6 path answers as its v4 one; chat
 * sockets themselves, video streams and payment are not served here.
 */
public final class LiveApiServer {

    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "live-api-server");
        t.setDaemon(true);
        return t;
    });
    private final LiveStore store = new LiveStore();
    private final HttpServer http;
    private final HttpsServer https;
    private final TunnelPort tunnel;

    private LiveApiServer(int port, SSLContext tls) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (tls != null) {
            // The JDK's TLS classes are loaded here, on the starting thread, not first on a server thread.
            tls.createSSLEngine();
        }
        http = serve(HttpServer.create(new InetSocketAddress(loopback, port), 0));
        if (tls == null) {
            https = null;
            tunnel = null;
        } else {
            https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            serve(https);
            tunnel = new TunnelPort(threads, https.getAddress().getPort());
        }
    }

    /**
     * Starts a server on 127.0.0.1 at the port (0: any free one); with tls (the server's key and
     * certificate), also its https side, reached through {@link #tunnelPort()}.
     */
    public static LiveApiServer start(int port, SSLContext tls) throws IOException {
        return new LiveApiServer(port, tls);
    }

    private <S extends HttpServer> S serve(S server) {
        server.createContext("/", this::handle);
        server.setExecutor(threads);
        server.start();
        return server;
    }

    /** The http proxy port. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The https proxy port (CONNECT), or -1 without tls. */
    public int tunnelPort() {
        return tunnel == null ? -1 : tunnel.port();
    }

    /** The code the server last texted to the phone (as the phone's messages show it), or null. */
    public String sms(String mobile) {
        return store.sms(mobile);
    }

    /** The code the latest log-in picture shows (as a user reads it off the picture), or null. */
    public String pictureCode() {
        return store.pictureCode();
    }

    /** The maker publishes a new release of the app: the update check offers it, its package is served. */
    public void publish(int versionCode, String versionName, String description, byte[] apk) {
        store.releases.publish(versionCode, versionName, description, apk);
    }

    /** The maker's admins ban a device (by the id the app sends): its ban check then shows the reason. */
    public void forbidDevice(String device, String reason) {
        store.answer(AccountStore.FORBID_DEVICE, null, Map.of("device", device, "msg", reason));
    }

    public void stop() throws IOException {
        http.stop(0);
        if (https != null) {
            tunnel.close();
            https.stop(0);
        }
        threads.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            Map<String, String> params = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                readParts(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), params);
            } else {
                readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            long first = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            byte[] file = store.releases.from(exchange.getRequestURI().getPath(), first);
            if (file != null) {
                boolean past = first > store.releases.size();
                exchange.sendResponseHeaders(past ? 416 : range == null ? 200 : 206, past || file.length == 0 ? -1 : file.length);
                if (!past && file.length > 0) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(file);
                    }
                }
                return;
            }
            byte[] image = store.image(exchange.getRequestURI().getPath(), params);
            if (image != null) {
                exchange.getResponseHeaders().set("Content-Type", image[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
                return;
            }
            String uid = cookie(exchange.getRequestHeaders().getFirst("Cookie"), "member_id");
            String path = exchange.getRequestURI().getPath().replace("/user/v6/user/getUserCenter", "/user/v4/user/getUserCenter");
            String reply = store.answer(path, uid, params);
            if (reply != null && path.startsWith(SocialStore.LINK)) {
                exchange.getResponseHeaders().set("Location", JsonParser.parseString(reply).getAsJsonObject().get("message").getAsString());
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            String member = PassportStore.LOGGED_IN.get();
            PassportStore.LOGGED_IN.remove();
            if (member != null) {
                exchange.getResponseHeaders().add("Set-Cookie", "member_id=" + member + "; Path=/");
            }
            byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Adds the pairs of a query or form body ("a=1&b=2", percent-encoded; a name may be empty) to params. */
    static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Adds the parts of a multipart form body to params by name: text as it is, a file's bytes in base64. */
    static void readParts(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            byte[] value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            params.put(key, part.substring(0, head).contains("filename=") ? Base64.getEncoder().encodeToString(value)
                    : new String(value, StandardCharsets.UTF_8));
        }
    }

    /** The value of one cookie of a Cookie header ("a=1;b=2" or "a=1; b=2"), or null. */
    static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                String value = part.substring(eq + 1).trim();
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }
}
