/*
 * Opens one shared SQLite database for the IP cache and counts how many callers currently hold it.
 * The first openDatabase opens the writable database and each release decrements the count. The
 * call that brings the count back to zero closes the database, so every openDatabase must be
 * paired with exactly one release.
 */
package app.httpdns2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import app.log.qf.Logger;

/**
 * IP 数据库
 */
public class IpDbHelper extends SQLiteOpenHelper implements DnsDbSchema {

    public static final String DB_NAME = "HttpDNS.db";
    public static final int DB_VERSION = 1;
    public static IpDbHelper instance;
    public SQLiteDatabase database;
    public AtomicInteger openCount = new AtomicInteger();

    public IpDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    //单例的
    public static synchronized IpDbHelper getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is kept for the helper's whole lifetime; contexts passed
            // later are ignored.
            instance = new IpDbHelper(context);
        }
        return instance;
    }

    public synchronized void release() {
        if (openCount.decrementAndGet() == 0)
            if (database != null) database.close();
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the 0-to-1 step opens the database; later callers get the same object while the
        // count is above zero.
        if (openCount.incrementAndGet() == 1) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE_SQL);
        } catch (Exception e) {
            Logger.error(DB_NAME, e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all cached rows before recreating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        onCreate(db);
    }
}
