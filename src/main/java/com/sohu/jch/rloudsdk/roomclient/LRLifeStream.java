/*
 * Package-level callbacks marking a session's stream start, first frame and end.
 */
package com.sohu.jch.rloudsdk.roomclient;

interface LRLifeStream {
    public void startStream(String session);
    public void firstFrame(String session);
    public void endStream(String session);
}
