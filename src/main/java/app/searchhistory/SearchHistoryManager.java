/*
 * Stores the search history as a JSON array of strings under one key in private shared
 * preferences, reached through a lazily created singleton. Each read parses the stored string into
 * a new list, and add and remove write the whole list back, so no in-memory copy has to be kept in
 * sync.
 */
package app.searchhistory;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.base.BaseApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.log.qf.Logger;

public class SearchHistoryManager {
    public static final String PREF_NAME = "SEARCH_HISTORY";
    public static final String KEY_HISTORY = "HISTORY";

    public static SearchHistoryManager instance;
    public static final Object lock = new Object();

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SearchHistoryManager();
                }
            }
        }
        return instance;
    }

    public final SharedPreferences getPreferences() {
        return BaseApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void clearAll() {
        getPreferences().edit().clear().apply();
    }

    public List<String> getHistory() {
        List<String> list = new ArrayList<>();
        try {
            String history = getPreferences().getString(KEY_HISTORY, "");
            if (!TextUtils.isEmpty(history)) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                Gson gson = new Gson();
                List<String> list1 = gson.fromJson(history, type);
                if (list1 != null && list1.size() > 0) {
                    list.addAll(list1);
                }
            }
        } catch (Exception e) {
            // Unparseable stored data is wiped, so later reads return an empty list instead of
            // failing again.
            clearAll();
            Logger.logException(e);
        }
        return list;
    }

    public boolean isEmpty() {
        // Looks at the raw stored string, not the parsed list, so a stored "[]" counts as not
        // empty.
        return TextUtils.isEmpty(getPreferences().getString(KEY_HISTORY, ""));
    }

    public void remove(String val) {
        Gson gson = new Gson();
        List<String> list = getHistory();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (val.equals(list.get(i))) {
                    list.remove(i);
                }
            }
        }
        getPreferences().edit().putString(KEY_HISTORY, gson.toJson(list)).apply();
    }

    public void add(String val) {
        List<String> list = getHistory();
        // Removes an existing copy before reinserting, so a repeated search moves to the front
        // instead of appearing twice.
        for (int i = 0; i < list.size(); i++) {
            if (val.equals(list.get(i))) {
                list.remove(i);
            }
        }
        if (list.size() > 0) {
            list.add(0, val);
        } else {
            list.add(val);
        }
        // Caps the history at 20 entries: with 20 stored and a new value added at index 0 the list
        // holds 21, and the oldest entry, now at index 20, is removed.
        if (list.size() > 20) {
            list.remove(20);
        }
        Gson gson = new Gson();
        getPreferences().edit().putString(KEY_HISTORY, gson.toJson(list)).apply();
    }
}
