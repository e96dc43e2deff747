/*
 * Stores and reads one row of Wi-Fi speed data per BSSID in the shared GiftDbHelper database.
 * insertRecord writes a WifiSample through toContentValues. The two update methods overwrite a
 * single speed column for a BSSID. hasRecord and findRecord look a BSSID up, and findRecord turns
 * the first row into a WifiSample through readRecord. Table and column names come from the
 * NetworkSchema constants this class implements.
 */
package network.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.gift.db.GiftDbHelper;

import app.netmonitor.WifiSample;

/**
 * Every method opens the shared database, works inside a transaction, and always calls
 * releaseDatabase in finally, even when opening threw.
 */
public class NetworkDao implements NetworkSchema {
    /**
     * Because bssid is the primary key, inserting a BSSID that already has a row fails the
     * constraint; SQLiteDatabase.insert reports that by returning -1, so the old row stays
     * unchanged.
     */
    public static void insertRecord(WifiSample sample) {
        SQLiteDatabase db = null;
        try {
            db = GiftDbHelper.getInstance().acquireDatabase();
            db.beginTransaction();
            ContentValues values = toContentValues(sample);
            db.insert(tableName, null, values);
            // Reached only when nothing above threw; if an exception skips it, endTransaction
            // rolls the transaction back.
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            // endTransaction runs only when the database was opened; releaseDatabase runs on every
            // path.
            if (db != null) db.endTransaction();
            GiftDbHelper.getInstance().releaseDatabase();
        }
    }

    /**
     * Overwrites the receive speed for the row with this BSSID; when no row matches, the update
     * changes nothing and no row is created.
     */
    public static void updateReceiveSpeed(String bssid, long speed) {
        SQLiteDatabase db = null;
        try {
            db = GiftDbHelper.getInstance().acquireDatabase();
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put(receiveSpeedColumn, speed);
            db.update(tableName, contentValues, bssidColumn + "=?", new String[]{bssid});
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            if (db != null) db.endTransaction();
            GiftDbHelper.getInstance().releaseDatabase();
        }
    }

    /**
     * Same as updateReceiveSpeed, but writes the transmit speed column.
     */
    public static void updateTransmitSpeed(String bssid, long speed) {
        SQLiteDatabase db = null;
        try {
            db = GiftDbHelper.getInstance().acquireDatabase();
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put(transmitSpeedColumn, speed);
            db.update(tableName, contentValues, bssidColumn + "=?", new String[]{bssid});
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            if (db != null) db.endTransaction();
            GiftDbHelper.getInstance().releaseDatabase();
        }
    }

    /**
     * Returns true when at least one row matches the BSSID; any exception on the way, including
     * one from opening the database or running the query, leaves the result false.
     */
    public static boolean hasRecord(String bssid) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = GiftDbHelper.getInstance().acquireDatabase();
            db.beginTransaction();
            Cursor cursor = db.rawQuery("SELECT * FROM " +
                    tableName + " WHERE " + bssidColumn + " =?", new String[]{bssid});
            if (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.endTransaction();
            GiftDbHelper.getInstance().releaseDatabase();
        }
        return result;
    }

    /**
     * Returns the stored row for the BSSID, or null when none exists or an exception occurs. The
     * return inside try still runs the finally block first, so the transaction ends and the
     * database is released before the caller gets the sample.
     */
    public static WifiSample findRecord(String bssid) {
        SQLiteDatabase db = null;
        try {
            db = GiftDbHelper.getInstance().acquireDatabase();
            db.beginTransaction();
            Cursor cursor = db.rawQuery("SELECT * FROM " +
                    tableName + " WHERE " + bssidColumn + " =?", new String[]{bssid});
            WifiSample result = readRecord(cursor);
            cursor.close();
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.endTransaction();
            GiftDbHelper.getInstance().releaseDatabase();
        }
        return null;
    }

    /**
     * rxBytes goes to the receive speed column and txBytes to the transmit speed column, so in
     * stored rows these fields carry speeds.
     */
    private static ContentValues toContentValues(WifiSample sample) {
        ContentValues values = new ContentValues();
        values.put(bssidColumn, sample.bssid);
        values.put(ssidColumn, sample.ssid);
        values.put(receiveSpeedColumn, sample.rxBytes);
        values.put(transmitSpeedColumn, sample.txBytes);
        values.put(collectTimeColumn, sample.timestamp);
        return values;
    }

    /**
     * Advances the cursor once and builds a sample from the first row only, returning null for an
     * empty cursor; since bssid is the primary key, a lookup by BSSID yields at most one row.
     */
    private static WifiSample readRecord(Cursor cursor) {
        WifiSample sample = null;
        if (cursor.moveToNext()) {
            sample = new WifiSample();
            sample.bssid = cursor.getString(cursor.getColumnIndex(bssidColumn));
            sample.ssid = cursor.getString(cursor.getColumnIndex(ssidColumn));
            sample.rxBytes = cursor.getLong(cursor.getColumnIndex(receiveSpeedColumn));
            sample.txBytes = cursor.getLong(cursor.getColumnIndex(transmitSpeedColumn));
            sample.timestamp = cursor.getLong(cursor.getColumnIndex(collectTimeColumn));
        }
        return sample;
    }
}
