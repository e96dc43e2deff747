/*
 * Marks when a dispatch request starts and when its result, success or error, arrives.
 */
package com.sohu.jch.rloudsdk.roomclient;

interface RLLifeTimeDispatcher {
    void startDispatcher();

    void gotDispatcher();
}
