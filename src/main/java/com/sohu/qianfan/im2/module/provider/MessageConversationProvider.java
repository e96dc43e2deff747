/*
 * Exposes the current user's message database through a content provider, sending each insert,
 * delete, query or update to a table picked from the URI's first path segment. Every operation
 * first calls getDatabase, which opens a MessageDatabase for the user id read from UserPrefs and
 * caches it, with that id, in two shared fields. While the id is empty, every operation returns
 * null or 0. The segment then passes through mapTableName, and an empty name likewise yields null
 * or 0. getType and call add nothing of their own.
 */
package com.sohu.qianfan.im2.module.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.im2.module.bean.MessageConstants;

import hg.MessageDatabase;

import app.message.db.DbTask;
import app.util.UserPrefs;

import app.log.qf.Logger;

@NBSInstrumented
public class MessageConversationProvider extends ContentProvider implements MessageConstants {

    public static final String TAG = MessageConversationProvider.class.getSimpleName();

    /**
     * Clients name a table by appending it as the first path segment, as in CONTENT_URI followed
     * by /from_system.
     */
    public static final String AUTHORITY = "com.sohu.qianfan.im.conversation";
    public static final String CONTENT_URI_STRING = "content://" + AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STRING);


    private String mimeTypeDir = "vnd.android.cursor.dir";
    private String mimeTypeItem = "vnd.android.cursor.item";

    /**
     * Cached together with databaseUid; getDatabase keeps this pair in step with the current user
     * id.
     */
    private MessageDatabase database;
    private String databaseUid;

    @Override
    public boolean onCreate() {
        Logger.e(TAG, "onCreate");
        return false;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        return super.call(method, arg, extras);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // getDatabase runs once for this check and again for the insert itself, so the user id is
        // read twice.
        if (getDatabase() == null) {
            return null;
        }
        String tableName = getTableFromUri(uri);
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }
        getDatabase().insert(tableName, values);
        // Returns the URI it was given, not one naming the new row.
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (getDatabase() == null) {
            return 0;
        }
        String tableName = getTableFromUri(uri);
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        // Returns the count reported by MessageDatabase; no database or an empty table name counts
        // as 0 rows.
        return getDatabase().delete(tableName, selection, selectionArgs);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        if (getDatabase() == null) {
            return null;
        }

        String tableName = getTableFromUri(uri);
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }

        // A null cursor here means no user id or no table name, not an empty result.
        return getDatabase().query(tableName, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (getDatabase() == null) {
            return 0;
        }

        String tableName = getTableFromUri(uri);
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        return getDatabase().update(tableName, values, selection, selectionArgs);

    }

    /**
     * Needs at least one path segment: for the bare CONTENT_URI the segment list is empty and
     * get(0) throws. For .../from_system the segment from_system is kept by mapTableName, and any
     * other name goes through DbTask.resolveTableName.
     */
    private String getTableFromUri(Uri uri) {
        if (null == uri) {
            return null;
        }
        String tableName = uri.getPathSegments().get(0);
        if (!TextUtils.isEmpty(tableName)) {
            tableName = mapTableName(tableName);
        }

        return tableName;
    }

    // The broadcast tables keep their own names; other tables are mapped to the conversation table name
    private String mapTableName(String tableName) {
        String targetTableName = tableName;
        if(TextUtils.equals(tableName,"from_customer")||
                TextUtils.equals(tableName,"from_system")
                ||TextUtils.equals(tableName,"from_about_me")
                ||TextUtils.equals(tableName,"from_friends_apply")){
            return tableName;
        }
        if (!TextUtils.isEmpty(tableName)) {
            targetTableName = DbTask.resolveTableName(tableName);
        }
        return targetTableName;
    }

    public MessageDatabase getDatabase() {
        // The database is cached for the current uid and reopened when the uid changes.
        // While the uid is empty, it stays null and is retried on the next call.
        String uid = UserPrefs.getUserId();
        if (TextUtils.isEmpty(uid)) {
            database = null;
            databaseUid = null;
        } else if (null == database || !TextUtils.equals(uid, databaseUid)) {
            database = MessageDatabase.getInstance(uid);
            databaseUid = uid;
        }
        return database;
    }
}
