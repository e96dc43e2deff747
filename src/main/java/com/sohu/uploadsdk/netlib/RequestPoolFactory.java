package com.sohu.uploadsdk.netlib;

/**
 * The one request pool of the process.
 */
public class RequestPoolFactory {

    private static DataRequestPool dataRequestPool;

    public static synchronized DataRequestPool getDataRequestPool() {
        if (dataRequestPool == null) {
            dataRequestPool = new DataRequestPool();
        }
        return dataRequestPool;
    }
}
