/*
 * Holds the table name, column names and create statement for the single SQLite table that caches
 * host-to-IP records.
 */
package app.httpdns2;

/**
 * ip 表的表名、列名与建表语句
 */
public interface DnsDbSchema {
    String TABLE_NAME = "ip_table";
    String COLUMN_ID = "id";
    String COLUMN_DOMAIN = "domain";
    String COLUMN_IP = "ip";

    String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_DOMAIN + " TEXT,"
            + COLUMN_IP + " TEXT);";

}
