/*
 * Persists a uid string and an uploaded flag in the preference file named "uid", through the
 * PreferenceStore base.
 */
package com.valsaro.qfsdklog.util;

import android.content.Context;

public class BaseUidPreference extends PreferenceStore {

    protected static final String PREF_FILE_NAME = "uid";

    protected static final String KEY_UID = "v470_uid";

    protected static final String DEFAULT_UID = "";

    protected static final String KEY_UPLOAD_STATE = "upload_state";

    /**
     * The upload flag is stored as an int, and only 1 counts as uploaded.
     */
    protected static final int STATE_UPLOADED = 0x1;

    protected static final int STATE_NOT_UPLOADED = 0x0;

    public BaseUidPreference(Context context) {
        super(context, PREF_FILE_NAME);
    }

    @Override
    protected void initPreference() {
        // empty implementation
        // to be overriden when needed
    }

    public String getUid() {
        return getString(KEY_UID, DEFAULT_UID);
    }

    public boolean setUid(String uid) {
        return putString(KEY_UID, uid);
    }

    public boolean isUploaded() {
        // A missing key falls back to STATE_NOT_UPLOADED, so a fresh store reports false; any
        // stored value other than 1 also reads as false.
        return getInt(KEY_UPLOAD_STATE, STATE_NOT_UPLOADED) == STATE_UPLOADED;
    }

    public boolean setUploaded(boolean value) {
        return putInt(KEY_UPLOAD_STATE, value ? STATE_UPLOADED : STATE_NOT_UPLOADED);
    }

}
