package hg;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.im.data.MessageDbHelper;

/**
 * One user's message database, by table name, for the conversation provider: it opens the user's file
 * through MessageDbHelper and holds it open while it lives, so the cursors it gives stay readable.
 * Every call answers nothing (null, 0) when the file can't be opened.
 */
public class MessageDatabase {

    private final MessageDbHelper helper;
    private SQLiteDatabase db;

    private MessageDatabase(MessageDbHelper helper) {
        this.helper = helper;
    }

    public static MessageDatabase getInstance(String uid) {
        return new MessageDatabase(MessageDbHelper.getInstanceFor(uid));
    }

    private synchronized SQLiteDatabase db() {
        if (db == null || !db.isOpen()) {
            db = helper.openDatabase();
        }
        return db;
    }

    public long insert(String table, ContentValues values) {
        SQLiteDatabase database = db();
        return database == null ? -1 : database.insert(table, null, values);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        SQLiteDatabase database = db();
        return database == null ? 0 : database.delete(table, selection, selectionArgs);
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = db();
        return database == null ? null : database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = db();
        return database == null ? 0 : database.update(table, values, selection, selectionArgs);
    }
}
