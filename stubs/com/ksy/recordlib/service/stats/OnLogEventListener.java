// Stand-in for the old KSY streaming SDK (com.ksy.recordlib; no registry serves it, and a camera/encoder engine is not rebuilt):
// the streamer's statistics log callback.
package com.ksy.recordlib.service.stats;

public interface OnLogEventListener {
    void onLogEvent(StringBuilder singleLogContent);
}
