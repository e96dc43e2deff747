/*
 * Refreshes the HTTP DNS manager only when the network type differs from its stored index, then
 * stores the new type.
 */
package com.sohu.qianfan.receiver;

import httpdns.model.HttpDnsManager;

class ConnectionStateHandler implements NetworkChangeListener {

    @Override
    public void onNetworkChanged(int networkType) {
        HttpDnsManager httpDnsManager = HttpDnsManager.getInstance();
        if(httpDnsManager.getCurrentIndex() != networkType){
            httpDnsManager.refresh();
            httpDnsManager.setCurrentIndex(networkType);
        }
    }
}
