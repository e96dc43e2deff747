/*
 * Runs body inside a transaction and marks it successful only if body returns, so an exception
 * rolls it back; finally always ends it.
 */
package database

import android.database.sqlite.SQLiteDatabase

inline fun <T> SQLiteDatabase.transaction(exclusive: Boolean = true, body: SQLiteDatabase.() -> T): T {
    if (exclusive) {
        beginTransaction()
    } else {
        beginTransactionNonExclusive()
    }
    return try {
        val result = body()
        setTransactionSuccessful()
        result
    } finally {
        endTransaction()
    }
}
