/*
 * Reads and writes host/IP rows in the cache table through the shared IpDbHelper. Every database
 * method does its work between openDatabase and a release in a finally block, so the helper's open
 * counter stays balanced even when a call throws. Exceptions are swallowed, which can leave the
 * table partly changed or, for queryAll, give a null result.
 */
package app.httpdns2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import httpdns.model.DnsRecord;

public class IpDao implements DnsDbSchema {

    public static void clearTable(Context context) {
        try {
            SQLiteDatabase db = IpDbHelper.getInstance(context).openDatabase();
            // Passing null for the where clause and its arguments deletes every row.
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
        } finally {
            IpDbHelper.getInstance(context).release();
        }
    }

    public static List<DnsRecord> queryAll(Context context) {
        // Stays null if opening or querying throws, so a failed read (null) differs from an empty
        // table (empty list).
        List<DnsRecord> records = null;
        try {
            SQLiteDatabase database = IpDbHelper.getInstance(context).openDatabase();
            String sql = String.format("SELECT * FROM %s;", TABLE_NAME);
            Cursor cursor = database.rawQuery(sql, null);
            records = readRecords(cursor);
        } catch (Exception e) {
        } finally {
            IpDbHelper.getInstance(context).release();
        }
        return records;
    }

    public static void insertAll(Context context, List<DnsRecord> records) {
        try {
            SQLiteDatabase db = IpDbHelper.getInstance(context).openDatabase();
            // Rows are inserted one at a time without a transaction; an exception stops the loop
            // and keeps the rows already written.
            for (DnsRecord record : records) {
                db.insert(TABLE_NAME, null, toContentValues(record));
            }
        } catch (Exception e) {
        } finally {
            IpDbHelper.getInstance(context).release();
        }
    }

    /**
     * Only ip and domain are set; id is left out so SQLite assigns it through the INTEGER PRIMARY
     * KEY column.
     */
    public static ContentValues toContentValues(DnsRecord record) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IP, record.ip);
        values.put(COLUMN_DOMAIN, record.host);
        return values;
    }

    public static List<DnsRecord> readRecords(Cursor cursor) {
        List<DnsRecord> records = new ArrayList<>();
        while (cursor.moveToNext()) {
            DnsRecord dnsRecord = new DnsRecord();
            dnsRecord.ip = cursor.getString(cursor.getColumnIndex(COLUMN_IP));
            dnsRecord.host = cursor.getString(cursor.getColumnIndex(COLUMN_DOMAIN));
            records.add(dnsRecord);
        }
        // The cursor is read to the end and closed here, so callers must not use it afterwards.
        cursor.close();
        return records;
    }
}
