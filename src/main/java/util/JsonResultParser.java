package util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.http.HttpRequest;
import app.net.CallDispatcher;
import app.net.RequestBuilder;

import android.app.Activity;
import androidx.fragment.app.Fragment;

/**
 * The HTTP layer's helpers: the reply type a callback takes, query strings, turning a reply's JSON
 * into that type, and the id and page a request is filed under before it is queued.
 */
public final class JsonResultParser {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private JsonResultParser() {
    }

    // ---- types -----------------------------------------------------------------------------------

    /**
     * The type argument of the nearest generic superclass of clazz, e.g. Bean for an anonymous
     * ResponseCallback&lt;Bean&gt;; String when none is given.
     */
    public static Type getGenericType(Class<?> clazz) {
        Type type = getTypeArgument(clazz);
        return type == null ? String.class : type;
    }

    public static Type resolveType(Class<?> clazz) {
        return getGenericType(clazz);
    }

    /**
     * The first type argument of the nearest generic superclass of clazz, or null.
     */
    public static Type getTypeArgument(Class<?> clazz) {
        Class<?> c = clazz;
        while (c != null && c != Object.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                if (args.length > 0 && !(args[0] instanceof java.lang.reflect.TypeVariable)) {
                    return args[0];
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }

    // ---- query strings -----------------------------------------------------------------------------

    /**
     * "k1=v1&amp;k2=v2" with keys and values URL-encoded in charset, in the map's order; "" for a
     * null or empty map. A null value is sent empty.
     */
    public static String buildQuery(Map<String, String> params, String charset) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }

    public static String encodeParams(Map<String, String> params, String charset) {
        return buildQuery(params, charset);
    }

    public static String toQueryString(Map<String, String> params, String charset) {
        return buildQuery(params, charset);
    }

    // ---- replies -----------------------------------------------------------------------------------

    /**
     * element as type: its text for String, the element itself for a Gson element type, else
     * parsed by gson. A missing element gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseData(Gson gson, JsonElement element, Type type) {
        if (element == null || element instanceof JsonNull) {
            return null;
        }
        if (type == null || type == String.class || type == Object.class) {
            return (T) asText(element);
        }
        if (type instanceof Class && JsonElement.class.isAssignableFrom((Class<?>) type)) {
            return (T) element;
        }
        return gson.fromJson(element, type);
    }

    /**
     * The whole reply as type.
     */
    public static <T> T parseBody(Gson gson, JsonElement body, Type type) {
        return parseData(gson, body, type);
    }

    public static <T> T fromJson(Gson gson, JsonElement element, Type type) {
        return parseData(gson, element, type);
    }

    public static <T> T fromJson(Gson gson, String json, Type type) {
        return parseData(gson, json == null ? null : new JsonParser().parse(json), type);
    }

    /**
     * The text of an error message: a string's value, another element's JSON, "" for none.
     */
    public static String parseMessage(JsonElement element) {
        return asText(element);
    }

    public static String asText(JsonElement element) {
        if (element == null || element instanceof JsonNull) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }

    // ---- queueing ----------------------------------------------------------------------------------

    /**
     * Files a request before it is queued: it gets an id of its own (the dispatcher's key for it,
     * kept in retryCount), and a request made by a screen is grouped under that screen's hash
     * (cacheMode), so the screen's requests are cancelled when it goes.
     */
    public static void prepare(HttpRequest<?> builder) {
        if (builder.retryCount <= 0) {
            builder.retryCount = nextId.getAndIncrement();
        }
        if (builder instanceof RequestBuilder) {
            Object page = findCallingPage();
            if (page != null) {
                ((RequestBuilder<?, ?>) builder).cacheMode = page.hashCode();
            }
        }
    }

    public static void parse(HttpRequest<?> builder) {
        prepare(builder);
    }

    /**
     * The tracked fragment or activity nearest in the current call stack, or null.
     */
    private static Object findCallingPage() {
        CallDispatcher dispatcher = CallDispatcher.getInstance();
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String name = element.getClassName();
            int inner = name.indexOf('$');
            if (inner > 0) {
                name = name.substring(0, inner);
            }
            if (dispatcher.fragmentNames.contains(name)) {
                Fragment fragment = ActivityStack.getInstance().findFragment(name);
                if (fragment != null) {
                    return fragment;
                }
            }
            if (dispatcher.activityNames.contains(name)) {
                Activity activity = ActivityStack.getInstance().findActivity(name);
                if (activity != null) {
                    return activity;
                }
            }
        }
        return null;
    }
}
