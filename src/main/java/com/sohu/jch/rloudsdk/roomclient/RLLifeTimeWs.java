package com.sohu.jch.rloudsdk.roomclient;

/**
 * Signalling socket lifecycle: startWs when the connect begins, connectWs once it is open.
 */
interface RLLifeTimeWs {
    void startWs();

    void connectWs();
}
