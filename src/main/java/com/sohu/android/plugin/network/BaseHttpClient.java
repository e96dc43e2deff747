/*
 * Runs HTTP calls over HttpURLConnection on background executors and hands each result to a
 * callback. Callers describe a call as a Request holding the URL, method, form params or raw body,
 * headers, a response mapper and callbacks, and REQUEST queues it. execute opens the connection
 * and writes the body for non-GET methods. It follows 301 and 302 redirects itself, and lets the
 * mapper turn a 200 or 206 response into a value. Callbacks are posted to the Handler when one is
 * set, and otherwise run on the worker thread. STREAM calls (bitmaps, file downloads) share a
 * one-thread pool; the other calls default to a pool sized from the CPU count.
 */
package com.sohu.android.plugin.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.FrameworkBuild;
import io.mikael.urlbuilder.util.Encoder;
import com.sohu.android.plugin.utils.FileUtils;
import io.mikael.urlbuilder.UrlBuilder;
import io.mikael.urlbuilder.util.UrlParameterMultimap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpClient {

    private static Executor cpuExecutor;
    /**
     * With one core thread and one maximum thread, STREAM jobs run one at a time in FIFO queue
     * order. The queue holds up to Integer.MAX_VALUE tasks, so the caller-runs policy only applies
     * once that many are waiting.
     */
    private static Executor defaultExecutor = new ThreadPoolExecutor(
            1,
            1,
            60,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
            new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable runnable) {
                    return new Thread(runnable);
                }
            },
            new ThreadPoolExecutor.CallerRunsPolicy());
    /**
     * Instance initializers run after the static block, so cpuExecutor is already built here. Each
     * client starts on the shared CPU-sized pool until setExecutor replaces it.
     */
    private Executor executor = cpuExecutor;
    /**
     * This is read by REQUEST on every completion. When it is null, callbacks run on the executor
     * thread.
     */
    Handler handler;

    static {
        // Pool size comes from the processor count: with 4 processors, 5 core threads and at most
        // 9. ThreadPoolExecutor only adds threads past the core size once the queue is full, and
        // this queue is effectively unbounded, so it stays at cpuCounts + 1 threads.
        int cpuCounts = Runtime.getRuntime().availableProcessors();
        cpuExecutor = new ThreadPoolExecutor(
                cpuCounts + 1,
                cpuCounts * 2 + 1,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(final Runnable runnable) {
                        return new Thread(runnable);
                    }
                },
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    private Map<String, String> commonParams;

    /**
     * Returns a fresh copy, so callers can add entries without changing the defaults "rt" and "u"
     * set in the constructor.
     */
    public Map<String, String> commonNameValuePairs() {
        return new HashMap<>(commonParams);
    }

    /**
     * Appends each entry as a query parameter through UrlBuilder. A null map leaves the URL as
     * given.
     */
    public URL newUrl(String url, Map<String, String> params) {
        UrlBuilder builder = UrlBuilder.fromString(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder = builder.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.toUrl();
    }

    /**
     * The raw query string is handed to UrlBuilder.withQuery unparsed. For GET requests built from
     * a String URL, the Request constructor uses this overload with the body's text.
     */
    public URL newUrl(String url, String query) {
        UrlBuilder builder = UrlBuilder.fromString(url);
        if (query != null) {
            builder = builder.withQuery(query);
        }
        return builder.toUrl();
    }


    public Request newRequest(String url, String method, Map params) {
        return new Request(url, method, params, null, null, null, null, null, null);
    }

    public Request newRequest(String url, String method, byte[] body) {
        return new Request(url, method, null, body, null, null, null, null, null);
    }


    public Request newGetRequest(String url, Map<String, String> nameValuePairs) {
        return new Request(url, "GET", nameValuePairs, null, null, null, null, null, null);
    }

    public Request newPostRequest(String url, Map<String, String> nameValuePairs) {
        return new Request(url, "POST", nameValuePairs, null, null, null, null, null, null);
    }

    public Request newPostRequest(String url, byte[] body) {
        return new Request(url, "POST", null, body, null, null, null, null, null);
    }

    /**
     * This is the synchronous core of every request and runs on the executor thread. A non-null
     * beforeRequest result is returned without opening any connection. For a redirect it recurses
     * with the same Request object, having changed its url and redirectUrls.
     */
    final <T> T execute(final Request<T> request) throws Exception {
        if (request.mapper != null) {
            T result = request.mapper.beforeRequest(request.url);
            if (result != null) {
                return result;
            }
        }

        HttpURLConnection con = (HttpURLConnection) request.url.openConnection();
        // Both timeouts are 60,000 ms.
        con.setConnectTimeout(1000 * 60);
        con.setReadTimeout(1000 * 60);
        con.setRequestProperty("User-agent", userAgent);
        // Redirects are followed manually below, so the visited-URL set and the redirect limit
        // apply to every hop.
        con.setInstanceFollowRedirects(false);
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                con.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        con.setRequestMethod(request.method);

        // A GET never writes a body. For String-URL requests, its params or body were already
        // folded into the URL by the Request constructor.
        boolean isGet = "GET".equalsIgnoreCase(request.method);
        if (!isGet) {
            con.setDoOutput(true);
            con.setDoInput(true);
        }
        // The mapper's last hook before connect(). Request properties can still be changed here
        // but not after connect.
        if (request.mapper != null) {
            request.mapper.beforeConnect(con);
        }
        con.connect();
        if (!isGet) {
            byte[] body = null;
            // A raw body takes precedence over params. Params are form-encoded with the platform
            // default charset, so {a=1, b=2} becomes a body like "a=1&b=2" in map iteration order.
            if (request.body != null) {
                body = request.body;
            } else if (request.params != null) {
                UrlParameterMultimap multimap = UrlParameterMultimap.newMultimap();
                for (Map.Entry<String, String> e : request.params.entrySet()) {
                    multimap.add(e.getKey(), e.getValue());
                }

                body = new Encoder(Charset.defaultCharset()).encodeQueryParameters(multimap).getBytes();
            }
            if (body != null) {
                OutputStream out = con.getOutputStream();
                out.write(body);
                out.flush();
                out.close();
            }
        }

        int statusCode = con.getResponseCode();
        if (statusCode == 301 || statusCode == 302) {
            // A missing or relative Location makes new URL throw MalformedURLException, which
            // reaches the caller as an ordinary failure.
            String redirectUrl = con.getHeaderField("Location");
            con.disconnect();
            if (request.redirectUrls == null) {
                request.redirectUrls = new HashSet();

            }
            // The size is checked before the current URL is added: sizes 0 to 50 pass, so 51
            // redirects are followed and the 52nd throws.
            if (request.redirectUrls.size() > 50) {
                throw new RuntimeException("HttpResponse status error,too many redirect times");
            }

            request.redirectUrls.add(request.url);
            request.url = new URL(redirectUrl);
            // The loop check compares against every URL already visited. For example, A to B to A
            // throws on the second hop.
            if (request.redirectUrls.contains(request.url)) {
                throw new RuntimeException("HttpResponse status error,this is a loop redirectUrl");
            }
            return execute(request);
        } else if (statusCode == 200 || statusCode == 206) {
            T result = null;
            try {
                if (request.mapper != null) {
                    result = request.mapper.mapEntity(con);
                }
            } finally {
                con.disconnect();
            }
            return result;
        } else {
            Log.e("SHPlugin", "HttpRespose status code:" + statusCode);
            con.disconnect();
            throw new HttpCodeException(statusCode);
        }
    }

    /**
     * This initializer runs before the constructor body, which then appends the SDK tag. With no
     * http.agent property the header becomes " PluginSDK/" plus FRAMEWORK_VERSION.
     */
    private String userAgent = System.getProperty("http.agent");


    public BaseHttpClient() {
        userAgent = (userAgent == null ? "" : userAgent) + " PluginSDK" + "/" + FrameworkBuild.FRAMEWORK_VERSION;
        commonParams = new HashMap<>();
        commonParams.put("rt", "json");
        commonParams.put("u", "8");


    }

    /**
     * Any Exception from execute, including HttpCodeException and mapper errors, goes only to
     * errorCallBack; the success callback is skipped. Both callbacks are dropped silently when
     * absent. The success callback may receive null when the request had no mapper.
     */
    public <T> void REQUEST(Executor executor, final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = execute(request);
                } catch (final Exception e) {
                    if (request.errorCallBack != null) {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    request.errorCallBack.onException(request.url, e);
                                }
                            });
                        } else {
                            request.errorCallBack.onException(request.url, e);
                        }
                    }
                    return;
                }
                if (request.successCallBack != null) {
                    final T response = result;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                request.successCallBack.onResponse(request.url, response);
                            }
                        });
                    } else {
                        request.successCallBack.onResponse(request.url, response);
                    }
                }
            }
        });
    }

    /**
     * Uses this client's current executor, which is the CPU pool unless setExecutor changed it.
     */
    public <T> void REQUEST(Request<T> request) {
        REQUEST(executor, request);
    }

    public <T> void STREAM(URL url, String method, HttpResponseMapper<T> dataMapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        Request request = new Request(url, "GET", null, null, null, dataMapper, successCallBack, errorCallBack, null);
        // Every STREAM call shares the static one-thread pool, so a long download delays later
        // bitmap fetches.
        REQUEST(defaultExecutor, request);
    }

    public <T> void POST(String url, Map<String, String> params, Map<String, String> headers, HttpResponseMapper<T> dataMapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        Request request = new Request(url, "POST", params, null, headers, dataMapper, successCallBack, errorCallBack, null);
        // The params become a form-encoded POST body in execute.
        REQUEST(request);
    }


    public <T> void POST(String url, Map<String, String> params, HttpResponseMapper<T> dataMapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        POST(url, params, null, dataMapper, successCallBack, errorCallBack);
    }


    public <T> void REQUEST(String url, String method, Map<String, String> params, Map<String, String> headers, HttpResponseMapper<T> dataMapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        Request request = new Request(url, "GET", params, null, headers, dataMapper, successCallBack, errorCallBack, null);
        REQUEST(request);
    }

    public <T> void GET(String url, Map<String, String> params, Map<String, String> headers, HttpResponseMapper<T> dataMapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        // The params are appended to the URL query by the String-URL Request constructor.
        Request request = new Request(url, "GET", params, null, headers, dataMapper, successCallBack, errorCallBack, null);
        REQUEST(request);
    }

    public <T> void GET(String url, Map<String, String> params, HttpResponseMapper<T> dataMapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack) {
        GET(url, params, null, dataMapper, successCallBack, errorCallBack);
    }

    public void getBitmap(URL url, HttpSuccessCallBack<Bitmap> successCallBack, HttpErrorCallBack errorCallBack) {
        HttpResponseMapper responseMapper = new HttpResponseMapper<Bitmap>() {
            @Override
            public Bitmap mapEntity(HttpURLConnection con) throws Exception {
                // BitmapFactory.decodeStream returns null for undecodable data, and that null is
                // delivered to the success callback as a result.
                return BitmapFactory.decodeStream(con.getInputStream());
            }
        };

        STREAM(url, "GET", responseMapper, successCallBack, errorCallBack);
    }


    public void downloadFileToPath(URL url, String path, HttpSuccessCallBack<File> successCallBack, HttpErrorCallBack errorCallBack) {
        // The file lands under path/host/urlPath (see getFilePath), and no progress callback is
        // attached.
        HttpResponseMapper responseMapper = new FileHttpMapper(path, null);
        STREAM(url, "GET", responseMapper, successCallBack, errorCallBack);
    }


    public static interface HttpErrorCallBack {
        public void onException(URL url, Exception e);
    }

    public static interface HttpSuccessCallBack<T> {
        public void onResponse(URL url, T response);
    }

    /**
     * FileHttpMapper calls onBegin once before copying. onProgress receives the total length and
     * the absolute offset, which starts at the Content-Range start.
     */
    public static interface HttpProgressCallBack {
        public void onBegin(URL url, File file, String mimeType);

        public void onProgress(long length, long offset);
    }

    /**
     * Non-static so its constructors can call the enclosing client's newUrl.
     */
    public class Request<T> {
        URL url;
        String method = "GET";
        Map<String, String> params;
        byte[] body;
        Map<String, String> headers;
        HttpResponseMapper<T> mapper;
        HttpSuccessCallBack<T> successCallBack;
        HttpErrorCallBack errorCallBack;
        /**
         * Holds the URLs already requested during redirects. execute fills it and uses it for the
         * loop and count checks.
         */
        Set<URL> redirectUrls;

        /**
         * Uses the URL object as given, and stores params and body unchanged for execute.
         */
        Request(URL url, String method, Map<String, String> params, byte[] body, Map<String, String> headers, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack, Set<URL> redirectUrls) {
            init(url, method, headers, mapper, successCallBack, errorCallBack, redirectUrls);
            this.params = params;
            this.body = body;
        }

        /**
         * For GET, a body's text becomes the query, otherwise the params become query parameters.
         * Other methods parse the URL and keep params and body for execute to write. A malformed
         * URL is rethrown as RuntimeException. The method test reads this.method after init, so a
         * null or empty method counts as GET.
         */
        Request(String url, String method, Map<String, String> params, byte[] body, Map<String, String> headers, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack, Set<URL> redirectUrls) {
            init(this.url, method, headers, mapper, successCallBack, errorCallBack, redirectUrls);

            if ("GET".equalsIgnoreCase(this.method)) {
                if (body != null) {
                    this.url = newUrl(url, new String(body));
                } else {
                    this.url = newUrl(url, params);
                }

            } else {
                try {
                    this.url = new URL(url);
                } catch (MalformedURLException e) {

                    throw new RuntimeException(e);
                }
                this.params = params;
                this.body = body;
            }

        }

        void init(URL url, String method, Map<String, String> headers, HttpResponseMapper<T> mapper, HttpSuccessCallBack<T> successCallBack, HttpErrorCallBack errorCallBack, Set<URL> redirectUrls) {
            this.url = url;
            // A null or empty method falls back to "GET".
            this.method = TextUtils.isEmpty(method) ? "GET" : method;

            this.headers = headers;
            this.mapper = mapper;

            this.redirectUrls = redirectUrls;

            this.successCallBack = successCallBack;
            this.errorCallBack = errorCallBack;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        public void setBody(byte[] body) {
            this.body = body;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public void setMapper(HttpResponseMapper<T> mapper) {
            this.mapper = mapper;
        }

        public void setSuccessCallBack(HttpSuccessCallBack<T> successCallBack) {
            this.successCallBack = successCallBack;
        }

        public void setErrorCallBack(HttpErrorCallBack errorCallBack) {
            this.errorCallBack = errorCallBack;
        }
    }

    /**
     * Hook order per call is beforeRequest, then beforeConnect, then mapEntity for a 200 or 206
     * only. The two defaults do nothing.
     */
    public static abstract class HttpResponseMapper<T> {
        public T beforeRequest(URL url) {
            return null;
        }

        public void beforeConnect(HttpURLConnection con) {

        }

        public abstract T mapEntity(HttpURLConnection con) throws Exception;
    }

    /**
     * Writes the response into a file under basePath. A Content-Range header places the bytes at
     * their offset, so partial responses land at the right position.
     */
    public static class FileHttpMapper extends HttpResponseMapper<File> {
        String basePath;
        HttpProgressCallBack progressCallBack;

        public FileHttpMapper(String path, HttpProgressCallBack httpProgressCallBack) {
            this.basePath = path;
            this.progressCallBack = httpProgressCallBack;
        }

        protected String getFilePath(URL url) {
            // For basePath "/d" and a URL whose host is h and path /x/a.apk, the result is
            // "/d/h//x/a.apk". The canonical check below rejects any URL whose resolved target
            // does not start with the canonical base plus a separator, as a path containing ".."
            // that climbs out would.
            String path = basePath + File.separator + url.getHost() + File.separator + url.getPath();
            try {
                String base = new File(basePath + File.separator).getCanonicalPath();
                if (!base.endsWith(File.separator)) {
                    base = base + File.separator;
                }
                String target = new File(path).getCanonicalPath();
                if (!target.startsWith(base)) {
                    throw new IllegalArgumentException("File path is outside of base folder: " + url);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            return path;
        }

        @Override
        public File mapEntity(HttpURLConnection con) throws Exception {
            long length = -1;
            long from = 0;

            // getContentLength returns -1 when the length is unknown. The file is then not
            // pre-sized, and the free-space check always passes.
            length = con.getContentLength();

            String range = con.getHeaderField("Content-Range");

            // For "bytes 100-199/1000", from becomes 100 and length becomes 1000, the full size. A
            // header not in this form throws an unchecked exception out of mapEntity.
            if (!TextUtils.isEmpty(range)) {
                String[] tmp = range.trim().split("bytes ");

                range = tmp[1];

                String[] rangeTmp = range.split("-");

                from = Long.valueOf(rangeTmp[0]);

                length = Long.valueOf(rangeTmp[1].split("/")[1]);
            }

            InputStream in = con.getInputStream();
            String path = getFilePath(con.getURL());

            byte[] buf = new byte[1024 * 4];

            RandomAccessFile out = null;

            File file = null;
            try {
                int len = -1;

                file = new File(path);

                File parent = file.getParentFile();
                // A non-directory at the parent path is deleted before the directories are
                // created.
                if (!parent.isDirectory()) {
                    parent.delete();
                    parent.mkdirs();
                }

                // The comparison uses the full resource size, including bytes that may already be
                // on disk.
                if (length > FileUtils.getAvailableSpace(basePath)) {
                    con.disconnect();
                    throw new OutOfFreeSpaceException();
                }
                // In "rws" mode each write updates content and metadata synchronously on the
                // storage device.
                out = new RandomAccessFile(file, "rws");
                if (length >= 0) {
                    // The file is sized to the full length so that a ranged chunk can be written
                    // at its offset without truncating earlier data.
                    out.setLength(length);
                }

                out.seek(from);

                if (progressCallBack != null) {
                    String mimeType = con.getContentType();
                    progressCallBack.onBegin(con.getURL(), file, mimeType);
                    progressCallBack.onProgress(length, from);
                }

                // from advances with each chunk, so progress reports absolute positions, for
                // example 100, 4196 and so on.
                while ((len = in.read(buf)) >= 0) {
                    out.write(buf, 0, len);
                    from += len;
                    if (progressCallBack != null) {
                        progressCallBack.onProgress(length, from);
                    }
                }
            } finally {
                // Close failures are ignored. The connection itself is disconnected by execute's
                // finally block.
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {

                    }
                }
            }

            return file;

        }
    }

    /**
     * Reads the whole body as UTF-8 and parses it as a JSON object; malformed text throws
     * JSONException to the error callback.
     */
    public static class JSONObjectMapper extends HttpResponseMapper<JSONObject> {

        @Override
        public JSONObject mapEntity(HttpURLConnection con) throws Exception {
            return new JSONObject(getStringFromCon(con));
        }
    }

    public static class JSONArrayMapper extends HttpResponseMapper<JSONArray> {

        @Override
        public JSONArray mapEntity(HttpURLConnection con) throws Exception {
            return new JSONArray(getStringFromCon(con));
        }
    }

    public static class HttpCodeException extends Exception {
        private int statusCode;

        public HttpCodeException(int statusCode) {
            super("HttpResponse status error." + "http status code is:" + statusCode);
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    public static class OutOfFreeSpaceException extends Exception {
        public OutOfFreeSpaceException() {
            super("Out of free space!");
        }
    }

    /**
     * Buffers the entire body in memory in 8 KB reads, then decodes it as UTF-8 regardless of the
     * response charset.
     */
    public static String getStringFromCon(URLConnection con) throws IOException {
        InputStream in = con.getInputStream();

        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        byte[] buf = new byte[1024 * 8];

        int len = -1;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }


        return new String(out.toByteArray(), "UTF-8");
    }

    public String getString(URLConnection con) throws IOException {
        return getStringFromCon(con);
    }

    public JSONObject getJSONObject(URLConnection con) throws IOException, JSONException {
        return new JSONObject(getString(con));
    }

    public JSONArray getJsonArray(URLConnection con) throws JSONException, IOException {
        return new JSONArray(getString(con));
    }
}
