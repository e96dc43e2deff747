/*
 * Lifecycle hooks for the start of a room join and room entry.
 */
package com.sohu.jch.rloudsdk.roomclient;

interface RLLifeJoinRoom {
    void startJoinRoom();

    void intoRoom();

}
