/*
 * Names the Wi-Fi speed table and its columns and holds the SQL that creates it.
 */
package network.db;

public interface NetworkSchema {
    String tableName = "network_table";

    // 信息列
    String bssidColumn = "bssid";
    String ssidColumn = "ssid";
    String receiveSpeedColumn = "receive_spped";
    String transmitSpeedColumn = "transmit_spped";
    String collectTimeColumn = "collect_time";

    /**
     * IF NOT EXISTS lets this statement run on every open, and the bssid primary key keeps one row
     * per BSSID.
     */
    String createTableSql =
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    bssidColumn + " TEXT" + " PRIMARY KEY," +
                    ssidColumn + " TEXT," +
                    receiveSpeedColumn + " TEXT," +
                    transmitSpeedColumn + " TEXT," +
                    collectTimeColumn + " TEXT" +
                    ");";
}
