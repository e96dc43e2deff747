package com.sohu.uploadsdk.netlib;

/**
 * Keeps answers for reuse, keyed by the request's URL.
 */
public interface DataCache {

    CacheReturnData loadLocalData(DataRequest request);

    void saveData(DataRequest request, NetworkResponse response);
}
