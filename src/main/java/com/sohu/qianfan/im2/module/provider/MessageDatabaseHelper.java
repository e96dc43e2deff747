/*
 * Keeps one SQLite database per user, in a file named by passing the uid plus a fixed suffix
 * through Md5Util.md5String. It creates the friends, groups and group member tables when the file
 * is first created. Callers reach the database through getDatabase, which opens a writable handle
 * on first use and caches it in the shared database field. Each row helper checks that this handle
 * is open before handing the work to SQLiteDatabase, and returns 0 or null otherwise.
 * closeDatabase drops the cached handle, so the next getDatabase call opens the file again.
 */
package com.sohu.qianfan.im2.module.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import util.Md5Util;
import app.log.qf.Logger;

public class MessageDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; onUpgrade is empty, so raising this number leaves existing
     * tables unchanged.
     */
    public static final int DATABASE_VERSION = 1;
    public final String TAG = "MessageDBHelper2";
    public static final String DB_NAME_SUFFIX = "INFORMATION";
    /**
     * Cached handle shared by getDatabase and closeDatabase; it is null until the first
     * getDatabase call and again after closeDatabase.
     */
    public SQLiteDatabase database;

    /**
     * @param context    The context: Activity or Application
     * @param uid        user's uid to generate unique DB file
     */
    public MessageDatabaseHelper(@NonNull String uid, Context context ) {
        super(context, getDatabaseFileName(uid), null, DATABASE_VERSION);
        Logger.log(TAG, "new instance MessageDBHelper2");
    }

    /**
     * Different uids give different files, e.g. uid "123" hashes "123INFORMATION" and appends
     * ".db"; the same uid always maps back to the same file.
     */
    public static String getDatabaseFileName(@NonNull String uid) {
        String originalName = uid + DB_NAME_SUFFIX;
        return Md5Util.md5String(originalName) + ".db";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Both this and getDatabase are synchronized on the helper, so a close cannot interleave with
     * a lazy open; nulling the field makes the next getDatabase reopen instead of reusing a closed
     * handle.
     */
    public synchronized void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
            this.close();
        }
    }

    public int deleteRows(String table, String where, String[] whereArgs) {
        // Calling getDatabase here opens the database if needed, so the check only catches a
        // handle closed elsewhere; 0 rows is reported then.
        if (getDatabase() == null || !getDatabase().isOpen()) {
            return 0;
        }
        return getDatabase().delete(table, where, whereArgs);
    }

    /**
     * On the first open of a new file SQLiteOpenHelper runs onCreate before returning;
     * getWritableDatabase throws if the file cannot be opened.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = this.getWritableDatabase();
            Logger.log(TAG, "getWritableDatabase");
        }
        return database;
    }

    public long insertRow(String table, ContentValues values) {
        Logger.log(TAG, "insert " + table);
        // Returns 0 when the handle is closed, while SQLiteDatabase.insert itself returns -1 on a
        // failed insert; callers treat only positive ids as success.
        if (getDatabase() == null || !getDatabase().isOpen()) {
            return 0;
        }
        return getDatabase().insert(table, null, values);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log(TAG, "onCreate");
        // The first statement that throws stops the rest, and the exception is only logged, so
        // onCreate still returns normally.
        try {
            db.execSQL( ProviderContract.FriendsTable.CREATE_TABLE_SQL );
            db.execSQL( ProviderContract.GroupsTable.CREATE_TABLE_SQL );
            db.execSQL( ProviderContract.GroupMembersTable.CREATE_TABLE_SQL );
        }catch (Exception e) {
            Logger.log(DB_NAME_SUFFIX, e.getMessage());
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Logger.log(TAG, "onOpen " + db.getPath());
    }

    public Cursor queryRows(String table, String[] columns, String selection,
                                   String[] selectionArgs, String orderBy) {
        // Returns null rather than an empty cursor when the handle is closed; a returned cursor
        // belongs to the caller, who must close it.
        if (getDatabase() == null || !getDatabase().isOpen()) {
            return null;
        }
        return getDatabase().query(table, columns, selection, selectionArgs,
                null,
                null, orderBy);
    }

    public int updateRows(String table, ContentValues values, String selection, String[] selectionArgs) {
        if (getDatabase() == null || !getDatabase().isOpen()) {
            return 0;
        }
        return getDatabase().update(table, values, selection, selectionArgs);
    }
}
