package com.sohu.passport.sdk;

/**
 * Told the device id (gid) once it is known.
 */
public interface OnGidLoadedListener {
    void onGidLoaded(String gid);
}
