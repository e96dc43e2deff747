// Stand-in for the old KSY streaming SDK (com.ksy.recordlib; no registry serves it, and a camera/encoder engine is not rebuilt):
// the streamer's status callback (codes in KSYStreamer).
package com.ksy.recordlib.service.streamer;

public interface OnStatusListener {
    void onStatus(int what, int arg1, int arg2, String msg);
}
