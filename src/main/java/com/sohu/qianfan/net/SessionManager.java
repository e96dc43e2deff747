package com.sohu.qianfan.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.sohu.qianfan.utils.CookieUtils;

import app.util.CookieHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The login session and the request queue: the session's cookies, which every request sends, the
 * Volley queue the app's requests run on, and the gift pictures loaded through it.
 */
public class SessionManager {

    private static SessionManager instance;

    private final RequestQueue queue;
    private final BitmapCache bitmapCache;
    private volatile String cookies;
    private volatile String token;

    private SessionManager(Context context) {
        queue = Volley.newRequestQueue(context);
        bitmapCache = new BitmapCache(context);
        cookies = CookieUtils.getCookies();
    }

    /**
     * Sets up the queue and reads the stored cookies; the Application calls it in onCreate.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext());
        }
    }

    public static SessionManager getInstance() {
        return instance;
    }

    // ---- session ---------------------------------------------------------------------------------

    /**
     * The cookie header value of the logged-in session, "" without one: the cookies an older login
     * kept here, else those the app's login keeps (CookieHelper).
     */
    public String getCookie() {
        if (cookies == null) {
            return "";
        }
        String kept = CookieHelper.getCookies();
        return !cookies.isEmpty() || TextUtils.isEmpty(kept) ? cookies : kept;
    }

    public String getCookies() {
        return getCookie();
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public String getToken() {
        return token;
    }

    /**
     * The login token; null ends the session, and its cookies are no longer sent.
     */
    public void setToken(String token) {
        this.token = token;
        if (token == null) {
            cookies = null;
        }
    }

    /**
     * Ends the session: its cookies are dropped from memory and from the store.
     */
    public void clearSession(Context context) {
        token = null;
        cookies = null;
        CookieUtils.clearCookies();
    }

    // ---- requests --------------------------------------------------------------------------------

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }

    public <T> Request<T> add(Request<T> request, String tag) {
        request.setTag(tag);
        return queue.add(request);
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return add(request);
    }

    public <T> Request<T> addRequest(Request<T> request, String tag) {
        return add(request, tag);
    }

    public void cancelAll(String tag) {
        if (tag != null) {
            queue.cancelAll(tag);
        }
    }

    public void cancelRequests(String tag) {
        cancelAll(tag);
    }

    // ---- pictures ---------------------------------------------------------------------------------

    /**
     * Shows the picture stored under key (a gift id) in view, from memory or the gift folder, or
     * else downloads it from url and stores it under key. The view shows defaultRes meanwhile, and
     * a view reused for another key in the meantime is left alone.
     */
    public void loadImage(String url, final String key, final ImageView view, int defaultRes) {
        Bitmap cached = bitmapCache.getBitmap(key);
        view.setTag(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(defaultRes);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                bitmapCache.putBitmap(key, response);
                if (key.equals(view.getTag())) {
                    view.setImageBitmap(response);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
    }

    /**
     * A request whose reply is a JSON object: a GET, or a form POST when data is given. It sends the
     * session's cookies, or those set on it, and an auth token when one is set.
     */
    public static class JsonRequest extends Request<JSONObject> {

        private final Response.Listener<JSONObject> listener;
        private final Map<String, String> data;
        private String cookie;
        private String authToken;

        public JsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            this(url, listener, errorListener, null);
        }

        public JsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                           Map<String, String> data) {
            super(data == null ? Method.GET : Method.POST, url, errorListener);
            this.listener = listener;
            this.data = data;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return data;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            String c = cookie != null ? cookie : (instance == null ? null : instance.getCookie());
            if (!TextUtils.isEmpty(c)) {
                headers.put("Cookie", c);
            }
            if (!TextUtils.isEmpty(authToken)) {
                headers.put("token", authToken);
            }
            return headers;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }
}
