package com.sohu.qfgamebase.pomelo;

import org.json.g_2;

/**
 * A one-method interface, so an anonymous class can implement it.
 */
public interface DataCallBack {

    void responseData(g_2 msg);
}
