/*
 * A content provider that acts as the entry point for preference access from any process of the
 * same app. onCreate creates the PrefStorage instance. call sends "get_pref", "set_pref" and
 * "remove_pref" to the matching static PrefStorage methods, with the key in arg and the file name,
 * value or default in extras. Every other method name is given to the PrefStorage instance, which
 * forwards it to its handler. query, insert, delete and update do nothing and return null or 0.
 * getType builds a MIME type from the URI path through UriParts.
 */
package com.sohu.qianfan.modules.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public class QianFanProvider extends ContentProvider {
    public interface CallHandler {
        Bundle handle(@NonNull String method, String arg, Bundle extras);
    }

    public static Uri getStorageUri(Context context, String type) {
        return Uri.parse("content://" + context.getPackageName() + ".qfstorage" + File.separator + type);
    }

    @Override
    public boolean onCreate() {
        // Must run before any call reaches PrefStorage, whose static methods and getInstance()
        // rely on the instance.
        PrefStorage.init();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // UriParts throws for paths that do not have one or two segments, so getType throws too.
        // One segment gives a dir type, and table/id gives the where "_id=<id>" and so an item
        // type.
        UriParts uriParts = new UriParts(uri, null, null);
        if (TextUtils.isEmpty(uriParts.where)) {
            return "vnd.android.cursor.dir/" + uriParts.table;
        } else {
            return "vnd.android.cursor.item/" + uriParts.table;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        if (getContext() == null) {
            return null;
        }
        // Calls from any other UID get null, so only the app's own processes are served.
        if (Binder.getCallingUid() != android.os.Process.myUid()) {
            return null;
        }
        Bundle result;
        switch (method) {
            case "get_pref":
                // The three pref methods read from extras, so callers must pass a Bundle.
                String gfn = extras.getString("file_name");
                Object value = extras.get("default_value");
                result = PrefStorage.getPref(getContext(), gfn, arg, value);
                break;
            case "set_pref":
                Object sv = extras.get("value");
                String spn = extras.getString("file_name");
                PrefStorage.setPref(getContext(), spn, arg, sv);
                // Writes return whatever the base ContentProvider.call returns, which is null.
                result = super.call(method, arg, extras);
                break;
            case "remove_pref":
                String rfn = extras.getString("file_name");
                PrefStorage.removePref(getContext(), rfn, arg);
                result = super.call(method, arg, extras);
                break;
            default:
                // Gives null when no handler has been set on PrefStorage.
                result = PrefStorage.getInstance().handle(method, arg, extras);
                break;
        }
        return result;
    }

    /**
     * Splits a content URI path into a table name and an optional where clause.
     */
    public static class UriParts {
        public final String table;
        public final String where;
        public final String[] whereArgs;

        public UriParts(Uri uri, String where, String[] whereArgs) {
            if (uri.getPathSegments().size() == 1) {
                table = uri.getPathSegments().get(0);
                this.where = where;
                this.whereArgs = whereArgs;
            } else if (uri.getPathSegments().size() == 2) {
                if (!TextUtils.isEmpty(where)) {
                    throw new UnsupportedOperationException("WHERE clause not supported: "
                                                            + uri);
                }
                table = uri.getPathSegments().get(0);
                this.where = "_id=" + ContentUris.parseId(uri);
                this.whereArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }

        /**
         * Accepts only a single-segment path, so where and whereArgs are always null.
         */
        public UriParts(Uri uri) {
            if (uri.getPathSegments().size() != 1) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
            table = uri.getPathSegments().get(0);
            where = null;
            whereArgs = null;
        }
    }
}
