/*
 * Mutable description of one HTTP request: behaviour flags, a target path or URL, headers, sorted
 * query parameters, a JSON body, extras and the callbacks to notify.
 */
package app.http;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.sohu.qianfan.qfhttp.base.HttpConfig;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HttpRequest<E extends HttpConfig> {

    /******************************  custom params  ************************************/

    public boolean cacheEnabled = true;
    public boolean showLoading = false;
    public boolean autoRetry = true;
    public int retryCount;
    public String tag;

    /******************************  http params *************************************************/

    public String path;
    public String url;
    public Map<String, String> headers = new HashMap<>();
    /**
     * A TreeMap keeps parameters sorted by key; it stays null until assigned.
     */
    public TreeMap<String, String> params;
    public JsonObject body;
    public Bundle extras = new Bundle();
    /**
     * A LinkedHashSet keeps callbacks in the order added and ignores an equal one added twice.
     */
    public Set<E> callbacks = new LinkedHashSet<>();

    public void addCallback(@NonNull E callback) {
        callbacks.add(callback);
    }

}
