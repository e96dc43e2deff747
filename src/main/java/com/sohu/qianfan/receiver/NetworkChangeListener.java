/*
 * Contract for code told the new network type after a change.
 */
package com.sohu.qianfan.receiver;

interface NetworkChangeListener {
    void onNetworkChanged(int networkType);
}
